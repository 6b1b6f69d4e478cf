package com.evbedor.atrusslite.calculation;

import android.content.Context;

import com.evbedor.atrusslite.data.DB;
import com.evbedor.atrusslite.obj.MaterialObj;
import com.evbedor.atrusslite.obj.MemberObj;
import com.evbedor.atrusslite.obj.NodeObj;
import com.evbedor.atrusslite.obj.TrussObj;
import com.evbedor.atrusslite.utils.TrussBridge;

import java.util.ArrayList;

/**
 * Direct stiffness analysis of a pin-jointed plane truss. It works on the truss's own node and
 * member objects and stores every result through DB, in the stored base units (cm, kg, kg/cm²).
 * Node i of truss.nodes owns degrees of freedom 2i (x) and 2i+1 (y). The applied load is
 * (loadX, -loadY), so a positive loadY acts downwards.
 */
public class TrussCalculation {

    private final Context context;
    private final TrussObj truss;

    public TrussCalculation(Context context, TrussObj truss) {
        this.context = context;
        this.truss = truss;
    }

    public void startCalculation() {
        ArrayList<NodeObj> nodes = truss.nodes;
        ArrayList<MemberObj> members = truss.members;
        int n = nodes.size() * 2;
        double[][] k = new double[n][n];
        double[] f = new double[n];
        double[] u = new double[n];
        boolean[] fixed = new boolean[n];
        // Each member's material, directions and length, looked up once for assembly and forces.
        MaterialObj[] mats = new MaterialObj[members.size()];
        int[][] dofs = new int[members.size()][];
        double[] ea = new double[members.size()], len = new double[members.size()];
        double[] cos = new double[members.size()], sin = new double[members.size()];

        // Assemble the global stiffness matrix from each member's EA/L.
        for (int m = 0; m < members.size(); m++) {
            MemberObj member = members.get(m);
            NodeObj from = member.nodeFrom(), to = member.nodeTo();
            mats[m] = member.material();
            ea[m] = (mats[m] == null) ? 0 : (double) mats[m].matE * mats[m].matA * mats[m].matQty;
            int i = nodes.indexOf(from), j = nodes.indexOf(to);
            dofs[m] = new int[]{2 * i, 2 * i + 1, 2 * j, 2 * j + 1};
            len[m] = member.length();
            if (len[m] <= 0) continue;
            cos[m] = (to.nodeX - from.nodeX) / len[m];
            sin[m] = (to.nodeY - from.nodeY) / len[m];
            double[] t = {cos[m] * cos[m], cos[m] * sin[m], sin[m] * sin[m]};
            for (int a = 0; a < 4; a++) {
                for (int b = 0; b < 4; b++) {
                    double v = ea[m] / len[m] * t[(a % 2) + (b % 2)];
                    k[dofs[m][a]][dofs[m][b]] += ((a < 2) == (b < 2)) ? v : -v;
                }
            }
        }
        for (int i = 0; i < nodes.size(); i++) {
            NodeObj node = nodes.get(i);
            f[2 * i] = node.loadX;
            f[2 * i + 1] = -node.loadY;
            fixed[2 * i] = node.xRes();
            fixed[2 * i + 1] = node.yRes();
        }

        boolean solved = solve(k, f, fixed, u);
        if (!solved) {
            TrussBridge.setErrorMessage("Error: the truss is unstable, please check its members and supports.");
            u = new double[n];
        }

        DB db = DB.getInstance(context);
        for (int i = 0; i < nodes.size(); i++) {
            NodeObj node = nodes.get(i);
            node.dX = (float) u[2 * i];
            node.dY = (float) u[2 * i + 1];
            node.rX = solved && fixed[2 * i] ? (float) reaction(k, u, f, 2 * i) : 0f;
            node.rY = solved && fixed[2 * i + 1] ? (float) reaction(k, u, f, 2 * i + 1) : 0f;
            db.updateNode(node);
        }
        for (int m = 0; m < members.size(); m++) {
            MemberObj member = members.get(m);
            int[] d = dofs[m];
            double force = 0;
            if (solved && len[m] > 0) {
                double elong = (u[d[2]] - u[d[0]]) * cos[m] + (u[d[3]] - u[d[1]]) * sin[m];
                force = ea[m] / len[m] * elong;
            }
            MaterialObj mat = mats[m];
            double area = (mat == null) ? 0 : (double) mat.matA * mat.matQty;
            member.axialForce = (float) force;
            member.stress = area > 0 ? (float) (force / area) : 0f;
            member.strain = (mat != null && mat.matE > 0) ? member.stress / mat.matE : 0f;
            db.updateMember(member);
        }
    }

    /** Reaction at a restrained direction: the stiffness force there less the applied load. */
    private static double reaction(double[][] k, double[] u, double[] f, int row) {
        double r = -f[row];
        for (int c = 0; c < u.length; c++) {
            r += k[row][c] * u[c];
        }
        return r;
    }

    /**
     * Solves K u = f over the free directions by Gaussian elimination with partial pivoting, with
     * u = 0 at the restrained ones. Returns false when the reduced matrix is singular.
     */
    private static boolean solve(double[][] k, double[] f, boolean[] fixed, double[] u) {
        int n = f.length, size = 0;
        int[] free = new int[n];
        double maxDiag = 0;
        for (int i = 0; i < n; i++) {
            if (!fixed[i]) free[size++] = i;
            maxDiag = Math.max(maxDiag, Math.abs(k[i][i]));
        }
        if (size == 0) return true;
        double[][] a = new double[size][size + 1];
        for (int r = 0; r < size; r++) {
            for (int c = 0; c < size; c++) a[r][c] = k[free[r]][free[c]];
            a[r][size] = f[free[r]];
        }
        double tolerance = 1e-10 * maxDiag;
        for (int p = 0; p < size; p++) {
            int best = p;
            for (int r = p + 1; r < size; r++) {
                if (Math.abs(a[r][p]) > Math.abs(a[best][p])) best = r;
            }
            if (Math.abs(a[best][p]) <= tolerance) return false;
            double[] tmp = a[p]; a[p] = a[best]; a[best] = tmp;
            for (int r = p + 1; r < size; r++) {
                double factor = a[r][p] / a[p][p];
                for (int c = p; c <= size; c++) a[r][c] -= factor * a[p][c];
            }
        }
        for (int r = size - 1; r >= 0; r--) {
            double sum = a[r][size];
            for (int c = r + 1; c < size; c++) sum -= a[r][c] * u[free[c]];
            u[free[r]] = sum / a[r][r];
        }
        return true;
    }
}
