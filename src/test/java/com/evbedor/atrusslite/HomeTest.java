/*
 * Robolectric tests of the home screen and of app-wide setup: the first start's seeding, the
 * saved-truss list, the four home buttons, app settings and unit templates. Preferences are read
 * straight from the "AtrussLite" file and data through db, so each check is on what was stored. A
 * second startApp in the seeding test shows that seeding runs once, and saveTriangle shows how
 * settings shape the next saved truss.
 */
package com.evbedor.atrusslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evbedor.atrusslite.edit.AppSettingsActivity;
import com.evbedor.atrusslite.edit.TrussActivity;
import com.evbedor.atrusslite.lib.LibraryActivity;
import com.evbedor.atrusslite.main.MainActivity;
import com.evbedor.atrusslite.obj.MatLibObj;
import com.evbedor.atrusslite.obj.MatSectObj;
import com.evbedor.atrusslite.obj.MatSizeObj;
import com.evbedor.atrusslite.obj.TrussObj;
import com.evbedor.atrusslite.template.TemplateActivity;
import com.evbedor.atrusslite.template.TemplateEditActivity;
import com.evbedor.atrusslite.truss.TrussTemplateActivity;
import com.evbedor.atrusslite.utils.TrussBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Home screen, first start, app settings and unit templates. */
public class HomeTest extends AppTestBase {

