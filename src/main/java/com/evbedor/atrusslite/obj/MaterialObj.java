/*
 * Holds one material used by a truss: its library, section and size names, its property values,
 * and a quantity. It is built from a cursor row or from values, in which case quantity defaults to
 * 1, and it links back to its parent truss. members() picks the parent truss's members by material
 * number, sumMemberLength adds their lengths and multiplies by quantity, and sumMemberWeight turns
 * that length into a weight using the truss's unit factors. The truss field must be set before any
 * of these three methods is called.
 */
package com.evbedor.atrusslite.obj;

import android.database.Cursor;

import com.evbedor.atrusslite.utils.TF;

import java.util.ArrayList;

public class MaterialObj {                                                                          // This is a building block of the members
    public int trussId;
    public int matId;
    public int matNo;
    public String matLib;
    public String matSect;
    public String matSize;
    public float matE;
    public float matFy;
    public float matA;
    public float matI;
    public float matR;
    public float matW;
    public float matQty;

    public TrussObj truss;                                                                          // Truss as parent

    // Empty material constructor
    public MaterialObj() {
    }

    // Constructor for passing from cursor
    public MaterialObj(Cursor cursor) {
        this.trussId = cursor.getInt(cursor.getColumnIndex("trussId"));
        this.matId = cursor.getInt(cursor.getColumnIndex("materialId"));
        this.matNo = cursor.getInt(cursor.getColumnIndex("materialNo"));
        this.matLib = cursor.getString(cursor.getColumnIndex("materialLib"));
        this.matSect = cursor.getString(cursor.getColumnIndex("materialSection"));
        this.matSize = cursor.getString(cursor.getColumnIndex("materialSize"));
        this.matE = cursor.getFloat(cursor.getColumnIndex("sectionE"));
        this.matFy = cursor.getFloat(cursor.getColumnIndex("sectionFy"));
        this.matA = cursor.getFloat(cursor.getColumnIndex("sectionA"));
        this.matI = cursor.getFloat(cursor.getColumnIndex("sectionI"));
        this.matR = cursor.getFloat(cursor.getColumnIndex("sectionR"));
        this.matW = cursor.getFloat(cursor.getColumnIndex("sectionW"));
        this.matQty = cursor.getFloat(cursor.getColumnIndex("QUANTITY"));
    }

    // Materials constructor (without quantity)
    public MaterialObj(int trussId, int matNo, String matLib, String matSect, String matSize, float matE, float matFy, float matA, float matI, float matR, float matW) {
        this.trussId = trussId;
        this.matNo = matNo;
        this.matLib = matLib;
        this.matSect = matSect;
        this.matSize = matSize;
        this.matE = matE;
        this.matFy = matFy;
        this.matA = matA;
        this.matI = matI;
        this.matR = matR;
        this.matW = matW;
        // A quantity of 1 makes sumMemberLength equal to the plain sum of member lengths.
        this.matQty = 1;
    }

    public ArrayList<MemberObj> members() {                                                         // Get all related members for this material
        ArrayList<MemberObj> undisplayedMembers = new ArrayList<MemberObj>();                       // Instantiate array list of members that have the right material number
        // Matching is by material number, not matId, so every member whose materialNo equals matNo
        // is included, and an empty list is returned when none match.
        for (MemberObj mem : this.truss.members) {
            if (mem.materialNo == matNo)
                undisplayedMembers.add(mem);
        }
        return undisplayedMembers;                                                                  // Return the array
    }

    public float sumMemberLength() {                                                                // Sum the total length of the members (in display unit)
        float sumLen = 0f;
        for (MemberObj mem : this.members()) {
            sumLen += mem.length();
        }
        // Example: members of length 3 and 4 with matQty 2 give (3 + 4) * 2 = 14.
        return sumLen * matQty;
    }

    public float sumMemberWeight() {                                                                // Sum the total weight of the members (in display unit)
        // Takes the part after the slash in the truss weight unit, so kg/m gives m, and uses its
        // factor; a unit with no slash throws.
        float factorW = TF.getK(this.truss.unitW.split("/")[1]);
        // Example: a length sum of 14, factorW 1, matW 5 and kW 1 gives 14 / 1 * 5 / 1 = 70.
        return (this.sumMemberLength()) / factorW * matW / this.truss.kW;
    }
}
