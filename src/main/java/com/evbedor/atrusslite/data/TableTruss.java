/*
 * Names the "truss" table; its trussId is the column name that every per-truss table repeats.
 */
package com.evbedor.atrusslite.data;

public class TableTruss {

    // Table Name
    public static final String TABLE_NAME = "truss";

    // Truss Table Columns
    public static final String TRUSS_ID = "trussId";
    public static final String TRUSS_NAME = "trussName";
    public static final String TRUSS_DESCRIPTION = "trussDescription";
    public static final String PROJECT_NAME = "projectName";
    /**
     * Created with the type DATE, which SQLite maps to NUMERIC affinity rather than to a dedicated
     * date type.
     */
    public static final String CREATED_DATE = "createdDate";
}
