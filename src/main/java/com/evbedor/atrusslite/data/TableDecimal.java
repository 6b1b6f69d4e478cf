/*
 * Names the "decimal" table and its columns. TrussDatabase builds CREATE_DEC from these strings,
 * with decId as the INTEGER PRIMARY KEY and every other column as INTEGER.
 */
package com.evbedor.atrusslite.data;

public class TableDecimal {

    public static final String TABLE_NAME = "decimal";

    public static final String DEC_ID = "decId";
    /**
     * Same text as TableTruss.TRUSS_ID. The schema declares no foreign key, so rows match a truss
     * by value only.
     */
    public static final String TRUSS_ID = "trussId";
    public static final String DEC_X = "decX";
    public static final String DEC_LOAD = "decLoad";
    public static final String DEC_A = "decA";
    public static final String DEC_E = "decE";
    public static final String DEC_I = "decI";
    public static final String DEC_W = "decW";
    public static final String DEC_F = "decF";
    public static final String DEC_FY = "decFy";
    public static final String DEC_R = "decR";
    public static final String DEC_REACTION = "decReaction";
    public static final String DEC_DEF = "decDef";
}
