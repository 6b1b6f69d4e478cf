/*
 * Draws a truss member's section properties, its slenderness check and its allowable-force check
 * as rows of right-aligned labels, values and units. Callers pass the truss with setCurTruss and
 * then the member with setCurMember, which looks up the member's material and asks for a redraw.
 * onDraw divides the stored values by the truss unit factors for display and stacks one row per
 * quantity. onSizeChanged records the width and height used for column placement and for the
 * overflow test. When the last row falls below the view, the OnDrawFinished listener receives the
 * height the content needs.
 */
package com.evbedor.atrusslite.view;

import android.content.Context;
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

public class MemberPropertiesView extends View {

    private static DB db;
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Zero until the first layout pass calls onSizeChanged; onDraw uses them for column positions
     * and the overflow test.
     */
    private int viewW;
    private int viewH;

    private TrussObj curTruss;
    private MemberObj member;
    private MaterialObj material;

    /**
     * Optional; when null, overflow is never reported.
     */
    OnDrawFinished mListener;

    public MemberPropertiesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MemberPropertiesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberPropertiesView(Context context) {
        super(context);
    }

    public void setOnDrawFinished(OnDrawFinished listener) {
        this.mListener = listener;
    }

    /**
     * The typeface is reloaded on every size change; if the asset cannot be loaded, the paint
     * keeps whatever typeface it already had.
     */
    @Override
    protected void onSizeChanged(int newW, int newH, int oldW, int oldH) {
        super.onSizeChanged(newW, newH, oldW, oldH);

        this.viewW = newW;
        this.viewH = newH;

        // Set font
        try {
            Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/SegoeWP.ttf");
            mTextPaint.setTypeface(customFont);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only member and material are checked here, so setCurTruss must have been called before a
        // member is set, because curTruss is dereferenced below without a check.
        if (material == null || member == null) {
            return;
        }

        final int darkGray = getResources().getColor(R.color.dark_gray);
        // Set text
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.result_text_size12));
        // Labels end at viewW/2.2, values end 160 px further right, and units start 8 px after
        // that. For example, a width of 1080 puts labels at 490.9 and values at 650.9.
        final float sIndent_x = viewW / 2.2f;
        final float eIndent_x = sIndent_x + 160f;

        // calculate...
        float mInitY = 30f;

        float mMatQty = this.material.matQty;
        float mLength = member.length();
        // Each truss factor converts a stored value into display units. For example, matE 200000
        // with kE 1000 shows 200.
        float mModulusE = (material.matE / curTruss.kE);
        float mYieldFy = (material.matFy / curTruss.kFy);
        // Area and inertia are multiplied by matQty, the piece count. For example, matA 10 with
        // qty 2 and kA 1 gives 20. Identical pieces keep the radius of gyration of one.
        float mAreaA = ((material.matA * mMatQty) / curTruss.kA);
        float mInertiaI = ((material.matI * mMatQty) / curTruss.kI);
        float mRadiusR = material.matR;
        // The ratio uses the stored length and radius before any unit factor is applied, so it
        // stays the same in any display unit. For example, length 3000 and r 20 give 150.
        float mSlenderRatio = mLength / mRadiusR;

        final String strLength = TF.arNumber((mLength / curTruss.kX), "", "", 2);
        final String strModulusE = TF.arNumber(mModulusE, "", "", 2);
        final String strYieldFy = TF.arNumber(mYieldFy, "", "", 2);
        final String strAreaA = TF.arNumber(mAreaA, "", "", 2);
        final String strInertiaI = TF.arNumber(mInertiaI, "", "", 2);
        final String strRadiusR = TF.arNumber((mRadiusR / curTruss.kR), "", "", 2);

        // Draw input values...
        Rect textDim = drawText(canvas, sIndent_x, mInitY, mTextPaint, "member length, L :", Paint.Align.RIGHT, Color.BLACK);
        textDim = drawText(canvas, eIndent_x, mInitY, mTextPaint, strLength, Paint.Align.RIGHT, darkGray);
        textDim = drawText(canvas, eIndent_x + 8f, mInitY, mTextPaint, curTruss.unitX, Paint.Align.LEFT, darkGray);
        // Each row advances by 2.5 times the height of the sample text that drawText measures,
        // whatever the row's own text is.
        mInitY += (textDim.height() * 2.5f);

        textDim = drawText(canvas, sIndent_x, mInitY, mTextPaint, "elastic modulus, E :", Paint.Align.RIGHT, Color.BLACK);
        textDim = drawText(canvas, eIndent_x, mInitY, mTextPaint, strModulusE, Paint.Align.RIGHT, darkGray);
        textDim = drawText(canvas, eIndent_x + 8f, mInitY, mTextPaint, curTruss.unitE, Paint.Align.LEFT, darkGray);
        mInitY += (textDim.height() * 2.5f);

