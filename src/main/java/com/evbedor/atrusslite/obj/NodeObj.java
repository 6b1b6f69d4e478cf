/*
 * Holds one truss node: its position, support type, applied load, and the reaction and
 * displacement results read from a database row. members scans the owning truss's member list, so
 * truss must be set first, while xRes and yRes turn the support type into two restraint flags.
 */
package com.evbedor.atrusslite.obj;

import android.database.Cursor;

import com.evbedor.atrusslite.utils.KValues;

import java.util.ArrayList;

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

    /**
     * Builds a node from its number, position and tag; nodeType, loads and results stay 0 until
     * set.
     */
    public NodeObj(int no, float x, float y, int tag) {
        this.nodeNo = no;
        this.nodeX = x;
        this.nodeY = y;
        this.tagNo = tag;
    }

    public NodeObj(Cursor c) {
        this.trussId = c.getInt(c.getColumnIndex("trussId"));
        this.nodeId = c.getInt(c.getColumnIndex("nodeId"));
        this.nodeNo = c.getInt(c.getColumnIndex("nodeNo"));
        this.nodeX = c.getFloat(c.getColumnIndex("nodeX"));
        this.nodeY = c.getFloat(c.getColumnIndex("nodeY"));
        // The support type is read from the supportType column.
        this.nodeType = c.getInt(c.getColumnIndex("supportType"));
        this.loadX = c.getFloat(c.getColumnIndex("loadX"));
        this.loadY = c.getFloat(c.getColumnIndex("loadY"));
        this.rX = c.getFloat(c.getColumnIndex("rX"));
        this.rY = c.getFloat(c.getColumnIndex("rY"));
        this.dX = c.getFloat(c.getColumnIndex("dX"));
        this.dY = c.getFloat(c.getColumnIndex("dY"));
    }

    /**
     * Returns a new list, empty when no member touches this node; a member with both ends here is
     * added only once.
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

    // hinges and side rollers restrain x
    public Boolean xRes() {
        return this.nodeType == KValues.kNodeTypeHinge || this.nodeType == KValues.kNodeTypeVRoller;
    }

    // hinges and rollers on the ground restrain y
    public Boolean yRes() {
        // A ground roller restrains y only. A free node, or any unknown type, restrains neither.
        return this.nodeType == KValues.kNodeTypeHinge || this.nodeType == KValues.kNodeTypeHRoller;
    }
}
