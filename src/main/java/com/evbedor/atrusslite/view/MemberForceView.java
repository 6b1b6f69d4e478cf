/*
 * Custom view that draws the design check for one truss member: its length, material properties,
 * axial force, slenderness ratio, allowable stress and allowable force, and a final pass or fail
 * line comparing allowable force with actual force. setTruss must run before a member is drawn,
 * because onDraw reads the database handle and the truss's unit factors and names. setMember then
 * stores the member and its material and requests a redraw. onSizeChanged records the view size,
 * which onDraw uses to centre the verdict and to decide whether to report a larger needed height
 * through OnDrawFinished.
 */
package com.evbedor.atrusslite.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.data.DB;
import com.evbedor.atrusslite.obj.MaterialObj;
import com.evbedor.atrusslite.obj.MemberObj;
import com.evbedor.atrusslite.obj.TrussObj;
import com.evbedor.atrusslite.utils.TF;

public class MemberForceView extends View
{
    /**
     * This paint is shared by all drawing calls; drawText and drawFraction change its colour,
     * alignment and size on each call.
     */
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Cursor curTruss;

    private MemberObj member;
    private MaterialObj material;
    private TrussObj truss;

    private int viewH;
    private int viewW;

    /**
     * Receives the height the drawn content needs when that is taller than the view.
     */
    OnDrawFinished mListener;

    /**
     * Static, so the handle set by setTruss on one instance is the one every instance uses.
     */
    private static DB db;

    public interface OnDrawFinished
    {
        /**
         * Receives the current width and the needed height, which is the content bottom plus 20
         * px.
         */
        public void onEvent(int viewW, int viewH);
    }

    public MemberForceView(Context context)
    {
        super(context);
    }

    public MemberForceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MemberForceView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setOnDrawFinished(OnDrawFinished listener)
    {
        mListener = listener;
    }

    public void setTruss(Context context, TrussObj t)
    {
        db = DB.getInstance(context);
        truss = t;
    }

