/*
 * Tests check the rules the app's jobs rest on, against the inherited db and TrussBridge. They
 * cover load ranges on nodes, unit factors and number formatting in TF, new truss naming, the data
 * checks, and cascading deletes. They also run the analysis on a triangle, on an unstable truss
 * and on several generated layouts. TrussBridge's error message is cleared or read to tell whether
 * a step failed.
 */
package com.evbedor.atrusslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evbedor.atrusslite.calculation.TrussCalculation;
import com.evbedor.atrusslite.obj.MaterialObj;
import com.evbedor.atrusslite.obj.MemberObj;
import com.evbedor.atrusslite.obj.NodeObj;
import com.evbedor.atrusslite.obj.TrussObj;
import com.evbedor.atrusslite.utils.TF;
import com.evbedor.atrusslite.utils.TrussBridge;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The rules that the jobs rest on: node picking, unit factors, naming, checks and the analysis. */
public class RulesTest extends AppTestBase {

    /**
     * Numbers of nodes with a nonzero vertical load, in the truss's node order.
     */
    private List<Integer> loaded(TrussObj truss) {
        List<Integer> numbers = new ArrayList<>();
        for (NodeObj n : truss.nodes) if (n.loadY != 0) numbers.add(n.nodeNo);
        return numbers;
    }

    /**
     * Nodes 1 to 10 at x = 100·i, kept in memory only.
     */
    private TrussObj tenNodes() {
        startApp();
        TrussObj truss = new TrussObj(db.getDefaultTemplate());
        for (int i = 1; i <= 10; i++) truss.nodes.add(new NodeObj(i, i * 100, 0, 0));
        return truss;
    }

    @Test
    public void nodeWithLoadsPicksListsRangesAndOddOrEven() {
        TrussObj truss = tenNodes();
        // Mode 0 loads every listed node, so "1,4,6-9" gives 1, 4 and 6 to 9; mode 1 keeps only
        // the odd ones and mode 2 only the even ones.
        db.nodeWithLoads(truss, 0, 2, "1,4,6-9", 0);
        assertEquals(List.of(1, 4, 6, 7, 8, 9), loaded(truss));
        assertEquals(200f, truss.getNode(4).loadY, 1e-3);   // 2 kN is 200 kg

        truss = tenNodes();
        db.nodeWithLoads(truss, 0, 1, "1,4,6-9", 1);
        assertEquals(List.of(1, 7, 9), loaded(truss));

        truss = tenNodes();
        db.nodeWithLoads(truss, 0, 1, "3-6", 2);
        assertEquals(List.of(4, 6), loaded(truss));

        truss = tenNodes();
        // Spaces are accepted and the result follows node order, not the order written.
        db.nodeWithLoads(truss, 0, 1, "5-6, 2", 0);
        assertEquals(List.of(2, 5, 6), loaded(truss));

        truss = tenNodes();
        // A range with a non-number end loads no node.
        db.nodeWithLoads(truss, 0, 1, "x-6", 0);
        assertEquals(List.of(), loaded(truss));
    }

    @Test
    public void unitFactorsConvertToBaseUnitsWithoutAnInstance() {
        // Clears the cached factor table so getK must build it again without an instance.
        ReflectionHelpers.setStaticField(TF.class, "unitsK", null);
        assertEquals(100f, TF.getK("m"), 0);
        // Base length is the centimetre: 1 ft² is 30.48² = 929.0304 and 1 ft⁴ is 30.48⁴.
        assertEquals(929.0304f, TF.getK("ft²"), 1e-3);
        assertEquals(863097.4841f, TF.getK("ft⁴"), 1e-1);
        assertEquals(1e-5f, TF.getK("N/m²"), 1e-12);
        assertEquals(0.48824276f, TF.getK("kip/ft²"), 1e-6);
        // An unknown unit gives a factor of 1.
        assertEquals(1f, TF.getK("furlong"), 0);
        assertEquals("1,234.50", TF.arNumber(1234.5f, "", "", 2));
        // A small value switches to exponent form with the same 2 decimals.
        assertEquals("4.00E-03", TF.arNumber(0.004, "", "", 2));
    }

    @Test
    public void newTrussNamesFollowPrefixAndRunningNumber() {
        startApp();
        assertEquals("T1", db.getNewTrussName());
        TrussObj first = saveTriangle(1000);
        assertEquals("T1", first.trussName);
        assertEquals("T2", db.getNewTrussName());
        // With the running number reset to 0, the name falls back to the last truss id plus one.
        RuntimeEnvironment.getApplication().getSharedPreferences("AtrussLite", Context.MODE_PRIVATE)
                .edit().putInt("trussNumber", 0).commit();
        assertEquals("T" + (first.trussId + 1), db.getNewTrussName());
    }

