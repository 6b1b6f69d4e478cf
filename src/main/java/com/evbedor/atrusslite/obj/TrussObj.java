/*
 * Builds and holds a plane truss model: numbered nodes placed at x and y, members that each join
 * two node numbers, and for each quantity a unit string, the factor TF.getK gives for it and
 * decimal counts. One constructor generates the geometry for a truss kind matched against KValues
 * ids, using two widths, two heights and two panel counts, and reads units from a template cursor.
 * Another rebuilds a stored truss from the DB singleton's unit, decimal, node and member cursors,
 * and a third reads template units only. Interior bottom-chord nodes mostly take odd numbers and
 * top-chord nodes even ones, which lets the member loops step in twos.
 */
package com.evbedor.atrusslite.obj;

import android.content.Context;
import android.database.Cursor;

import com.evbedor.atrusslite.data.DB;
import com.evbedor.atrusslite.utils.KValues;
import com.evbedor.atrusslite.utils.TF;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TrussObj {
    public int trussId;
    public String trussName;
    public String trussDescription;
    /**
     * trussCreatedDate is the parsed stored timestamp and CreatedDate the same instant formatted
     * for display; only the Cursor/Context constructor sets them, and both stay null if parsing
     * fails.
     */
    public Date trussCreatedDate;
    public String CreatedDate;
    /**
     * Kept in insertion order, which is not always number order (genFlat and genSlopingFlat number
     * members out of sequence), so look items up with getNode or getMember rather than by index.
     */
    public ArrayList<NodeObj> nodes;
    public ArrayList<MemberObj> members;

    /**
     * Per-quantity decimal counts, filled only from the stored decimal cursor; the template paths
     * set the single dec field instead and leave these at 0.
     */
    public int decA;
    public int decDef;
    public int decE;
    public int decF;
    public int decFy;
    public int decI;
    public int decLoad;
    public int decR;
    public int decReaction;
    public int decW;
    public int decX;

    /**
     * Unit names per quantity. Every path that sets them recomputes all eleven k factors from them
     * straight after, so units and factors stay in step.
     */
    public String unitA;
    public String unitDef;
    public String unitE;
    public String unitF;
    public String unitFy;
    public String unitI;
    public String unitLoad;
    public String unitR;
    public String unitReaction;
    public String unitW;
    public String unitX;

    /**
     * Factors TF.getK returns for the unit strings above, one per quantity.
     */
    public float kX;
    public float kLoad;
    public float kReaction;
    public float kDef;
    public float kF;
    public float kE;
    public float kFy;
    public float kA;
    public float kI;
    public float kR;
    public float kW;
    /**
     * Single decimal count from the template's templateDec column; the stored-truss constructor
     * does not set it.
     */
    public int dec;
    /**
     * Assigned only by the Cursor/Context constructor; materials() passes it to DB.getInstance.
     */
    public Context context;

    /**
     * Geometry inputs, set only by the generating constructor; the other constructors leave them
     * at 0.
     */
    private float w1, w2, h1, h2;
    private int n1, n2;

    /**
     * Generates a fresh truss of kind id. Units and dec come from t_data's current row, which is
     * read in place and not closed here. An id that matches no case leaves both lists empty, so
     * getMinSpan then returns 0.
     */
    public TrussObj(int id, float width1, float width2, float h1, float h2, int n1, int n2, Cursor t_data) {
        unitA = t_data.getString(t_data.getColumnIndex("templateUnitA"));
        unitDef = t_data.getString(t_data.getColumnIndex("templateUnitDef"));
        unitE = t_data.getString(t_data.getColumnIndex("templateUnitE"));
        unitF = t_data.getString(t_data.getColumnIndex("templateUnitF"));
        unitFy = t_data.getString(t_data.getColumnIndex("templateUnitFy"));
        unitI = t_data.getString(t_data.getColumnIndex("templateUnitI"));
        unitLoad = t_data.getString(t_data.getColumnIndex("templateUnitLoad"));
        unitR = t_data.getString(t_data.getColumnIndex("templateUnitR"));
        unitReaction = t_data.getString(t_data.getColumnIndex("templateUnitReaction"));
        unitW = t_data.getString(t_data.getColumnIndex("templateUnitW"));
        unitX = t_data.getString(t_data.getColumnIndex("templateUnitX"));
        dec = t_data.getInt(t_data.getColumnIndex("templateDec"));

        kX = TF.getK(unitX);
        kLoad = TF.getK(unitLoad);
        kReaction = TF.getK(unitReaction);
        kDef = TF.getK(unitDef);
        kF = TF.getK(unitF);
        kE = TF.getK(unitE);
        kFy = TF.getK(unitFy);
        kA = TF.getK(unitA);
        kI = TF.getK(unitI);
        kR = TF.getK(unitR);
        kW = TF.getK(unitW);

        nodes = new ArrayList<>();
        members = new ArrayList<>();

        // Stored before the switch because the gen methods take their sizes from these fields, not
        // from parameters.
        this.w1 = width1;
        this.w2 = width2;
        this.h1 = h1;
        this.h2 = h2;
        this.n1 = n1;
        this.n2 = n2;

        switch (id) {
            case KValues.kTruss_Bowstring:
                genBowString();
                break;
            case KValues.kTruss_DualPitch:
                genDualPitch();
                break;
            case KValues.kTruss_Fan:
                genFan();
                break;
            case KValues.kTruss_Fink:
                genFink();
                break;
            case KValues.kTruss_Flat:
                genFlat();
                break;
            case KValues.kTruss_Gambrel:
                genGambrel();
                break;
            case KValues.kTruss_Hip:
                genHip();
                break;
            case KValues.kTruss_Howe:
                genHowe();
                break;
            case KValues.kTruss_Inverted:
                genInverted();
                break;
            case KValues.kTruss_Kingpost:
                genKingPost();
                break;
            case KValues.kTruss_ModifiedQueenpost:
                genModifiedQueenpost();
                break;
            case KValues.kTruss_Monopitch:
                genMonopitch();
                break;
            case KValues.kTruss_Polynesian:
                genPolynesian();
                break;
            case KValues.kTruss_Pratt:
                genPratt();
                break;
            case KValues.kTruss_Queenpost:
                genQueenpost();
                break;
            case KValues.kTruss_Scissors:
                genScissors();
                break;
            case KValues.kTruss_SlopingFlat:
                genSlopingFlat();
                break;
            case KValues.kTruss_Stub:
                genStub();
                break;
        }

        // Back-references are assigned in one pass once the chosen generator has finished,
        // covering every node and member it added.
        for (MemberObj m : members) {
            m.truss = this;
        }
        for (NodeObj n : nodes) {
            n.truss = this;
        }
    }

    /**
     * Rebuilds a saved truss from the current row of truss. Header fields are read first, then the
     * unit, decimal, node and member queries each receive this object; the cursors those queries
     * return are closed here, the truss cursor is not.
     */
    public TrussObj(Cursor truss, Context context) {
        this.context = context;
        DB db = DB.getInstance(context);
        trussId = truss.getInt(truss.getColumnIndex("trussId"));
        trussName = truss.getString(truss.getColumnIndex("trussName"));
        trussDescription = truss.getString(truss.getColumnIndex("trussDescription"));

        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // On a ParseException the stack trace is printed, both date fields stay null and
        // construction carries on.
        try {
            trussCreatedDate = formatter.parse(truss.getString(truss.getColumnIndex("createdDate")));
            DateFormat formatter2 = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.US);
            CreatedDate = formatter2.format(trussCreatedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Cursor unit = db.getUnit(this);
        // A null unit cursor leaves every unit string null and every k factor 0.
        if (unit != null) {
            unitA = unit.getString(unit.getColumnIndex("unitA"));
            unitDef = unit.getString(unit.getColumnIndex("unitDef"));
            unitE = unit.getString(unit.getColumnIndex("unitE"));
            unitF = unit.getString(unit.getColumnIndex("unitF"));
            unitFy = unit.getString(unit.getColumnIndex("unitFy"));
            unitI = unit.getString(unit.getColumnIndex("unitI"));
            unitLoad = unit.getString(unit.getColumnIndex("unitLoad"));
            unitR = unit.getString(unit.getColumnIndex("unitR"));
            unitReaction = unit.getString(unit.getColumnIndex("unitReaction"));
            unitW = unit.getString(unit.getColumnIndex("unitW"));
            unitX = unit.getString(unit.getColumnIndex("unitX"));

            kX = TF.getK(unitX);
            kLoad = TF.getK(unitLoad);
            kReaction = TF.getK(unitReaction);
            kDef = TF.getK(unitDef);
            kF = TF.getK(unitF);
            kE = TF.getK(unitE);
            kFy = TF.getK(unitFy);
            kA = TF.getK(unitA);
            kI = TF.getK(unitI);
            kR = TF.getK(unitR);
            kW = TF.getK(unitW);
            unit.close();
        }
        Cursor decimal = db.getDecimal(this);
        // A null decimal cursor leaves every dec field at 0.
        if (decimal != null) {
            decA = decimal.getInt(decimal.getColumnIndex("decA"));
            decDef = decimal.getInt(decimal.getColumnIndex("decDef"));
            decE = decimal.getInt(decimal.getColumnIndex("decE"));
            decF = decimal.getInt(decimal.getColumnIndex("decF"));
            decFy = decimal.getInt(decimal.getColumnIndex("decFy"));
            decI = decimal.getInt(decimal.getColumnIndex("decI"));
            decLoad = decimal.getInt(decimal.getColumnIndex("decLoad"));
            decR = decimal.getInt(decimal.getColumnIndex("decR"));
            decReaction = decimal.getInt(decimal.getColumnIndex("decReaction"));
            decW = decimal.getInt(decimal.getColumnIndex("decW"));
            decX = decimal.getInt(decimal.getColumnIndex("decX"));
            decimal.close();
        }

        nodes = new ArrayList<>();
        Cursor n_data = db.getNodes(this);
        // Each row becomes a NodeObj whose back-reference is set before it is added, so the list
        // follows the query's row order.
        while (n_data.moveToNext()) {
            NodeObj n = new NodeObj(n_data);
            n.truss = this;
            nodes.add(n);
        }
        n_data.close();

        members = new ArrayList<>();
        Cursor m_data = db.getMembers(this);
        while (m_data.moveToNext()) {
            MemberObj m = new MemberObj(m_data);
            m.truss = this;
            members.add(m);
        }
        m_data.close();
    }

    /**
     * Template-only truss: units, dec and k factors from t_data, empty node and member lists, zero
     * dimensions and no context.
     */
    public TrussObj(Cursor t_data) {
        unitA = t_data.getString(t_data.getColumnIndex("templateUnitA"));
        unitDef = t_data.getString(t_data.getColumnIndex("templateUnitDef"));
        unitE = t_data.getString(t_data.getColumnIndex("templateUnitE"));
        unitF = t_data.getString(t_data.getColumnIndex("templateUnitF"));
        unitFy = t_data.getString(t_data.getColumnIndex("templateUnitFy"));
        unitI = t_data.getString(t_data.getColumnIndex("templateUnitI"));
        unitLoad = t_data.getString(t_data.getColumnIndex("templateUnitLoad"));
        unitR = t_data.getString(t_data.getColumnIndex("templateUnitR"));
        unitReaction = t_data.getString(t_data.getColumnIndex("templateUnitReaction"));
        unitW = t_data.getString(t_data.getColumnIndex("templateUnitW"));
        unitX = t_data.getString(t_data.getColumnIndex("templateUnitX"));
        dec = t_data.getInt(t_data.getColumnIndex("templateDec"));

        kX = TF.getK(unitX);
        kLoad = TF.getK(unitLoad);
        kReaction = TF.getK(unitReaction);
        kDef = TF.getK(unitDef);
        kF = TF.getK(unitF);
        kE = TF.getK(unitE);
        kFy = TF.getK(unitFy);
        kA = TF.getK(unitA);
        kI = TF.getK(unitI);
        kR = TF.getK(unitR);
        kW = TF.getK(unitW);

        nodes = new ArrayList<>();
        members = new ArrayList<>();
    }

    /**
     * Runs a fresh query on every call and returns a new list, so repeated calls repeat the
     * database work and edits to a returned list are not kept here. Each MaterialObj gets this as
     * its truss before it is added.
     */
    public ArrayList<MaterialObj> materials() {
        DB db = DB.getInstance(context);
        ArrayList<MaterialObj> materials = new ArrayList<>();
        Cursor m_data = db.getMaterials(this);
        while (m_data.moveToNext()) {
            MaterialObj m = new MaterialObj(m_data);
            m.truss = this;
            materials.add(m);
        }
        m_data.close();
        return materials;
    }

    /**
     * Swaps in a template's units, dec and k factors. Nodes, members, dimensions and the
     * per-quantity dec fields are left as they are, so geometry does not change.
     */
    public void setTemplate(Cursor t_data) {
        unitA = t_data.getString(t_data.getColumnIndex("templateUnitA"));
        unitDef = t_data.getString(t_data.getColumnIndex("templateUnitDef"));
        unitE = t_data.getString(t_data.getColumnIndex("templateUnitE"));
        unitF = t_data.getString(t_data.getColumnIndex("templateUnitF"));
        unitFy = t_data.getString(t_data.getColumnIndex("templateUnitFy"));
        unitI = t_data.getString(t_data.getColumnIndex("templateUnitI"));
        unitLoad = t_data.getString(t_data.getColumnIndex("templateUnitLoad"));
        unitR = t_data.getString(t_data.getColumnIndex("templateUnitR"));
        unitReaction = t_data.getString(t_data.getColumnIndex("templateUnitReaction"));
        unitW = t_data.getString(t_data.getColumnIndex("templateUnitW"));
        unitX = t_data.getString(t_data.getColumnIndex("templateUnitX"));
        dec = t_data.getInt(t_data.getColumnIndex("templateDec"));

        kX = TF.getK(unitX);
        kLoad = TF.getK(unitLoad);
        kReaction = TF.getK(unitReaction);
        kDef = TF.getK(unitDef);
        kF = TF.getK(unitF);
        kE = TF.getK(unitE);
        kFy = TF.getK(unitFy);
        kA = TF.getK(unitA);
        kI = TF.getK(unitI);
        kR = TF.getK(unitR);
        kW = TF.getK(unitW);
    }

    /**
     * Linear scan returning the first node with that number; with duplicate numbers later ones are
     * never found, and null means none matched.
     */
    public NodeObj getNode(int nodeNo) {
        for (NodeObj n : nodes) {
            if (n.nodeNo == nodeNo)
                return n;
        }
        return null;
    }

    /**
     * Same first-match scan as getNode, over members by memberNo.
     */
    public MemberObj getMember(int memberNo) {
        for (MemberObj m : members) {
            if (m.memberNo == memberNo)
                return m;
        }
        return null;
    }

    /**
     * Shortest member length as MemberObj.length() reports it. Seeding with the first member keeps
     * a starting 0 from winning every comparison; an empty member list returns 0.
     */
    public float getMinSpan() {
        float minSpan = 0;
        if (members.size() > 0) {
            minSpan = members.get(0).length();
            for (MemberObj m : members) {
                minSpan = Math.min(minSpan, m.length());
            }
        }
        return minSpan;
    }

    /**
     * Arched top chord over a flat bottom chord of n1 panels. Supports take the two highest
     * numbers, 2n1-1 at x=0 and 2n1 at x=w1, so interior bottom nodes 1, 3, ..., 2n1-3 and top
     * nodes 2, 4, ..., 2n1-2 run left to right. The layout assumes an even n1; n1=6 gives 12 nodes
     * and 21 members.
     */
    private void genBowString() {
        float panelWidth = w1 / n1;
        float drop = h1 - h2;
        int weightSum = 0;

        // weightSum works out to 2^(n1/2-1)-1, e.g. 3 for n1=6. Below n1=4 it stays 0, but the
        // loop that divides by it then never runs.
        for (int i = 1; i <= n1 / 2 - 1; i++) {
            weightSum += (int) Math.pow(2, i - 1);
        }

        this.nodes.add(new NodeObj(n1 * 2 - 1, 0, 0, 0));
        this.nodes.add(new NodeObj(n1 * 2, w1, 0, 0));

        for (int i = 1; i < n1; i++) {
            this.nodes.add(new NodeObj(i * 2 - 1, i * panelWidth, 0, 0));
        }
        // The apex takes number n1 so it joins the even top-node series. With an even n1 every top
        // node 2j sits directly above bottom node 2j-1, at x=j*panelWidth.
        this.nodes.add(new NodeObj(n1, w1 * 0.5f, h1, 0));

        int weightSoFar = 0;
        for (int i = 1; i <= n1 / 2 - 1; i++) {
            weightSoFar += (int) Math.pow(2, i - 1);
            // Each step outward drops twice as far as the one before. weightSum is the sum of
            // all those weights, so the outermost pair lands exactly at h2. With n1=6 the weights
            // are 1 and 2 (sum 3): the first pair sits at h1-(h1-h2)/3 and the second at h2.
            float y = h1 - (drop * weightSoFar / weightSum);
            this.nodes.add(new NodeObj(n1 - (i * 2), w1 * 0.5f - (i * panelWidth), y, 0));
            this.nodes.add(new NodeObj(n1 + (i * 2), w1 * 0.5f + (i * panelWidth), y, 0));
        }

        // Four runs follow: bottom chord from the left support through the odd nodes to the right
        // support, top chord likewise through the even nodes, verticals 2i-1 to 2i, then
        // diagonals. Each chord gets n1 members, verticals n1-1 and diagonals n1-2.
        int memberNo = 1;
        this.members.add(new MemberObj(memberNo++, n1 * 2 - 1, 1, 0));
        for (int i = 1; i <= n1 - 2; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2 - 1, i * 2 + 1, 0));
        }
        this.members.add(new MemberObj(memberNo++, (n1 - 1) * 2 - 1, n1 * 2, 0));
        this.members.add(new MemberObj(memberNo++, n1 * 2 - 1, 2, 0));
        for (int i = 1; i <= n1 - 2; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2, i * 2 + 2, 0));
        }
        this.members.add(new MemberObj(memberNo++, n1 * 2 - 2, n1 * 2, 0));
        for (int i = 1; i < n1; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2 - 1, i * 2, 0));
        }
        // Left-half diagonals run from top node 2i down to bottom node 2i+1 one panel further in,
        // right-half ones from bottom 2i-1 up to top 2i+2, so all slope down toward mid-span; n1=6
        // gives 2-3 and 4-5, then 5-8 and 7-10.
        for (int i = 1; i <= n1 - 2; i++) {
            if (i <= (n1 - 2) / 2)
                this.members.add(new MemberObj(memberNo++, i * 2, i * 2 + 1, 0));
            else
                this.members.add(new MemberObj(memberNo++, i * 2 - 1, i * 2 + 2, 0));
        }
    }

    /**
     * Two pitches meet at (w1, h1): a long left slope over w1 and a short right slope down to
     * (w1+w2, 0) through mid-height node 2n1+2. Bottom nodes over w1 are spaced w1/(n1-1) but top
     * nodes w1/n1, so they do not line up; for n1=4 and w1=12 bottom nodes sit at x=0, 4, 8, 12
     * and top nodes at 3, 6, 9, 12.
     */
    private void genDualPitch() {
        float panelWidth = w1 / (n1 - 1);
        float rise = h1 / n1;
        for (int i = 1; i <= n1; i++) {
            this.nodes.add(new NodeObj(i * 2 - 1, (i - 1) * panelWidth, 0, 0));
        }
        this.nodes.add(new NodeObj(n1 * 2 + 1, w1 + w2, 0, 0));

        float topPanelWidth = w1 / n1;
        for (int i = 1; i <= n1; i++) {
            this.nodes.add(new NodeObj(i * 2, i * topPanelWidth, i * rise, 0));
        }
        this.nodes.add(new NodeObj(n1 * 2 + 2, w1 + w2 / 2, h1 / 2, 0));

        int memberNo = 1;
        // The bottom chord ends at far support 2n1+1; the top chord ends at mid-slope node 2n1+2,
        // which then drops to that support.
        for (int i = 1; i <= n1; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2 - 1, i * 2 + 1, 0));
        }
        this.members.add(new MemberObj(memberNo++, 1, 2, 0));
        for (int i = 1; i <= n1; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2, i * 2 + 2, 0));
        }
        this.members.add(new MemberObj(memberNo++, n1 * 2 + 2, n1 * 2 + 1, 0));
        // Web members join consecutive numbers from 2-3 up to (2n1-1)-(2n1), alternating top and
        // bottom; the last is vertical at x=w1 because both its ends sit there. The member after
        // the loop braces node 2n1-1 to the mid-slope node.
        for (int i = 1; i <= n1 * 2 - 2; i++) {
            this.members.add(new MemberObj(memberNo++, i + 1, i + 2, 0));
        }
        this.members.add(new MemberObj(memberNo++, n1 * 2 - 1, n1 * 2 + 2, 0));
    }

    /**
     * Fan truss over n1 panels. Bottom nodes are odd 1..2n1+1; the top chord climbs one rise of
     * h1/n1 per half panel and holds even nodes at half-panel points plus nodes numbered from
     * 2n1+2 directly above each interior bottom node. For n1=4 the top chord runs
     * 1-2-10-4-11-6-12-8-9, with 12 nodes and 21 members.
     */
    private void genFan() {
        int interiorNodes = this.n1 - 1;

        int panels = interiorNodes + 1;

        int totalNode = panels * 2 + 1;

        float panelWidth = w1 / panels;
        float rise = h1 / panels;

        Boolean firstPass = true;
        int raisedRows = 0;

        for (int i = 1; i <= totalNode; i = i + 2) {
            this.nodes.add(new NodeObj(i, (i - 1) * panelWidth / 2, 0, 0));
            if (i > 1 && i < totalNode) {
                float x = (i - 1) * panelWidth / 2;
                // raisedRows counts rises: it grows by 2 per panel up to mid-span, since the chord
                // gains one rise each half panel, and falls by 2 after it. With an odd panel count
                // the first panel past the middle keeps the peak so both sides match; for n1=5 the
                // four raised nodes sit at 2, 4, 4 and 2 rises.
                if (x <= w1 / 2) {
                    raisedRows++;
                    raisedRows++;
                } else if (interiorNodes % 2 == 0 && firstPass) {
                    firstPass = false;
                } else {
                    raisedRows--;
                    raisedRows--;
                }
                this.nodes.add(new NodeObj(totalNode + (i - 1) / 2, x, raisedRows * rise, 0));
            }
        }

        // Even nodes go in mirrored pairs at x=i*panelWidth/2 from each end. With an odd panel
        // count the middle pair falls on one number at the apex (n1=5 gives node 6 at w1/2, h1),
        // and the check adds it once.
        for (int i = 1; i <= panels; i = i + 2) {
            float x = i * panelWidth / 2;
            float y = i * rise;
            this.nodes.add(new NodeObj(i + 1, x, y, 0));
            if (i + 1 != panels * 2 - (i - 1))
                this.nodes.add(new NodeObj(panels * 2 - (i - 1), w1 - x, y, 0));
        }

        int memberNo = 1;
        for (int i = 1; i <= panels * 2 - 1; i = i + 2) {
            this.members.add(new MemberObj(memberNo++, i, i + 2, 0));
        }
        this.members.add(new MemberObj(memberNo++, 1, 2, 0));

        // Between the first and last even nodes the top chord alternates: even i links node i to
        // the raised node after it, odd i links a raised node to the next even node.
        for (int i = 2; i <= interiorNodes * 2 + 1; i++) {
            if (i % 2 == 0)
                this.members.add(new MemberObj(memberNo++, i, totalNode + i / 2, 0));
            else
                this.members.add(new MemberObj(memberNo++, totalNode + (i - 1) / 2, i + 1, 0));
        }

        this.members.add(new MemberObj(memberNo++, totalNode - 1, totalNode, 0));
        // Each interior bottom node 2i+1 fans out to the even nodes on either side of it.
        for (int i = 1; i <= interiorNodes; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2, i * 2 + 1, 0));
            this.members.add(new MemberObj(memberNo++, i * 2 + 1, i * 2 + 2, 0));
        }
        // Verticals from each interior bottom node to the raised node above it.
        for (int i = 1; i <= interiorNodes; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2 + 1, totalNode + i, 0));
        }
    }

    /**
     * Fink truss: bottom chord of n1 panels, top chord split into n1+1 parts of w1/(n1+1), apex at
     * (w1/2, h1). An odd n1 makes the apex number n1+1 even so it falls between the left top nodes
     * and their mirrors. For n1=3 the bottom nodes 1, 3, 5, 7 sit at thirds of w1, top nodes 2 and
     * 6 at quarter points and h1/2, apex 4, with 11 members.
     */
    private void genFink() {
        int topParts = this.n1 + 1;

        int totalNode = topParts * 2 - 1;

        int nHalf = topParts / 2;
        float panelWidth = w1 / this.n1;

        float rise = h1 / nHalf;

        for (int i = 1; i <= totalNode; i = i + 2) {
            this.nodes.add(new NodeObj(i, (i - 1) * panelWidth / 2, 0, 0));
        }

        float topPanelWidth = w1 / topParts;

        // Left top node 2i and its mirror 2n1+2-2i share height i*rise.
        for (int i = 1; i < nHalf; i++) {
            this.nodes.add(new NodeObj(i * 2, i * topPanelWidth, i * rise, 0));
            this.nodes.add(new NodeObj(totalNode - (i * 2 - 1), w1 - i * topPanelWidth, i * rise, 0));
        }
        this.nodes.add(new NodeObj(topParts, w1 / 2, h1, 0));

        int memberNo = 1;

        for (int i = 1; i < totalNode; i = i + 2) {
            this.members.add(new MemberObj(memberNo++, i, i + 2, 0));
        }
        this.members.add(new MemberObj(memberNo++, 1, 2, 0));

        for (int i = 2; i < totalNode - 1; i = i + 2) {
            this.members.add(new MemberObj(memberNo++, i, i + 2, 0));
        }
        this.members.add(new MemberObj(memberNo++, totalNode - 1, totalNode, 0));

        // Web members join every consecutive pair from 2-3 to (2n1-1)-(2n1), zigzagging between
        // chords; for n1=3 that is 2-3-4-5-6.
        for (int i = 2; i < totalNode - 1; i++) {
            this.members.add(new MemberObj(memberNo++, i, i + 1, 0));
        }
    }

    /**
     * Parallel-chord truss of n1 panels: bottom node 2i-1 and top node 2i share x=(i-1)*w1/n1, the
     * top at h1. Member numbers are explicit, so list order interleaves them: bottom chord 1..n1,
     * top chord n1+1..2n1, verticals 2n1+1..3n1+1, then diagonals; n1=4 gives 10 nodes and 17
     * members.
     */
    private void genFlat() {
        float panelWidth = w1 / this.n1;

        for (int i = 1; i <= this.n1 + 1; i++) {
            this.nodes.add(new NodeObj(i * 2 - 1, (i - 1) * panelWidth, 0, 0));
            this.nodes.add(new NodeObj(i * 2, (i - 1) * panelWidth, h1, 0));
        }

        for (int i = 1; i <= n1; i++) {
            this.members.add(new MemberObj(i, i * 2 - 1, i * 2 + 1, 0));
            this.members.add(new MemberObj(n1 + i, i * 2, i * 2 + 2, 0));
            this.members.add(new MemberObj(n1 * 2 + i, i * 2 - 1, i * 2, 0));
        }
        this.members.add(new MemberObj(n1 * 3 + 1, n1 * 2 + 1, n1 * 2 + 2, 0));

        int m = n1 * 3 + 1;
        // Left-half diagonals go from top node 2i down to the next bottom node; the second loop
        // starts at bottom node n1+1, at mid-span when n1 is even, and rises to the top node one
        // panel right. n1=4 gives 2-3 and 4-5, then 5-8 and 7-10, all sloping down toward
        // mid-span.
        for (int i = 1; i <= n1 / 2; i++) {
            this.members.add(new MemberObj(++m, i * 2, i * 2 + 1, 0));
        }
        for (int i = n1 + 1; i < n1 * 2 + 1; i += 2) {
            this.members.add(new MemberObj(++m, i, i + 3, 0));
        }
    }

    /**
     * Gambrel: a central w1 part of n1-2 panels with a w2 overhang on each side, so supports 2n1-1
     * and 2n1 sit at x=0 and x=w1+2*w2 while bottom nodes 1 to 2n1-3 span x=w2 to w2+w1. Each top
     * node 2i lies above bottom node 2i-1, and members follow the same four runs as genBowString.
     */
    private void genGambrel() {
        int totalNode = n1 * 2;

        float panelWidth = w1 / (n1 - 2);

        float drop = h1 - h2;
        int slopeSteps = n1 / 2 - 1;
        // Top nodes drop in equal steps from h1 at the apex to h2 at the outermost pair. For n1=6,
        // slopeSteps=2, so each step is (h1-h2)/2.
        float stepDrop = (drop / slopeSteps);

        // Example n1=6, w1=8, w2=2, h1=6, h2=4: supports 11 and 12 at x=0 and 12, bottom nodes 1
        // to 9 at x=2..10, apex 6 at (6,6), nodes 4 and 8 at height 5, nodes 2 and 10 at height 4.
        this.nodes.add(new NodeObj(totalNode - 1, 0, 0, 0));
        this.nodes.add(new NodeObj(totalNode, w2 * 2 + w1, 0, 0));

        for (int i = 1; i < n1; i++) {
            this.nodes.add(new NodeObj(i * 2 - 1, w2 + (i - 1) * panelWidth, 0, 0));
        }
        this.nodes.add(new NodeObj(n1, w2 + w1 / 2, h1, 0));

        for (int i = 1; i <= slopeSteps; i++) {
            float y = h1 - (i * stepDrop);
            this.nodes.add(new NodeObj(n1 - i * 2, w2 + w1 * 0.5f - i * panelWidth, y, 0));
            this.nodes.add(new NodeObj(n1 + i * 2, w2 + w1 * 0.5f + i * panelWidth, y, 0));
        }

        int memberNo = 1;
        this.members.add(new MemberObj(memberNo++, totalNode - 1, 1, 0));
        for (int i = 1; i <= n1 - 2; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2 - 1, i * 2 + 1, 0));
        }

        this.members.add(new MemberObj(memberNo++, (n1 - 1) * 2 - 1, totalNode, 0));
        this.members.add(new MemberObj(memberNo++, totalNode - 1, 2, 0));
        for (int i = 1; i <= n1 - 2; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2, i * 2 + 2, 0));
        }
        this.members.add(new MemberObj(memberNo++, totalNode - 2, totalNode, 0));
        for (int i = 1; i < n1; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2 - 1, i * 2, 0));
        }
        for (int i = 1; i <= n1 - 2; i++) {
            if (i <= (n1 - 2) / 2)
                this.members.add(new MemberObj(memberNo++, i * 2, i * 2 + 1, 0));
            else
                this.members.add(new MemberObj(memberNo++, i * 2 - 1, i * 2 + 2, 0));
        }
    }

    /**
     * Hip truss: flat top chord at h1 over a central w1 part of n1-2 panels, with sloped ends down
     * to supports at x=0 and x=w1+2*w2. Extra nodes 2n1+1 and 2n1+2 sit halfway along each sloped
     * end at h1/2, and the last two members tie them to end bottom nodes 1 and 2n1-3. Otherwise
     * numbering and member runs match genGambrel, giving 2n1+2 nodes.
     */
    private void genHip() {
        int totalNode = n1 * 2;

        float panelWidth = w1 / (n1 - 2);


        this.nodes.add(new NodeObj(totalNode - 1, 0, 0, 0));
        this.nodes.add(new NodeObj(totalNode, w2 * 2 + w1, 0, 0));
        this.nodes.add(new NodeObj(totalNode + 1, w2 / 2, h1 / 2, 0));
        this.nodes.add(new NodeObj(totalNode + 2, w2 * 1.5f + w1, h1 / 2, 0));

        for (int i = 1; i < n1; i++) {
            this.nodes.add(new NodeObj(i * 2 - 1, w2 + (i - 1) * panelWidth, 0, 0));
        }
        this.nodes.add(new NodeObj(n1, w2 + w1 / 2, h1, 0));

        // All top nodes share height h1; the outermost pair lands at x=w2 and x=w2+w1, above
        // bottom nodes 1 and 2n1-3.
        for (int i = 1; i <= n1 / 2 - 1; i++) {
            this.nodes.add(new NodeObj(n1 - i * 2, w2 + w1 * 0.5f - i * panelWidth, h1, 0));
            this.nodes.add(new NodeObj(n1 + i * 2, w2 + w1 * 0.5f + i * panelWidth, h1, 0));
        }

        int memberNo = 1;
        this.members.add(new MemberObj(memberNo++, totalNode - 1, 1, 0));
        for (int i = 1; i <= n1 - 2; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2 - 1, i * 2 + 1, 0));
        }
        this.members.add(new MemberObj(memberNo++, (n1 - 1) * 2 - 1, totalNode, 0));

        // Each end of the top chord passes through its mid-height node, so the chord runs 2n1-1,
        // 2n1+1, 2, 4, ... and mirrors on the right.
        this.members.add(new MemberObj(memberNo++, totalNode - 1, totalNode + 1, 0));
        this.members.add(new MemberObj(memberNo++, totalNode + 1, 2, 0));
        for (int i = 1; i <= n1 - 2; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2, i * 2 + 2, 0));
        }
        this.members.add(new MemberObj(memberNo++, totalNode - 2, totalNode + 2, 0));
        this.members.add(new MemberObj(memberNo++, totalNode + 2, totalNode, 0));
        for (int i = 1; i < n1; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2 - 1, i * 2, 0));
        }
        for (int i = 1; i <= n1 - 2; i++) {
            if (i <= (n1 - 2) / 2)
                this.members.add(new MemberObj(memberNo++, i * 2, i * 2 + 1, 0));
            else
                this.members.add(new MemberObj(memberNo++, i * 2 - 1, i * 2 + 2, 0));
        }
        this.members.add(new MemberObj(memberNo++, 1, totalNode + 1, 0));

        this.members.add(new MemberObj(memberNo, totalNode - 3, totalNode + 2, 0));
    }

    /**
     * Parallel-chord truss with the same numbering as genPratt: top nodes at h1 start one panel
     * in, and supports at x=0 and x=w1 connect straight to top nodes 2 and 2n1-2. Only the
     * diagonals differ, here rising toward mid-span.
     */
    private void genHowe() {
        int totalNode = n1 * 2;

        float panelWidth = w1 / n1;

        this.nodes.add(new NodeObj(totalNode - 1, 0, 0, 0));
        this.nodes.add(new NodeObj(totalNode, w1, 0, 0));

        for (int i = 1; i < n1; i++) {
            int j = i * 2;
            this.nodes.add(new NodeObj(j - 1, i * panelWidth, 0, 0));
            this.nodes.add(new NodeObj(j, i * panelWidth, h1, 0));
        }

        int memberNo = 1;
        this.members.add(new MemberObj(memberNo++, totalNode - 1, 1, 0));
        for (int i = 1; i <= n1 - 2; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2 - 1, i * 2 + 1, 0));
        }
        this.members.add(new MemberObj(memberNo++, (n1 - 1) * 2 - 1, totalNode, 0));
        this.members.add(new MemberObj(memberNo++, totalNode - 1, 2, 0));
        for (int i = 1; i <= n1 - 2; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2, i * 2 + 2, 0));
        }
        this.members.add(new MemberObj(memberNo++, totalNode - 2, totalNode, 0));
        for (int i = 1; i < n1; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2 - 1, i * 2, 0));
        }
        // Left half runs from bottom 2i-1 up to top 2i+2, right half from top 2i down to bottom
        // 2i+1; n1=4 gives 1-4 and 4-5, meeting at top node 4 at mid-span.
        for (int i = 1; i <= n1 - 2; i++) {
            if (i <= (n1 - 2) / 2)
                this.members.add(new MemberObj(memberNo++, i * 2 - 1, (i + 1) * 2, 0));
            else
                this.members.add(new MemberObj(memberNo++, i * 2, i * 2 + 1, 0));
        }
    }

    private void genOldHowe() {
        int totalNode = n1 * 2;

        float panelWidth = w1 / n1;
        int halfPanels = n1 / 2;
        float rise = h1 / halfPanels;

        for (int i = 1; i <= n1 - 1; i++) {
            this.nodes.add(new NodeObj(i * 2 - 1, i * panelWidth, 0, 0));
        }

        for (int i = 1; i <= n1 - 1; i++) {
            if (i <= halfPanels)
                this.nodes.add(new NodeObj(i * 2, i * panelWidth, i * rise, 0));
            else
                this.nodes.add(new NodeObj(i * 2, i * panelWidth, h1 - ((i - halfPanels) * rise), 0));
        }
        this.nodes.add(new NodeObj(totalNode - 1, 0, 0, 0));
        this.nodes.add(new NodeObj(totalNode, w1, 0, 0));

        int m = 1;
        this.members.add(new MemberObj(m++, totalNode - 1, 1, 0));
        for (int i = 1; i <= n1 - 2; i++) {
            this.members.add(new MemberObj(m++, i * 2 - 1, i * 2 + 1, 0));
        }
        this.members.add(new MemberObj(m++, (n1 - 1) * 2 - 1, totalNode, 0));
        this.members.add(new MemberObj(m++, totalNode - 1, 2, 0));
        for (int i = 1; i <= n1 - 1; i++) {
            this.members.add(new MemberObj(m++, i * 2, i * 2 + 2, 0));
        }
        for (int i = 1; i < n1; i++) {
            this.members.add(new MemberObj(m++, i * 2 - 1, i * 2, 0));
        }
        for (int i = 1; i <= n1 - 2; i++) {
            if (i <= (n1 - 2) / 2)
                this.members.add(new MemberObj(m++, i * 2, i * 2 + 1, 0));
            else
                this.members.add(new MemberObj(m++, i * 2 - 1, i * 2 + 3, 0));
        }
    }

    /**
     * The top chord is one straight line from (0,0) to (w1+w2, h1); the bottom chord is flat over
     * w1 in n1 panels, then climbs over w2 in n2 panels to meet it at node 2(n1+n2). For n1=3,
     * n2=2, w1=6, w2=4, h1=5: bottom nodes 1, 3, 5, 7 at x=0, 2, 4, 6, node 9 at (8, 2.5), end
     * node 10 at (10, 5), top nodes 2, 4, 6, 8 at (2,1), (4,2), (6,3), (8,4).
     */
    private void genInverted() {
        float panelWidth = w1 / n1;
        float panelWidth2 = w2 / n2;

        // The even nodes lie on one straight line from (0,0) to (w1+w2, h1). This is that line's
        // height at x=w1, and riseOverW2 is the rise left over the w2 part.
        float heightAtW1 = h1 * w1 / (w1 + w2);
        float riseOverW2 = h1 - heightAtW1;

        // rise2 sets the bottom chord's climb over w2 so it reaches h1 at x=w1+w2.
        float rise2 = h1 / n2;

        for (int i = 1; i <= n1 + 1; i++) {
            this.nodes.add(new NodeObj(i * 2 - 1, (i - 1) * panelWidth, 0, 0));
        }

        for (int i = 1; i <= n2 - 1; i++) {
            this.nodes.add(new NodeObj(n1 * 2 + 1 + i * 2, w1 + i * panelWidth2, i * rise2, 0));
        }
        this.nodes.add(new NodeObj((n1 + n2) * 2, w1 + w2, h1, 0));

        float topPanelWidth = w1 / n1;
        float topRise = heightAtW1 / n1;

        for (int i = 1; i <= n1; i++) {
            this.nodes.add(new NodeObj(i * 2, i * topPanelWidth, i * topRise, 0));
        }

        float topPanelWidth2 = w2 / n2;
        float topRise2 = riseOverW2 / n2;

        for (int i = 1; i <= n2 - 1; i++) {
            this.nodes.add(new NodeObj(this.n1 * 2 + i * 2, w1 + i * topPanelWidth2, heightAtW1 + i * topRise2, 0));
        }

        int memberNo = 1;
        // The bottom chord runs through every odd node and up to the end node; the top chord runs
        // from node 1 through the even nodes to the same end node.
        for (int i = 1; i < n1 + n2; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2 - 1, i * 2 + 1, 0));
        }
        this.members.add(new MemberObj(memberNo++, (n1 + n2) * 2 - 1, (n1 + n2) * 2, 0));
        this.members.add(new MemberObj(memberNo++, 1, 2, 0));

        for (int i = 1; i < this.n1 + this.n2; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2, i * 2 + 2, 0));
        }
        // Odd i joins top node i+1 to the bottom node below it; even i runs a diagonal from top
        // node i to bottom node i+3 one panel right. In the example these are verticals 2-3, 4-5,
        // 6-7, 8-9 and diagonals 2-5, 4-7, 6-9.
        for (int i = 1; i <= (n1 + n2 - 2) * 2 + 1; i++) {
            if (i % 2 > 0)
                this.members.add(new MemberObj(memberNo++, i + 1, i + 2, 0));
            if (i % 2 == 0)
                this.members.add(new MemberObj(memberNo++, i, i + 3, 0));
        }
    }

    /**
     * Four nodes and five members regardless of the panel counts: bottom chord 1-2-3 across w1,
     * apex 4 at (w1/2, h1) with post 2-4 below it.
     */
    private void genKingPost() {
        //nodes
        this.nodes.add(new NodeObj(1, 0, 0, 0));
        this.nodes.add(new NodeObj(2, w1 / 2, 0, 0));
        this.nodes.add(new NodeObj(3, w1, 0, 0));
        this.nodes.add(new NodeObj(4, w1 / 2, h1, 0));

        //members
        this.members.add(new MemberObj(1, 1, 2, 0));
        this.members.add(new MemberObj(2, 2, 3, 0));
        this.members.add(new MemberObj(3, 1, 4, 0));
        this.members.add(new MemberObj(4, 2, 4, 0));
        this.members.add(new MemberObj(5, 4, 3, 0));
    }

    /**
     * Bottom chord of n1 panels; n1 top nodes spaced w1/(n1+2) climb in steps of h1/(n1/2+1), and
     * the apex is numbered 2n1+2, so the top chord goes 2..n1, apex, n1+2..2n1. Member n1 to apex
     * needs an even n1. For n1=4, w1=12, h1=6: bottom at x=0, 3, 6, 9, 12, top 2 (2,2), 4 (4,4), 6
     * (8,4), 8 (10,2), apex 10 (6,6), 17 members.
     */
    private void genModifiedQueenpost() {
        float panelWidth = w1 / n1;

        int n1Half = n1 / 2;
        float rise = h1 / (n1Half + 1);
        float topPanelWidth = w1 / (n1 + 2);

        int m = n1 + 2;

        for (int i = 1; i <= n1 + 1; i++) {
            this.nodes.add(new NodeObj(i * 2 - 1, (i - 1) * panelWidth, 0, 0));
        }

        for (int i = 1; i <= n1; i++) {
            if (i <= n1Half)
                this.nodes.add(new NodeObj(i * 2, i * topPanelWidth, i * rise, 0));
            else
                this.nodes.add(new NodeObj(i * 2, w1 / 2 + (i - n1Half) * topPanelWidth, h1 - (i - n1Half) * rise, 0));
        }

        this.nodes.add(new NodeObj(m * 2 - 2, w1 / 2, h1, 0));

        int memberNo = 1;

        for (int i = 1; i <= n1; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2 - 1, i * 2 + 1, 0));
        }
        this.members.add(new MemberObj(memberNo++, 1, 2, 0));

        for (int i = 1; i <= n1Half - 1; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2, i * 2 + 2, 0));
        }
        this.members.add(new MemberObj(memberNo++, n1, m * 2 - 2, 0));
        this.members.add(new MemberObj(memberNo++, m * 2 - 2, n1 + 2, 0));

        for (int i = 1; i <= n1Half - 1; i++) {
            this.members.add(new MemberObj(memberNo++, n1 + i * 2, n1 + i * 2 + 2, 0));
        }
        this.members.add(new MemberObj(memberNo++, n1 * 2, n1 * 2 + 1, 0));

        // The web zigzags through consecutive numbers from 2-3 to (2n1-1)-(2n1); the last member
        // is a post from mid-span bottom node n1+1 to the apex.
        for (int i = 1; i <= n1 * 2 - 2; i++) {
            this.members.add(new MemberObj(memberNo++, i + 1, i + 2, 0));
        }
        this.members.add(new MemberObj(memberNo++, n1 + 1, (n1 + 1) * 2, 0));
    }

    /**
     * Single slope rising h1 over w1 in n1 panels: top node 2k sits at (k*w1/n1, k*h1/n1),
     * directly above bottom node 2k+1, reaching (w1, h1) at node 2n1. There are 4n1-1 members:
     * bottom chord, top chord starting with 1-2, verticals 2k+1 to 2k, and diagonals from each top
     * node 2k down to bottom node 2k+3 one panel right.
     */
    private void genMonopitch() {
        float panelWidth = w1 / n1;
        float rise = h1 / n1;

        int totalNode = n1 * 2 + 1;

        for (int i = 1; i <= totalNode; i += 2) {
            this.nodes.add(new NodeObj(i, (i - 1) * panelWidth / 2, 0, 0));
        }
        for (int i = 2; i <= totalNode - 1; i += 2) {
            this.nodes.add(new NodeObj(i, i * panelWidth / 2, i * rise / 2, 0));
        }

        int memberNo = 0;
        for (int i = 1; i <= n1; i++) {
            this.members.add(new MemberObj(++memberNo, i * 2 - 1, i * 2 + 1, 0));
        }
        this.members.add(new MemberObj(++memberNo, 1, 2, 0));
        for (int i = 2; i <= n1; i++) {
            this.members.add(new MemberObj(++memberNo, i * 2 - 2, i * 2, 0));
        }
        for (int i = 1; i <= n1; i++) {
            this.members.add(new MemberObj(++memberNo, i * 2 + 1, i * 2, 0));
        }
        for (int i = 1; i < n1; i++) {
            this.members.add(new MemberObj(++memberNo, i * 2, i * 2 + 3, 0));
        }
    }

    /**
     * Sloped ends of width w2 and height h2 on each side of a central span w1 whose apex reaches
     * h1; support node 2n1 closes the bottom chord at x=w1+2*w2.
     */
    private void genPolynesian() {
        // The left and right ends each hold n1/2-1 panels over w2. An n1 of 2 or 3 makes
        // this divisor 0, and the float spacing becomes infinite rather than throwing.
        float endPanelWidth = w2 / (n1 / 2 - 1);
        float endRise = h2 / (n1 / 2 - 1);
        // Bottom nodes: n1/2 over the left w2 end, one at mid-span, and the rest over the
        // right end. Example n1=6, w1=10, w2=4, h1=6, h2=2: bottom at 0, 2, 4, 9, 14, 16,
        // with support node 12 at 18; top at (2,1), (4,2), apex (9,6), (14,2), (16,1).
        for (int i = 1; i <= n1; i++) {
            if (i <= n1 / 2) {
                this.nodes.add(new NodeObj(i * 2 - 1, (i - 1) * endPanelWidth, 0, 0));
            }
            if (i == n1 / 2 + 1)
                this.nodes.add(new NodeObj(i * 2 - 1, w2 + w1 / 2, 0, 0));
            if (i > n1 / 2 + 1)
                this.nodes.add(new NodeObj(i * 2 - 1, w1 + w2 + (i - n1 / 2 - 2) * endPanelWidth, 0, 0));
        }
        this.nodes.add(new NodeObj(n1 * 2, w1 + w2 * 2, 0, 0));
        for (int i = 1; i <= n1 / 2 - 1; i++) {
            this.nodes.add(new NodeObj(i * 2, i * endPanelWidth, i * endRise, 0));
        }
        this.nodes.add(new NodeObj(n1, w2 + w1 / 2, h1, 0));
        for (int i = 1; i <= n1 / 2 - 1; i++) {
            // Right top nodes start at x=w1+w2 with height h2 and step outward and down, mirroring
            // the left ones about mid-span.
            this.nodes.add(new NodeObj(n1 + i * 2, w2 + w1 + (i - 1) * endPanelWidth, h2 - (i - 1) * endRise, 0));
        }
        // For the n1=6 example: bottom chord 1-3-...-11-12, top chord 1-2-...-10-12, verticals
        // 2-3, 4-5, 6-7, 8-9, 10-11, diagonals 2-5 and 4-7 on the left and 7-8 and 9-10 on the
        // right, 21 in all.
        int memberNo = 1;
        for (int i = 1; i < n1; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2 - 1, i * 2 + 1, 0));
        }
        this.members.add(new MemberObj(memberNo++, n1 * 2 - 1, n1 * 2, 0));
        this.members.add(new MemberObj(memberNo++, 1, 2, 0));
        for (int i = 1; i <= n1 - 1; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2, i * 2 + 2, 0));
        }
        for (int i = 1; i <= n1 - 1; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2, i * 2 + 1, 0));
        }
        for (int i = 1; i <= n1 / 2 - 1; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2, i * 2 + 3, 0));
        }
        for (int i = 1; i <= n1 / 2 - 1; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2 + (n1 - 1), i * 2 + (n1 - 1) + 1, 0));
        }
    }

    /**
     * Parallel-chord truss of n1 panels, top nodes at h1; supports 2n1-1 and 2n1 take the last
     * numbers and connect straight to top nodes 2 and 2n1-2. Members match genBowString, diagonals
     * sloping down toward mid-span; for n1=4 they are 2-3 and 3-6, meeting at bottom node 3.
     */
    private void genPratt() {
        int totalNode = n1 * 2;

        float panelWidth = w1 / n1;

        this.nodes.add(new NodeObj(totalNode - 1, 0, 0, 0));
        this.nodes.add(new NodeObj(totalNode, w1, 0, 0));

        for (int i = 1; i < n1; i++) {
            this.nodes.add(new NodeObj(i * 2 - 1, i * panelWidth, 0, 0));
            this.nodes.add(new NodeObj(i * 2, i * panelWidth, h1, 0));
        }

        int memberNo = 1;
        this.members.add(new MemberObj(memberNo++, totalNode - 1, 1, 0));
        for (int i = 1; i <= n1 - 2; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2 - 1, i * 2 + 1, 0));
        }
        this.members.add(new MemberObj(memberNo++, (n1 - 1) * 2 - 1, totalNode, 0));
        this.members.add(new MemberObj(memberNo++, totalNode - 1, 2, 0));
        for (int i = 1; i <= n1 - 2; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2, i * 2 + 2, 0));
        }
        this.members.add(new MemberObj(memberNo++, totalNode - 2, totalNode, 0));
        for (int i = 1; i < n1; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2 - 1, i * 2, 0));
        }
        for (int i = 1; i <= n1 - 2; i++) {
            if (i <= (n1 - 2) / 2)
                this.members.add(new MemberObj(memberNo++, i * 2, i * 2 + 1, 0));
            else
                this.members.add(new MemberObj(memberNo++, i * 2 - 1, i * 2 + 2, 0));
        }
    }

    /**
     * Fixed six-node layout regardless of the panel counts: top nodes 4 and 6 at quarter points
     * and h1/2 lie on the lines from each support to apex 5, and bottom mid node 2 braces 4, 5 and
     * 6.
     */
    private void genQueenpost() {
        //nodes
        this.nodes.add(new NodeObj(1, 0, 0, 0));
        this.nodes.add(new NodeObj(2, w1 / 2, 0, 0));
        this.nodes.add(new NodeObj(3, w1, 0, 0));
        this.nodes.add(new NodeObj(4, w1 / 4, h1 / 2, 0));
        this.nodes.add(new NodeObj(5, w1 / 2, h1, 0));
        this.nodes.add(new NodeObj(6, w1 * 3 / 4, h1 / 2, 0));

        //members
        this.members.add(new MemberObj(1, 1, 2, 0));
        this.members.add(new MemberObj(2, 2, 3, 0));
        this.members.add(new MemberObj(3, 1, 4, 0));
        this.members.add(new MemberObj(4, 4, 5, 0));
        this.members.add(new MemberObj(5, 5, 6, 0));
        this.members.add(new MemberObj(6, 6, 3, 0));
        this.members.add(new MemberObj(7, 4, 2, 0));
        this.members.add(new MemberObj(8, 2, 5, 0));
        this.members.add(new MemberObj(9, 2, 6, 0));
    }

    /**
     * Both chords peak at mid-span, the bottom at h2 and the top at h1, each by equal steps. The
     * top chord has n1+1 nodes spaced w1/(n1+2), so its ends stop one step in from the supports
     * and are closed by members 1-2 and (2n1+2)-(2n1+1). For n1=4, w1=12, h1=6, h2=2: bottom
     * (0,0), (3,1), (6,2), (9,1), (12,0), top (2,2), (4,4), (6,6), (8,4), (10,2).
     */
    private void genScissors() {
        float panelWidth = w1 / n1;

        if (n1 != 2) {
            float bottomRise = h2 / (n1 / 2);
            float topRise = h1 / (n1 / 2 + 1);
            for (int i = 1; i <= n1 + 1; i++) {
                if (i <= n1 / 2 + 1) {
                    this.nodes.add(new NodeObj(i * 2 - 1, (i - 1) * panelWidth, (i - 1) * bottomRise, 0));
                } else
                    this.nodes.add(new NodeObj(i * 2 - 1, (i - 1) * panelWidth, h2 - (i - n1 / 2 - 1) * bottomRise, 0));
            }
            float topPanelWidth = w1 / (n1 + 2);
            for (int i = 1; i <= n1 + 1; i++) {
                if (i <= n1 / 2 + 1) {
                    this.nodes.add(new NodeObj(i * 2, i * topPanelWidth, i * topRise, 0));
                } else
                    this.nodes.add(new NodeObj(i * 2, i * topPanelWidth, h1 - (i - n1 / 2 - 1) * topRise, 0));
            }

            int memberNo = 1;
            for (int i = 1; i <= n1; i++) {
                this.members.add(new MemberObj(memberNo++, i * 2 - 1, i * 2 + 1, 0));
            }
            this.members.add(new MemberObj(memberNo++, 1, 2, 0));
            for (int i = 1; i <= n1; i++) {
                this.members.add(new MemberObj(memberNo++, i * 2, i * 2 + 2, 0));
            }
            this.members.add(new MemberObj(memberNo++, n1 * 2 + 2, n1 * 2 + 1, 0));
            // The left web zigzags 2-3-4 up to node n1+1; the next loop builds its mirror, for
            // n1=4 giving 5-8, 8-7, 7-10 against 4-5, 3-4, 2-3, and a vertical from n1+1 to n1+2
            // joins the two peaks.
            for (int i = 1; i < n1; i++) {
                this.members.add(new MemberObj(memberNo++, i + 1, i + 2, 0));
            }

            for (int i = 1; i < n1; i++) {
                if (i % 2 > 0)
                    this.members.add(new MemberObj(memberNo++, i + n1, i + n1 + 3, 0));
                else
                    this.members.add(new MemberObj(memberNo++, i + n1 + 2, i + n1 + 1, 0));
            }
            this.members.add(new MemberObj(memberNo++, n1 + 1, n1 + 2, 0));
        } else {
            // With n1 of 2 the stepped layout gives way to four nodes: bottom peak 2 at (w1/2, h2)
            // under apex 4 at (w1/2, h1), joined by member 5.
            this.nodes.add(new NodeObj(1, 0, 0, 0));
            this.nodes.add(new NodeObj(2, w1 / 2, h2, 0));
            this.nodes.add(new NodeObj(3, w1, 0, 0));
            this.nodes.add(new NodeObj(4, w1 / 2, h1, 0));
            this.members.add(new MemberObj(1, 1, 2, 0));
            this.members.add(new MemberObj(2, 2, 3, 0));
            this.members.add(new MemberObj(3, 1, 4, 0));
            this.members.add(new MemberObj(4, 4, 3, 0));
            this.members.add(new MemberObj(5, 2, 4, 0));
        }
    }

    /**
     * Parallel chords h1 apart that both climb h2 over w1: bottom node 2i+1 at (i*w1/n1, i*h2/n1)
     * with top node 2i+2 directly above, so counting from 0 puts nodes 1 and 2 at x=0. Member
     * numbers are explicit: chords 1..2n1, then verticals odd and diagonals even from 2n1+1,
     * closing vertical 4n1+1. Each diagonal runs from a top node down to the next bottom node to
     * its right.
     */
    private void genSlopingFlat() {
        float panelWidth = w1 / n1;
        float rise = h2 / n1;
        for (int i = 0; i <= n1; i++) {
            this.nodes.add(new NodeObj(i * 2 - 1 + 2, i * panelWidth, 0 + i * rise, 0));
            this.nodes.add(new NodeObj(i * 2 + 2, i * panelWidth, (0 + rise * i) + h1, 0));
        }
        for (int i = 1; i <= n1; i++) {
            this.members.add(new MemberObj(i, i * 2 - 1, i * 2 + 1, 0));
            this.members.add(new MemberObj(n1 + i, i * 2, i * 2 + 2, 0));
            this.members.add(new MemberObj(n1 * 2 + i * 2 - 1, i * 2 - 1, i * 2, 0));
            this.members.add(new MemberObj(n1 * 2 + i * 2, i * 2, i * 2 + 1, 0));
        }
        this.members.add(new MemberObj(n1 * 4 + 1, n1 * 2 + 1, n1 * 2 + 2, 0));
    }


    /**
     * A slope cut off by a stub: the top chord climbs h1/n1 per step to (w1, h1) at node 2n1+2,
     * and the stub end stands at x=w1+w2 with bottom node 2n1+1 and top node 2n1 at h2. Bottom
     * nodes over w1 are spaced w1/(n1-1) but top nodes w1/n1, as in genDualPitch. For n1=3, w1=6,
     * h1=3: bottom 1, 3, 5 at x=0, 3, 6 and top 2, 4 at (2,1), (4,2).
     */
    private void genStub() {
        float panelWidth = w1 / (n1 - 1);

        float rise = h1 / n1;

        for (int i = 1; i <= n1; i++) {
            this.nodes.add(new NodeObj(i * 2 - 1, (i - 1) * panelWidth, 0, 0));
        }
        this.nodes.add(new NodeObj(n1 * 2, w2 + w1, h2, 0));
        this.nodes.add(new NodeObj(n1 * 2 + 1, w2 + w1, 0, 0));

        float topPanelWidth = w1 / n1;
        for (int i = 1; i < n1; i++) {
            this.nodes.add(new NodeObj(i * 2, i * topPanelWidth, i * rise, 0));
        }
        this.nodes.add(new NodeObj(n1 * 2 + 2, w1, h1, 0));

        int memberNo = 1;

        for (int i = 1; i <= n1; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2 - 1, i * 2 + 1, 0));
        }
        this.members.add(new MemberObj(memberNo++, 1, 2, 0));
        for (int i = 1; i <= n1 - 2; i++) {
            this.members.add(new MemberObj(memberNo++, i * 2, i * 2 + 2, 0));
        }
        // The top chord ends at node 2n1+2 above bottom node 2n1-1, then runs out to the stub top
        // 2n1; the next two members are the vertical at x=w1 and the stub itself.
        this.members.add(new MemberObj(memberNo++, n1 * 2 - 2, n1 * 2 + 2, 0));
        this.members.add(new MemberObj(memberNo++, n1 * 2 + 2, n1 * 2, 0));
        this.members.add(new MemberObj(memberNo++, n1 * 2 - 1, n1 * 2 + 2, 0));
        this.members.add(new MemberObj(memberNo++, n1 * 2 + 1, n1 * 2, 0));

        // The web zigzags through consecutive numbers up to (2n1-1)-(2n1), the last running from
        // the bottom node at x=w1 to the stub top.
        for (int i = 1; i <= n1 * 2 - 2; i++) {
            this.members.add(new MemberObj(memberNo++, i + 1, i + 2, 0));
        }
    }
}