        textDim = drawText(canvas, sIndent_x, mInitY, mTextPaint, "yield strength, Fy :", Paint.Align.RIGHT, Color.BLACK);
        textDim = drawText(canvas, eIndent_x, mInitY, mTextPaint, strYieldFy, Paint.Align.RIGHT, darkGray);
        textDim = drawText(canvas, eIndent_x + 8f, mInitY, mTextPaint, curTruss.unitFy, Paint.Align.LEFT, darkGray);
        mInitY += (textDim.height() * 2.5f);

        textDim = drawText(canvas, sIndent_x, mInitY, mTextPaint, "x-section area, A :", Paint.Align.RIGHT, Color.BLACK);
        textDim = drawText(canvas, eIndent_x, mInitY, mTextPaint, strAreaA, Paint.Align.RIGHT, darkGray);
        textDim = drawText(canvas, eIndent_x + 8f, mInitY, mTextPaint, curTruss.unitA, Paint.Align.LEFT, darkGray);
        mInitY += (textDim.height() * 2.5f);

        textDim = drawText(canvas, sIndent_x, mInitY, mTextPaint, "moment of inertia, I :", Paint.Align.RIGHT, Color.BLACK);
        textDim = drawText(canvas, eIndent_x, mInitY, mTextPaint, strInertiaI, Paint.Align.RIGHT, darkGray);
        textDim = drawText(canvas, eIndent_x + 8f, mInitY, mTextPaint, curTruss.unitI, Paint.Align.LEFT, darkGray);
        mInitY += (textDim.height() * 2.5f);

        textDim = drawText(canvas, sIndent_x, mInitY, mTextPaint, "radius of gyration, r :", Paint.Align.RIGHT, Color.BLACK);
        textDim = drawText(canvas, eIndent_x, mInitY, mTextPaint, strRadiusR, Paint.Align.RIGHT, darkGray);
        textDim = drawText(canvas, eIndent_x + 8f, mInitY, mTextPaint, curTruss.unitR, Paint.Align.LEFT, darkGray);
        mInitY += (textDim.height() * 2.5f);

        textDim = drawText(canvas, sIndent_x, mInitY, mTextPaint, "slenderness ratio, KL/r :", Paint.Align.RIGHT, Color.BLACK);
        textDim = drawText(canvas, eIndent_x, mInitY, mTextPaint, String.format("%,.0f", mSlenderRatio), Paint.Align.RIGHT, darkGray);
        // Zero and positive axial force take the tension limit of 300, and negative force takes
        // the compression limit of 200. A ratio of 250 therefore shows OK in tension but caution
        // in compression. Every branch then leaves a gap of five line heights before the force
        // rows.
        float slrMaxTensile = 300f;
        float slrMaxCompression = 200f;

        if (member.axialForce >= 0f) {
            if (mSlenderRatio >= slrMaxTensile) {
                final String slrRemark = "caution! KL/r \u2265 " + String.valueOf(slrMaxTensile);
                textDim = drawText(canvas, eIndent_x + 8f, mInitY, mTextPaint, slrRemark, Paint.Align.LEFT, Color.RED);
                mInitY += (textDim.height() * 5f);
            } else {
                final String slrRemark = "OK, KL/r < " + String.valueOf(slrMaxTensile);
                textDim = drawText(canvas, eIndent_x + 8f, mInitY, mTextPaint, slrRemark, Paint.Align.LEFT, Color.parseColor("#257501"));
                mInitY += (textDim.height() * 5f);
            }
        } else {
            if (mSlenderRatio >= slrMaxCompression) {
                final String slrRemark = "caution! KL/r \u2265 " + String.valueOf(slrMaxCompression);
                textDim = drawText(canvas, eIndent_x + 8f, mInitY, mTextPaint, slrRemark, Paint.Align.LEFT, Color.RED);
                mInitY += (textDim.height() * 5f);
            } else {
                final String slrRemark = "OK, KL/r < " + String.valueOf(slrMaxCompression);
                textDim = drawText(canvas, eIndent_x + 8f, mInitY, mTextPaint, slrRemark, Paint.Align.LEFT, Color.parseColor("#257501"));
                mInitY += (textDim.height() * 5f);
            }
        }

        mTextPaint.setColor(Color.BLACK);
        // The sign is kept, so compression displays as a negative number.
        float mForceP = (member.axialForce / curTruss.kF);
        final String strMForceP = String.format("%,.0f", mForceP);

        textDim = drawText(canvas, sIndent_x, mInitY, mTextPaint, "member axial force, P :", Paint.Align.RIGHT, Color.BLACK);
        textDim = drawText(canvas, eIndent_x, mInitY, mTextPaint, strMForceP, Paint.Align.RIGHT, darkGray);