    @Test
    public void checkTrussDataReportsTheFirstFault() {
        startApp();
        TrussObj truss = saveTriangle(1000);
        // Each check stops at the first fault, so the message belongs to the one fault just made.
        assertTrue(db.checkTrussData(truss));

        truss.getNode(2).nodeType = 0;
        assertFalse(db.checkTrussData(truss));
        assertEquals("Error: please check support condition.", TrussBridge.getErrorMessage());

        truss.getNode(2).nodeType = 1;
        truss.members.get(0).memberTo = truss.members.get(0).memberFrom;
        assertFalse(db.checkTrussData(truss));
        assertTrue(TrussBridge.getErrorMessage().contains("same starting/ending nodes"));

        truss = saveTriangle(1000);
        // Renumbering node 3 leaves members pointing at a node number that is no longer present.
        truss.getNode(3).nodeNo = 5;
        assertFalse(db.checkTrussData(truss));
        assertEquals("Error: some nodes unassigned.", TrussBridge.getErrorMessage());
    }

    @Test
    public void deletingAMaterialOrANodeTakesItsRowsAndMembersAlong() {
        startApp();
        TrussObj truss = saveTriangle(1000);
        MaterialObj second = db.addTrussMaterial(truss);
        second.truss = truss;
        truss.members.get(0).materialNo = second.matNo;
        db.updateMember(truss.members.get(0));
        // Deleting the second material moves its member back to material 1 and removes its row.
        db.deleteTrussMaterial(second);
        TrussObj stored = reload(truss);
        assertEquals(1, stored.materials().size());
        for (MemberObj m : stored.members) assertEquals(1, m.materialNo);

        NodeObj top = stored.getNode(3);
        // Node 3 ends two of the triangle's three members, so only the tie is left, in memory and
        // in the db.
        db.deleteNode(top);
        assertEquals(1, stored.members.size());
        assertEquals(1, reload(stored).members.size());
        assertEquals(2, reload(stored).nodes.size());
    }

    @Test
    public void analysisOfATriangleGivesStaticForcesAndReactions() {
        startApp();
        TrussObj truss = saveTriangle(10);
        new TrussCalculation(RuntimeEnvironment.getApplication(), truss).startCalculation();
        TrussObj stored = reload(truss);
        // 10 kN down at the apex of a 4 m by 2 m triangle: 5 kN up at each support, 5 kN tension
        // in the tie and 7.07 kN compression in each rafter.
        assertEquals(500f, stored.getNode(1).rY, 0.5f);
        assertEquals(500f, stored.getNode(2).rY, 0.5f);
        assertEquals(0f, stored.getNode(1).rX, 0.5f);
        MemberObj tie = stored.getMember(1), rafter = stored.getMember(2);
        assertEquals(500f, tie.axialForce, 0.5f);
        assertEquals(-707.1f, rafter.axialForce, 0.5f);
        MaterialObj mat = rafter.material();
        assertEquals(rafter.axialForce / mat.matA, rafter.stress, 0.01f);
        assertEquals(rafter.stress / mat.matE, rafter.strain, 1e-9f);
        assertTrue(stored.getNode(3).dY < 0);
        assertEquals(0f, stored.getNode(1).dX, 0f);
    }

    @Test
    public void anUnstableTrussGetsZeroResultsAndAMessage() {
        startApp();
        TrussObj truss = saveTriangle(10);
        truss.getNode(2).nodeType = 0;      // one hinge alone lets the truss turn
        // Cleared so that any message can only come from this run.
        TrussBridge.setErrorMessage(null);
        new TrussCalculation(RuntimeEnvironment.getApplication(), truss).startCalculation();
        TrussObj stored = reload(truss);
        // Forces and reactions come out as zero rather than partial values.
        assertEquals(0f, stored.getMember(1).axialForce, 0f);
        assertEquals(0f, stored.getNode(1).rY, 0f);
        assertTrue(TrussBridge.getErrorMessage().contains("unstable"));
    }

    @Test
    public void generatedLayoutsStandOnTheirEndSupports() {
        startApp();
        // bowstring, gambrel, hip and Pratt of 6 panels; scissors of 2 panels
        for (int[] layout : new int[][]{{1, 6}, {6, 6}, {7, 6}, {14, 6}, {16, 2}}) {
            // Each layout's left and right nodes at y = 0 become a hinge and a roller, and each
            // raised node carries 100.
            TrussObj truss = reload(db.addNewTruss(new TrussObj(layout[0], 1200, 600, 300, 150, layout[1], 2, db.getDefaultTemplate())));
            NodeObj left = truss.nodes.get(0), right = left;
            for (NodeObj node : truss.nodes) {
                if (node.nodeY == 0 && node.nodeX < left.nodeX) left = node;
                if (node.nodeY == 0 && node.nodeX > right.nodeX) right = node;
                if (node.nodeY > 0) node.loadY = 100;
            }
            // Every member must end at a node that exists.
            for (MemberObj m : truss.members) assertNotNull("layout " + layout[0], truss.getNode(m.memberTo));
            left.nodeType = 3;
            right.nodeType = 1;
            TrussBridge.setErrorMessage(null);
            new TrussCalculation(RuntimeEnvironment.getApplication(), truss).startCalculation();
            assertEquals("layout " + layout[0], null, TrussBridge.getErrorMessage());
            float load = 0;
            for (NodeObj node : truss.nodes) load += node.loadY;
            // Vertical balance: the two reactions add up to the total load, within 0.5.
            assertEquals("layout " + layout[0], load, left.rY + right.rY, 0.5f);
        }
    }
}
