/*
 * Robolectric tests that drive the truss editor through its navigation drawer and its four editor
 * pages, acting on widgets the way a user would. Each test starts the app, saves a three-node
 * triangle with saveTriangle(10) and opens the editor on it; open does this and also keeps the
 * truss and the activity in the fields the helpers read. Most steps are checked twice: on the
 * screen, and on the truss read back with reload, so a value shown but never committed still
 * fails. Custom views are drawn onto a recording canvas by draw, so their texts and colours can be
 * checked without reading pixels.
 */
package com.evbedor.atrusslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.evbedor.atrusslite.edit.FragmentMaterial;
import com.evbedor.atrusslite.edit.FragmentMember;
import com.evbedor.atrusslite.edit.FragmentNode;
import com.evbedor.atrusslite.edit.FragmentProperty;
import com.evbedor.atrusslite.edit.TrussActivity;
import com.evbedor.atrusslite.edit.TrussSettingsActivity;
import com.evbedor.atrusslite.material.SelectMaterialActivity;
import com.evbedor.atrusslite.obj.MaterialObj;
import com.evbedor.atrusslite.obj.NodeObj;
import com.evbedor.atrusslite.obj.TrussObj;
import com.evbedor.atrusslite.utils.TF;
import com.evbedor.atrusslite.view.MemberForceView;
import com.evbedor.atrusslite.view.MemberPropertiesView;
import com.evbedor.atrusslite.view.TrussView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The truss editor: drawer, properties, settings, nodes, members and materials. */
public class EditorTest extends AppTestBase {

    /**
     * Truss saved for the current test; reload(truss) reads its stored copy back after each step.
     */
    private TrussObj truss;
    /**
     * Editor opened by open or openEditor; menu uses it as the popup's context, and
     * shadowOf(editor) reads the intents it starts.
     */
    private TrussActivity editor;

