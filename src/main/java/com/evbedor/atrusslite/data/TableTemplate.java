/*
 * Names the "templates" table, which has no trussId column. Each row holds a name, eleven TEXT
 * unit columns and one INTEGER templateDec, covering the same eleven unit kinds as TableUnit.
 */
package com.evbedor.atrusslite.data;

public class TableTemplate {

    public static final String TABLE_NAME = "templates";

    public static final String TEMP_ID = "templateId";
    public static final String TEMP_NAME = "templateName";
    public static final String TEMP_UNIT_A = "templateUnitA";
    public static final String TEMP_UNIT_DEF = "templateUnitDef";
    public static final String TEMP_UNIT_E = "templateUnitE";
    public static final String TEMP_UNIT_FY = "templateUnitFy";
    /**
     * Stored as templateUnitF rather than templateUnitForce, matching the short F that TableUnit
     * uses for the same kind.
     */
    public static final String TEMP_UNIT_FORCE = "templateUnitF";
    public static final String TEMP_UNIT_I = "templateUnitI";
    public static final String TEMP_UNIT_LOAD = "templateUnitLoad";
    public static final String TEMP_UNIT_R = "templateUnitR";
    public static final String TEMP_UNIT_REACTION = "templateUnitReaction";
    public static final String TEMP_UNIT_W = "templateUnitW";
    public static final String TEMP_UNIT_X = "templateUnitX";
    /**
     * Besides the key, this is the only INTEGER column; every unit column is TEXT.
     */
    public static final String TEMP_DEC = "templateDec";

}
