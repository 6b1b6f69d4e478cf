/*
 * Names the "nodes" table. Each row has a trussId, an INTEGER nodeNo and supportType, and FLOAT
 * coordinates, loads, rX/rY values and dX/dY values.
 */
package com.evbedor.atrusslite.data;

public class TableNode {

    public static final String TABLE_NAME = "nodes";

    public static final String NODE_ID = "nodeId";
    public static final String TRUSS_ID = "trussId";
    public static final String NODE_NO = "nodeNo";
    public static final String NODE_X = "nodeX";
    public static final String NODE_Y = "nodeY";
    public static final String LOAD_X = "loadX";
    public static final String LOAD_Y = "loadY";
    /**
     * The stored names are shorter than the constant names (rX, not nodeRx), so raw SQL must use
     * these values.
     */
    public static final String NODE_RX = "rX";
    public static final String NODE_RY = "rY";
    public static final String NODE_DX = "dX";
    public static final String NODE_DY = "dY";
    public static final String SUPPORT_TYPE = "supportType";
}
