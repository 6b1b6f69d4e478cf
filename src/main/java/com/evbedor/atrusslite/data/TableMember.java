/*
 * Names the "members" table. Its rows hold memberNo, materialNo, quantity, fromNode and toNode as
 * INTEGER, and axial force, strain and stress as FLOAT.
 */
package com.evbedor.atrusslite.data;

public class TableMember {

    public static final String TABLE_NAME = "members";

    public static final String MEMBER_ID = "memberId";
    public static final String TRUSS_ID = "trussId";
    public static final String MEMBER_NO = "memberNo";
    /**
     * Same column name as in TableMaterial; the schema declares no foreign key between the two
     * tables.
     */
    public static final String MATERIAL_NO = "materialNo";
    public static final String MEMBER_QTY = "memberQty";
    public static final String FROM_NODE = "fromNode";
    public static final String TO_NODE = "toNode";
    public static final String AXIAL_FORCE = "axialForce";
    public static final String STRAIN = "strain";
    public static final String STRESS = "stress";
}
