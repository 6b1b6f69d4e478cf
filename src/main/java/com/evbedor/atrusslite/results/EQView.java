/*
 * Builds the three static-equilibrium check equations for a solved truss as display strings: the
 * sum of horizontal forces, the sum of vertical forces, and the sum of moments about one reference
 * support. The truss constructor does all the work in two passes over truss.nodes. The first pass
 * adds support reactions and the second adds the external loads at every node, dividing forces by
 * truss.kLoad and coordinates by truss.kX. Each pass appends signed terms to sumFx, sumFy and
 * sumFz while adding the same values to numeric totals, and each string ends with " = total" plus
 * units. Nothing is drawn; callers read refNode and the three strings after construction.
 */
package com.evbedor.atrusslite.results;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.evbedor.atrusslite.obj.NodeObj;
import com.evbedor.atrusslite.obj.TrussObj;
import com.evbedor.atrusslite.utils.KValues;

public class EQView extends View {
    /**
     * Running totals of horizontal force, vertical force and moment about refNode, printed after
     * the "=" in each string.
     */
    private double sumX;
    private double sumY;
    private double sumZ;
    private TrussObj truss;
    /**
     * First support node met in truss.nodes; every moment arm is measured from it. It stays null
     * when the view is built without a truss, or when no node has a non-free type.
     */
    public NodeObj refNode;
    /**
     * These start as a single space so terms can be appended; the constructors without a truss
     * leave them that way.
     */
    public String sumFx=" ", sumFy=" ", sumFz=" ";

    public EQView(Context context) {
        super(context);
    }

    public EQView(Context context, AttributeSet attrset) {
        super(context, attrset);
    }

    public EQView(Context context, AttributeSet attrset, int defStyleAttr) {
        super(context, attrset, defStyleAttr);
    }

