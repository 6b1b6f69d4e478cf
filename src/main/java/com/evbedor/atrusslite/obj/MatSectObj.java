/*
 * Holds one section of a material library, with its library id, section id, abbreviation and name.
 * It is built from values before insertion, with sectId left at 0, or from a cursor on a section
 * row.
 */
package com.evbedor.atrusslite.obj;

import android.database.Cursor;

public class MatSectObj {
    /// Attributes
    public int libId;
    public int sectId;
    public String sectAbb;
    public String sectName;

    /// Constructor
    public MatSectObj(int libId, String sectAbb, String sectName) {
        this.libId = libId;
        this.sectAbb = sectAbb;
        this.sectName = sectName;
    }

    public MatSectObj(Cursor sectCursor) {
        this.libId = sectCursor.getInt(sectCursor.getColumnIndex("matLibId"));
        this.sectId = sectCursor.getInt(sectCursor.getColumnIndex("sectionId"));
        this.sectAbb = sectCursor.getString(sectCursor.getColumnIndex("sectionAbb"));
        this.sectName = sectCursor.getString(sectCursor.getColumnIndex("sectionName"));
    }
}
