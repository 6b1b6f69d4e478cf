/*
 * Names the "materialSize" table, whose rows point to a section through sectionId and hold a TEXT
 * name and eight FLOAT properties.
 */
package com.evbedor.atrusslite.data;

public class TableMaterialSize {

    /**
     * Unlike the other Table classes, these fields are not final. CREATE_SIZE reads them once when
     * TrussDatabase is initialized, so reassigning one later would not change the created table.
     */
    public static String TABLE_NAME = "materialSize";

    public static String SIZE_ID = "sizeId";
    public static String SECTION_ID = "sectionId";
    public static String SIZE_NAME = "sizeName";
    public static String SIZE_A = "sizeA";
    public static String SIZE_IX = "sizeIx";
    public static String SIZE_IY = "sizeIy";
    public static String SIZE_RX = "sizeRx";
    public static String SIZE_RY = "sizeRy";
    public static String SIZE_SX = "sizeSx";
    public static String SIZE_SY = "sizeSy";
    public static String SIZE_W = "sizeW";

}
