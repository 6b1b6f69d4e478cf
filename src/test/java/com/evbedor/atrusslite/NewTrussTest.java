/*
 * Robolectric tests drive the truss template screen and the truss it hands on through TrussBridge
 * and the inherited db. pick opens the screen and selects a list entry. One test fills a generated
 * layout's dimension fields, previews it and saves it. Two tests walk the custom builder's node,
 * member and load pages through generate and show, where each Accept edits the one truss held by
 * TrussBridge.getCurTruss. The last test works on NewTrussView alone: it calls its pinch listener,
 * dispatches synthetic touches, and checks with onScreen that the drawn point moves only as the
 * pan expects.
 */
package com.evbedor.atrusslite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evbedor.atrusslite.custom.FragmentLoadGen;
import com.evbedor.atrusslite.custom.FragmentMemberGen;
import com.evbedor.atrusslite.custom.FragmentNodeGen;
import com.evbedor.atrusslite.obj.TrussObj;
import com.evbedor.atrusslite.truss.TrussTemplateActivity;
import com.evbedor.atrusslite.utils.TrussBridge;
import com.evbedor.atrusslite.view.NewTrussView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** New trusses: the generated layouts and the custom builder. */
public class NewTrussTest extends AppTestBase {

    /**
     * Starts the app, opens the template list, clicks the given row and returns the screen; entry
     * 0 opens the custom builder and entry 14 the Pratt layout.
     */
    private TrussTemplateActivity pick(int position) {
        startApp();
        TrussTemplateActivity screen = Robolectric.buildActivity(TrussTemplateActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lstTemplate);
        // The list must hold exactly 19 templates, or every position used below could point at a
        // different layout.
        assertEquals(19, list.getAdapter().getCount());
        // performItemClick needs a row view, so one is built from the adapter with no view to
        // reuse; the position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Lets the queued click handling run before the chosen index is read back from
        // TrussBridge.
        idle();
        assertEquals(position, TrussBridge.getTrussTemplateIndex());
        return screen;
    }