    /**
     * The same preference file the editor's auto-calculation switch writes.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AtrussLite", Context.MODE_PRIVATE);
    }

    @Test
    public void firstStartSeedsSettingsTemplatesAndTheSteelLibraryOnce() {
        startApp();
        assertEquals("T", prefs().getString("trussPrefix", null));
        assertEquals(1, prefs().getInt("trussNumber", 0));
        // The first start seeds two unit templates and one library, AISC, with three sections.
        assertEquals(2, db.getAllTemplates(null).getCount());
        List<MatLibObj> libs = db.materialLibraries();
        assertEquals(1, libs.size());
        assertEquals("AISC", libs.get(0).libName);
        List<MatSectObj> sections = db.materialSections(libs.get(0));
        assertEquals(3, sections.size());
        MatSizeObj w8 = null;
        // w8 stays null if the size is missing, and the next line then throws.
        for (MatSizeObj s : db.materialSizes(sections.get(0))) if (s.sizeName.equals("W8X31")) w8 = s;
        // Sizes are stored in metric: 9.13 in² × 6.4516 = 58.90 cm², 3.47 in × 2.54 = 8.81 cm, 31
        // lb/ft × 1.4881639 = 46.13 kg/m.
        assertEquals(9.13f * 6.4516f, w8.sizeA, 1e-3);          // in² stored as cm²
        assertEquals(3.47f * 2.54f, w8.sizeRx, 1e-3);           // in stored as cm
        assertEquals(31f * 1.4881639f, w8.sizeW, 1e-3);         // lb/ft stored as kg/m

        // A second start must add nothing: still two templates, one library and five sizes in the
        // first section.
        startApp();
        assertEquals(2, db.getAllTemplates(null).getCount());
        assertEquals(1, db.materialLibraries().size());
        assertEquals(5, db.materialSizes(sections.get(0)).size());
    }

    @Test
    public void tappingASavedTrussCalculatesItAndOpensTheEditor() {
        startApp();
        TrussObj truss = saveTriangle(10);
        // Started again after saving, so the list is built with the saved truss in it.
        MainActivity home = startApp();
        ListView list = home.findViewById(R.id.lstTruss);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(truss.trussId, ((TrussObj) list.getAdapter().getItem(0)).trussId);
        assertTrue(row.findViewById(R.id.ltrussView) != null);

        list.performItemClick(row, 0, 0);
        // The editor is started only after the tap's calculation, so the test polls until a start
        // is queued.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(TrussActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(truss.trussId, TrussBridge.getCurTruss().trussId);
        // Node 1's stored reaction rY of about 500 shows that the calculation ran and was saved.
        assertEquals(500f, reload(truss).getNode(1).rY, 0.5f);
    }

    @Test
    public void theFourHomeButtonsOpenTheirScreens() {
        MainActivity home = startApp();
        ViewGroup bar = (ViewGroup) home.findViewById(R.id.lstTruss).getParent();
        // The button bar is the third child of the list's parent; its first four children open
        // these screens in order.
        ViewGroup buttons = (ViewGroup) bar.getChildAt(2);
        Class<?>[] screens = {AppSettingsActivity.class, TemplateActivity.class, LibraryActivity.class, TrussTemplateActivity.class};
        for (int i = 0; i < screens.length; i++) {
            buttons.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void appSettingsNameTheNextTrussAndPickItsUnits() {
        startApp();
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        enter(settings.findViewById(R.id.txtPrefix), "BR");
        enter(settings.findViewById(R.id.txtTrussNo), "7");
        // "abc" is not a number and must be ignored, leaving the next name BR7.
        enter(settings.findViewById(R.id.txtTrussNo), "abc");
        Spinner template = settings.findViewById(R.id.spTemplate);
        // Position 1 is US, and choosing it stores "defaultTemplate".
        template.setSelection(1);   // sorted by name: SI, US
        idle();
        assertEquals("US", prefs().getString("defaultTemplate", null));
        assertEquals("BR7", db.getNewTrussName());

        // Saving uses the BR7 name and the US template's ft, then moves the counter from 7 to 8.
        TrussObj truss = saveTriangle(1);
        assertEquals("BR7", truss.trussName);
        assertEquals("ft", truss.unitX);
        assertEquals(8, prefs().getInt("trussNumber", 0));
    }

    @Test
    public void unitTemplatesAreListedAddedEditedMarkedAndDeleted() {
        startApp();
        TemplateActivity list = Robolectric.buildActivity(TemplateActivity.class).setup().get();
        ListView templates = list.findViewById(R.id.listViewTemplate);
        // Two seeded templates, SI then US; the US row shows E in ksi.
        assertEquals(2, templates.getAdapter().getCount());
        View us = templates.getAdapter().getView(1, null, templates);
        assertEquals("US", ((TextView) us.findViewById(R.id.txtTemplate)).getText().toString());
        assertEquals("ksi", ((TextView) us.findViewById(R.id.txtUnitE)).getText().toString());

        // Marking US as default stores it, and a freshly built SI row shows its toggle off.
        us.findViewById(R.id.toggleDefaultTemplate).performClick();
        assertEquals("US", prefs().getString("defaultTemplate", null));
        View si = templates.getAdapter().getView(0, null, templates);
        assertFalse(((ToggleButton) si.findViewById(R.id.toggleDefaultTemplate)).isChecked());

        // Add creates "Template-3" as a copy of the default US template and opens it for editing.
        list.findViewById(R.id.btnAddNewTemplate).performClick();
        TemplateEditActivity edit = started(list, TemplateEditActivity.class);
        Cursor added = db.getTemplate("Template-3");
        assertEquals("ft", added.getString(added.getColumnIndex("templateUnitX")));   // copied from US

        ((EditText) edit.findViewById(R.id.txtTemplateName)).setText("Shop");
        ((Spinner) edit.findViewById(R.id.spX)).setSelection(2);                      // mm
        // Save renames it to Shop with mm for distance; the kip force unit comes from the copied
        // US values.
        edit.findViewById(R.id.btnSave).performClick();
        Cursor shop = db.getTemplate("Shop");
        assertEquals("mm", shop.getString(shop.getColumnIndex("templateUnitX")));
        assertEquals("kip", shop.getString(shop.getColumnIndex("templateUnitF")));

        // The template to edit is named by the "templateName" extra.
        Intent open = new Intent(list, TemplateEditActivity.class).putExtra("templateName", "Shop");
        TemplateEditActivity again = Robolectric.buildActivity(TemplateEditActivity.class, open).setup().get();
        assertEquals(2, ((Spinner) again.findViewById(R.id.spX)).getSelectedItemPosition());
        again.findViewById(R.id.btnDelete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling the confirmation keeps Shop; confirming deletes it and finishes the screen.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(db.getTemplate("Shop") != null);
        again.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(db.getTemplate("Shop"));
        assertTrue(again.isFinishing());
    }
}
