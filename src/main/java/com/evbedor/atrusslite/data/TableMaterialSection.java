/*
 * Names the "MaterialSection" table, whose rows point to a library row through matLibId and hold
 * an abbreviation, a name, three TEXT columns and three FLOAT columns.
 */
package com.evbedor.atrusslite.data;

public class TableMaterialSection {

    /**
     * SQLite matches table names without regard to case, so other capitalisations of this name
     * reach the same table.
     */
    public static final String TABLE_NAME = "MaterialSection";

    public static final String SECTION_ID = "sectionId";
    public static final String MATLIB_ID = "matLibId";
    public static final String SECTION_TEXT1 = "sectionText1";
    public static final String SECTION_TEXT2 = "sectionText2";
    public static final String SECTION_TEXT3 = "sectionText3";
    public static final String SECTION_FLOAT1 = "sectionFloat1";
    public static final String SECTION_FLOAT2 = "sectionFloat2";
    public static final String SECTION_FLOAT3 = "sectionFloat3";
    public static final String SECTION_ABB = "sectionAbb";
    public static final String SECTION_NAME = "sectionName";
}