    /**
     * The id must name an EditText in root; any other view type fails the cast.
     */
    private static void fill(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void aGeneratedLayoutIsPreviewedAndSavedInBaseUnits() {
        TrussTemplateActivity screen = pick(14);
        assertEquals("Pratt", screen.getTitle().toString());
        // Saving before any dimension is entered shows a toast and stores no truss.
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals("Enter the truss dimensions.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getAllTrusses().size());

        View root = screen.getWindow().getDecorView();
        // Each value goes to the field at the same index of ids: W1 = 12, H1 = 2 and N1 = 4, with
        // the second field of each pair 0.
        String[] values = {"12", "0", "2", "0", "4", "0"};
        int[] ids = {R.id.txtW1, R.id.txtW2, R.id.txtH1, R.id.txtH2, R.id.txtN1, R.id.txtN2};
        for (int i = 0; i < ids.length; i++) fill(root, ids[i], values[i]);
        screen.findViewById(R.id.btnPreview).performClick();
        // Preview alone gives the view a built truss: 8 nodes for these dimensions, before
        // anything is saved.
        TrussObj preview = ((NewTrussView) screen.findViewById(R.id.NewTrussView)).getTruss();
        assertEquals(8, preview.nodes.size());

        screen.findViewById(R.id.btnSave).performClick();
        // A successful save closes the screen.
        assertTrue(screen.isFinishing());
        List<TrussObj> saved = db.getAllTrusses();
        assertEquals(1, saved.size());
        TrussObj truss = saved.get(0);
        assertEquals("T1", truss.trussName);
        assertEquals("m", truss.unitX);
        assertEquals(8, truss.nodes.size());
        assertEquals(13, truss.members.size());
        // Dimensions are stored in base units, 100 per metre, so the 12 m width puts node 8 at x =
        // 1200.
        assertEquals(1200f, truss.getNode(8).nodeX, 0.01);     // 12 m
        assertEquals(200f, truss.getNode(2).nodeY, 0.01);      // 2 m
        assertEquals(1, truss.materials().size());
    }

    /**
     * Fills every field, enters the last value again through enter, then presses Accept and idles.
     * ids and values must have the same length, since values[i] is read for each id.
     */
    private void generate(Fragment page, int[] ids, String... values) {
        View root = page.getView();
        for (int i = 0; i < ids.length; i++) fill(root, ids[i], values[i]);
        enter(root.findViewById(ids[ids.length - 1]), values[values.length - 1]);
        root.findViewById(R.id.btnAccept).performClick();
        idle();
    }

    /**
     * Presses a page button and idles so the fragment change is committed before the container is
     * read.
     */
    private Fragment show(TrussTemplateActivity screen, int button) {
        screen.findViewById(button).performClick();
        idle();
        return screen.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void aCustomTrussIsBuiltFromNodesMembersAndLoads() {
        TrussTemplateActivity screen = pick(0);
        Fragment nodes = screen.getFragmentManager().findFragmentById(R.id.container);
        assertTrue(nodes instanceof FragmentNodeGen);
        int[] nodeFields = {R.id.txtStartNode, R.id.txtEndNode, R.id.txtX1, R.id.txtY1, R.id.txtX2, R.id.txtY2};
        nodes.getView().findViewById(R.id.btnUndo).performClick();     // nothing accepted yet: no effect
        // Nodes 1 to 3 from (0, 0) to (8, 0) in metres; node 3 ends at x = 800 in base units.
        generate(nodes, nodeFields, "1", "3", "0", "0", "8", "0");
        Fragment members = show(screen, R.id.btnMembers);
        assertTrue(members instanceof FragmentMemberGen);
        assertSame(nodes, show(screen, R.id.btnNodes));          // back to a page, same builder
        // A single node 4 at (4, 3), which the saved truss later shows as y = 300.
        generate(nodes, nodeFields, "4", "4", "4", "3", "0", "0");
        TrussObj building = TrussBridge.getCurTruss();
        assertEquals(4, building.nodes.size());
        assertEquals(800f, building.getNode(3).nodeX, 0.01);   // 8 m

        assertSame(members, show(screen, R.id.btnMembers));
        int[] memberFields = {R.id.txtStartMember, R.id.txtEndMember, R.id.txtNE1, R.id.txtFE1, R.id.txtNE2, R.id.txtFE2};
        members.getView().findViewById(R.id.btnUndo).performClick();   // nothing accepted yet: no effect
        // Four Accepts add four members; the Undo below takes back only the fourth, leaving 4, and
        // repeating the row brings the count to 5.
        generate(members, memberFields, "1", "2", "1", "2", "2", "3");
        generate(members, memberFields, "3", "3", "1", "4", "0", "0");
        generate(members, memberFields, "4", "4", "2", "4", "0", "0");
        generate(members, memberFields, "5", "5", "3", "4", "0", "0");
        members.getView().findViewById(R.id.btnUndo).performClick();
        assertEquals(4, building.members.size());
        generate(members, memberFields, "5", "5", "3", "4", "0", "0");
        assertEquals(5, building.members.size());

        Fragment loads = show(screen, R.id.btnLoads);
        assertTrue(loads instanceof FragmentLoadGen);
        NewTrussView view = loads.getView().findViewById(R.id.gen_truss);
        loads.getView().findViewById(R.id.btnZoomIn).performClick();
        // One press of zoom in leaves the view's scale factor at 1.1.
        assertEquals(1.1f, (float) ReflectionHelpers.getField(view, "mScaleFactor"), 1e-6);
        fill(loads.getView(), R.id.load_y, "10");
        fill(loads.getView(), R.id.node_range, "4");
        loads.getView().findViewById(R.id.btnAccept).performClick();
        // 10 on node 4 is stored as 1000; Accept then clears the node range field.
        assertEquals(1000f, building.getNode(4).loadY, 0.01);   // 10 kN
        assertEquals("", ((EditText) loads.getView().findViewById(R.id.node_range)).getText().toString());
        fill(loads.getView(), R.id.load_y, "5");
        // The range "3-4" sets both nodes to 5, and node 4's 10 is replaced by 5, not added to it.
        fill(loads.getView(), R.id.node_range, "3-4");
        loads.getView().findViewById(R.id.btnAccept).performClick();
        assertEquals(500f, building.getNode(4).loadY, 0.01);
        loads.getView().findViewById(R.id.btnUndo).performClick();     // takes back the last Accept only
        assertEquals(1000f, building.getNode(4).loadY, 0.01);
        // Undo restores the state before the last Accept: node 3 has no load again and members are
        // untouched.
        assertEquals(0f, building.getNode(3).loadY, 0.01);
        assertEquals(5, building.members.size());

        loads.getView().findViewById(R.id.btnSaveNewTruss).performClick();
        assertTrue(screen.isFinishing());
        TrussObj saved = db.getAllTrusses().get(0);
        assertEquals(4, saved.nodes.size());
        assertEquals(5, saved.members.size());
        assertEquals(1000f, saved.getNode(4).loadY, 0.01);
        assertEquals(300f, saved.getNode(4).nodeY, 0.01);
    }

    @Test
    public void cancellingTheCustomBuilderSavesNothing() {
        // A custom truss with nodes but nothing saved; Cancel must close the screen without
        // writing to the db.
        TrussTemplateActivity screen = pick(0);
        Fragment nodes = screen.getFragmentManager().findFragmentById(R.id.container);
        generate(nodes, new int[]{R.id.txtStartNode, R.id.txtEndNode, R.id.txtX1, R.id.txtY1, R.id.txtX2, R.id.txtY2},
                "1", "2", "0", "0", "5", "0");
        nodes.getView().findViewById(R.id.btnCancel).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(0, db.getAllTrusses().size());
    }

    @Test
    public void theDrawingStaysPutWhenAPinchMovesOrOneOfItsFingersLifts() {
        // The view is built on a plain Activity, with no template screen and no truss set by the
        // test.
        NewTrussView view = new NewTrussView(Robolectric.buildActivity(Activity.class).setup().get());
        view.zoomWith(2);                                   // about (0, 0)
        float[] before = onScreen(view);
        // The private scale listener is reached by reflection, so these field names must match the
        // view's and the platform detector's.
        ScaleGestureDetector.OnScaleGestureListener pinch =
                ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mScaleDetector"), "mListener");
        // A scale factor of 1 with a new focus point is a pinch that moves without zooming; the
        // point drawn at zoom 2 must not shift.
        pinch.onScale(new ScaleGestureDetector(view.getContext(), pinch) {
            @Override public float getFocusX() { return 300; }
            @Override public float getFocusY() { return 200; }
            @Override public float getScaleFactor() { return 1; }
        });
        assertArrayEquals(before, onScreen(view), 0.01f);

        // Two fingers down, the first lifts, the second drags 10 px: the drawing follows it.
        view.dispatchTouchEvent(finger(MotionEvent.ACTION_DOWN, new int[]{0}, 100, 100));
        // The pointer index 1 is packed into the action bits, so this marks the second finger
        // going down.
        view.dispatchTouchEvent(finger(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new int[]{0, 1}, 100, 100, 300, 300));
        // With no index bits, pointer index 0, the first finger, is the one lifting.
        view.dispatchTouchEvent(finger(MotionEvent.ACTION_POINTER_UP, new int[]{0, 1}, 100, 100, 300, 300));
        before = onScreen(view);
        view.dispatchTouchEvent(finger(MotionEvent.ACTION_MOVE, new int[]{1}, 310, 300));
        // onScreen scales after it translates, so a 10 px screen move at zoom 2 needs the pan to
        // grow by only 5.
        assertEquals(before[0] + 10, onScreen(view)[0], 0.01f);
    }

    /** Where the truss point (100, 100) is drawn: onDraw zooms about the pinch point, then pans. */
    private static float[] onScreen(NewTrussView view) {
        // Reads the same zoom, pivot and pan fields that drawing uses, by reflection.
        float zoom = ReflectionHelpers.getField(view, "mScaleFactor");
        Matrix canvas = new Matrix();
        // preScale followed by preTranslate gives Scale·Translate, so a point is first panned and
        // then zoomed about the pivot.
        canvas.preScale(zoom, zoom, ReflectionHelpers.getField(view, "scalePointX"), ReflectionHelpers.getField(view, "scalePointY"));
        canvas.preTranslate(ReflectionHelpers.getField(view, "mPosX"), ReflectionHelpers.getField(view, "mPosY"));
        float[] point = {100, 100};
        canvas.mapPoints(point);
        return point;
    }

    /**
     * xy holds an x, y pair for each id, in order, so it needs 2 × ids.length values.
     */
    private static MotionEvent finger(int action, int[] ids, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = ids[i];
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // Down time and event time are equal; the rest sets no meta state, no buttons, precision
        // 1, device 0, no edge flags and a touchscreen source.
        return MotionEvent.obtain(t, t, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
