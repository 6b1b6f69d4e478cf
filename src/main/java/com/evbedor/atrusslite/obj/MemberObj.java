/*
 * Models one truss member as a link between two node numbers with a material number, plus force,
 * stress and strain results read from a database row. Geometry and design checks are computed on
 * demand through lookups in the owning truss, so truss must be set before any of them run.
 */
package com.evbedor.atrusslite.obj;

import android.database.Cursor;
import android.graphics.PointF;

import com.evbedor.atrusslite.utils.TF;

public class MemberObj {
    public int memberId;
    public int memberNo;
    public int memberFrom;
    public int memberTo;
    public int tag;

    public int materialNo;

    public float axialForce;
    public float stress;
    public float strain;

    public TrussObj truss;
    public int trussId;

    /**
     * Builds a member from its number, end node numbers and tag; memberId, trussId, materialNo and
     * the results stay 0 until set.
     */
    public MemberObj(int no, int from, int to, int tag) {
        this.memberNo = no;
        this.memberFrom = from;
        this.memberTo = to;
        this.tag = tag;
    }

    /**
     * Reads every field but tag from the current cursor row; the end node numbers come from the
     * fromNode and toNode columns.
     */
    public MemberObj(Cursor c) {
        this.trussId = c.getInt(c.getColumnIndex("trussId"));
        this.memberId = c.getInt(c.getColumnIndex("memberId"));
        this.memberNo = c.getInt(c.getColumnIndex("memberNo"));
        this.memberFrom = c.getInt(c.getColumnIndex("fromNode"));
        this.memberTo = c.getInt(c.getColumnIndex("toNode"));
        this.materialNo = c.getInt(c.getColumnIndex("materialNo"));
        this.axialForce = c.getFloat(c.getColumnIndex("axialForce"));
        this.stress = c.getFloat(c.getColumnIndex("stress"));
        this.strain = c.getFloat(c.getColumnIndex("strain"));
    }


    public NodeObj nodeFrom() {
        for (NodeObj n : truss.nodes) {
            if (n.nodeNo == this.memberFrom) {
                return n;
            }
        }
        // No node matched memberFrom, so the truss's first node is returned rather than null.
        return truss.nodes.get(0);
    }

    public NodeObj nodeTo() {
        for (NodeObj n : truss.nodes) {
            if (n.nodeNo == this.memberTo) {
                return n;
            }
        }
        return truss.nodes.get(0);
    }

    public MaterialObj material() {
        for (MaterialObj m : truss.materials()) {
            if (m.matNo == this.materialNo) {
                return m;
            }
        }
        // Null when no material in the truss has this number.
        return null;
    }

    public PointF midPoint() {
        NodeObj nFrom = nodeFrom();
        NodeObj nTo = nodeTo();
        // The minimum plus half the span equals the average: ends at x 4 and 10 give 4 + 3 = 7.
        float x = Math.min(nFrom.nodeX, nTo.nodeX) + Math.abs(nFrom.nodeX - nTo.nodeX) / 2f;
        float y = Math.min(nFrom.nodeY, nTo.nodeY) + Math.abs(nFrom.nodeY - nTo.nodeY) / 2f;
        return new PointF(x, y);
    }

    public float length() {
        NodeObj nFrom = nodeFrom();
        NodeObj nTo = nodeTo();
        float x = nFrom.nodeX - nTo.nodeX ;
        float y = nFrom.nodeY - nTo.nodeY ;
        return (float)Math.sqrt((x * x) + (y * y));
    }

    public float memberKl_r() {
        MaterialObj mat = material();
        return length() / mat.matR;
    }

    // return allowable axial stress
    public float memberFa() {
        MaterialObj mat = material();
        // Only a positive force takes the tension branch at 0.6 Fy; zero or negative force is
        // treated as compression.
        if(axialForce > 0){
            return 0.6f * mat.matFy;
        }else{
            float Kl_r = length() / mat.matR;
            // Cc is the slenderness that splits the two compression cases: E 200000 and Fy 250
            // give sqrt(2·π²·200000/250) ≈ 125.7.
            float Cc = (float)Math.sqrt((2f * Math.PI * Math.PI * mat.matE) / mat.matFy);
            float CC = Kl_r / Cc;
            if (Kl_r < Cc) {
                return mat.matFy * (1f - (0.5f * CC * CC))
                        / ((5f / 3f) + (0.375f * CC) - ( (CC*CC*CC) / 8f)) ;
            } else {
                return (float) (mat.matE * (12 * Math.PI * Math.PI) / (23f * Kl_r * Kl_r));
            }
        }
    }

    // return allowable axial force
    public float memberPa() {
        // Same branches as memberFa, each scaled by matQty times matA to give a force.
        MaterialObj mat = material();
        if(axialForce > 0){
            return 0.6f * mat.matFy * mat.matQty * mat.matA;
        }else{
            float Kl_r = length() / mat.matR;
            float Cc = (float)Math.sqrt((2f * Math.PI * Math.PI * mat.matE) / mat.matFy);
            float CC = Kl_r / Cc;
            if (Kl_r < Cc) {
                return mat.matQty * mat.matA * (mat.matFy * (1f - (0.5f * CC * CC))
                        / ((5f / 3f) + (0.375f * CC) - ( (CC*CC*CC) / 8f))) ;
            } else {
                return (float) (mat.matQty * mat.matA
                        * (mat.matE * (12 * Math.PI * Math.PI) / (23f * Kl_r * Kl_r)));
            }
        }
    }

    public float safetyFactor() {
        MaterialObj mat = material();
        float f = this.axialForce;
        float Pa = memberFa() * mat.matQty * mat.matA;
        // A force within TF.arEpsilon of zero yields 1 instead of a division by a near-zero value.
        if (Math.abs(f) <= TF.arEpsilon) {
            return 1;
        }
        return Math.abs(Pa/f);
    }
}
