/*
 * Draws a truss model in a view, fitted to the view and panned and zoomed by touch. A truss
 * arrives through setTruss or setTrussType, and each onDraw then calls setScale. setScale reads
 * the truss's nodes and members, finds their bounding box and derives the pixel scale and the
 * origin offset oX, oY. drawGrid, drawSupport and the member and node loops all share those
 * values. The pinch listener and onTouchEvent update the zoom factor, pivot and pan offsets, which
 * onDraw applies as canvas transforms ahead of the origin shift; model y grows upward, so drawn y
 * values are negated or drawn under a flipped canvas.
 */
package com.evbedor.atrusslite.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.obj.MemberObj;
import com.evbedor.atrusslite.obj.NodeObj;
import com.evbedor.atrusslite.obj.TrussObj;
import com.evbedor.atrusslite.utils.KValues;

import java.util.ArrayList;

public class NewTrussView extends View {
    private TrussObj truss;
    private float minX, maxX, minY, maxY;

    /**
     * oX and oY place model point (0,0) in view pixels, and scale is pixels per model unit;
     * setScale recomputes all three on each draw.
     */
    public float oX, oY, scale;
    private float cX, cY, mLastTouchX, mLastTouchY;
    /**
     * viewMode only picks the border stroke width in onDraw: 2 px when positive, hairline
     * otherwise.
     */
    private int viewW, viewH, viewMode;
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG), paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect rect;

    private ArrayList<NodeObj> nodes;
    private ArrayList<MemberObj> members;

    private static final float margin = 20f, loadH = 30f, supSize = 10f;

    private ScaleGestureDetector mScaleDetector;
    /**
     * Pinch zoom, clamped to 1–10 by the listener; mPosX and mPosY are the pan in unzoomed pixels,
     * and scalePointX/Y the last pinch focus, used as the zoom pivot.
     */
    private float mScaleFactor = 1f;
    private float mPosX, mPosY;
    private float scalePointX, scalePointY;

    /**
     * Each constructor builds the pinch detector that onTouchEvent feeds every event to.
     */
    public NewTrussView(Context context) {
        super(context);
        if (mScaleDetector == null) {
            mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        }
    }

    public NewTrussView(Context context, AttributeSet atts) {
        super(context, atts);
        if (mScaleDetector == null) {
            mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        }
    }

    public NewTrussView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (mScaleDetector == null) {
            mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached so setScale can fit the truss; setScale falls back to getWidth/getHeight while
        // these are still zero.
        viewW = w;
        viewH = h;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(viewMode > 0 ? 2 : 0);
        canvas.drawRect(12f, 12f, viewW - 12, viewH - 12, paint);

        // The border is drawn even with no truss; everything below needs the values setScale
        // produces.
        if (truss == null) return;

        setScale();

        canvas.save();

        // Order matters: zoom about the pivot, then pan, then shift to the model origin, so the
        // pan is measured in unzoomed pixels and the grid and truss move together.
        canvas.scale(mScaleFactor, mScaleFactor, scalePointX, scalePointY);
        canvas.translate(mPosX, mPosY);
        canvas.translate(oX, oY);

        drawGrid(canvas);


        /*
         * draw members
         * */
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (MemberObj m : members) {
            NodeObj nodeFrom = m.nodeFrom(),
                    nodeTo = m.nodeTo();
            // Model coordinates times scale give pixels from the origin; y is negated when drawn
            // because canvas y grows downward.
            float sX = nodeFrom.nodeX * scale / 1,
                    eX = nodeTo.nodeX * scale / 1,
                    sY = nodeFrom.nodeY * scale / 1,
                    eY = nodeTo.nodeY * scale / 1;

            if (m.tag > 0) paint.setColor(Color.LTGRAY);
            else paint.setColor(Color.DKGRAY);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4f);
            canvas.drawLine(sX, -sY, eX, -eY, paint);

            // Midpoint of the member, since the minimum plus half the absolute difference equals
            // the average of the two ends; the member number is drawn there.
            float memText = Math.min(sX, eX) + Math.abs(((sX - eX)/2)),
                    memTextY = Math.min(sY, eY) + Math.abs(((sY - eY)/2));

            // member label
            mTextPaint.setTextSize(13f);
            mTextPaint.setColor(Color.GRAY);
            drawText(canvas, memText, -memTextY,
                    mTextPaint, String.valueOf(m.memberNo), Paint.Align.CENTER);
        }

        /*
         * draw nodes & supports
         * */
        for (NodeObj node : nodes) {
            // draw supports
            drawSupport(canvas, node);

            float pX = node.nodeX * scale / 1,
                    pY = node.nodeY * scale / 1;
            int nodeNo = node.nodeNo;

            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3f);
            // Red outline, then a fill of the same radius: yellow when tagNo is above zero,
            // otherwise the load_color resource.
            canvas.drawCircle(pX, -pY, 10f, paint);
            if (node.tagNo > 0) paint.setColor(Color.YELLOW);
            else paint.setColor(ResourcesCompat.getColor(getResources(), R.color.load_color, null));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(pX, -pY, 10f, paint);

            // node label
            mTextPaint.setTextSize(14f);
            mTextPaint.setColor(Color.BLACK);
            drawText(canvas, pX, -pY,
                    mTextPaint, String.valueOf(nodeNo), Paint.Align.CENTER);
        }

        canvas.restore();

    }

    /**
     * Replaces the current truss with one built from the given dimensions, counts and template
     * cursor, schedules a redraw and returns the new truss to the caller.
     */
    public TrussObj setTrussType(int tType, float w1, float w2, float h1, float h2, int n1, int n2, Cursor template){
        truss = new TrussObj(tType, w1, w2, h1, h2, n1, n2, template);
        invalidate();
        return truss;
    }

    public void setTruss(TrussObj truss) {
        this.truss = truss;
        invalidate();
    }

    private void setScale() {
        // unit multiplier for node coordinates
        float dUnit = 1;
        // Taken from the truss on every draw, so changes to its node and member lists show at the
        // next redraw.
        nodes = truss.nodes;
        members = truss.members;
        float scaleX = 0, scaleY = 0;
        // Starting the bounds at zero keeps the origin inside the box, so a truss lying wholly at
        // positive x still leaves the axes in view.
        maxX = 0; minX = 0; maxY = 0; minY = 0;
        if (viewH <= 0) viewH = getHeight();
        if (viewW <= 0) viewW = getWidth();

        for (NodeObj node : nodes) {
            float pX = node.nodeX, pY = node.nodeY;
            maxX = Math.max(maxX, pX * dUnit);
            maxY = Math.max(maxY, pY * dUnit);
            minX = Math.min(minX, pX * dUnit);
            minY = Math.min(minY, pY * dUnit);
        }

        /*
         * Create real-scale based on truss's Width & height
         * Then check for finding the safest value to fit the view
         * */

        float dMY = maxY - minY, dMX = maxX - minX;
        if (dMY > 0) { // to avoid dividing by zero
            scaleY = ((viewH - 125f) / Math.abs(dMY));
        }
        if (dMX > 0) {
            scaleX = ((viewW - 125f) / Math.abs(dMX));
        }

        // Both axes end up sharing the smaller scale so the truss keeps its proportions; an axis
        // with no extent borrows the other's scale, and with no extent at all scale becomes 1.
        // Example: nodes spanning 10 × 5 units in a 1125 × 525 view give scaleX = 1000/10 = 100
        // and scaleY = 400/5 = 80, so scale is 80.
        if (scaleX != 0) {
            if (scaleY != 0) {
                if (scaleX > scaleY && maxY > minY) scaleX = scaleY;
                else if (scaleY > scaleX && maxX > minX) scaleY = scaleX;
            } else scaleY = scaleX;
        } else scaleX = scaleY;

        if (scaleX == 0) scaleX = 1;
        if (scaleY == 0) scaleY = 1;

        scale = Math.min(scaleX, scaleY);

        float centerW,
                centerH = viewH,
                mW = (maxX - minX) * scale,
                mH = (maxY - minY) * scale;

        centerW = viewW;

        // set the start-drawing point to the center of view

        oX = ((centerW - mW)/2) - scaleX*minX;
        oY = ((maxY - minY) == 0) ? viewH/2 : ((centerH - mH)/2) + scale*(maxY - minY);

    }

    private void drawGrid(Canvas canvas) {
        float tmpX = maxX - minX;
        paint.setColor(Color.argb(90, 0, 128, 0));
        paint.setStyle(Paint.Style.STROKE);

        // The starting gap is a fifth of the truss width plus the whole model units that fit
        // between the margin and the origin, in pixels. In the example (width 10, scale 80, oX
        // 162.5), (800 + 80)/5 = 176, which the loop below halves to 11.
        float gap = (scale * tmpX + (((int)((oX - margin)/scale) * scale))) / 5;

        // decrease grid gap until less than or equal to 15

        while (gap > 15) gap /= 2;

        // optimize display grid gap by truss's width size
        if (tmpX > 100 && tmpX < 500) gap = ((int)(gap * 5 / scale) + (50 - ((int)(gap * 5 / scale)) % 50)) * scale / 5;
        else if (tmpX > 500 && tmpX < 1000) gap = ((int)(gap * 5 / scale) + (100 - ((int)(gap * 5 / scale)) % 100)) * scale / 5;
        else if (tmpX > 1000) gap = ((int)(gap * 5 / scale) + (500 - ((int)(gap * 5 / scale)) % 500)) * scale / 5;
        else gap = ((int)(gap * 5 / scale * 100) + (50 - ((int)(gap * 5 / scale * 100)) % 50)) * scale / 500;

        // Label row for the vertical lines: the smaller of a y near the bottom border and one
        // based on five gaps.
        float tY = Math.min(viewH - oY - margin + 10, minY + (5 * gap) + 10);
        int i = 0;

        // draw x-points after origin (0,0)
        for (float a = 0; a <= oX + ((maxX - minX) * scale) - 12; a+=gap) {
            if ((i%5) == 0) {
                paint.setStrokeWidth(2f);
                drawText(canvas, a,
                        tY, mTextPaint, String.format("%.2f", a/ scale), Paint.Align.CENTER);
            } else {
                paint.setStrokeWidth(0);
            }

            canvas.drawLine(a, -(oY - 12), a, viewH - 12 - oY, paint);
            i++;
        }
        i = 0;
        // draw x-point before origin (0,0) <-- reverse-way of x axis
        for (float a = 0; a < oX - 12; a+=gap) {
            if ((i%5) == 0) {
                paint.setStrokeWidth(2f);
                if (a > 0) drawText(canvas, -a,
                        tY, mTextPaint, String.format("%.2f", (-a) / scale), Paint.Align.CENTER);
            } else {
                paint.setStrokeWidth(0);
            }
            canvas.drawLine(-a, -(oY - 12), -a, viewH - 12 - oY, paint);
            i++;
        }

        float leftSide = -(oX - 12),
                rightSide = oX + ((maxX - minX) * scale) - 12;
        i = 0;
        // draw y-points after origin (0,0)
        for (float b = 0; b <= oY - 12; b+=gap) {
            if ((i%5) == 0) {
                paint.setStrokeWidth(2f);
                if (b >= 0) drawText(canvas, leftSide + 10,
                        -b, mTextPaint, String.format("%.2f", b/scale), Paint.Align.CENTER);
            } else {
                paint.setStrokeWidth(0);
            }
            canvas.drawLine(leftSide, -b, rightSide, -b, paint);
            i++;
        }
        i = 0;
        // draw y-points before origin (0,0)
        for (float c = 0; c <= viewH - 12 - oY; c+=gap) {
            if ((i%5) == 0) {
                paint.setStrokeWidth(2f);
            } else paint.setStrokeWidth(0);
            canvas.drawLine(leftSide, c, rightSide, c, paint);
            i++;
        }
    }

    /**
     * Draws the string with its vertical center at tY by offsetting half the measured text height.
     * Returns only the text's width and height, in a rect anchored at 0,0.
     */
    private Rect drawText(Canvas c, float tX, float tY, Paint tPaint, String string, Paint.Align align) {
        Rect rect = new Rect();
        tPaint.setTextAlign(align);
        tPaint.getTextBounds(string, 0, string.length(), rect);
        c.drawText(string, tX, tY + ((rect.height())/2), tPaint);

        Rect finalRect = new Rect();
        finalRect.right = rect.width();
        finalRect.bottom = rect.height();

        return finalRect;
    }

    private void drawSupport(Canvas c, NodeObj node) {
        // The flip lets support shapes use model-up y directly; restore undoes it so later drawing
        // is unaffected.
        c.save();
        c.scale(1,-1);
        paint.setStrokeWidth(1);

        float tmpX = (node.nodeX * scale ) / 1,
                tmpY = (node.nodeY * scale ) / 1;
        // Moves the top of the support 5 px below the node center.
        tmpY -= 5;

        float size = 15f;

        Path s = new Path();

        switch (node.nodeType){
            case KValues.kNodeTypeHRoller: // roller support
                // Triangle with its apex at the node, a base plate below it and two wheels between
                // them.
                s.moveTo(tmpX, tmpY);
                s.lineTo(tmpX + size, tmpY - size);
                s.lineTo(tmpX - size, tmpY - size);
                s.close();
                s.addRect(tmpX - 1.5f*size, tmpY - 1.5f*size, tmpX + 1.5f*size, tmpY - 2*size, Path.Direction.CW);
                s.addCircle(tmpX - .75f*size, tmpY - 1.25f*size, size/4, Path.Direction.CW);
                s.addCircle(tmpX + .75f*size, tmpY - 1.25f*size, size/4, Path.Direction.CW);
                break;
            case KValues.kNodeTypeVRoller: // roller support drawn on the side
                // Puts the side roller on the left for nodes in the left half of the scaled width,
                // and on the right otherwise.
                if (tmpX <= scale*maxX/2) { // display if the point x is more left than max/2
                    s.moveTo(tmpX - size, tmpY + size/2);
                    s.lineTo(tmpX - 2*size, tmpY + 1.5f*size);
                    s.lineTo(tmpX - 2*size, tmpY - size/2);
                    s.close();
                    s.addRect(tmpX - 3*size, tmpY + 2*size, tmpX - 2.5f*size, tmpY - size, Path.Direction.CW);
                    s.addCircle(tmpX - 2.25f*size, tmpY + 1.25f*size, size/4, Path.Direction.CW);
                    s.addCircle(tmpX - 2.25f*size, tmpY - size*.25f, size/4, Path.Direction.CW);
                } else {
                    s.moveTo(tmpX + size, tmpY + size/2);
                    s.lineTo(tmpX + 2*size, tmpY + 1.5f*size);
                    s.lineTo(tmpX + 2*size, tmpY - size/2);
                    s.close();
                    s.addRect(tmpX + 2.5f*size, tmpY + 2*size, tmpX + 3*size, tmpY - size, Path.Direction.CW);
                    s.addCircle(tmpX + 2.25f*size, tmpY + 1.25f*size, size/4, Path.Direction.CW);
                    s.addCircle(tmpX + 2.25f*size, tmpY - size*.25f, size/4, Path.Direction.CW);
                }
                break;
            // Triangle with a bar across its base; other node types leave the path empty, so
            // nothing is drawn.
            case KValues.kNodeTypeHinge: // pin support
                s.moveTo(tmpX, tmpY);
                s.lineTo(tmpX + size, tmpY - size);
                s.lineTo(tmpX - size, tmpY - size);
                s.close();
                s.addRect(tmpX - 1.5f*size, tmpY - 1.25f*size, tmpX + 1.5f*size, tmpY - 1.75f*size, Path.Direction.CW);
                break;
        }

        // Outlined, then filled with a translucent tone of the same color.
        paint.setColor(Color.argb(200, 189, 183, 107));
        paint.setStyle(Paint.Style.STROKE);
        c.drawPath(s, paint);
        paint.setColor(Color.argb(125,189,183,107));
        paint.setStyle(Paint.Style.FILL);
        c.drawPath(s, paint);

        c.restore();
    }

    public TrussObj getTruss() {
        return truss;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // A new pivot under the current zoom shifts the pan to match, so the drawing stays put.
            mPosX += (detector.getFocusX() - scalePointX) * (1 - 1 / mScaleFactor);
            mPosY += (detector.getFocusY() - scalePointY) * (1 - 1 / mScaleFactor);
            // After the pan correction above, the focus becomes the new pivot, and the product is
            // clamped so zoom stays between the fitted view (1) and tenfold.
            mScaleFactor *= detector.getScaleFactor();
            scalePointX = detector.getFocusX();
            scalePointY = detector.getFocusY();

            mScaleFactor = Math.max(1f, Math.min(mScaleFactor, 10.0f));

            invalidate();

            return true;
        }
    }

    /**
     * Multiplies the zoom around the last pivot; the 1–10 clamp is applied only at the next pinch.
     */
    public void zoomWith(float v) {
        mScaleFactor *= v;
        invalidate();
    }

    public void zoomReset() {
        // The pivot is kept, but at factor 1 it has no effect.
        mScaleFactor = 1f;
        mPosX = 0f;
        mPosY = 0f;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Let the ScaleGestureDetector inspect all events.
        mScaleDetector.onTouchEvent(event);

        final int action = event.getAction();
        float x = 0, y = 0;
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {

                // Touch position relative to the pivot, in unzoomed pixels; cX and cY map it back
                // to the space before the origin shift, inverting onDraw's scale and pan.
                x = (event.getX() - scalePointX) / mScaleFactor;
                y = (event.getY() - scalePointY) / mScaleFactor;

                cX = x - mPosX + scalePointX;
                cY = y - mPosY + scalePointY;

                mLastTouchX = x;
                mLastTouchY = y;

                break;
            }
            case MotionEvent.ACTION_MOVE:{

                x = (event.getX() - scalePointX) / mScaleFactor;
                y = (event.getY() - scalePointY) / mScaleFactor;

                cX = x - mPosX + scalePointX;
                cY = y - mPosY + scalePointY;

                // Only move if the ScaleGestureDetector isn't processing a gesture.
                if (!mScaleDetector.isInProgress()) {
                    // The deltas are in unzoomed pixels because the pan translate is applied after
                    // the zoom, so the drawing follows the finger exactly.
                    float dx = x - mLastTouchX; // change in X
                    float dy = y - mLastTouchY; // change in Y

                    mPosX += dx;
                    mPosY += dy;

                    invalidate(); // Force a re-draw
                }

                mLastTouchX = x;
                mLastTouchY = y;

                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // The finger left down carries the drag on from where it is.
                int other = event.getActionIndex() == 0 ? 1 : 0;
                mLastTouchX = (event.getX(other) - scalePointX) / mScaleFactor;
                mLastTouchY = (event.getY(other) - scalePointY) / mScaleFactor;
                break;
            }
            case MotionEvent.ACTION_UP:{

                x = (event.getX() - scalePointX) / mScaleFactor;
                y = (event.getY() - scalePointY) / mScaleFactor;

                cX = x - mPosX + scalePointX;
                cY = y - mPosY + scalePointY;

                // Cleared so the next gesture starts from its own ACTION_DOWN.
                mLastTouchX = 0;
                mLastTouchY = 0;

                invalidate();
                break;
            }
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }
}