    public EQView(Context context, TrussObj truss) {
        super(context);

        this.truss = truss;
        // Forces in truss units are recovered by dividing by kLoad and lengths by dividing by kX;
        // penalty and memPenalty hold the same value.
        double penalty = truss.kLoad, memPenalty = truss.kLoad, scale = truss.kX, calx, caly;

        refNode = null;

        String tmp = "";

        // sum forces and moments from the support reactions
        for (NodeObj node : truss.nodes) {

            // Only support nodes contribute reactions rX and rY.
            if (node.nodeType != KValues.kNodeTypeFree) {

                calx = node.rX / penalty;
                caly = node.rY / penalty;

                // Any nonzero reaction adds a term, however small, unlike the 1e-6 cutoff used for
                // loads below; a zero component adds nothing.
                if (calx > 0)
                    sumFx = sumFx + " + " + String.format("%,.2f", Math.abs(calx));
                else if (calx != 0 )
                    sumFx = sumFx + " - " + String.format("%,.2f", Math.abs(calx));

                if (caly > 0)
                    sumFy = sumFy + " + " + String.format("%,.2f", Math.abs(caly));
                else if (caly != 0)
                    sumFy = sumFy + " - " + String.format("%,.2f", Math.abs(caly));

                sumX += calx;
                sumY += caly;

                // The first support becomes the moment centre, so its own reactions never add a
                // moment term.
                if (refNode == null) {
                    refNode = node;
                }

                if (!node.equals(refNode)) {

                    // sum Mz
                    if (Math.abs(calx) > 1e-6 && Math.abs(refNode.nodeY - node.nodeY) > 1e-6) {
                        // Moment about refNode is Mz = armX·Fy − armY·Fx, and terms with a
                        // near-zero force or arm are skipped. Example with kX = 1: Fx = 5 acting 2
                        // above refNode gives −10, appended as " - (5.00)(2.00)".
                        double armY = (node.nodeY - refNode.nodeY) / scale;

                        double moment = -armY * calx;

                        if (moment > 0)
                            tmp = String.format(" + (%,.2f)(%,.2f)", Math.abs(calx), Math.abs(armY));
                        else
                            tmp = String.format(" - (%,.2f)(%,.2f)", Math.abs(calx), Math.abs(armY));

                        sumFz = sumFz + tmp;
                        sumZ += moment;
                    }

                    if (Math.abs(caly) > 1e-6 && Math.abs(refNode.nodeX - node.nodeX) > 1e-6) {
                        // Example with kX = 1: Fy = 10 acting 4 to the right of refNode gives +40,
                        // appended as " + (10.00)(4.00)".
                        double armX = (node.nodeX - refNode.nodeX) / scale;

                        double moment = armX * caly;

                        if (moment > 0)
                            tmp = String.format(" + (%,.2f)(%,.2f)", Math.abs(caly), Math.abs(armX));
                        else
                            tmp = String.format(" - (%,.2f)(%,.2f)", Math.abs(caly), Math.abs(armX));

                        sumFz = sumFz + tmp;
                        sumZ += moment;
                    }
                }

                tmp = "";
            }
        }

        // calculate moment from external loads
        for (NodeObj node : truss.nodes) {

            // Every node is visited here, free or not; loadY enters with the opposite sign to its
            // stored value.
            calx = node.loadX / memPenalty;
            caly = (double)(-node.loadY) / memPenalty;

            // Uses the refNode chosen by the first loop; arms are in truss length units.
            double mX = (node.nodeX - refNode.nodeX) / scale;
            double mY = (node.nodeY - refNode.nodeY) / scale;
            double Mz = 0;

            // Mz starts at zero, so here its sign is that of mX·caly alone; the printed force
            // magnitude |loadY/memPenalty| equals |caly|.
            if (Math.abs(mX) > 1e-6 && Math.abs(caly) > 1e-6) {
                Mz += mX * caly;

                if (Mz > 0)
                    tmp = String.format(" + (%,.2f)(%,.2f)", Math.abs(node.loadY / memPenalty), Math.abs(mX));
                else
                    tmp = String.format(" - (%,.2f)(%,.2f)", Math.abs(node.loadY / memPenalty), Math.abs(mX));

                sumFz = sumFz + tmp;
            }

            if (Math.abs(mY) > 1e-6 && Math.abs(calx) > 1e-6) {
                Mz += -mY * calx;

                // The sign is taken from this term alone, because Mz may already hold the
                // vertical-load term.
                if (-mY * calx > 0)
                    tmp = String.format(" + (%,.2f)(%,.2f)", Math.abs(node.loadX / memPenalty), Math.abs(mY));
                else
                    tmp = String.format(" - (%,.2f)(%,.2f)", Math.abs(node.loadX / memPenalty), Math.abs(mY));

                sumFz = sumFz + tmp;
            }

            if (Math.abs(calx) > 1e-6 && calx > 0) sumFx = sumFx + " + " + String.format("%,.2f", Math.abs(calx));
            else if (Math.abs(calx) > 1e-6 && calx < 0) sumFx = sumFx + " - " + String.format("%,.2f", Math.abs(calx));

            if (Math.abs(caly) > 1e-6 && caly > 0) sumFy = sumFy + " + " + String.format("%,.2f", Math.abs(caly));
            else if (Math.abs(caly) > 1e-6 && caly < 0) sumFy = sumFy + " - " + String.format("%,.2f", Math.abs(caly));

            sumX += calx;
            sumY += caly;
            sumZ += Mz;
        }


        sumFx = sumFx + " = " + String.format("%,.2f ", sumX) + truss.unitLoad;
        sumFy = sumFy +  " = " + String.format("%,.2f ", sumY) + truss.unitLoad;
        // The moment total carries a compound unit: the load unit and the length unit joined by a
        // hyphen.
        sumFz = sumFz + " = " + String.format("%,.2f ", sumZ) + truss.unitLoad + "-" + truss.unitX;
    }

    /**
     * Draws nothing beyond the base View; the object only holds the computed strings for
     * ResultEqulibrium.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