    public void setMember(MemberObj m)
    {
        member = m;
        // The material is cached here, so m must be non-null; invalidate schedules onDraw with the
        // new member.
        material = member.material();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        viewW = w;
        viewH = h;

        // The font is loaded from assets on every size change; if loading fails, the paint keeps
        // its previous typeface.
        try {
            // in case font fails
            Typeface face = Typeface.createFromAsset(getContext().getAssets(), "fonts/SegoeWP.ttf");
            mTextPaint.setTypeface(face);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Nothing is drawn until setMember has been called.
        if (member == null)
        {
            return;
        }

        float memberLength = db.getMemberLength(curTruss, member);
        float matE = material.matE;
        float matFy = material.matFy;
        // Area is scaled by matQty; identical pieces keep the radius of gyration of one.
        float matArea = material.matQty * material.matA;
        float matR = material.matR;
        float P = member.axialForce;

        // The effective length factor is taken as 1. Example: L = 300 cm and r = 1.5 cm give 200,
        // which fails the 200 compression limit but passes the 300 tension limit.
        float slenderness = memberLength / matR;
        float KLr_ULT = 200;
        // Zero force counts as tension.
        if (P >= 0)
        {
            KLr_ULT = 300;
        }

        // check slenderness ratio
        int aColor = Color.parseColor("#257501");
        if (slenderness >= KLr_ULT)
        {
            aColor = Color.RED;
        }

        // pass to String for display
        String strMemberNo = "#" + member.memberNo + " (L = " + String.format("%,.2f ", memberLength/truss.kX) + truss.unitX + ")";
        String strMatSize = (material.matSect.length() > 0 ? material.matSect + ": " : "") + material.matQty + "@" + material.matSize;
        // The 10000 threshold applies to the base value before division, so a number can appear in
        // E notation even when it is small in display units.
        String strMatE = matE > 10000 ? String.format("%.2E", matE/truss.kE) : String.format("%,.2f", matE/truss.kE);
        String strMatFy = matFy > 10000 ? String.format("%.2E", matFy/truss.kFy) : String.format("%,.2f", matFy/truss.kFy);
        String strMatArea = TF.arNumber( (matArea/truss.kA), "", "", 2);
        String strMatR = TF.arNumber( (matR/truss.kR), "", "", 2);
        String strMatForce = TF.arNumber((P / truss.kF), "", "", 2) + truss.unitF + (P >= 0 ? " (Tension)" : " (Compression)");
        String strMemberSize = String.format("%.0f", slenderness);

        // Exactly one of these four cases applies; the 300 and 200 in the text must match the
        // limits set above.
        if ((P >= 0) && (slenderness < KLr_ULT))
        {
            strMemberSize += "   < 300   OK     \u2705";
        }

        if ((P >= 0) && (slenderness >= KLr_ULT))
        {
            strMemberSize += "   \u2265 300 , caution section too small.     \uD83C\uDD7E";
        }

        if ((P < 0) && (slenderness < KLr_ULT))
        {
            strMemberSize += "   < 200   OK     \u2705";
        }

        if ((P < 0) && (slenderness >= KLr_ULT))
        {
            strMemberSize += "   \u2265 200 , caution section too small.     \uD83C\uDD7E";
        }

        float textSize12 = getResources().getDimension(R.dimen.result_text_size12);

        mTextPaint.setTextSize(textSize12);
        // The returned box measures a fixed sample rather than this text, so every row gets the
        // same spacing of 2.5 sample heights.
        Rect bound = drawText(canvas,240, 20, mTextPaint, "current member :",Paint.Align.RIGHT, Color.BLACK);
        float incrementalH = 2.5f * bound.height();

        bound = drawText(canvas,260, 20, mTextPaint, strMemberNo, Paint.Align.LEFT, Color.DKGRAY);

        bound = drawText(canvas,240, 20 + incrementalH, mTextPaint, "material properties :", Paint.Align.RIGHT, Color.BLACK);
        bound = drawText(canvas,260, 20 + incrementalH, mTextPaint, material.matLib, Paint.Align.LEFT, Color.DKGRAY);

        bound = drawText(canvas,260, 20 + 2*incrementalH, mTextPaint, strMatSize, Paint.Align.LEFT, Color.DKGRAY);

        bound = drawText(canvas,240, 20 + 3*incrementalH, mTextPaint, "elastic modulus, E :", Paint.Align.RIGHT, Color.BLACK);
        // Numbers are right-aligned at x 350 with units left-aligned at 358, so figures line up by
        // their last digit; labels end at 240 and free-form values start at 260.
        bound = drawText(canvas,350, 20 + 3*incrementalH, mTextPaint, strMatE, Paint.Align.RIGHT, Color.DKGRAY);
        bound = drawText(canvas,358, 20 + 3*incrementalH, mTextPaint, truss.unitE, Paint.Align.LEFT, Color.DKGRAY);

        bound = drawText(canvas,240, 20 + 4*incrementalH, mTextPaint, "yield strength, Fy :", Paint.Align.RIGHT, Color.BLACK);
        bound = drawText(canvas,350, 20 + 4*incrementalH, mTextPaint, strMatFy, Paint.Align.RIGHT, Color.DKGRAY);
        bound = drawText(canvas,358, 20 + 4*incrementalH, mTextPaint, truss.unitFy, Paint.Align.LEFT, Color.DKGRAY);

        bound = drawText(canvas,240, 20 + 5*incrementalH, mTextPaint, "x-section area, A :", Paint.Align.RIGHT, Color.BLACK);
        bound = drawText(canvas,350, 20 + 5*incrementalH, mTextPaint, strMatArea, Paint.Align.RIGHT, Color.DKGRAY);
        bound = drawText(canvas,358, 20 + 5*incrementalH, mTextPaint, truss.unitA, Paint.Align.LEFT, Color.DKGRAY);

        bound = drawText(canvas,240, 20 + 6*incrementalH, mTextPaint, "radius of gyration, r :", Paint.Align.RIGHT, Color.BLACK);
        bound = drawText(canvas,350, 20 + 6*incrementalH, mTextPaint, strMatR, Paint.Align.RIGHT, Color.DKGRAY);
        bound = drawText(canvas,358, 20 + 6*incrementalH, mTextPaint, truss.unitR, Paint.Align.LEFT, Color.DKGRAY);

        bound = drawText(canvas,240, 20 + 7*incrementalH, mTextPaint, "member axial force, P :", Paint.Align.RIGHT, Color.BLACK);
        bound = drawText(canvas,260, 20 + 7*incrementalH, mTextPaint, strMatForce, Paint.Align.LEFT, Color.DKGRAY);

        bound = drawText(canvas,240, 20 + 8*incrementalH, mTextPaint, "slenderness ratio, KL/r :", Paint.Align.RIGHT, Color.BLACK);
        bound = drawText(canvas,260, 20 + 8*incrementalH, mTextPaint, strMemberSize, Paint.Align.LEFT, aColor);

        String strRHS = "";
        float Pa;
        float lastLineY;

        if (P >= 0)
        {
            bound = drawText(canvas,240, 20 + 9*incrementalH, mTextPaint, "allowable stress, Fa :", Paint.Align.RIGHT, Color.BLACK);
            strRHS = "0.6*Fy = 0.6x" + strMatFy + " = " + String.format("%,.2f ", (0.6f*matFy)/truss.kFy) + truss.unitFy;
            bound = drawText(canvas,260, 20 + 9*incrementalH, mTextPaint, strRHS, Paint.Align.LEFT, Color.DKGRAY);

            bound = drawText(canvas,240, 20 + 10*incrementalH, mTextPaint, "\u2234 allowable force, Pa :", Paint.Align.RIGHT, Color.BLACK);
            strRHS = "A*Fa = " + strMatArea + " " + truss.unitA + " x " + String.format("%,.2f ", (0.6f*matFy)/truss.kFy) + " " + truss.unitFy;

            bound = drawText(canvas,260, 20 + 10*incrementalH, mTextPaint, strRHS, Paint.Align.LEFT, Color.DKGRAY);

            // Tension: Fa = 0.6 Fy. Example: Fy = 2500 kg/cm² and A = 10 cm² give Fa = 1500 kg/cm²
            // and Pa = 15000 kg.
            float Fa = 0.6f*matFy;
            Pa = Fa * matArea;
            lastLineY = 20 + 11*incrementalH;
            bound = drawText(canvas,240, lastLineY, mTextPaint, "=", Paint.Align.RIGHT, Color.BLACK);
            strRHS = String.format("%,.2f ", Pa/truss.kF) + truss.unitF;
            bound = drawText(canvas,260, lastLineY, mTextPaint, strRHS, Paint.Align.LEFT, Color.DKGRAY);
        }
        else
        {
            double PI2 = 2 * Math.PI * Math.PI;
            // Cc is computed from E and Fy. Example: E = 2.04e6 and Fy = 2500 kg/cm² give about
            // 126.9.
            float Cc = (float)Math.sqrt(PI2*matE/matFy);

            bound = drawText(canvas,240, 20 + 9*incrementalH, mTextPaint, "critical value, Cc :", Paint.Align.RIGHT, Color.BLACK);
            strRHS = "\u221A(2\u03C0\u00B2E/Fy) = \u221A(2\u03C0\u00B2x" + strMatE + "/" + strMatFy + ") = " + String.format("%,.2f ", Cc);
            bound = drawText(canvas,260, 20 + 9*incrementalH, mTextPaint, strRHS, Paint.Align.LEFT, Color.DKGRAY);

            // draw two statements for allowable stress
            // for Cc >= slenderness, use first stmt
            bound = drawText(canvas,240, 20 + 10*incrementalH, mTextPaint, "allowable stress, Fa :", Paint.Align.RIGHT, Color.BLACK);
            float maxV;
            // This branch only picks which formula text to show; the number comes from memberFa
            // below. maxV moves the later lines below the two-line fraction.
            if (slenderness <= Cc)
            {
                bound = drawText(canvas,530, 20 + 10*incrementalH, mTextPaint, "  , for KL/r \u2264 Cc", Paint.Align.LEFT, Color.DKGRAY);
                String up = "[1.0 - (KL/r)\u00B2/2Cc\u00B2]Fy";
                String down = "[5/3 + 3KL/r/8Cc - (KL/r)\u00B3/8Cc\u00B3]";

                Rect r = drawFraction(canvas, mTextPaint, 260, 20 + 10*incrementalH, up, down, textSize12, Color.DKGRAY, Paint.Align.LEFT);
                maxV = 20 + 10*incrementalH + 1.25f * r.height();
            }
            else
            {
                bound = drawText(canvas,510, 20 + 10*incrementalH, mTextPaint, "  , for KL/r > Cc", Paint.Align.LEFT, Color.DKGRAY);
                String up = "12\u03C0\u00B2E";
                String down = "23(KL/r)\u00B2";
                Rect r = drawFraction(canvas, mTextPaint, 260, 20 + 10*incrementalH, up, down, textSize12, Color.DKGRAY, Paint.Align.LEFT);
                maxV = 20 + 10*incrementalH + 1.25f * r.height();
            }

            // Fa is taken from the member, so the shown formula and the value agree only if
            // memberFa follows the same rule.
            float Fa_Fy = member.memberFa();
            bound = drawText(canvas,240, maxV, mTextPaint, "=", Paint.Align.RIGHT, Color.BLACK);
            strRHS = String.format("%,.2f ", Fa_Fy/truss.kFy) + truss.unitFy;
            bound = drawText(canvas,260, maxV, mTextPaint, strRHS, Paint.Align.LEFT, Color.DKGRAY);

            bound = drawText(canvas,240, maxV + incrementalH, mTextPaint, "\u2234 allowable force, Pa :", Paint.Align.RIGHT, Color.BLACK);
            strRHS = "A*Fa = " + strMatArea + "x" + String.format("%,.2f ", Fa_Fy/truss.kFy);
            bound = drawText(canvas,260, maxV + incrementalH, mTextPaint, strRHS, Paint.Align.LEFT, Color.DKGRAY);

            // Same product as matArea: quantity times single-piece area.
            Pa = Fa_Fy * (material.matQty*material.matA);
            lastLineY = maxV + 2*incrementalH;
            bound = drawText(canvas,240, lastLineY, mTextPaint, "=", Paint.Align.RIGHT, Color.BLACK);
            strRHS = String.format("%,.2f ", Pa/truss.kF) + truss.unitF;
            bound = drawText(canvas,260, lastLineY, mTextPaint, strRHS, Paint.Align.LEFT, Color.DKGRAY);
        }

        float resultY = lastLineY + incrementalH;
        // A near-zero force skips the ratio to avoid dividing by zero, and counts as a pass.
        if (Math.abs(P) <= TF.arEpsilon)
        {
            bound = drawText(canvas, viewW / 2, resultY, mTextPaint, "  Pa > P, Pa/P = n/a  \u2705", Paint.Align.CENTER,
                    Color.parseColor("#257501"));
        }
        else if (Pa >= Math.abs(P))
        {
            // Forces are compared by magnitude because compression is negative. Example: Pa =
            // 15000 and P = -12000 give Pa/P = 1.25, shown in green.
            strRHS = "  Pa > P, Pa/P = " + String.format("%,.2f ", Math.abs(Pa / P)) + "  \u2705";
            bound = drawText(canvas, viewW / 2, resultY, mTextPaint, strRHS, Paint.Align.CENTER,
                    Color.parseColor("#257501"));
        }
        else
        {
            strRHS = "  Pa < P, Pa/P = " + String.format("%,.2f ", Math.abs(Pa / P)) + "  \u274C";
            bound = drawText(canvas, viewW / 2, resultY, mTextPaint, strRHS, Paint.Align.CENTER,
                    Color.RED);
        }

        float finalH = resultY + incrementalH;

        // Fires only when the content overruns the view; once the height reaches finalH + 20,
        // onSizeChanged updates viewH and later draws no longer fire it.
        if ((mListener != null) && (finalH > viewH))
        {
            mListener.onEvent(viewW, (int)(finalH + 20));
        }
    }

    /**
     * Draws text at a baseline point with the given alignment and colour. Returns the size of the
     * fixed sample ANAN at the current text size rather than the size of the text, which gives a
     * steady row height; null text draws nothing and returns an empty box.
     */
    private Rect drawText(Canvas canvas, float xPos, float yPos, Paint textPaint, String text, Paint.Align align, int colorInt)
    {
        if (text == null)
        {
            return new Rect();
        }

        textPaint.setColor(colorInt);
        Rect bound = new Rect();
        textPaint.setTextAlign(align);
        textPaint.getTextBounds("ANAN", 0, 4, bound);
        canvas.drawText(text, xPos, yPos, textPaint);

        Rect rt = new Rect();
        rt.right = bound.width();
        rt.bottom = bound.height();
        return rt;
    }

    /**
     * Draws up over down, each centred on a bar as wide as the wider of the two. With LEFT the bar
     * starts at xPos, and with RIGHT it ends there; any other alignment draws nothing but still
     * returns the size. The baseline of up is yPos, the bar sits 3 px below it, and the baseline
     * of down is one numerator height plus 5 px lower. The returned height, twice the numerator
     * height plus 8, is what callers use to place the next line. The paint is left centre-aligned
     * at textSize.
     */
    public Rect drawFraction(Canvas canvas, Paint textPaint, float xPos, float yPos, String up, String down, float textSize,
                             int colorInt, Paint.Align align)
    {
        Rect upperBound = new Rect();
        Rect downBound = new Rect();

        textPaint.setTextSize(textSize);
        textPaint.setColor(colorInt);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.getTextBounds(up, 0, up.length(), upperBound);
        textPaint.getTextBounds(down, 0, down.length(), downBound);

        float maxWidth = Math.max(upperBound.width(), downBound.width());

        Paint strokePaint = new Paint();
        strokePaint.setStrokeWidth(1);
        strokePaint.setColor(colorInt);

        if (align == Paint.Align.LEFT)
        {
            canvas.drawText(up, xPos + maxWidth/2, yPos, textPaint);
            canvas.drawLine(xPos, yPos + 3, xPos + maxWidth, yPos + 3, strokePaint);
            canvas.drawText(down, xPos + maxWidth/2, yPos + upperBound.height() + 5, textPaint);
        }
        else if (align == Paint.Align.RIGHT)
        {
            canvas.drawText(up, xPos - maxWidth/2, yPos, textPaint);
            canvas.drawLine(xPos, yPos + 3, xPos - maxWidth, yPos + 3, strokePaint);
            canvas.drawText(down, xPos - maxWidth/2, yPos + upperBound.height() + 5, textPaint);
        }

        Rect rt = new Rect();
        rt.right = (int)maxWidth;
        rt.bottom = upperBound.height()*2 + 8;

        return rt;
    }
}
