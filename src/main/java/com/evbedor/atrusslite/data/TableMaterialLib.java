/*
 * Names the "materialLib" table. TrussDatabase makes matLibId the INTEGER PRIMARY KEY, the name
 * and all six unit columns TEXT, E and Fy FLOAT, and matLibDecimal INTEGER.
 */
package com.evbedor.atrusslite.data;

public class TableMaterialLib {

    public static final String TABLE_NAME = "materialLib";

    /**
     * TableMaterialSection reuses this exact column name to point a section row at its library
     * row.
     */
    public static final String MATLIB_ID = "matLibId";
    public static final String MATLIB_NAME = "matLibName";
    public static final String MATLIB_E = "matLibE";
    public static final String MATLIB_FY = "matLibFy";
    public static final String MATLIB_UNIT_A = "matLibUnitA";
    public static final String MATLIB_UNIT_E = "matLibUnitE";
    public static final String MATLIB_UNIT_FY = "matLibUnitFy";
    public static final String MATLIB_UNIT_I = "matLibUnitI";
    public static final String MATLIB_UNIT_R = "matLibUnitR";
    public static final String MATLIB_UNIT_W = "matLibUnitW";
    public static final String MATLIB_DECIMAL = "matLibDecimal";
}
