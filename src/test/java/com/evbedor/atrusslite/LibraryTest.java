/*
 * Robolectric tests of the steel section library: the library list, a library's editor and
 * sections, its units, the size list and the picker that copies a size into the truss's current
 * material. Values are stored in base units and shown in each library's own units, so checks
 * compare with TF.getK or with fixed factors such as 6.4516 for in² to cm². Several fields are
 * tested three ways: a plain number, text that is not a number, and the field's own formatted text
 * edited in place. Only the seeded AISC library and its sections are used.
 */
package com.evbedor.atrusslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evbedor.atrusslite.edit.FragmentMaterial;
import com.evbedor.atrusslite.edit.TrussActivity;
import com.evbedor.atrusslite.lib.LibraryActivity;
import com.evbedor.atrusslite.lib.LibraryEditActivity;
import com.evbedor.atrusslite.lib.LibraryUnitActivity;
import com.evbedor.atrusslite.lib.SizeActivity;
import com.evbedor.atrusslite.material.SelectMaterialActivity;
import com.evbedor.atrusslite.obj.MatLibObj;
import com.evbedor.atrusslite.obj.MatSectObj;
import com.evbedor.atrusslite.obj.MatSizeObj;
import com.evbedor.atrusslite.obj.MaterialObj;
import com.evbedor.atrusslite.obj.TrussObj;
import com.evbedor.atrusslite.utils.TF;
import com.evbedor.atrusslite.utils.TrussBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

/** The steel section library: libraries, sections, units, sizes and picking a material. */
public class LibraryTest extends AppTestBase {

    /**
     * AISC is the only seeded library, so it is the first.
     */
    private MatLibObj aisc() {
        return db.materialLibraries().get(0);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void librariesAreListedInTheirUnitsAndAddedWithTheDefaultUnits() {
        startApp();
        LibraryActivity screen = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listViewLibrary);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("AISC", text(row, R.id.txtLibName));
        // E and Fy are shown in the library's own unit, ksi, with thousands separators.
        assertEquals("29,000.00", text(row, R.id.txtLibE));
        assertEquals("36.00", text(row, R.id.txtLibFy));
        assertEquals("ksi", text(row, R.id.txtUnitE));

        // A new library is named "New Lib" and starts with GPa and m².
        screen.findViewById(R.id.btnAddNewLibrary).performClick();
        assertEquals(2, list.getAdapter().getCount());
        MatLibObj added = db.materialLibraries().get(1);
        assertEquals("New Lib", added.libName);
        assertEquals("GPa", added.unitE);
        assertEquals("m²", added.unitA);

        // Clicking a row makes it TrussBridge's current library and opens the library editor.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(LibraryEditActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(added.libId, TrussBridge.getCurMatLib().libId);
    }

    @Test
    public void aLibraryIsRenamedAndGetsAndLosesSections() {
        startApp();
        TrussBridge.setCurLib(aisc());
        // The German locale is set only while the screen is built, and restored in finally so
        // later code keeps the default; E must still read "2.90E+04".
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);      // a comma for decimals
        LibraryEditActivity edit;
        try {
            edit = Robolectric.buildActivity(LibraryEditActivity.class).setup().get();
        } finally {
            Locale.setDefault(before);
        }
        assertEquals("2.90E+04", text(edit.getWindow().getDecorView(), R.id.txtLibE));
        enter(edit.findViewById(R.id.txtLibName), "Steel");
        enter(edit.findViewById(R.id.txtLibE), "30000");
        // "fifty" is ignored, so Fy stays 36 ksi.
        enter(edit.findViewById(R.id.txtLibFy), "fifty");
        MatLibObj lib = aisc();
        assertEquals("Steel", lib.libName);
        assertEquals(30000 * TF.getK("ksi"), lib.libE, 1);
        assertEquals(36 * TF.getK("ksi"), lib.libFy, 0.01);
        EditText fy = edit.findViewById(R.id.txtLibFy);
        enter(fy, "1500");
        // The shown text is edited from 1500 to 1600, which must be stored as 1600 ksi.
        enter(fy, fy.getText().toString().replace("500.", "600."));          // the shown text, edited
        assertEquals(1600 * TF.getK("ksi"), aisc().libFy, 0.1);
        assertEquals("Section Type Lists (3 types)", text(edit.getWindow().getDecorView(), R.id.txtSectionType));

