/*
 * Holds one size of a section: its name, the float values A, Ix, Iy, rx, ry, Sx, Sy and w, and the
 * id of the section it belongs to. One constructor takes values before insertion and leaves sizeId
 * at 0; the other reads a cursor on a size row, using the column names in TableMaterialSize.
 */
package com.evbedor.atrusslite.obj;

import android.database.Cursor;

import com.evbedor.atrusslite.data.TableMaterialSize;

public class MatSizeObj {
    /**
     * Id of the owning section row, such as the id addNewSection returned during the AISC import.
     */
    public int sectId;
    public int sizeId;
    public String sizeName;
    public float sizeA;
    public float sizeIx;
    public float sizeIy;
    public float sizeRx;
    public float sizeRy;
    /**
     * The AISC import in MainActivity passes 0 for both Sx and Sy.
     */
    public float sizeSx;
    public float sizeSy;
    public float sizeW;


    /// Constructor
    public MatSizeObj(int sectId, String sizeName, float sizeA, float sizeIx, float sizeIy, float sizeRx, float sizeRy, float sizeSx, float sizeSy, float sizeW) {
        this.sectId = sectId;
        this.sizeName = sizeName;
        this.sizeA = sizeA;
        this.sizeIx = sizeIx;
        this.sizeIy = sizeIy;
        this.sizeRx = sizeRx;
        this.sizeRy = sizeRy;
        this.sizeSx = sizeSx;
        this.sizeSy = sizeSy;
        this.sizeW = sizeW;

    }

    public MatSizeObj(Cursor sizeCursor) {
        this.sectId = sizeCursor.getInt(sizeCursor.getColumnIndex(TableMaterialSize.SECTION_ID));
        this.sizeId = sizeCursor.getInt(sizeCursor.getColumnIndex(TableMaterialSize.SIZE_ID));
        this.sizeName = sizeCursor.getString(sizeCursor.getColumnIndex(TableMaterialSize.SIZE_NAME));
        this.sizeA = sizeCursor.getFloat(sizeCursor.getColumnIndex(TableMaterialSize.SIZE_A));
        this.sizeIx = sizeCursor.getFloat(sizeCursor.getColumnIndex(TableMaterialSize.SIZE_IX));
        this.sizeIy = sizeCursor.getFloat(sizeCursor.getColumnIndex(TableMaterialSize.SIZE_IY));
        this.sizeRx = sizeCursor.getFloat(sizeCursor.getColumnIndex(TableMaterialSize.SIZE_RX));
        this.sizeRy = sizeCursor.getFloat(sizeCursor.getColumnIndex(TableMaterialSize.SIZE_RY));
        this.sizeSx = sizeCursor.getFloat(sizeCursor.getColumnIndex(TableMaterialSize.SIZE_SX));
        this.sizeSy = sizeCursor.getFloat(sizeCursor.getColumnIndex(TableMaterialSize.SIZE_SY));
        this.sizeW = sizeCursor.getFloat(sizeCursor.getColumnIndex(TableMaterialSize.SIZE_W));
    }
}
