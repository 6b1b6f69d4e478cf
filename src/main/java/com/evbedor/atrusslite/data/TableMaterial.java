/*
 * Names the "trussMaterials" table. Per CREATE_MATERIAL, its rows carry a trussId and a
 * materialNo, TEXT library, section and size columns, and FLOAT section properties.
 */
package com.evbedor.atrusslite.data;

public class TableMaterial {

    public static final String TABLE_NAME = "trussMaterials";

    public static final String MATERIAL_ID = "materialId";
    public static final String TRUSS_ID = "trussId";
    public static final String MATERIAL_NO = "materialNo";
    public static final String MATERIAL_LIB = "materialLib";
    public static final String MATERIAL_SECTION = "materialSection";
    public static final String MATERIAL_SIZE = "materialSize";
    /**
     * The constant names start with MATERIAL_, but the stored names start with "section", so
     * hand-written SQL must use these values.
     */
    public static final String MATERIAL_FY = "sectionFy";
    public static final String MATERIAL_A = "sectionA";
    public static final String MATERIAL_E = "sectionE";
    public static final String MATERIAL_I = "sectionI";
    public static final String MATERIAL_R = "sectionR";
    public static final String MATERIAL_W = "sectionW";
    /**
     * This is the only upper-case name here; SQLite matches column names without regard to case.
     */
    public static final String MATERIAL_QTY = "QUANTITY";
}
