/*
 * Renders a truss model on an Android canvas and lets the user pan, pinch-zoom and pick nodes.
 * Each onDraw first calls setScale, which reads the current truss's nodes and members and fits
 * their extents to the view size. That yields a pixel scale and an origin (oX, oY), and the
 * drawing helpers map each node's model coordinates through them, flipping y so that model up is
 * screen up. The integer viewMode, set from outside, decides which layers appear and which members
 * are highlighted. Touch handling updates a shared pan offset, zoom factor and pinch pivot, which
 * onDraw and checkNodeTouched apply in the same order. A touched node is reported through
 * OnDrawFinished.
 */
package com.evbedor.atrusslite.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.data.DB;
import com.evbedor.atrusslite.obj.MaterialObj;
import com.evbedor.atrusslite.obj.MemberObj;
import com.evbedor.atrusslite.obj.NodeObj;
import com.evbedor.atrusslite.obj.TrussObj;
import com.evbedor.atrusslite.utils.TF;
import com.evbedor.atrusslite.utils.KValues;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TrussView extends View {

    //paint data
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG), paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Multiplier for member width, node radius and label sizes; setScale lowers it to 0.75 when
     * the shortest span would be under 20 px on screen.
     */
    private float sizeFactor = 1;
    private Context context;
    private int viewW, viewH; // view width,height
    /**
     * Selects the layers and the highlighting; the values are listed above setViewMode.
     */
    private int viewMode;
    /**
     * Stroke width before sizeFactor is applied; onDraw sets 4.5 in modes above 0 and 3 in mode 0.
     */
    private float memberWidth;

    //zoom data
    private float mScaleFactor = 1;
    /**
     * Pivot of the pinch zoom in screen pixels, moved by ScaleListener on every scale step.
     */
    private float scalePointX, scalePointY;
    private ScaleGestureDetector mScaleDetector;

    //pan data
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Pan offset that onDraw applies after the zoom transform, so it is in unzoomed pixels; drags
     * add to it and zoomReset sets it back to 0.
     */
    private float mPosX;
    private float mPosY;

    OnDrawFinished mListener;
    /**
     * Pixels per display unit (stored coordinate divided by k), recomputed by setScale on every
     * draw.
     */
    public float scale;
    /**
     * Pixel position of model (0, 0) before pan and zoom; a node at height h in display units is
     * drawn h*scale above oY.
     */
    public float oX, oY;
    /**
     * Node extents in display units, recomputed by setScale and read when placing the grid, loads,
     * supports and reactions.
     */
    private float maxX, maxY, minX, minY;

    private MaterialObj curMaterial;
    private TrussObj curTruss;
    private NodeObj curNode;
    private MemberObj curMember;

    /**
     * These alias the current truss's lists and are refreshed by setScale at the start of each
     * draw.
     */
    ArrayList<NodeObj> nodes;
    ArrayList<MemberObj> members;

    /**
     * Static, so shared by every TrussView instance.
     */
    private static DB db;
    private static TF unitFactor;

    /**
     * Pixel constants: margin feeds the layout reserve, supSize sets arrow-head size and load
     * offsets, and loadH is the length of load and reaction arrows.
     */
    private static final float margin = 20;
    private static final float supSize = 10;
    private static final float loadH = 35;

    /**
     * Unlike the two layout constructors, this one stores the context and obtains the DB instance.
     */
    public TrussView(Context context) {
        super(context);

        this.context = context;

        db = DB.getInstance(context);

        if (mScaleDetector == null) {
            mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        }
    }

    /**
     * Used when the view is inflated from layout XML; it only sets up the pinch detector.
     */
    public TrussView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (mScaleDetector == null){
            mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        }
    }

    public TrussView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (mScaleDetector == null){
            mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        }
    }

    /**
     * Callback for node selection by touch; it receives the node's index in the truss node list.
     */
    public interface OnDrawFinished {
        public void onNodeTouched(int nodeNo);
    }

    public void setOnDrawFinished (OnDrawFinished onDrawFinished) {
        this.mListener = onDrawFinished;
    }

    /**
     * Records the new size for setScale and loads the label typeface from the assets; if loading
     * throws, the text paint keeps its default typeface.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        this.viewW = w;
        this.viewH = h;

        if (unitFactor == null){
            unitFactor = new TF();
        }

        //Set font
        try {
            Typeface typeface = Typeface.createFromAsset(
                    this.getContext().getAssets(),
                    "fonts/SegoeWP.ttf");
            this.mTextPaint.setTypeface(typeface);
        }catch (Exception e) {
            // nothing to handle here
        }
    }

    /**
     * Draws the layers back to front: paper frame, then date or title, grid in modes above 0,
     * members, then nodes with supports, loads and reactions, and the deformed shape in mode 8.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (curTruss == null) return;
        // setScale runs before the height check, so scale and origin stay current even when
        // nothing is drawn.
        setScale();

        // A view shorter than 250 px draws nothing beyond its background.
        if (viewH < 250) return;

        canvas.save();

        // zoom
        canvas.scale(mScaleFactor, mScaleFactor, scalePointX, scalePointY);
        // Zoom is applied about the pinch pivot, then the pan; checkNodeTouched repeats this exact
        // order to map nodes to screen pixels.
        canvas.translate(mPosX , mPosY);

        //draw paper
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        // Width 0 gives Android's one-pixel hairline in the overview.
        paint.setStrokeWidth(viewMode > 0 ? 2 : 0);
        // The frame is inset 12 px from each edge, and the grid lines stop at the same inset.
        canvas.drawRect(12, 12, viewW - 12, viewH - 12, paint);

        if (viewMode == 0) {
            mTextPaint.setColor(getResources().getColor(R.color.orange));
            SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.US);
            String s = format.format(curTruss.trussCreatedDate);
            mTextPaint.setTextSize(getResources().getDimension(R.dimen.result_text_size12));
            // The creation date sits right-aligned 24 px from the right edge and 36 px above the
            // bottom.
            drawText(canvas, viewW - 24, viewH - 36, mTextPaint, s, Paint.Align.RIGHT);
        }

        //draw diagram
        canvas.translate(oX, oY);
        // From here on, drawing coordinates are relative to the model origin.
        if (viewMode > 0) {

            memberWidth = 4.5f;

            //draw grid ruler
            drawGrid(canvas);
        }else {
            memberWidth = 3f;

            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextSize(getResources().getDimension(R.dimen.title_text_size));
            // Subtracting the origin puts the title at absolute pixel (margin, 48) whatever oX and
            // oY are.
            drawText(canvas, -(oX - margin), -(oY - 48), mTextPaint, curTruss.trussName, Paint.Align.LEFT);
        }

        //this will always paint when onDraw start
        drawMembers(canvas);
        // Nodes come after members so the node circles cover the member ends.
        drawNodes(canvas);

        if (viewMode == 8) {
            //draw deformation diagram
            drawDeformation(canvas);
        }

        canvas.restore();
    }

    //0 : overview, no grid
    //2, 8 : nodes can be selected by touch
    //5 : highlight members of current material
    //8 : also draw deformation
    //11-15 : highlight zero, compression, tension, safe or failing members
    public void setViewMode(int mode) {
        // Does not invalidate; the new mode shows on the next redraw.
        this.viewMode = mode;
    }

    public void setTruss(TrussObj t) {
        curTruss = t;
        invalidate();
    }

    public void setCurNode(NodeObj curNode) {
        this.curNode = curNode;
        invalidate();
    }

    public void setCurMember(MemberObj m){
        this.curMember = m;
        invalidate();
    }

    public void setCurMat(MaterialObj mat) {
        this.curMaterial = mat;
        invalidate();
    }

    public PointF getOrigin() {
        return new PointF(oX, oY);
    }

    public float getScale() {
        return this.scale;
    }

    /**
     * Screen pixel of the current node from origin and scale only, without pan or zoom; y is
     * subtracted because screen y grows downward. Returns (0, 0) when no node is selected.
     */
    public Point getCurNodePoint() {
        if (curNode == null) return new Point(0, 0);

        float x = (oX + ((this.curNode.nodeX * this.scale)/curTruss.kX));
        float y = (oY - ((this.curNode.nodeY * this.scale)/curTruss.kX));

        return new Point((int)x, (int)y);
    }

    /**
     * Returns (0, 0) with no member; otherwise the member's own midPoint is scaled and shifted by
     * the origin, ignoring pan and zoom.
     */
    public Point getCurMemberMidPoint() {
        if (curMember == null) return new Point(0, 0);

        PointF midPnt = curMember.midPoint();
        midPnt.x = oX + (midPnt.x * this.scale);
        midPnt.y = oY + (midPnt.y * this.scale);

        return new Point((int)midPnt.x, (int)midPnt.y);
    }

    /**
     * Strokes each member between its end nodes in dark grey, switching to the highlight colour
     * when it meets the rule for the current viewMode; in modes above 0 the member number is
     * written at its midpoint.
     */
    private void drawMembers(Canvas canvas) {
        NodeObj n1, n2;

        // Each coordinate is divided by k and multiplied by scale, so a node at x = 500 with k =
        // 100 and scale 80 lands 400 px right of the origin.
        float k = TF.getK(curTruss.unitX);

        paint.setStrokeJoin(Paint.Join.ROUND);
        for (MemberObj m : members) {
            paint.setStrokeWidth(this.memberWidth * sizeFactor);
            paint.setStyle(Paint.Style.STROKE);

            n1 = m.nodeFrom();
            n2 = m.nodeTo();

            float n1x = (n1.nodeX * scale / k);
            float n1y = (n1.nodeY * scale / k);
            float n2x = (n2.nodeX * scale / k);
            float n2y = (n2.nodeY * scale / k);
            paint.setColor(Color.DKGRAY);
            switch (viewMode) {
                case 5: // change material
                    // Mode 5 reads curMaterial, so setCurMat must have been called before drawing
                    // in that mode.
                    if (m.materialNo == curMaterial.matNo) {
                        paint.setColor(ResourcesCompat.getColor(getResources(), R.color.member_hl, null));
                    }
                    break;
                case 11: //show zero member
                    // Forces whose magnitude is within TF.arEpsilon count as zero members.
                    if (Math.abs(m.axialForce) <= TF.arEpsilon) {
                        paint.setColor(ResourcesCompat.getColor(getResources(), R.color.member_hl, null));
                    }
                    break;
                case 12://show compress member
                    // Negative axial force counts as compression here, positive as tension in mode
                    // 13.
                    if(m.axialForce < 0) {
                        paint.setColor(ResourcesCompat.getColor(getResources(), R.color.member_hl, null));
                    }
                    break;
                case 13: //show tension member
                    if(m.axialForce > 0) {
                        paint.setColor(ResourcesCompat.getColor(getResources(), R.color.member_hl, null));
                    }
                    break;
                case 14: //show OK member
                    // Modes 14 and 15 split members at a safety factor of exactly 1; a member at 1
                    // counts as passing.
                    if(m.safetyFactor() >= 1) {
                        paint.setColor(ResourcesCompat.getColor(getResources(), R.color.member_hl, null));
                    }
                    break;
                case 15: //show Error member
                    if(m.safetyFactor() < 1) {
                        paint.setColor(ResourcesCompat.getColor(getResources(), R.color.member_hl, null));
                    }
                    break;
                default: //highlight current member
                    // Outside the listed modes only the selected member is highlighted, matched by
                    // member number.
                    if (curMember != null && curMember.memberNo == m.memberNo) {
                        paint.setColor(ResourcesCompat.getColor(getResources(), R.color.member_hl, null));
                    }
                    break;
            }
            // Model y is negated because canvas y grows downward.
            canvas.drawLine(n1x, -n1y, n2x, -n2y, paint);

            if ((this.viewMode > 0)) {
                // This equals the mean of the two ends, e.g. ends at 40 and 100 give 40 + 30 = 70.
                float midX = Math.min(n1x, n2x) + Math.abs((n1x - n2x)/2);
                float midY = Math.min(n1y, n2y) + Math.abs((n1y - n2y)/2);

                this.mTextPaint.setTextSize(this.sizeFactor * 13);
                this.mTextPaint.setColor(Color.parseColor("#ffffff"));
                drawText(canvas, midX, -midY, mTextPaint, String.valueOf(m.memberNo), Paint.Align.CENTER);
            }
        }
    }

    /**
     * For each node: its support symbol, a translucent circle (green when selected) with the node
     * number, load arrows except in mode 8, and reaction arrows for supported nodes outside mode
     * 0.
     */
    private void drawNodes(Canvas canvas) {
        float k = TF.getK(curTruss.unitX);

        for(NodeObj n : this.nodes) {
            mTextPaint.setColor(Color.BLACK);
            this.drawSupport(canvas, n);

            float x, y;
            int nNo;

            x = (n.nodeX * scale / k);
            y = (n.nodeY * scale / k);
            nNo = n.nodeNo;

            paint.setColor(ResourcesCompat.getColor(getResources(), R.color.node_color, null));
            // setColor also sets alpha, so a selected node's GREEN replaces this alpha and is
            // drawn fully opaque.
            paint.setAlpha(150);
            if (this.curNode != null && this.curNode.nodeNo == nNo) {
                paint.setColor(Color.GREEN);
            }
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, -y, sizeFactor * 10, paint);

            mTextPaint.setTextSize(sizeFactor * 14);
            drawText(canvas, x, -y, mTextPaint, String.valueOf(nNo), Paint.Align.CENTER);

            if(viewMode != 8) {
                // A node with no load in either direction gets no arrows.
                if (Math.abs(n.loadX) > 0 || Math.abs(n.loadY) > 0) {
                    this.drawLoad(canvas, n);
                }
            }

            // nodeType above 0 marks a supported node; other types draw no reactions.
            if(n.nodeType > 0 && viewMode != 0) {
                this.drawReaction(canvas, n);
            }
        }
    }

    /**
     * Overlays the deformed shape as dashed maroon lines, with displacements exaggerated so the
     * largest component spans 30 px.
     */
    private void drawDeformation(Canvas canvas) {
        float k = TF.getK(curTruss.unitX);
        float kDef = curTruss.kDef;

        float maxDefX = 0;

        for (NodeObj n : nodes) {
            // dX and dY are divided by kDef into display units before the largest absolute
            // component is found.
            float dX = Math.abs(n.dX/kDef);
            float dY = Math.abs(n.dY/kDef);

            maxDefX = maxDefX > dX ? maxDefX : dX;
            maxDefX = maxDefX > dY ? maxDefX : dY;
        }

        // Example: a largest displacement of 0.5 gives factor 60, so that node moves 30 px; if
        // every displacement is at most 1e-6 the factor is 0 and the dashed lines sit on the
        // members.
        float factor = maxDefX > 1e-6 ? 30/maxDefX : 0;

        paint.setStrokeWidth(2);
        paint.setColor(ResourcesCompat.getColor(getResources(), R.color.maroon, null));
        paint.setPathEffect(new DashPathEffect(new float[]{5, 8}, 0));
        paint.setStyle(Paint.Style.STROKE);
        for (MemberObj m : members) {
            NodeObj n1 = m.nodeFrom();
            NodeObj n2 = m.nodeTo();

            float n1x = (n1.nodeX * scale / k) + ((n1.dX * factor)/kDef);
            // The displacement is subtracted along with the coordinate, so a positive dY moves the
            // point up on screen.
            float n1y = -(n1.nodeY * scale / k) - ((n1.dY * factor)/kDef);
            float n2x = (n2.nodeX * scale / k) + ((n2.dX * factor)/kDef);
            float n2y = -(n2.nodeY * scale / k) - ((n2.dY * factor)/kDef);

            Path p = new Path();
            p.moveTo(n1x, n1y);
            p.lineTo(n2x, n2y);
            canvas.drawPath(p, paint);
        }

        // The path effect is cleared because paint is shared and later strokes must be solid.
        paint.setPathEffect(null);
    }

    /**
     * Fits the truss to the view: finds node extents in display units, derives one uniform
     * pixels-per-unit scale that fits both directions with room for loads and supports, then
     * centres the drawing by setting oX and oY.
     */
    private void setScale(){
        float k,ksp;

        nodes = curTruss.nodes;
        members = curTruss.members;

        // Starting the extents at 0 keeps the model origin inside the fitted area even when all
        // nodes lie on one side of it.
        maxX = maxY = minX = minY = 0;

        if (unitFactor == null) {
            unitFactor = new TF();
        }

        if (db == null ) {
            db = DB.getInstance(context);
        }

        k = TF.getK(curTruss.unitX);
        float invK = 1.0f/k;

        for(NodeObj n : nodes) {
            float x = n.nodeX;
            float y = n.nodeY;
            maxX = Math.max(maxX, x * invK);
            maxY = Math.max(maxY, y * invK);
            minX = Math.min(minX, x * invK);
            minY = Math.min(minY, y * invK);
        }

        //maxscale
        float scaleY = 0, scaleX = 0;
        // The vertical reserve is margin plus 1.5 load heights (1.25 in mode 0), times 2.5; with
        // viewH 600 in a mode above 0 that is 181.25 px, leaving 418.75 px for the y range.
        if(maxY-minY>0) {
            float factor = 1.5f;
            if (viewMode == 0) {
                factor = 1.25f;
            }
            scaleY = (viewH- ((margin + (loadH*factor))*2.5f))/(Math.abs(maxY-minY));
        }
        // The horizontal reserve is (20 + 35) * 2.5 = 137.5 px; e.g. viewW 1000 and an x range of
        // 10 give scaleX 86.25.
        if(maxX-minX>0) {
            scaleX = (viewW-((margin + loadH)*2.5f))/ Math.abs(maxX-minX);
        }

        // When both fits exist the smaller one wins, so the truss fits both ways; with the numbers
        // above and a y range of 3, scaleY is 139.6 and both become 86.25.
        if(scaleX!=0 && scaleY!=0){
            if(scaleX > scaleY && maxY > minY){
                scaleX = scaleY;
            }else if(scaleY > scaleX && maxX > minX){
                scaleY = scaleX;
            }
        }else{
            //find max scale of diagram
            scaleX = scaleX == 0? scaleY : scaleX;
            // When one range is zero, e.g. every node at y = 0, the single fit found is used for
            // both axes.
            scaleY = scaleY == 0? scaleX : scaleY;
        }

        // When neither range is positive, as with all nodes at the origin, the scale falls back to
        // 1 px per unit.
        if(scaleX == 0 ) {
            scaleX = 1;
        }
        if(scaleY == 0) {
            scaleY = 1;
        }

        scale = Math.min(scaleX,scaleY);

        // Check min member length not less than 20px
        float minDif = curTruss.getMinSpan();
        // The shortest span converted to pixels; below 20 px the symbols and labels are drawn at
        // 0.75 size.
        float minPix = minDif * scale * invK;
        Log.d("AR", String.format("%.2f", minPix));
        if(minPix < 20) {
            sizeFactor = 0.75f;
        }

        // ksp is the empty space left above and below the truss when it is centred vertically. oY
        // is where truss y = 0 falls, so the lowest node, at minY, sits ksp above the bottom.
        ksp = (viewH - (maxY - minY)*scale)/2;
        // This local margin is the unused horizontal width in pixels, shadowing the static margin,
        // and half of it goes on each side: 1000 - 10 * 86.25 = 137.5, so with minX 0, oX is
        // 68.75.
        float margin = ((viewW)) - ((maxX - minX)*scale);
        oX = margin/2 - (minX*scaleX);
        // Continuing the example with viewH 600: ksp is (600 - 258.75) / 2 = 170.6 and oY is 170.6
        // + 258.75 - 20 = 409.4, as modes above 0 lift the drawing 20 px; a flat truss is centred
        // at mid-height instead.
        if(maxY-minY > 1e-6) {
            oY = ksp + (maxY*scale) - (viewMode == 0 ? 0 : 20);
        } else {
            oY = viewH/2;
        }
    }

    //draw grid ruler
    private void drawGrid(Canvas canvas) {
        // Draws green ruler lines from the model origin outward in all four directions to the
        // frame, with a 2 px, labelled line every fifth step; labels give the distance in display
        // units.
        float unitNum = (this.maxX - this.minX);

        paint.setColor(Color.argb(90, 0, 128, 0));
        paint.setStyle(Paint.Style.STROKE);

        // dif is the room left of the origin in display units; base is a fifth of that room plus
        // the span, in pixels, and is then halved until it is 15 px or less.
        float dif = (this.oX - margin) / scale;
        float base = ((int) dif * scale + scale * unitNum) / 5;

        //reduce base to fit small screen
        while (base > 15) {
            base = (float) (base / 2.0);
        }

        // round the grid step up to a whole multiple that suits the span
        float step;
        int baseUnit;
        // baseUnit is five halved bases in display units, raised to the next multiple of 50, 100
        // or 500 by span, a full multiple being added when already aligned; e.g. span 200, base
        // 12, scale 2 give baseUnit 30, raised to 50, and step 50 * 2 / 5 = 20 px.
        if (unitNum > 100 && unitNum < 500) {
            baseUnit = (int) (base * 5 / scale);
            step = (baseUnit + (50 - baseUnit % 50)) * scale / 5;
        } else if (unitNum > 500 && unitNum < 1000) {
            baseUnit = (int) (base * 5 / scale);
            step = (baseUnit + (100 - baseUnit % 100)) * scale / 5;
        } else if (unitNum > 1000) {
            baseUnit = (int) (base * 5 / scale);
            step = (baseUnit + (500 - baseUnit % 500)) * scale / 5;
        } else {
            // The remaining case, which covers small spans, works in hundredths: base 13.75 and
            // scale 50 give baseUnit 137, raised to 150, and step 150 * 50 / 500 = 15 px, so
            // labelled lines fall every 1.5 units.
            baseUnit = (int) (base * 5 / scale * 100);
            step = (baseUnit + (50 - baseUnit % 50)) * scale / 500;
        }

        // Labels of the vertical lines go no lower than 10 px above the view's bottom edge.
        float textY = Math.min(viewH - oY - margin + 10, (minY + (5 * step) + 10));

        // endPointX bounds the rightward vertical lines and is also where every horizontal line
        // ends.
        float endPointX = this.oX + scale * unitNum - 12;
        int count = 0;
        //draw grid
        for (float i = 0; i <= endPointX; i += step) {
            // Every fifth line, counting from the origin, is 2 px wide and labelled with i /
            // scale.
            if (count % 5 == 0) {
                paint.setStrokeWidth(2);
                drawText(canvas, i, textY, mTextPaint, String.format("%.2f", i / scale), Paint.Align.CENTER);
            } else {
                paint.setStrokeWidth(0);
            }
            // Lines run from the frame's top inset, -(oY - 12), to its bottom inset in
            // origin-relative coordinates.
            canvas.drawLine(i, -(this.oY - 12), i, viewH - 12 - (this.oY), paint);
            count++;
        }

        count = 0;
        // Leftward lines stop at the left frame inset; the line at 0 is drawn again but its label
        // is skipped, since the rightward pass already wrote it.
        for (float i = 0; i < this.oX - 12; i += step) {

            if (count % 5 == 0) {
                paint.setStrokeWidth(2);
                if (i > 0) {
                    drawText(canvas, -i, textY, mTextPaint, String.format("%.2f", -i / scale), Paint.Align.CENTER);
                }
            } else {
                paint.setStrokeWidth(0);
            }
            canvas.drawLine(-i, -(this.oY - 12), -i, viewH - 12 - (this.oY), paint);
            count++;
        }

        float beginPointX = -(this.oX - 12);

        int count2 = 0;
        // Upward horizontal lines are labelled with their heights just inside the left frame; the
        // downward pass below draws lines without labels.
        for (float i = 0; i <= this.oY - 12; i += step) {

            if (count2 % 5 == 0) {
                paint.setStrokeWidth(2);

                if(i >= 0) {
                    drawText(canvas, beginPointX + 10, -i, mTextPaint, String.format("%.2f", i / scale), Paint.Align.CENTER);
                }
            } else {
                paint.setStrokeWidth(0);
            }
            canvas.drawLine(beginPointX, -i, endPointX, -i, paint);
            count2++;
        }

        count2 = 0;
        for (float i = 0; i <= viewH - 12 - (this.oY); i += step) {

            if (count2 % 5 == 0) {
                paint.setStrokeWidth(2);
            } else {
                paint.setStrokeWidth(0);
            }
            canvas.drawLine(beginPointX, i, endPointX, i, paint);
            count2++;
        }
    }

    /**
     * Draws text with the given alignment, centred vertically on y by adding half its bound
     * height, and returns a rect holding the text's width and height at (0, 0); for null text
     * nothing is drawn and the bounds of a placeholder string are returned.
     */
    private Rect drawText(Canvas canvas, float x, float y, Paint paint, String text, Paint.Align align){
        Rect textBound = new Rect();

        if(text == null){
            text = "ABCD";
            paint.getTextBounds(text, 0, text.length(), textBound);
            return textBound;
        }

        // Alignment is set on the caller's paint and stays set after returning.
        paint.setTextAlign(align);
        paint.getTextBounds(text, 0, text.length(), textBound);

        y += textBound.height()/2;

        canvas.drawText(text, x, y, paint);
        Rect r = new Rect();
        r.right = textBound.width();
        r.bottom = textBound.height();

        return r;
    }

    /**
     * Draws the support symbol under a node: a triangle and ground bar for a hinge, the same plus
     * two wheels for a horizontal roller, and a sideways triangle with bar and wheels for a
     * vertical roller; other node types give an empty path, so nothing shows.
     */
    private void drawSupport(Canvas canvas, NodeObj n) {
        canvas.save();
        // Flipping y lets the symbol be built in model-up coordinates, where y - s is below the
        // node on screen.
        canvas.scale(1,-1);

        paint.setStrokeWidth(1);
        float k = TF.getK(curTruss.unitX);
        float x = (n.nodeX * scale /k);
        // The triangle apex sits 5 px below the node centre, and s = 15 px sets every symbol size
        // regardless of scale and sizeFactor.
        float y = (n.nodeY * scale /k)-5;
        float s;
        s = 15;

        Path p = new Path();
        switch (n.nodeType) {
            case KValues.kNodeTypeHRoller:
                //draw support triangle
                p.moveTo(x, y);
                p.lineTo(x + s, y - s);
                p.lineTo(x - s, y - s);
                p.close();

                //draw support ground
                p.addRect(x - (1.5f*s), y - (1.5f*s), x + (1.5f*s), y - (2 * s), Path.Direction.CW);

                //draw tilda
                float tx = 0.75f*s, ty = y - (1.25f*s);
                float maxR = s/4;
                p.addCircle(x - tx, ty, maxR, Path.Direction.CW);
                p.addCircle(x + tx, ty, maxR, Path.Direction.CW);
                break;

            case KValues.kNodeTypeVRoller:
                // A vertical roller whose x is at most half of maxX on screen gets its symbol on
                // the node's left, otherwise on its right.
                if (x <= (scale * maxX/2)) {//Roller 1
                    p.moveTo(x - s, y + (s/2));
                    p.lineTo(x - (2*s), y + (float)(1.5*s));
                    p.lineTo(x- (2*s), y - (s/2));
                    p.close();

                    p.addRect(x - (3*s), y+(2*s), x - (s * 2.5f), y - s, Path.Direction.CW);
                    tx = x - (2.25f*s);
                    ty = y + (1.25f*s);
                    maxR =  s/4;
                    p.addCircle(tx, ty, maxR, Path.Direction.CW);
                    p.addCircle(tx, y - (0.25f*s), maxR, Path.Direction.CW);
                } else {//Roller 2
                    p.moveTo(x + s, y + (s/2));
                    p.lineTo(x + (2*s), y + (float)(1.5*s));
                    p.lineTo(x+ (2*s), y - (s/2));
                    p.close();

                    p.addRect(x + (s * 2.5f), y+(2*s), x + (3*s), y - s, Path.Direction.CW);
                    tx = x + (2.25f*s);
                    ty = y + (1.25f*s);
                    maxR =  s/4;
                    p.addCircle(tx, ty, maxR, Path.Direction.CW);
                    p.addCircle(tx, y - (0.25f*s),maxR, Path.Direction.CW);
                }
                break;

            case KValues.kNodeTypeHinge:
                //draw support triangle
                p.moveTo(x, y);
                p.lineTo(x + s, y - s);
                p.lineTo(x - s, y - s);
                p.close();

                //draw support ground
                p.addRect(x - (1.5f*s), y - (1.25f*s), x + (1.5f*s), y - (s*1.75f), Path.Direction.CW);
                break;
        }

        // The same path is outlined, then filled: brown in the overview, grey otherwise.
        if (viewMode == 0) {
            paint.setColor(Color.argb(200, 139, 69, 19)); //redish brown
        } else {
            paint.setColor(Color.DKGRAY);
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(p, paint);

        if (viewMode == 0) {
            paint.setColor(Color.argb(125, 139, 69, 19)); //redish brown
        } else {
            paint.setColor(Color.GRAY);
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(p, paint);
        // Restoring undoes the flip before the node circle is drawn on top.
        canvas.restore();
    }

    /**
     * Draws nodal load arrows: a downward arrow ending 10 px above the node and a horizontal arrow
     * beside it, labelled with the load divided by kLoad to two decimals with thousands
     * separators.
     */
    private void drawLoad(Canvas canvas, NodeObj n) {
        float k = curTruss.kX;
        float x = (n.nodeX * scale/k);
        float y = -(n.nodeY * scale/k);

        if(viewMode == 0 ) {
            paint.setColor(Color.parseColor("#8B4513")); //redish brown
            mTextPaint.setColor(Color.BLACK);
        }else{
            paint.setColor(Color.parseColor("#f9bbac"));
            mTextPaint.setColor(paint.getColor());
        }

        if(Math.abs( n.loadY) > 0) {
            float maxR;
            Boolean bot = false;

            // A free node at or below minY has its vertical arrow moved under the node, starting
            // 10 px below it, with the label below the arrow head.
            if (n.nodeY/k <= this.minY && n.nodeType == KValues.kNodeTypeFree) {
                y += (loadH + supSize);
                bot = true;
            } else {
                y -= supSize;
            }

            String load = String.format("%,.2f", (n.loadY / curTruss.kLoad));
            Rect textBound = new Rect();

            mTextPaint.getTextBounds(load, 0, load.length(), textBound);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            Path p = new Path();

            maxR = loadH;
            p.moveTo(x, y - maxR);
            p.lineTo(x, y);
            p.lineTo(x - (supSize * 0.7f), y - (supSize * 0.7f));
            p.moveTo(x, y);
            p.lineTo(x + (supSize * 0.7f), y - (supSize * 0.7f));
            canvas.drawPath(p, paint);

            mTextPaint.setTextSize(this.sizeFactor * 12);
            mTextPaint.setTextAlign(Paint.Align.CENTER);

            if(bot) {
                canvas.drawText(load, x, y + textBound.height(), mTextPaint);
            }else {
                canvas.drawText(load, x, (y - (maxR) - (textBound.height()/2)), mTextPaint);
            }
        }

        if(Math.abs(n.loadX) > 0) {
            String load = String.format("%,.2f", (n.loadX / curTruss.kLoad));
            Rect textBound = new Rect();

            mTextPaint.getTextBounds(load, 0, load.length(), textBound);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            Path p = new Path();

            // A negative horizontal load gets a left-pointing arrow on the node's right with its
            // head 10 px away, a positive one a right-pointing arrow on its left; in mode 0 the
            // label of a negative load is not drawn.
            if(n.loadX < 0) {
                x += 10;
                p.moveTo(x + loadH, y);
                p.lineTo(x, y);
                p.lineTo(x + (supSize * 0.7f), y + (supSize * 0.7f));
                p.moveTo(x, y);
                p.lineTo(x + (supSize * 0.7f), y - (supSize * 0.7f));
                if(viewMode > 0) {
                    canvas.drawText(load, x+loadH, y - (textBound.height()/2), mTextPaint);
                }
            }else {
                x -= 10;
                p.moveTo(x - loadH, y);
                p.lineTo(x, y);
                p.lineTo(x - (supSize * 0.7f), y + (supSize * 0.7f));
                p.moveTo(x, y);
                p.lineTo(x - (supSize * 0.7f), y - (supSize * 0.7f));
                canvas.drawText(load, x-loadH, y - (textBound.height()/2), mTextPaint);
            }
            canvas.drawPath(p, paint);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(12);
        }
    }

    /**
     * Draws labelled reaction arrows 45 px (supSize + loadH) below a supported node: Rx horizontal
     * and Ry vertical, with values divided by kReaction and followed by the reaction unit.
     */
    private void drawReaction(Canvas canvas, NodeObj n) {
        float k = curTruss.kReaction;
        float x = n.nodeX * scale /curTruss.kX;
        float y = (float) (-(n.nodeY * scale /curTruss.kX));

        y += supSize + loadH;

        paint.setColor(Color.GRAY);
        mTextPaint.setColor(Color.GRAY);

        String load;
        Path p = new Path();

        //rx draw
        load = "Rx = " + String.format("%,.2f", (n.rX / k)) + " " + curTruss.unitReaction;
        // Positive Rx points right from the node's x; its label goes left of the arrow for a node
        // at the right end of the truss and right of it otherwise.
        if (n.rX >= 0) {

            p.moveTo(x, y);
            p.lineTo(x + loadH, y);
            p.lineTo((x + loadH) - (supSize * 0.7f), y - (supSize * 0.35f));
            p.lineTo((x + loadH) - (supSize * 0.7f), y + (supSize * 0.35f));
            p.lineTo(x + loadH, y);

            if (x >= scale * this.maxX) {
                drawText(canvas, x - (supSize * 0.7f), y, mTextPaint, load, Paint.Align.RIGHT);
            } else {
                drawText(canvas, x + loadH + (supSize * 0.7f), y, mTextPaint, load, Paint.Align.LEFT);
            }
        } else {
            // Negative Rx has its head at the node's x pointing left; its label goes right for a
            // node at the left end, else left.
            p.moveTo(x, y);
            p.lineTo(x + (supSize * 0.7f), y - (supSize * 0.35f));
            p.lineTo(x + (supSize * 0.7f), y + (supSize * 0.35f));
            p.lineTo(x, y);
            p.lineTo(x + loadH, y);

            if (x <= scale * minX) {

                drawText(canvas, x + loadH + (supSize * 0.7f), y, mTextPaint, load, Paint.Align.LEFT);
            } else {

                drawText(canvas, x - (supSize * 0.7f), y, mTextPaint, load, Paint.Align.RIGHT);
            }
        }
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(p, paint);

        //ry draw
        load = "Ry = " + String.format("%,.2f", (n.rY / k)) + " " + curTruss.unitReaction;
        // Positive Ry puts the head at the top pointing up, negative Ry at the bottom pointing
        // down.
        if (n.rY >= 0) {
            p.moveTo(x, y);
            p.lineTo(x - (supSize * 0.35f), y + (supSize * 0.7f));
            p.lineTo(x + (supSize * 0.35f), y + (supSize * 0.7f));
            p.lineTo(x, y);
            p.lineTo(x, y + loadH);
        } else {
            p.moveTo(x, y);
            p.lineTo(x, y + loadH);
            p.lineTo(x - (supSize * 0.35f), y + loadH - (supSize * 0.7f));
            p.lineTo(x + (supSize * 0.35f), y + loadH - (supSize * 0.7f));
            p.lineTo(x, y + loadH);
        }
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(p, paint);
        // The Ry label is centred 21 px below the arrow's lower end.
        drawText(canvas, x, y + loadH + 21, mTextPaint, load, Paint.Align.CENTER);

        mTextPaint.setColor(Color.BLACK);
    }

    /**
     * Handles pan and node picking in every mode but 0; each event goes to the pinch detector
     * first so it can update the zoom.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false in mode 0 leaves the touch unconsumed.
        if (viewMode == 0) return false;

        mScaleDetector.onTouchEvent(event);

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Touch points are converted to unzoomed pixels relative to the pivot, so a 100 px
                // drag at zoom 2 moves the pan by 50.
                float x = (event.getX() - scalePointX) / mScaleFactor;
                float y = (event.getY() - scalePointY) / mScaleFactor;

                mLastTouchX = x;
                mLastTouchY = y;

                // A hit selects that node and redraws; a miss keeps the current node.
                if (viewMode == 2 || viewMode == 8) { //select touched node
                    NodeObj n = checkNodeTouched(event);
                    if (n != null) {
                        curNode = n;
                        invalidate();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = (event.getX() - scalePointX) / mScaleFactor;
                float y = (event.getY() - scalePointY) / mScaleFactor;

                // Only move if the ScaleGestureDetector isn't processing a gesture.
                if (!mScaleDetector.isInProgress()) {
                    float dx = x - mLastTouchX;
                    float dy = y - mLastTouchY;

                    mPosX += dx;
                    mPosY += dy;

                    invalidate();
                }
                // The last point is updated even during a pinch, so the pan does not jump when a
                // single finger carries on.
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
            case MotionEvent.ACTION_UP: {
                //reset position
                float x = (event.getX() - scalePointX) / mScaleFactor;
                float y = (event.getY() - scalePointY) / mScaleFactor;

                // The next ACTION_DOWN sets the last point again before any move uses it.
                mLastTouchX = 0;
                mLastTouchY = 0;

                invalidate();
                break;
            }
        }

        return true;
    }

    /**
     * Returns the first node, in list order, whose screen position is within 40 px of the touch on
     * both axes, reporting its list index to the listener; returns null when no node is that
     * close.
     */
    private NodeObj checkNodeTouched(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        NodeObj node = null;
        for (NodeObj n : curTruss.nodes) {
            float nodeX = oX + (n.nodeX*scale/curTruss.kX);
            float nodeY = (n.nodeY*scale/curTruss.kX);
            // The canvas pans, then zooms about the pinch point, as onDraw does.
            nodeX = scalePointX + (mPosX + nodeX - scalePointX)*mScaleFactor;
            // Example: pivot 100, pan 0, zoom 2 and a node at 150 px before zoom give 100 + 50 * 2
            // = 200 px on screen.
            nodeY = scalePointY + (mPosY + oY - nodeY - scalePointY)*mScaleFactor;

            if ( x >= (nodeX - 40) && x <= (nodeX + 40)
                    && y >= (nodeY - 40) && y <= (nodeY + 40)) {

                if (mListener!=null){
                    // The listener gets the position in curTruss.nodes, not the node number.
                    int idx = curTruss.nodes.indexOf(n);
                    mListener.onNodeTouched(idx);
                }

                return n;
            }

        }

        return node;
    }

    /**
     * Multiplies the zoom factor by d about the current pivot; unlike pinch zoom, no 1 to 15 bound
     * is applied here.
     */
    public void zoomWith(float d) {
        mScaleFactor *= d;
        invalidate();
    }

    /**
     * Restores zoom and pan; the pivot is kept, which has no effect at zoom 1.
     */
    public void zoomReset() {
        mScaleFactor = 1;
        mPosX = 0;
        mPosY = 0;
        invalidate();
    }

    public float getNodeSize() {
        return 5f * 2;
    }

    /**
     * Turns pinch gestures into changes of zoom factor and pivot.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // A new pivot under the current zoom shifts the pan to match, so the drawing stays put.
            mPosX += (detector.getFocusX() - scalePointX) * (1 - 1 / mScaleFactor);
            mPosY += (detector.getFocusY() - scalePointY) * (1 - 1 / mScaleFactor);
            // Example: at zoom 2, moving the pivot 200 px right adds 200 * (1 - 1/2) = 100 to the
            // pan before this step's factor is applied.
            mScaleFactor *= detector.getScaleFactor();
            scalePointX = detector.getFocusX();
            scalePointY = detector.getFocusY();

            //bound
            mScaleFactor = Math.max(1f, Math.min(mScaleFactor, 15.0f));
            invalidate();
            return true;
        }
    }
}