    /**
     * Resets the app, saves the triangle, opens the editor and, for a position above 0, clicks
     * that drawer row. It returns whatever fragment then sits in the container, so open(0) gives
     * the page the editor starts on.
     */
    private Fragment open(int position) {
        startApp();
        truss = saveTriangle(10);
        editor = openEditor(truss);
        if (position > 0) {
            // The drawer fragment's root view is the ListView itself, hence the cast.
            ListView drawer = (ListView) editor.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
            // performItemClick needs a row view, so the adapter builds a fresh one; position
            // doubles as the id.
            drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
            // Lets the fragment switch posted by the click run before the container is read.
            idle();
        }
        return editor.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Returns a TextView's text as a String; a missing id throws NullPointerException rather than
     * returning null.
     */
    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /**
     * Borrows a PopupMenu's empty Menu and lets the fragment inflate its options into it, so a
     * test can select items by id as the action bar would.
     */
    private Menu menu(Fragment f) {
        Menu menu = new PopupMenu(editor, f.getView()).getMenu();
        f.onCreateOptionsMenu(menu, editor.getMenuInflater());
        return menu;
    }

    /**
     * Reads the private viewMode field of the view with that id by reflection; for example, the
     * compression item sets 12 and the tension item 13.
     */
    private static int viewMode(Fragment f, int id) {
        return ReflectionHelpers.getField(f.getView().findViewById(id), "viewMode");
    }

    @Test
    public void theDrawerListsTheEditorsAndOpensOnProperties() {
        // open(0) clicks no row, so this checks the page the editor starts on.
        assertTrue(open(0) instanceof FragmentProperty);
        assertEquals("Properties", editor.getTitle().toString());
        ListView drawer = (ListView) editor.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) items.add((String) drawer.getAdapter().getItem(i));
        assertEquals(List.of("Properties", "Nodes", "Members", "Materials", "Calculate", "PDF"), items);

        Class<?>[] editors = {FragmentProperty.class, FragmentNode.class, FragmentMember.class, FragmentMaterial.class};
        String[] titles = {"Properties", "Nodes", "Members", "Materials"};
        // Walks the four editor rows backwards from Materials, so every click changes the page;
        // Properties is reached last, after other pages have replaced it.
        for (int i = 3; i >= 0; i--) {
            drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            idle();
            assertEquals(editors[i], editor.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
            assertEquals(titles[i], editor.getTitle().toString());
        }

        // With node 2's type set to 0, drawer row 4 (Calculate) must stop with the
        // support-condition toast instead of calculating.
        truss.getNode(2).nodeType = 0;
        editor.onNavigationDrawerItemSelected(4);
        assertEquals("Error: please check support condition.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void propertiesShowTheTrussAndKeepTheAutoCalculationSwitch() {
        // The counts follow from saveTriangle(10): three nodes, three members, one material; the
        // name joins the first-start prefix "T" and number 1.
        Fragment props = open(0);
        assertEquals("T1", text(props, R.id.txtPropTrussName));
        assertEquals("3", text(props, R.id.txtTotalNodes));
        assertEquals("3", text(props, R.id.txtTotalMembers));
        assertEquals("1", text(props, R.id.txtTotalMaterials));
        // One click turns the toggle on, and "trussAutoCal" must then read true; the false default
        // makes a missing key fail.
        props.getView().findViewById(R.id.tgCalculation).performClick();
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("AtrussLite", Context.MODE_PRIVATE)
                .getBoolean("trussAutoCal", false));
        props.getView().findViewById(R.id.btnSettingTruss).performClick();
        assertEquals(TrussSettingsActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        touch(((ViewGroup) props.getView().findViewById(R.id.adView)).getChildAt(0));     // the house banner
        assertEquals(Intent.ACTION_VIEW, shadowOf(editor).getNextStartedActivity().getAction());
        // getNextStartedActivity removes each intent it returns, so a null here proves the banner
        // tap started exactly one activity.
        assertNull(shadowOf(editor).getNextStartedActivity());                          // once a tap
    }

    @Test
    public void trussSettingsRenameAndChangeUnitsThatAreKept() {
        open(0);
        // Built directly, not through the Settings button, so it edits the truss that open(0) made
        // current.
        TrussSettingsActivity settings = Robolectric.buildActivity(TrussSettingsActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.lstSetting);
        // 16 rows; row 1 edits the truss name and row 5 the distance unit.
        assertEquals(16, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name field is found by searching the dialog's decor view for its first EditText.
        EditText name = findEditText(dialog.getWindow().getDecorView());
        name.setText("Roof A");
        answer(AlertDialog.BUTTON_POSITIVE);

        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner unit = dialog.findViewById(R.id.spUnitSetting);
        // The unit spinner starts on the truss's current unit; position 1 is cm.
        assertEquals("m", unit.getSelectedItem());
        unit.setSelection(1);   // cm
        answer(AlertDialog.BUTTON_POSITIVE);
        // A freshly built row shows cm, so the adapter's data changed, not just the dialog.
        View row = list.getAdapter().getView(5, null, list);
        assertEquals("cm", ((TextView) row.findViewById(R.id.textValue)).getText().toString());

        TrussObj stored = reload(truss);
        assertEquals("Roof A", stored.trussName);
        assertEquals("cm", stored.unitX);
        // kX is the factor from the chosen distance unit to the stored one; coordinates are stored
        // in cm (5 m is stored as 500 in the nodes test), so cm gives 1.
        assertEquals(1f, stored.kX, 0);
        // Reopens the editor on the stored truss, so the units come from storage, then page(…, 1)
        // switches to Nodes.
        Fragment nodes = page(editor = openEditor(stored), 1);
        // Next goes from node 1 to node 2, whose stored x of 400 is now shown unscaled, as 400.00
        // cm.
        nodes.getView().findViewById(R.id.btnNextNode).performClick();
        assertEquals("400.00", text(nodes, R.id.txtX));
        assertEquals("distance (cm)", text(nodes, R.id.txtUnitX));
    }

    /**
     * Depth-first search for the first EditText under v, v included; returns null when the tree
     * holds none.
     */
    private static EditText findEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void nodesAreBrowsedEditedLoadedAddedDeletedAndRenumbered() {
        // Back wraps from node 1 to the last node, 3, and two Nexts go 3 → 1 → 2, so browsing
        // wraps both ways.
        FragmentNode nodes = (FragmentNode) open(1);
        assertEquals("1", text(nodes, R.id.txtNodeNo));
        nodes.getView().findViewById(R.id.btnBackNode).performClick();
        assertEquals("3", text(nodes, R.id.txtNodeNo));
        nodes.getView().findViewById(R.id.btnNextNode).performClick();
        nodes.getView().findViewById(R.id.btnNextNode).performClick();
        assertEquals("2", text(nodes, R.id.txtNodeNo));

        // 5 m is stored as 500 cm.
        enter(nodes.getView().findViewById(R.id.txtX), "5");
        assertEquals(500f, reload(truss).getNode(2).nodeX, 0.01);
        // txtY is touched before its text is set, so nothing is saved until the touch on txtLoadX
        // commits it: 1.5 m becomes 150.
        touch(nodes.getView().findViewById(R.id.txtY));
        ((EditText) nodes.getView().findViewById(R.id.txtY)).setText("1.5");
        touch(nodes.getView().findViewById(R.id.txtLoadX));
        assertEquals(150f, reload(truss).getNode(2).nodeY, 0.01);     // committed by the next touch
        EditText loadX = nodes.getView().findViewById(R.id.txtLoadX);
        // The second entry edits the field's own formatted text, "500." becoming "600.", so the
        // field must parse what it displays; the stored load is 100 times the 1600 shown.
        enter(loadX, "1500");
        enter(loadX, loadX.getText().toString().replace("500.", "600."));    // the shown text, edited
        assertEquals(160000f, reload(truss).getNode(2).loadX, 0.01);
        ((Spinner) nodes.getView().findViewById(R.id.spSupport)).setSelection(3);
        idle();
        assertEquals(3, reload(truss).getNode(2).nodeType);

        // The load dialog sets loadY 4 over range 1-3 with the odd option, so nodes 1 and 3 get
        // 400 and node 2 keeps 0.
        nodes.onOptionsItemSelected(new RoboMenuItem(R.id.action_node_load));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.load_y)).setText("4");
        ((EditText) dialog.findViewById(R.id.txtRange)).setText("1-3");
        ((RadioGroup) dialog.findViewById(R.id.range_options)).check(R.id.range_odd);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(400f, reload(truss).getNode(1).loadY, 0.01);
        assertEquals(0f, reload(truss).getNode(2).loadY, 0.01);
        assertEquals(400f, reload(truss).getNode(3).loadY, 0.01);

        // Add appends node 4 and shows it.
        nodes.getView().findViewById(R.id.btnAddNode).performClick();
        assertEquals("4", text(nodes, R.id.txtNodeNo));
        assertEquals(4, reload(truss).nodes.size());

        // Deleting node 3 takes its two members with it, in the editor's truss too.
        ((Spinner) nodes.getView().findViewById(R.id.spinner_select_node)).setSelection(2);
        idle();
        assertEquals("3", text(nodes, R.id.txtNodeNo));
        nodes.getView().findViewById(R.id.btnDeleteNode).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // TrussBridge holds the truss the editor works on; it and storage must both lose the two
        // members.
        TrussObj editing = com.evbedor.atrusslite.utils.TrussBridge.getCurTruss();
        assertEquals(1, editing.members.size());
        assertEquals(1, reload(truss).members.size());

        // After the delete the node numbers are 1, 2, 4; renumbering closes the gap to 1, 2, 3.
        nodes.onOptionsItemSelected(new RoboMenuItem(R.id.action_node_renumbering));
        answer(AlertDialog.BUTTON_POSITIVE);
        List<Integer> numbers = new ArrayList<>();
        for (NodeObj n : reload(truss).nodes) numbers.add(n.nodeNo);
        assertEquals(List.of(1, 2, 3), numbers);
    }

    @Test
    public void membersAreBrowsedConnectedAddedDeletedAndHighlighted() {
        FragmentMember members = (FragmentMember) open(2);
        assertEquals("1", text(members, R.id.txtMemberNo));
        members.getView().findViewById(R.id.btnNextMember).performClick();
        assertEquals("2", text(members, R.id.txtMemberNo));
        // Lets the page settle on member 2 before its end node is changed.
        idle();
        ((Spinner) members.getView().findViewById(R.id.spin_to)).setSelection(1);   // node 2
        idle();
        assertEquals(2, reload(truss).getMember(2).memberTo);

        // Add appends member 4 after the triangle's three and shows it.
        members.getView().findViewById(R.id.btnAddMember).performClick();
        assertEquals("4", text(members, R.id.txtMemberNo));
        assertEquals(4, reload(truss).members.size());
        // Deleting the shown member 4 sends the page back to member 1.
        members.getView().findViewById(R.id.btnDeleteMember).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, reload(truss).members.size());
        assertEquals("1", text(members, R.id.txtMemberNo));
        // Typing 7 into the number field renumbers member 1 to 7; it keeps its end node 2, so
        // getMember(7) finds it.
        enter(members.getView().findViewById(R.id.txtMemberNo), "7");
        assertEquals("7", text(members, R.id.txtMemberNo));
        assertEquals(2, reload(truss).getMember(7).memberTo);

        // A member's material survives the material list's reload on resume.
        db.addTrussMaterial(reload(truss));
        // A second material is added, and onResume reloads the material spinner from storage.
        members.onResume();
        ((Spinner) members.getView().findViewById(R.id.spMaterial)).setSelection(1);
        idle();
        // Spinner position 1 is material 2.
        assertEquals(2, reload(truss).getMember(7).materialNo);
        // A second reload must keep both the stored material and the spinner on position 1, not
        // reset them to the first material.
        members.onResume();
        idle();
        assertEquals(2, reload(truss).getMember(7).materialNo);
        assertEquals(1, ((Spinner) members.getView().findViewById(R.id.spMaterial)).getSelectedItemPosition());

        Menu menu = menu(members);
        // Each display option sets the truss view's mode: compression 12, selected member 3.
        members.onOptionsItemSelected(menu.findItem(R.id.action_member_Comp));
        assertEquals(12, viewMode(members, R.id.trussView));
        members.onOptionsItemSelected(menu.findItem(R.id.action_member_selected));
        assertEquals(3, viewMode(members, R.id.trussView));

        // The library button records this fragment as TrussBridge's current fragment and starts
        // SelectMaterialActivity.
        members.getView().findViewById(R.id.select_from_lib).performClick();
        assertSame(members, com.evbedor.atrusslite.utils.TrussBridge.getCurFragment());
        assertEquals(SelectMaterialActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void memberPropertiesShowInertiaRadiusAndSlendernessInTheTrussUnits() {
        startApp();
        truss = saveTriangle(10);
        // Values are stored in cm units; with two pieces the view must show area 2 × 0.5 = 1.00
        // m², inertia 2 × 1.5 = 3.00 m⁴ and an unchanged radius of 2.00 m.
        MaterialObj mat = truss.materials().get(0);
        mat.matA = 5000;        // 0.5 m² a piece
        mat.matI = 1.5e8f;      // 1.5 m⁴ a piece
        mat.matR = 200;         // 2 m, the same for both pieces
        mat.matQty = 2;
        // Stored first, so reload carries the new section values.
        db.updateTrussMaterial(mat);
        TrussObj stored = reload(truss);
        MemberPropertiesView view = new MemberPropertiesView(editorContext());
        view.setCurTruss(RuntimeEnvironment.getApplication(), stored);
        view.setCurMember(stored.getMember(1));
        List<String> drawn = new ArrayList<>();
        List<Integer> colours = draw(view, drawn);
        assertTrue(drawn.toString(), drawn.contains("1.00"));
        assertTrue(drawn.toString(), drawn.contains("3.00"));
        assertTrue(drawn.toString(), drawn.contains("2.00"));
        assertTrue(drawn.toString(), drawn.contains("2"));                  // KL/r = 4 m / 2 m
        // The radius text is painted in dark grey, 0xFF404040.
        assertEquals(0xFF404040, (int) colours.get(drawn.indexOf("2.00")));

        MemberForceView force = new MemberForceView(editorContext());
        force.setTruss(RuntimeEnvironment.getApplication(), stored);
        force.setMember(stored.getMember(1));
        drawn.clear();
        draw(force, drawn);
        // The force view's slenderness row compares the same 2 with a limit of 300 and marks it
        // OK.
        assertTrue(drawn.toString(), drawn.contains("2   < 300   OK     \u2705"));
    }

    @Test
    public void theDrawingIsCentredAndPicksTheNodeUnderAFingerAfterPanAndZoom() {
        startApp();
        truss = saveTriangle(10);
        truss.getNode(3).nodeY = -200;          // the apex 2 m below the supports
        TrussView view = new TrussView(editorContext());
        view.setTruss(truss);
        // Mode 2 is drawn into the same 1000 × 1200 area as every draw call.
        view.setViewMode(2);
        draw(view, new ArrayList<>());
        // The drawing spans 2 m from oY down, 200 cm times scale over kX; its centre must sit at
        // 580 px, half of 1200 less 20.
        float top = view.oY, bottom = view.oY + 200 * view.scale / truss.kX;
        assertEquals(1200 / 2 - 20, (top + bottom) / 2, 1);    // 20 px up for the ruler

        // A drag from (500, 500) to (600, 550) pans by 100 px right and 50 px down.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 600, 550, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 600, 550, 0));
        view.zoomWith(2);
        // Pre-concatenation makes mapPoints apply these in reverse: a point is shifted by the
        // origin, then by the 100, 50 pan, then doubled.
        Matrix canvas = new Matrix();               // onDraw's steps: zoom, pan, origin
        canvas.preScale(2, 2);
        canvas.preTranslate(100, 50);
        canvas.preTranslate(view.oX, view.oY);
        // Node 3 sits at x 200 cm and y -200 cm; the drawing's y runs downward, so both pixel
        // offsets from the origin are 200 · scale / kX.
        float[] apex = {200 * view.scale / truss.kX, 200 * view.scale / truss.kX};
        canvas.mapPoints(apex);
        // A touch at the mapped point must undo zoom, pan and origin to find node 3.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, apex[0], apex[1], 0));
        assertEquals(3, ((NodeObj) ReflectionHelpers.getField(view, "curNode")).nodeNo);
    }

    /**
     * Lays the view out at 1000 × 1200 and draws it onto a Canvas whose drawText records each text
     * and its paint colour in parallel lists, so colours.get(i) belongs to drawn.get(i); all other
     * drawing goes to the bitmap.
     */
    private static List<Integer> draw(View view, List<String> drawn) {
        view.layout(0, 0, 1000, 1200);
        List<Integer> colours = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(1000, 1200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
                colours.add(paint.getColor());
            }
        });
        return colours;
    }

