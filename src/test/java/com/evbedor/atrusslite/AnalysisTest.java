/*
 * Drives the editor over the triangle from the base class. One test opens the results from the
 * drawer's Calculate entry and checks the six tab titles, sample cells of each tab, and that the
 * member choice survives a resume. Another checks that an edited load changes nothing stored until
 * Calculate is pressed, but recalculates at once when the trussAutoCal preference is on, and that
 * removing a page mid-calculation still closes the progress dialog. The last checks that the
 * interstitial follows a return from the results, closes on a tap and is not started again.
 */
package com.evbedor.atrusslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evbedor.atrusslite.edit.FragmentNode;
import com.evbedor.atrusslite.edit.TrussActivity;
import com.evbedor.atrusslite.obj.MemberObj;
import com.evbedor.atrusslite.obj.TrussObj;
import com.evbedor.atrusslite.results.InterstitialActivity;
import com.evbedor.atrusslite.results.ResultActivity;
import com.evbedor.atrusslite.utils.TrussBridge;
import com.evbedor.atrusslite.view.MemberForceView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The analysis run from the editor, its six result tabs, auto-calculation and the interstitial. */
public class AnalysisTest extends AppTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String cell(ListView list, int row, int id) {
        // A row view is built straight from the adapter with no recycled view, so cells can be
        // read without the list being laid out.
        return text(list.getAdapter().getView(row, null, list), id);
    }

    @Test
    public void calculatingFromTheDrawerOpensSixResultTabs() {
        startApp();
        TrussObj truss = saveTriangle(10);
        // With 10 kN down and 4 kN left at node 3, moments about node 1 give R2y·4 = 10·2 − 4·2 =
        // 12, so R2y = 3 and R1y = 7.
        truss.getNode(3).loadX = -4 * truss.kLoad;       // 4 kN to the left
        db.updateNode(truss.getNode(3));
        TrussActivity editor = openEditor(reload(truss));
        // Position 4 is the drawer's Calculate entry.
        page(editor, 4);
        ResultActivity results = started(editor, ResultActivity.class);
        assertEquals(TrussActivity.class.getName(), results.getParentActivityIntent().getComponent().getClassName());  // Up
        ActionBar bar = results.getActionBar();
        String[] titles = {"EQUILIBRIUM", "MEMBER CALCULATION", "NODES", "MEMBERS", "MATERIALS", "DEFORMATION"};
        assertEquals(6, bar.getTabCount());
        for (int i = 0; i < 6; i++) assertEquals(titles[i], bar.getTabAt(i).getText().toString());

        ViewPager pager = results.findViewById(R.id.pager);
        View[] tabs = new View[6];
        for (int i = 0; i < 6; i++) {
            bar.selectTab(bar.getTabAt(i));
            idle();
            assertEquals(i, pager.getCurrentItem());
            Fragment tab = results.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
            tabs[i] = tab.getView();
        }
        // The vertical sum is 7 + 3 − 10. The moment line takes R2y at 4 m, the 10 kN at 2 m and
        // the 4 kN horizontal load at 2 m height, and it also balances to zero.
        assertEquals("  + 7.00 + 3.00 - 10.00 = 0.00 kN", text(tabs[0], R.id.txtDetailFy));
        assertEquals("  + (3.00)(4.00) - (10.00)(2.00) + (4.00)(2.00) = 0.00 kN-m", text(tabs[0], R.id.txtDetailFz));
        MemberForceView force = tabs[1].findViewById(R.id.memberForceView);
        ((Spinner) tabs[1].findViewById(R.id.spMemberForce)).setSelection(1);
        idle();
        // onResume is called directly so the check covers the fragment's resume path after the
        // spinner picked position 1, which is member 2.
        results.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").onResume();
        assertEquals(2, ((MemberObj) ReflectionHelpers.getField(force, "member")).memberNo);   // kept on resume
        ListView nodes = tabs[2].findViewById(R.id.listViewResultNodes);
        assertEquals("7.00", cell(nodes, 0, R.id.txtRy));
        // Node 3 is not a support, so its reaction cell stays empty.
        assertEquals("", cell(nodes, 2, R.id.txtRy));
        assertEquals("(kN)", text(tabs[2], R.id.txtRy));
        ListView members = tabs[3].findViewById(R.id.listViewResultMembers);
        // At node 1, vertical balance gives member 1-3 a force of −7/sin45° = −9.90. Horizontal
        // balance with the 4 kN reaction then gives member 1-2 a force of 3.00.
        assertEquals("3.00", cell(members, 0, R.id.txtP));
        assertEquals("-9.90", cell(members, 1, R.id.txtP));
        assertEquals("2.83", cell(members, 1, R.id.txtLength));
        ListView materials = tabs[4].findViewById(R.id.listViewMaterials);
        assertEquals(3, materials.getAdapter().getCount());
        assertEquals("2.10E+02", text(tabs[4], R.id.txtMatE));      // 2,100,000 kg/cm² in GPa
        assertEquals("1", text(tabs[5], R.id.txtDefNodeNo));
        // Node 1 is the hinge, so its translation is exactly zero.
        assertEquals("0.0000e+00", text(tabs[5], R.id.txtTransX));
    }

    @Test
    public void editsRecalculateWithAutoCalculationOrOnTheCalculateButton() {
        startApp();
        TrussObj truss = saveTriangle(10);
        TrussActivity editor = openEditor(truss);
        // Position 1 is the node editor.
        FragmentNode nodes = (FragmentNode) page(editor, 1);
        nodes.getView().findViewById(R.id.btnBackNode).performClick();     // node 3
        enter(nodes.getView().findViewById(R.id.txtLoadY), "20");
        // Without auto-calculation, entering the load leaves the stored member force at zero.
        assertEquals(0f, reload(truss).getMember(1).axialForce, 0);
        View calculate = nodes.getView().findViewById(R.id.btnCal);
        assertEquals(View.VISIBLE, calculate.getVisibility());
        calculate.performClick();
        idle();
        // For a load P at the apex, each support takes P/2 and the bottom chord at 45° carries
        // P/2. Going from 20 to 30 therefore scales the stored value from 1000 to 1500, and node
        // 1's reaction equals the chord force.
        assertEquals(1000f, reload(truss).getMember(1).axialForce, 0.5f);
        // The Calculate button hides once the results are stored.
        assertEquals(View.INVISIBLE, calculate.getVisibility());

        // The preference is written before the editor is reopened.
        RuntimeEnvironment.getApplication().getSharedPreferences("AtrussLite", Context.MODE_PRIVATE)
                .edit().putBoolean("trussAutoCal", true).commit();
        editor = openEditor(reload(truss));
        nodes = (FragmentNode) page(editor, 1);
        nodes.getView().findViewById(R.id.btnBackNode).performClick();
        enter(nodes.getView().findViewById(R.id.txtLoadY), "30");
        assertEquals(1500f, reload(truss).getMember(1).axialForce, 0.5f);
        // The in-memory truss in TrussBridge is checked as well as the stored one.
        assertEquals(1500f, TrussBridge.getCurTruss().getNode(1).rY, 0.5f);

        // A page left while its calculation runs still closes the progress dialog.
        for (int position : new int[]{1, 2}) {
            Fragment page = page(editor, position);
            page.getView().findViewById(R.id.btnCal).performClick();
            // commitNow removes the page before idle lets its calculation finish.
            editor.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
            idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void theHouseInterstitialFollowsACalculationAndClosesOnATap() {
        startApp();
        TrussBridge.setCurTruss(saveTriangle(10));
        // The controller is kept so the test can drive the editor's lifecycle by hand.
        ActivityController<TrussActivity> controller = Robolectric.buildActivity(TrussActivity.class).setup();
        TrussActivity editor = controller.get();
        editor.onNavigationDrawerItemSelected(4);
        idle();
        assertEquals(ResultActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The interstitial is started on the editor's way back through restart and resume after
        // the results.
        controller.pause().stop().restart().start().resume();
        InterstitialActivity ad = started(editor, InterstitialActivity.class);
        ((android.view.ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(ad.isFinishing());
        controller.pause().resume();
        // A later resume starts no further activity.
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
    }
}