        float mForcePa;
        if (member.axialForce >= 0f) {
            // Tension : Pa = (0.6 * Fy * A) / kF    kF is unit factor
            final String warnPa = "(Tension)";
            textDim = drawText(canvas, eIndent_x + 8f, mInitY, mTextPaint, (curTruss.unitF + " " + warnPa), Paint.Align.LEFT, darkGray);
            mInitY += (textDim.height() * 2.5f);

            // Tension allowable stress is 0.6·Fy taken from the stored matFy, so kF is the only
            // conversion. For example, matFy 250, matA 1000 and qty 2 give Fa 150 and Pa
            // 300000/kF.
            float Fa = 0.6f * material.matFy;
            mForcePa = ((Fa * mMatQty * material.matA) / curTruss.kF);

            final String strMForcePa = String.format("%,.0f ", mForcePa);
            textDim = drawText(canvas, sIndent_x, mInitY, mTextPaint, "allowable force, Pa :", Paint.Align.RIGHT, Color.BLACK);
            textDim = drawText(canvas, eIndent_x, mInitY, mTextPaint, strMForcePa, Paint.Align.RIGHT, darkGray);

        } else {
            // Compression : Pa = (Fa * A) / kF    kF is unit factor
            final String warnPa = "(Compression)";
            textDim = drawText(canvas, eIndent_x + 8f, mInitY, mTextPaint, (curTruss.unitF + " " + warnPa), Paint.Align.LEFT, darkGray);
            mInitY += (textDim.height() * 2.5f);

            // Compression allowable stress comes from the member itself; it is scaled by the same
            // total area, qty × matA, as in tension.
            float Fa = member.memberFa();
            mForcePa = ((material.matQty * material.matA * Fa) / curTruss.kF);

            final String strMForcePa = String.format("%,.0f ", mForcePa);
            textDim = drawText(canvas, sIndent_x, mInitY, mTextPaint, "allowable force, Pa :", Paint.Align.RIGHT, Color.BLACK);
            textDim = drawText(canvas, eIndent_x, mInitY, mTextPaint, strMForcePa, Paint.Align.RIGHT, darkGray);
        }

        // The unit suffix is drawn on the allowable-force row for both branches.
        textDim = drawText(canvas, eIndent_x + 8f, mInitY, mTextPaint, curTruss.unitF, Paint.Align.LEFT, darkGray);
        mInitY += (textDim.height() * 2.5f);

        // A force this close to zero counts as passing, and no ratio is computed, so there is no
        // division by P. The overflow notification further down is reached only in the other
        // branch.
        if (Math.abs(member.axialForce) < TF.arEpsilon) {
            drawText(canvas, (viewW / 2), mInitY, mTextPaint, "  Pa > P, Pa/P = n/a  \u2705", Paint.Align.CENTER, Color.parseColor("#257501"));

        } else {
            // Equal magnitudes count as failing. Both sides are compared as absolute values, so a
            // compression force is judged by its size. For example, Pa 300 and P −120 show a ratio
            // of 2.50 and pass.
            if (Math.abs(mForceP) >= Math.abs(mForcePa)) {
                final String paRatio = "  Pa < P, Pa/P = " + String.format("%,.2f ", Math.abs((mForcePa / mForceP))) + "  \u274C";
                drawText(canvas, (viewW / 2), mInitY, mTextPaint, paRatio, Paint.Align.CENTER, Color.RED);

            } else {
                final String paRatio = "  Pa > P, Pa/P = " + String.format("%,.2f ", Math.abs((mForcePa / mForceP))) + "  \u2705";
                drawText(canvas, (viewW / 2), mInitY, mTextPaint, paRatio, Paint.Align.CENTER, Color.parseColor("#257501"));
            }

            // Notify parent to check is view overflow or out of screen?
            if ((mListener != null) && (mInitY > viewH)) {
                // Sends the width and the needed height, the last baseline plus 20 px, so the
                // parent can enlarge the view. This happens on every draw while the content is
                // taller than the view.
                mListener.onEvent(viewW, (int) (mInitY + 20f));
            }
        }
    }

    /**
     * Does not trigger a redraw; the new truss shows on the next invalidate, such as the one from
     * setCurMember.
     */
    public void setCurTruss(Context context, TrussObj truss) {
        db = DB.getInstance(context);
        this.curTruss = truss;
    }

    /**
     * The member must not be null, because its material is fetched right away. The material may be
     * null, and then onDraw draws nothing.
     */
    public void setCurMember(MemberObj member) {
        this.member = member;
        this.material = this.member.material();

        // Update draw!
        invalidate();
    }

    // drawText(Canvas,  x,   y,   Paint,  Text)
    private Rect drawText(Canvas canvas, float x, float y, Paint paint, String text, Paint.Align align, int color) {
        // The returned size always comes from the fixed sample "ANAN", not from the drawn text,
        // which keeps the row spacing the same for every row. A null text draws nothing but still
        // returns a measured rect. Colour and alignment are left set on the shared paint after
        // each call.
        Rect bounds = new Rect();
        paint.getTextBounds("ANAN", 0, 4, bounds);  // measure a sample text for the line size

        if (text == null) {
            return bounds;

        } else {
            paint.setColor(color);
            paint.setTextAlign(align);
            canvas.drawText(text, x, y, paint);

            // size of the sample text, anchored at the origin
            Rect size = new Rect();
            size.right = bounds.width();
            size.bottom = bounds.height();
            return size;
        }
    }

    /**
     * Callback for a layout that overflows; posX is the view width and posY is the content height
     * it needs.
     */
    public interface OnDrawFinished {
        public void onEvent(int posX, int posY);
    }
}