    /**
     * A fresh Activity, for views built with an activity context rather than the application.
     */
    private Context editorContext() {
        return Robolectric.buildActivity(android.app.Activity.class).setup().get();
    }

    @Test
    public void materialsAreEditedAddedAssignedAndDeleted() {
        FragmentMaterial materials = (FragmentMaterial) open(3);
        // The first material shows E in GPa.
        assertEquals("1", text(materials, R.id.mat_no));
        assertEquals("GPa", text(materials, R.id.unit_E));
        // 200 GPa is stored as 2e6, 10,000 per GPa.
        enter(materials.getView().findViewById(R.id.mat_E), "200");
        assertEquals(2e6f, reload(truss).materials().get(0).matE, 1);
        EditText fy = materials.getView().findViewById(R.id.mat_Fy);
        // As on the nodes page, the shown text is edited to 1600, which must be stored as 1600 MPa
        // in base units.
        enter(fy, "1500");
        enter(fy, fy.getText().toString().replace("500.", "600."));          // the shown text, edited
        assertEquals(1600 * TF.getK("MPa"), reload(truss).materials().get(0).matFy, 0.1);
        ((Spinner) materials.getView().findViewById(R.id.mat_qty)).setSelection(1);
        idle();
        // Quantity spinner position 1 stores a quantity of 2.
        assertEquals(2f, reload(truss).materials().get(0).matQty, 0);

        // Add both starts the library picker and adds material 2, which the page then shows.
        materials.getView().findViewById(R.id.btnAdd).performClick();
        assertEquals(SelectMaterialActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", text(materials, R.id.mat_no));
        assertEquals(2, reload(truss).materials().size());

        Menu menu = menu(materials);
        // The range "2-2, 3" mixes a span and a single number, so members 2 and 3 take material 2
        // and member 1 keeps material 1.
        materials.onOptionsItemSelected(menu.findItem(R.id.action_mat_assign));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtRange)).setText("2-2, 3");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, reload(truss).getMember(3).materialNo);
        assertEquals(1, reload(truss).getMember(1).materialNo);
        assertEquals("total members used: 2", text(materials, R.id.total_members_used));
        // The tension item sets mode 13 on the materials page's own truss view.
        materials.onOptionsItemSelected(menu.findItem(R.id.action_member_Tension));
        assertEquals(13, viewMode(materials, R.id.material_trussView));

        // Deleting material 2 moves its members back to material 1, and the page falls back to
        // material 1.
        materials.getView().findViewById(R.id.btnDelete).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        TrussObj stored = reload(truss);
        assertEquals(1, stored.materials().size());
        assertEquals(1, stored.getMember(3).materialNo);
        assertEquals("1", text(materials, R.id.mat_no));
    }
}
