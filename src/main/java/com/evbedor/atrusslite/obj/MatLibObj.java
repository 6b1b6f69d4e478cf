/*
 * Holds one material library row: its name, E and Fy values, the unit labels for E, Fy, A, I, R
 * and W, and a decimal count. It is built either from plain values before the row exists, with
 * libId left at 0, or from a cursor on a library row, reading each column by name.
 */
package com.evbedor.atrusslite.obj;

import android.database.Cursor;

public class MatLibObj {
    /// Attributes
    public int libId;
    public String libName;
    public float libE;
    public float libFy;
    public String unitE;
    public String unitFy;
    public String unitA;
    public String unitI;
    public String unitR;
    public String unitW;
    /**
     * Read from matLibDecimal; MainActivity passes 2 for the AISC library.
     */
    public int dec;

    /// Constructor
    public MatLibObj() {
    }

    public MatLibObj(String libName, float libE, float libFy, String unitE, String unitFy, String unitA, String unitI, String unitR, String unitW, int dec) {
        this.libName = libName;
        this.libE = libE;
        this.libFy = libFy;
        this.unitE = unitE;
        this.unitFy = unitFy;
        this.unitA = unitA;
        this.unitI = unitI;
        this.unitR = unitR;
        this.unitW = unitW;
        this.dec = dec;
    }

    public MatLibObj(Cursor libCursor) {
        // The cursor must already be moved onto a library row before this constructor runs.
        this.libId = libCursor.getInt(libCursor.getColumnIndex("matLibId"));
        this.dec = libCursor.getInt(libCursor.getColumnIndex("matLibDecimal"));
        this.libName = libCursor.getString(libCursor.getColumnIndex("matLibName"));
        this.libE = libCursor.getFloat(libCursor.getColumnIndex("matLibE"));
        this.libFy = libCursor.getFloat(libCursor.getColumnIndex("matLibFy"));
        this.unitE = libCursor.getString(libCursor.getColumnIndex("matLibUnitE"));
        this.unitFy = libCursor.getString(libCursor.getColumnIndex("matLibUnitFy"));
        this.unitA = libCursor.getString(libCursor.getColumnIndex("matLibUnitA"));
        this.unitI = libCursor.getString(libCursor.getColumnIndex("matLibUnitI"));
        this.unitR = libCursor.getString(libCursor.getColumnIndex("matLibUnitR"));
        this.unitW = libCursor.getString(libCursor.getColumnIndex("matLibUnitW"));
    }
}
