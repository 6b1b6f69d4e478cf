/*
 * Builds the cell text of the three report tables. Each method walks one collection of the truss
 * in order and returns one row of strings per item, with columns fixed by the order of the
 * Arrays.asList arguments. Stored values are divided by the matching k factor of the truss, and
 * empty strings leave cells blank. Rows from Arrays.asList have a fixed size, so callers can
 * change cells but cannot add any.
 */
package com.evbedor.atrusslite.utils;

import com.evbedor.atrusslite.obj.MaterialObj;
import com.evbedor.atrusslite.obj.MemberObj;
import com.evbedor.atrusslite.obj.NodeObj;
import com.evbedor.atrusslite.obj.TrussObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows of the PDF report tables, one row per node, material or member, in display units (stored
 * values divided by the truss's k factors) and with the number formats of the result tabs.
 */
public class AR {

    public static List<List<String>> getNodeData(TrussObj truss) {
        List<List<String>> rows = new ArrayList<>();
        for (NodeObj node : truss.nodes) {
            // Only nodes with nodeType above zero get reaction cells. A load of exactly zero
            // leaves its cell empty.
            boolean support = node.nodeType > 0;
            rows.add(Arrays.asList(
                    String.valueOf(node.nodeNo),
                    String.format("%,.2f", node.nodeX / truss.kX),
                    String.format("%,.2f", node.nodeY / truss.kX),
                    Math.abs(node.loadX) > 0 ? String.format("%,.2f", node.loadX / truss.kLoad) : "",
                    Math.abs(node.loadY) > 0 ? String.format("%,.2f", node.loadY / truss.kLoad) : "",
                    node.xRes() ? "Yes" : "No",
                    node.yRes() ? "Yes" : "No",
                    support ? String.format("%,.2f", node.rX / truss.kReaction) : "",
                    support ? String.format("%,.2f", node.rY / truss.kReaction) : "",
                    String.format("%.3e", node.dX / truss.kDef),
                    String.format("%.3e", node.dY / truss.kDef)));
        }
        return rows;
    }

    public static List<List<String>> getMaterialData(TrussObj truss) {
        List<List<String>> rows = new ArrayList<>();
        // The member count and length sum come from the material's own member list; the weight sum
        // is printed as stored, with no k factor.
        for (MaterialObj mat : truss.materials()) {
            rows.add(Arrays.asList(
                    String.valueOf(mat.matNo),
                    mat.matSize,
                    String.format("%.2E", mat.matE / truss.kE),
                    String.format("%,.2f", mat.matFy / truss.kFy),
                    String.format("%,.2f", mat.matA / truss.kA),
                    String.format("%,.2f", mat.matI / truss.kI),
                    String.format("%,.2f", mat.matR / truss.kR),
                    String.valueOf(mat.members().size()),
                    String.format("%,.2f", mat.sumMemberLength() / truss.kX),
                    String.format("%,.2f", mat.sumMemberWeight())));
        }
        return rows;
    }

    public static List<List<String>> getMemberData(TrussObj truss) {
        List<List<String>> rows = new ArrayList<>();
        for (MemberObj member : truss.members) {
            // material() is used without a null check, so each member listed here must have a
            // material, and a matR of zero would print an infinite ratio.
            MaterialObj mat = member.material();
            float length = member.length();
            // A positive force fills the first force column and a negative one fills the second as
            // its magnitude; zero leaves both empty. For example, p = -9.9 shows 9.90 in the
            // second column. The last cell reads Yes when |pa| is at least |p|.
            float p = member.axialForce / truss.kF;
            float pa = member.memberPa() / truss.kF;
            rows.add(Arrays.asList(
                    String.valueOf(member.memberNo),
                    member.memberFrom + "-" + member.memberTo,
                    mat.matQty + "-" + mat.matSize,
                    String.format("%,.2f", length / truss.kX),
                    p > 0 ? force(p) : "",
                    p < 0 ? force(-p) : "",
                    String.format("%,.0f", length / mat.matR),
                    force(pa),
                    Math.abs(pa) >= Math.abs(p) ? "Yes" : "No"));
        }
        return rows;
    }

    private static String force(float value) {
        // Values above 10000 switch to exponent form: 12345 gives "1.23E+04", while 10000 itself
        // gives "10,000.00". Negative values always take the grouped form.
        return String.format(value > 10000 ? "%.2E" : "%,.2f", value);
    }
}