        // Adding HSS raises the section count from 3 to 4.
        edit.addNewSection(edit.findViewById(R.id.txtSectionType));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtSectionAbb)).setText("HSS");
        ((EditText) dialog.findViewById(R.id.txtSectionName)).setText("Hollow sections");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(4, db.materialSections(lib).size());

        // A sideways swipe on the W row shows its delete button; the sections are sorted by
        // abbreviation: C, HSS, L, W.
        ListView sections = edit.findViewById(R.id.listViewLibSections);
        View row = sections.getAdapter().getView(3, null, sections);
        View abb = row.findViewById(R.id.txtSectAbb);
        long t = SystemClock.uptimeMillis();
        // A drag of 60 px to the left on one row, with no change in y.
        abb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        abb.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 10, 0));
        // Rebinding the same row view must now show its delete button.
        row = sections.getAdapter().getView(3, row, sections);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnDeleteSection).getVisibility());
        // The first entry of materialSections is the W section, holding five sizes.
        int wSizes = db.getSizes(db.materialSections(lib).get(0).sectId, null).getCount();
        assertEquals(5, wSizes);
        row.findViewById(R.id.btnDeleteSection).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("C", "HSS", "L"), db.getMaterialSections(lib.libId));

        // unitSetting opens LibraryUnitActivity.
        edit.unitSetting(edit.findViewById(R.id.txtSectionType));
        assertEquals(LibraryUnitActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void libraryUnitsAreSavedOrLeft() {
        startApp();
        TrussBridge.setCurLib(aisc());
        LibraryUnitActivity units = Robolectric.buildActivity(LibraryUnitActivity.class).setup().get();
        Spinner e = units.findViewById(R.id.spE), a = units.findViewById(R.id.spA);
        // The spinners start on the library's units, ksi and in².
        assertEquals("ksi", e.getSelectedItem());
        assertEquals("in²", a.getSelectedItem());
        e.setSelection(0);
        // Cancel discards the change to GPa.
        units.cancelUnitSetting(null);
        assertEquals("ksi", aisc().unitE);

        units = Robolectric.buildActivity(LibraryUnitActivity.class).setup().get();
        ((Spinner) units.findViewById(R.id.spE)).setSelection(0);
        ((Spinner) units.findViewById(R.id.spA)).setSelection(1);
        // Save stores GPa and cm² and finishes the screen.
        units.saveUnitSetting(null);
        assertEquals("GPa", aisc().unitE);
        assertEquals("cm²", aisc().unitA);
        assertTrue(units.isFinishing());
    }

    @Test
    public void sizesAreSortedAddedEditedAndDeleted() {
        startApp();
        MatSectObj w = db.materialSections(aisc()).get(0);
        // The section is chosen by the "sectionId" extra.
        Intent open = new Intent().putExtra("sectionId", w.sectId);
        SizeActivity sizes = Robolectric.buildActivity(SizeActivity.class, open).setup().get();
        ListView list = sizes.findViewById(R.id.listViewSize);
        assertEquals(5, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("W14X22", text(first, R.id.txtSize));
        // In the default order W14X22 comes first, with its area shown.
        assertEquals("A = 6.49", text(first, R.id.txtValue));

        sizes.sortBy(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spSort)).setSelection(0);
        ((CheckBox) dialog.findViewById(R.id.checkDesc)).setChecked(true);
        idle();
        answer(AlertDialog.BUTTON_POSITIVE);
        first = list.getAdapter().getView(0, null, list);
        assertEquals("W8X31", text(first, R.id.txtSize));
        assertEquals("", text(first, R.id.txtValue));
        assertEquals("sort by Name", ((TextView) sizes.findViewById(R.id.btnSort)).getText().toString());
        // The size detail follows the new first row.
        assertEquals("W8X31", text(sizes.getWindow().getDecorView(), R.id.txtSizeName));

        sizes.sortBy(null);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spSort)).setSelection(3);   // Ix
        idle();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Ix = 301.00", text(list.getAdapter().getView(0, null, list), R.id.txtValue));

        // A new size is appended as "new sect" and becomes the one shown.
        sizes.addNewSize(null);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("new sect", text(sizes.getWindow().getDecorView(), R.id.txtSizeName));
        enter(sizes.findViewById(R.id.txtSizeName), "W99");
        enter(sizes.findViewById(R.id.txtSizeA), "10");
        EditText area = sizes.findViewById(R.id.txtSizeA);
        enter(area, "1500");
        // 1600 in² is stored as 1600 × 6.4516 = 10,322.56 cm².
        enter(area, area.getText().toString().replace("500.", "600."));      // the shown text, edited
        // A touch saves the field touched before it, so an edit is kept by the next touch.
        touch(area);
        // Weight is set while its field has the touch, and is saved by the touch on Ix: 20 lb/ft.
        touch(sizes.findViewById(R.id.txtSizeW));
        ((EditText) sizes.findViewById(R.id.txtSizeW)).setText("20");
        touch(sizes.findViewById(R.id.txtSizeIx));
        MatSizeObj added = null;
        for (MatSizeObj s : db.materialSizes(w)) if (s.sizeName.equals("W99")) added = s;
        assertEquals(1600 * 6.4516f, added.sizeA, 0.1);
        assertEquals(20 * TF.getK("lb/ft"), added.sizeW, 1e-3);

        // Deleting the shown size W99 brings both the table and the list back to five.
        sizes.deleteSize(null);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(5, db.materialSizes(w).size());
        assertEquals(5, list.getAdapter().getCount());

        // Delete does nothing in a section with no sizes.
        int empty = db.addNewSection(new MatSectObj(aisc().libId, "X", "Empty"));
        // A section with no sizes, to check that delete has nothing to remove.
        SizeActivity none = Robolectric.buildActivity(SizeActivity.class, new Intent().putExtra("sectionId", empty)).setup().get();
        none.deleteSize(null);
        assertEquals(0, db.getSizes(empty, null).getCount());
    }

    @Test
    public void aLibrarySizeIsPickedForTheCurrentMaterial() {
        startApp();
        MatLibObj lib = aisc();
        lib.unitE = "GPa";
        lib.unitFy = "MPa";
        // The library now shows E in GPa and Fy in MPa, so the picker must convert from ksi.
        db.updateLibrary(lib);
        TrussObj truss = saveTriangle(10);
        TrussActivity editor = openEditor(truss);
        FragmentMaterial materials = (FragmentMaterial) page(editor, 3);
        materials.getView().findViewById(R.id.btnLib).performClick();
        // The library button records the materials page as TrussBridge's current fragment before
        // the picker opens.
        assertSame(materials, TrussBridge.getCurFragment());

        SelectMaterialActivity pick = started(editor, SelectMaterialActivity.class);
        idle();
        assertEquals("203.89", text(pick.getWindow().getDecorView(), R.id.lib_E));
        assertEquals("253.11", text(pick.getWindow().getDecorView(), R.id.lib_Fy));   // 36 ksi in MPa
        assertEquals("MPa", text(pick.getWindow().getDecorView(), R.id.lib_unitFy));
        // OK with no size picked leaves the picker open.
        pick.findViewById(R.id.btn_ok).performClick();
        assertTrue(!pick.isFinishing());                                                 // no size yet
        assertEquals(TrussActivity.class.getName(), pick.getParentActivityIntent().getComponent().getClassName());  // Up

        ListView sizes = pick.findViewById(R.id.lstSize);
        int w8 = -1;
        // Finds the row index of W8X31 in the first section's list.
        for (int i = 0; i < sizes.getAdapter().getCount(); i++) {
            if (((MatSizeObj) sizes.getAdapter().getItem(i)).sizeName.equals("W8X31")) w8 = i;
        }
        sizes.performItemClick(sizes.getAdapter().getView(w8, null, sizes), w8, w8);
        Spinner section = pick.findViewById(R.id.spin_section);
        // OK must refuse again after the section change.
        section.setSelection(1);                // another section drops the size picked
        idle();
        pick.findViewById(R.id.btn_ok).performClick();
        assertTrue(!pick.isFinishing());
        // The first section is back, so the same row index is W8X31 again.
        section.setSelection(0);
        idle();
        sizes.performItemClick(sizes.getAdapter().getView(w8, null, sizes), w8, w8);
        pick.findViewById(R.id.btn_ok).performClick();
        assertTrue(pick.isFinishing());

        // The material takes the size's name, its area in cm² (58.90), its weaker-axis radius 2.02
        // in × 2.54 = 5.13 cm, and the library's Fy.
        MaterialObj mat = reload(truss).materials().get(0);
        assertEquals("W8X31", mat.matSize);
        assertEquals(9.13f * 6.4516f, mat.matA, 1e-3);
        assertEquals(2.02f * 2.54f, mat.matR, 1e-3);       // the weaker axis
        assertEquals(lib.libFy, mat.matFy, 0.01);
    }
}
