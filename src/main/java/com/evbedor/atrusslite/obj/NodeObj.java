package com.evbedor.atrusslite.obj;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * Truss joint. members() needs truss assigned, which neither constructor does.
 */
public class NodeObj {
    public int nodeId;
    public int nodeNo;
    public float nodeX;
    public float nodeY;
    public int nodeType;
    public int tagNo;

    // loading condition
    public float loadX;
    public float loadY;

    // reactions
    public float rX;
    public float rY;

    // displacement
    public float dX;
    public float dY;

    public TrussObj truss;
    public int trussId;

    public NodeObj(int no, float x, float y, int tag) {
        this.nodeNo = no;
        this.nodeX = x;
        this.nodeY = y;
        this.tagNo = tag;
    }

    /**
     * Reads the cursor's current row. The support type column fills nodeType.
     */
    public NodeObj(Cursor c) {
        this.trussId = c.getInt(c.getColumnIndex("trussId"));
        this.nodeId = c.getInt(c.getColumnIndex("nodeId"));
        this.nodeNo = c.getInt(c.getColumnIndex("nodeNo"));
        this.nodeX = c.getFloat(c.getColumnIndex("nodeX"));
        this.nodeY = c.getFloat(c.getColumnIndex("nodeY"));
        this.nodeType = c.getInt(c.getColumnIndex("supportType"));
        this.loadX = c.getFloat(c.getColumnIndex("loadX"));
        this.loadY = c.getFloat(c.getColumnIndex("loadY"));
        this.rX = c.getFloat(c.getColumnIndex("rX"));
        this.rY = c.getFloat(c.getColumnIndex("rY"));
        this.dX = c.getFloat(c.getColumnIndex("dX"));
        this.dY = c.getFloat(c.getColumnIndex("dY"));
    }

    /**
     * Matches this node number at either end. The list is empty when no member touches the node.
     */
    public ArrayList<MemberObj> members() {
        ArrayList<MemberObj> results = new ArrayList<>();
        for (MemberObj m : truss.members) {
            if (m.memberFrom == this.nodeNo || m.memberTo == this.nodeNo) {
                results.add(m);
            }
        }
        return results;
    }

    // support types 3 and 2 restrain x
    public Boolean xRes() {
        return this.nodeType == 3 || this.nodeType == 2;
    }

    // support types 3 and 1 restrain y
    public Boolean yRes() {
        // Type 1 restrains y only. Any value other than 1, 2 or 3 restrains neither direction.
        return this.nodeType == 3 || this.nodeType == 1;
    }
}
