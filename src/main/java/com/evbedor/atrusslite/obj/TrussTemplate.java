package com.evbedor.atrusslite.obj;

import android.content.Context;
import android.database.Cursor;

import com.evbedor.atrusslite.utils.KValues;
import com.evbedor.atrusslite.utils.TF;

import java.util.ArrayList;

/**
 * The truss template object.
 * Truss template object consists of a set of template configurations & defaulted units.
 *
 * <p>Additionally, it also holds the lists of nodes and members generated from the template
 * parameters. Truss template supports 18 different truss configurations.</p>
 *
 * @see TrussObj
 */

public class TrussTemplate extends TrussObj {

    //PUBLIC VAR
    public ArrayList<NodeObj> nodes;
    public ArrayList<MemberObj> members;

    //PRIVATE VAR
    private float w1, w2, h1, h2;
    private int n1, n2;


    /**
     * Constructs the {@code TrussTemplate} object from database's record with specified combination
     * of units and decimals definition.
     * @param c The cursor of certain database's record.
     * @param context The application's context.
     */
    public TrussTemplate(Cursor c, Context context) {
        super(c, context);

        unitA = c.getString(c.getColumnIndex("templateUnitA"));
        unitDef = c.getString(c.getColumnIndex("templateUnitDef"));
        unitE = c.getString(c.getColumnIndex("templateUnitE"));
        unitF = c.getString(c.getColumnIndex("templateUnitF"));
        unitFy = c.getString(c.getColumnIndex("templateUnitFy"));
        unitI = c.getString(c.getColumnIndex("templateUnitI"));
        unitLoad = c.getString(c.getColumnIndex("templateUnitLoad"));
        unitR = c.getString(c.getColumnIndex("templateUnitR"));
        unitReaction = c.getString(c.getColumnIndex("templateUnitReaction"));
        unitW = c.getString(c.getColumnIndex("templateUnitW"));
        unitX = c.getString(c.getColumnIndex("templateUnitX"));
        dec = c.getInt(c.getColumnIndex("templateDec")); // decimals used

        // setup the factor k multiplier for each defaulted unit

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
     * Constructs the {@code TrussTemplate} object for plot with given dimensions and number of divisions.
     * Such template object is defined using 18 different modes:
     * <ul>
     * <li> mode 1 - bowstring truss
     * <li> mode 2 - dual pitch truss
     * <li> mode 3 - fan truss
     * <li> mode 4 - fink truss
     * <li> mode 5 - flat truss
     * <li> mode 6 - gambrel truss
     * <li> mode 7 - hip truss
     * <li> mode 8 - howe truss
     * <li> mode 9 - inverted truss
     * <li> mode 10 - king post truss
     * <li> mode 11 - modified queenpost truss
     * <li> mode 12 - monopitch truss
     * <li> mode 13 - polynesian truss
     * <li> mode 14 - pratt truss
     * <li> mode 15 - queen post truss
     * <li> mode 16 - scissors truss
     * <li> mode 17 - sloping flat truss
     * <li> mode 18 - stub truss
     * </ul>
     *
     * @param mode The mode of template in term of aforementioned code as integer | 1-18.
     * @param w1 The main width or span of truss.
     * @param w2 The secondary width of truss.
     * @param h1 The main height or pitch of truss.
     * @param h2 The secondary height of truss.
     * @param n1 The main number of panels or divisions.
     * @param n2 The secondary number of panels or divisions.
     * @param c The cursor of database's record.
     * @param context The application's context.
     */
    public TrussTemplate(int mode, float w1, float w2, float h1, float h2, int n1, int n2, Cursor c, Context context) {
        // The cursor must already be on a row holding every template column read below.
        super(c, context);
        unitA = c.getString(c.getColumnIndex("templateUnitA"));
        unitDef = c.getString(c.getColumnIndex("templateUnitDef"));
        unitE = c.getString(c.getColumnIndex("templateUnitE"));
        unitF = c.getString(c.getColumnIndex("templateUnitF"));
        unitFy = c.getString(c.getColumnIndex("templateUnitFy"));
        unitI = c.getString(c.getColumnIndex("templateUnitI"));
        unitLoad = c.getString(c.getColumnIndex("templateUnitLoad"));
        unitR = c.getString(c.getColumnIndex("templateUnitR"));
        unitReaction = c.getString(c.getColumnIndex("templateUnitReaction"));
        unitW = c.getString(c.getColumnIndex("templateUnitW"));
        unitX = c.getString(c.getColumnIndex("templateUnitX"));
        dec = c.getInt(c.getColumnIndex("templateDec")); // decimals used

        // setup the factor k multiplier for each defaulted unit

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

        //CONFIG STATES
        this.nodes = new ArrayList<>();
        this.members = new ArrayList<>();
        // The fields must be set before the switch, because every generator reads them rather than
        // the parameters.
        this.w1 = w1;
        this.w2 = w2;
        this.h1 = h1;
        this.h2 = h2;
        this.n1 = n1;
        this.n2 = n2;

        /// generate the nodes and members of the selected template
        switch (mode) {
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
    }

    /**
     * Constructs the blank {@code TrussTemplate} object for later use with specified cursor and
     * application's context.
     * @param context The application's context.
     * @param c The cursor of database's record.
     */
    public TrussTemplate(Context context, Cursor c) {
        super(c, context);

    }

    /**
     * Method to set the {@code TrussTemplate} parameter with a new record set from given
     * {@code Cursor}'s parameter.
     * @param c The new cursor of database's record.
     */
    @Override
    public void setTemplate(Cursor c) {
        // Only units, decimals and factors are replaced here; existing node coordinates are left
        // as they were.
        unitA = c.getString(c.getColumnIndex("templateUnitA"));
        unitDef = c.getString(c.getColumnIndex("templateUnitDef"));
        unitE = c.getString(c.getColumnIndex("templateUnitE"));
        unitF = c.getString(c.getColumnIndex("templateUnitF"));
        unitFy = c.getString(c.getColumnIndex("templateUnitFy"));
        unitI = c.getString(c.getColumnIndex("templateUnitI"));
        unitLoad = c.getString(c.getColumnIndex("templateUnitLoad"));
        unitR = c.getString(c.getColumnIndex("templateUnitR"));
        unitReaction = c.getString(c.getColumnIndex("templateUnitReaction"));
        unitW = c.getString(c.getColumnIndex("templateUnitW"));
        unitX = c.getString(c.getColumnIndex("templateUnitX"));
        dec = c.getInt(c.getColumnIndex("templateDec")); // decimals used

        // setup the factor k multiplier for each defaulted unit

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
     * Method to obtain the {@code NodeObj} object from {@code TrussTemplate} array node with
     * specified node number.
     * @param nd The node reference number.
     * @return The {@code NodeObj} with the given node number, or {@code null} if none matches.
     */
    @Override
    public NodeObj getNode(int nd){
        // This is a linear search, because generators add nodes out of number order (supports
        // first in several), so a list index is not a node number. nodes is null unless the mode
        // constructor built this object.
        for (NodeObj n : nodes){
            if (n.nodeNo == nd){
                return n;
            }
        }
        return null;
    }

    /**
     * Generates the nodes and members of a bowstring truss.
     */
    private void genBowString(){
        int nd = 0;
        int window = 0;
        float ph2 = h1-h2;
        float sub = w1/n1;

        for (int i=1; i <= (n1/2)-1;i++){
            // window is the sum 1 + 2 + ... + 2^(n1/2-2), i.e. 2^(n1/2-1) - 1; for n1 = 8 it is
            // 1 + 2 + 4 = 7. For n1 below 4 it stays 0, and the loop below never runs, so nothing
            // is divided by it.
            window += Math.pow(2,i-1);
        }

        nodes.add(new NodeObj(n1*2-1,0,0,0));
        nodes.add(new NodeObj(n1*2,w1,0,0));

        for (int i=1; i<n1; i++){
            // With n1 even, top node 2i lands at x = i*sub directly above bottom node 2i-1, and the
            // apex n1 stands above bottom node n1-1 at midspan.
            nodes.add(new NodeObj(i*2-1,(i*sub),0,0));
        }
        nodes.add(new NodeObj(n1,w1/2,h1,0));

        for (int i=1; i<=(n1/2)-1; i++){
            nd += Math.pow(2,i-1);
            // nd is the running sum of the same doubling terms, so the outermost pair ends at nd
            // == window and y = h1 - (h1 - h2) = h2. For n1 = 8 the drops are 1/7, 3/7 and 7/7 of
            // (h1 - h2), each step twice the last.
            float y = h1-(nd*ph2/window);

            nodes.add(new NodeObj(n1-i*2,(w1*0.5f-i*sub),y,0));
            nodes.add(new NodeObj(n1+i*2,(w1*0.5f+i*sub),y,0));
        }

        int nmm = 1;

        members.add(new MemberObj(nmm,(n1*2)-1,1,0));
        nmm++;
        for (int i=1; i<= n1-2; i++){
            members.add(new MemberObj(nmm,(i*2)-1,i*2+1,0));
            nmm++;
        }
        members.add(new MemberObj(nmm,(n1-1)*2-1,n1*2,0)); nmm++;
        members.add(new MemberObj(nmm,(n1*2)-1,2,0)); nmm++;
        for (int i=1; i<= n1-2; i++){
            members.add(new MemberObj(nmm,i*2,i*2+2,0));
            nmm++;
        }
        members.add(new MemberObj(nmm,(n1*2)-2,n1*2,0)); nmm++;
        for (int i=1; i< n1; i++){
            members.add(new MemberObj(nmm,(i*2)-1,i*2,0));
            nmm++;
        }
        for (int i=1; i<= n1-2; i++){
            // The lower end of every diagonal is the one nearer midspan: the left half joins top
            // 2i at i*sub to bottom 2i+1 at (i+1)*sub, and the right half joins bottom 2i-1 to top
            // 2i+2.
            if (i<=(n1-2)/2){
                members.add(new MemberObj(nmm,i*2,i*2+1,0));
                nmm++;
            }
            else{
                members.add(new MemberObj(nmm,i*2-1,i*2+2,0));
                nmm++;
            }
        }
    }
    /**
     * Generates the nodes and members of a dual pitch truss.
     */
    private void genDualPitch(){
        // The bottom has n1-1 panels and the top has n1; for n1 = 4 and w1 = 6 the bottom is at 0,
        // 2, 4, 6 and the top at 1.5, 3, 4.5, 6, rising to h1 at w1.
        float sub = w1/(n1-1);
        float incline = h1/n1;

        for (int i=1;i<=n1;i++){
            nodes.add(new NodeObj(i*2-1,(i-1)*sub,0,0));
        }
        nodes.add(new NodeObj((n1*2+1),(w1+w2),0,0));

        float subR = w1/n1;
        for (int i=1; i<=n1;i++){
            nodes.add(new NodeObj(2*i,i*subR,i*(incline),0));
        }
        // This is the midpoint of the right slope from (w1, h1) to (w1+w2, 0).
        nodes.add(new NodeObj((n1*2+2),(w1+w2/2),(h1/2),0));

        int nmm = 1;

        for (int i=1;i<=n1;i++){
            members.add(new MemberObj(nmm,i*2-1,i*2+1,0));
            nmm++;
        }
        members.add(new MemberObj(nmm,1,2,0));
        nmm++;
        for (int i=1;i<=n1;i++){
            members.add(new MemberObj(nmm,i*2,i*2+2,0));
            nmm++;
        }
        members.add(new MemberObj(nmm,n1*2+2,n1*2+1,0));
        nmm++;
        for (int i=1; i<=2*n1-2;i++){
            members.add(new MemberObj(nmm,i+1,i+2,0));
            nmm++;
        }
        members.add(new MemberObj(nmm,(n1*2-1),(n1*2+2),0));
    }

    /**
     * Generates the nodes and members of a fan truss.
     */
    private void genFan(){
        int k = (n1*2)+1;
        float subR = w1/n1;
        float incline = h1/n1;

        Boolean run = true;
        int bNode = 0;
        for (int i=1; i<=k; i+=2){
            int j = i-1;
            float x = j*subR/2;
            nodes.add(new NodeObj(i,x,0,0));
            // Each interior bottom node also gets a raised node numbered k + (i-1)/2, so raised
            // nodes take k+1 .. k+n1-1, after all chord numbers.
            if (i>1 && i<k){
                // bNode climbs by 2 per panel up to midspan, then falls. For odd n1 the run flag
                // keeps the first panel past midspan at the peak so the profile stays symmetric:
                // n1 = 5 gives 2, 4, 4, 2 times h1/5, and n1 = 4 gives 2, 4, 2 times h1/4.
                if (x <= w1/2){
                    bNode = bNode+2;
                } else if((n1-1)%2 == 0 && run){
                    run = false;
                }
                else{
                    bNode = bNode-2;
                }
                nodes.add(new NodeObj((j/2)+k,x,bNode*incline,0));
            }
        }
        for (int i=1; i<=n1; i+=2){
            float x = i*subR/2;
            float y = i*incline;
            nodes.add(new NodeObj(i+1,x,y,0));
            // For odd n1 the last pass mirrors onto itself (n1 = 5, i = 5: both numbers are 6), so
            // the mirror is skipped to avoid adding node 6 twice at midspan.
            if(i+1 != n1*2-(i-1)){
                nodes.add(new NodeObj(n1*2-(i-1),w1-x,y,0));
            }
        }
        int nmm = 1;
        for (int i=1; i<=k-1; i+=2){
            members.add(new MemberObj(nmm,i,i+2,0));
            nmm++;
        }
        members.add(new MemberObj(nmm,1,2,0));
        nmm++;
        // Even i joins top node i to raised node k + i/2, and odd i joins that raised node to the
        // next top node, giving a zigzag through the raised nodes.
        for (int i=2;i<=(n1-1)*2+1;i+=1){
            if (i%2==0){
                members.add(new MemberObj(nmm,i,(i/2)+k,0));
                nmm++;
            }
            else{
                members.add(new MemberObj(nmm,((i-1)/2)+k,i+1,0));
                nmm++;
            }
        }
        members.add(new MemberObj(nmm,k-1,k,0));
        nmm++;
        for (int i=1;i<=n1-1;i++){
            members.add(new MemberObj(nmm,i*2,i*2+1,0));
            nmm++;
            members.add(new MemberObj(nmm,i*2+1,i*2+2,0));
            nmm++;
        }
        // Raised node k+i sits at the same x as bottom node 2i+1, so each of these members is a
        // vertical.
        for (int i=1; i<=n1-1; i++){
            members.add(new MemberObj(nmm,i*2+1,k+i,0));
            nmm++;
        }
    }

    /**
     * Generates the nodes and members of a fink truss.
     */
    private void genFink(){
        int fn = n1+1;
        int k = n1*2+1;
        float sub = w1/n1;
        // fn/2 is integer division, and n1 is expected odd so that fn is even. For n1 = 5 the
        // incline is h1/3, subR is w1/6, the pairs are 2,4 and 10,8, and the apex fn = 6 is the
        // middle even number.
        float incline = h1/((fn)/2);

        for (int i=1; i<=k; i+=2 ){
            int j = i-1;
            nodes.add(new NodeObj(i,j*sub/2,0,0));
        }
        float subR = w1/fn;

        for(int i=1;i<(fn)/2;i++){
            int a = i*2;
            nodes.add(new NodeObj(a,i*subR,i*incline,0));
            nodes.add(new NodeObj(k-(a-1),w1-i*subR,i*incline,0));
        }
        nodes.add(new NodeObj(fn,w1/2,h1,0));

        int nmm=1;
        for (int i=1;i<k;i+=2){
            members.add(new MemberObj(nmm,i,i+2,0));
            nmm++;
        }
        members.add(new MemberObj(nmm,1,2,0)); nmm++;
        for(int i=2;i<n1*2;i+=2){
            members.add(new MemberObj(nmm,i,i+2,0)); nmm++;
        }
        members.add(new MemberObj(nmm,k-1,k,0));
        nmm++;
        // The web zigzags through every number from 2 to 2*n1 in order, alternating top and bottom
        // nodes.
        for (int i=2;i<(n1*2);i++){
            members.add(new MemberObj(nmm,i,i+1,0)); nmm++;
        }
    }

    /**
     * Generates the nodes and members of a flat truss.
     */
    private void genFlat(){
        float subR = w1/n1;

        for (int i=1; i<=n1+1; i++){
            nodes.add(new NodeObj(i*2-1,(i-1)*subR,0,0));
            nodes.add(new NodeObj(i*2,(i-1)*subR,h1,0));
        }

        // Member numbers are given explicitly rather than in list order: bottom chord 1..n1, top
        // chord n1+1..2n1, verticals 2n1+1..3n1, and the closing vertical 3n1+1.
        for(int i=1; i<=n1; i++){
            members.add(new MemberObj(i,i*2-1,i*2+1,0));
            members.add(new MemberObj(n1+i,i*2,i*2+2,0));
            members.add(new MemberObj(n1*2+i,i*2-1,i*2,0));
        }
        int mmm = n1*3+1;
        members.add(new MemberObj(mmm,n1*2+1,n1*2+2,0));
        // For n1 = 4 this gives 2-3 and 4-5 on the left and 5-8 and 7-10 on the right, so the
        // diagonals mirror about midspan.
        for (int i=1; i<=n1/2; i++){
            mmm++;
            members.add(new MemberObj(mmm,i*2,i*2+1,0));
        }
        for (int i=n1+1; i<(n1*2)+1; i+=2){
            mmm++;
            members.add(new MemberObj(mmm,i,i+3,0));
        }

    }

    /**
     * Generates the nodes and members of a gambrel truss.
     */
    private void genGambrel(){
        float ph2 = h1-h2;
        // The bottom nodes span w2 .. w2+w1 in n1-2 panels, and w2 extends each side out to
        // supports at 0 and w1 + 2*w2; for n1 = 6 and w1 = 8, sub is 2.
        float sub = w1/(n1-2);
        float incline = ph2/(n1/2-1);

        nodes.add(new NodeObj(n1*2-1,0,0,0));
        nodes.add(new NodeObj(n1*2,w1+w2*2,0,0));

        for (int i=1; i<n1; i++){
            nodes.add(new NodeObj(i*2-1,w2+(i-1)*sub,0,0));
        }
        nodes.add(new NodeObj(n1,w2+w1/2,h1,0));

        for (int i=1; i<=(n1/2)-1; i++){
            // The outermost pair drops (n1/2-1)*incline = h1 - h2, so it sits at height h2 directly
            // above bottom nodes at w2 and w2+w1.
            float y = h1-(i*incline);
            nodes.add(new NodeObj(n1-i*2,w2+w1*0.5f-i*sub,y,0));
            nodes.add(new NodeObj(n1+i*2,w2+w1*0.5f+i*sub,y,0));
        }

        int nmm=2;

        members.add(new MemberObj(1,n1*2-1,1,0));
        for (int i=1;i<=n1-2;i++){
            members.add(new MemberObj(nmm,i*2-1,i*2+1,0));
            nmm++;
        }
        members.add(new MemberObj(nmm,(n1-1)*2-1,n1*2,0));
        nmm++;

        members.add(new MemberObj(nmm,n1*2-1,2,0));
        nmm++;
        for (int i=1;i<=n1-2;i++){
            members.add(new MemberObj(nmm,(i*2),(i*2)+2,0));
            nmm++;
        }
        members.add(new MemberObj(nmm,(n1*2)-2,n1*2,0));
        nmm++;
        for (int i=1;i<n1;i++){
            members.add(new MemberObj(nmm,(i*2)-1,(i*2),0));
            nmm++;
        }
        for (int i=1; i<=n1-2; i++){
            if (i<=(n1-2)/2){
                members.add(new MemberObj(nmm,i*2,i*2+1,0));
                nmm++;
            }
            else{
                members.add(new MemberObj(nmm,i*2-1,i*2+2,0));
                nmm++;
            }
        }
    }

    /**
     * Generates the nodes and members of a hip truss.
     */
    private void genHip(){
        float sub = w1/(n1-2);

        nodes.add(new NodeObj(n1*2-1,0,0,0));
        nodes.add(new NodeObj(n1*2,w1+w2*2,0,0));

        // These are the midpoints of the slopes from each support up to the top corners at (w2,
        // h1) and (w2+w1, h1); w2*1.5f + w1 equals (w1 + 2*w2) - w2/2.
        nodes.add(new NodeObj(n1*2+1,w2/2,h1/2,0));
        nodes.add(new NodeObj(n1*2+2,w2*1.5f+w1,h1/2,0));

        for (int i=1; i<n1; i++){
            nodes.add(new NodeObj(i*2-1,w2+(i-1)*sub,0,0));
        }
        nodes.add(new NodeObj(n1,w2+w1/2,h1,0));

        // Unlike genGambrel, every top node is at h1, so the top chord is flat between x = w2 and
        // x = w2+w1.
        for (int i=1; i<=(n1/2)-1; i++){
            nodes.add(new NodeObj(n1-i*2,w2+w1*0.5f-i*sub,h1,0));
            nodes.add(new NodeObj(n1+i*2,w2+w1*0.5f+i*sub,h1,0));
        }

        int nmm=2;

        members.add(new MemberObj(1,n1*2-1,1,0));
        for (int i=1;i<=n1-2;i++){
            members.add(new MemberObj(nmm,i*2-1,i*2+1,0));
            nmm++;
        }
        members.add(new MemberObj(nmm,(n1-1)*2-1,n1*2,0));
        nmm++;

        members.add(new MemberObj(nmm,n1*2-1,n1*2+1,0));
        nmm++;
        members.add(new MemberObj(nmm,n1*2+1,2,0));
        nmm++;
        for (int i=1;i<=n1-2;i++){
            members.add(new MemberObj(nmm,(i*2),i*2+2,0));
            nmm++;
        }
        members.add(new MemberObj(nmm,n1*2-2,n1*2+2,0));
        nmm++;
        members.add(new MemberObj(nmm,n1*2+2,n1*2,0));
        nmm++;
        for (int i=1;i<n1;i++){
            members.add(new MemberObj(nmm,(i*2)-1,(i*2),0));
            nmm++;
        }
        for (int i=1; i<=n1-2; i++){
            if (i<=(n1-2)/2){
                members.add(new MemberObj(nmm,i*2,i*2+1,0));
                nmm++;
            }
            else{
                members.add(new MemberObj(nmm,i*2-1,i*2+2,0));
                nmm++;
            }
        }
        // These tie bottom nodes 1 (x = w2) and 2*n1-3 (x = w2+w1) up to the hip midpoints.
        members.add(new MemberObj(nmm,1,n1*2+1,0));
        nmm++;
        members.add(new MemberObj(nmm,n1*2-3,n1*2+2,0));
    }

    /**
     * Generates the nodes and members of a howe truss.
     */
    private void genHowe(){
        float sub = w1/n1;
        // n1/2 is integer division; for n1 = 6 the incline is h1/3 and the top heights run h1/3,
        // 2h1/3, h1, 2h1/3, h1/3.
        float incline = h1/(n1/2);

        for (int i=1; i<=n1-1;i++){
            nodes.add(new NodeObj(i*2-1,i*sub,0,0));
        }
        for (int i=1;i<=n1-1;i++){
            if (i<=n1/2){
                nodes.add(new NodeObj(i*2,i*sub,i*incline,0));
            }
            else{
                nodes.add(new NodeObj(i*2,i*sub,h1-(i-n1/2)*incline,0));
            }
        }
        nodes.add(new NodeObj(n1*2-1,0,0,0));
        nodes.add(new NodeObj(n1*2,w1,0,0));

        int nmm=2;
        members.add(new MemberObj(1,n1*2-1,1,0));
        for (int i=1;i<=n1-2;i++){
            members.add(new MemberObj(nmm,i*2-1,i*2+1,0));
            nmm++;
        }
        members.add(new MemberObj(nmm,(n1-1)*2-1,n1*2,0));
        nmm++;

        members.add(new MemberObj(nmm,n1*2-1,2,0));
        nmm++;
        // This runs to n1-1, so its last member, 2*n1-2 to 2*n1, already ends at the right support,
        // and no separate closing member follows.
        for (int i=1;i<=n1-1;i++){
            members.add(new MemberObj(nmm,(i*2),(i*2)+2,0));
            nmm++;
        }
        for (int i=1;i<n1;i++){
            members.add(new MemberObj(nmm,(i*2)-1,(i*2),0));
            nmm++;
        }
        for (int i=1; i<=n1-2; i++){
            if (i<=(n1-2)/2){
                members.add(new MemberObj(nmm,i*2,i*2+1,0));
                nmm++;
            }
            else{
                members.add(new MemberObj(nmm,i*2-1,i*2+3,0));
                nmm++;
            }
        }
    }

    /**
     * Generates the nodes and members of an inverted truss.
     */
    private void genInverted(){
        float subR = w1/n1;
        // This is the height at x = w1 of the straight line from (0,0) to (w1+w2, h1); for w1 = 6,
        // w2 = 3 and h1 = 3 it is 2.
        float incline = h1*w1/(w1+w2);

        for (int i=1; i<=n1+1; i ++){
            nodes.add(new NodeObj(i*2-1,(i-1)*subR,0,0));
        }
        float sub2 = w2/n2;
        float incline2 = h1/n2;

        // The bottom chord continues from (w1,0) up to the shared end node (w1+w2, h1) in n2
        // steps, with odd numbers following 2n1+1.
        for (int i=1; i<=n2-1; i++){
            nodes.add(new NodeObj(n1*2+1+(i*2),w1+i*sub2,i*incline2,0));
        }
        nodes.add(new NodeObj((n1+n2)*2,w1+w2,h1,0));

        float topSub = w1/n1;
        float incl = incline/n1;
        for (int i=1; i<=n1; i++){
            nodes.add(new NodeObj(i*2,i*topSub,i*incl,0));
        }
        float topSub2 = w2/n2;
        // (h1 - incline)/n2 keeps the same slope as the first part, so the whole top chord is one
        // straight line from (0,0) to (w1+w2, h1).
        float topIncline2 = (h1-incline)/n2;

        for (int i=1; i<=n2-1; i++){
            nodes.add(new NodeObj(n1*2+(i*2),w1+i*topSub2,incline+(i*topIncline2),0));
        }
        int nmm = 1;
        for (int i=1; i<(n1+n2); i++){
            members.add(new MemberObj(nmm,i*2-1,i*2+1,0));
            nmm++;
        }
        members.add(new MemberObj(nmm,((n1+n2)*2)-1,(n1+n2)*2,0));
        nmm++;
        members.add(new MemberObj(nmm,1,2,0));
        nmm++;
        for (int i=1; i<(n1+n2); i++){
            members.add(new MemberObj(nmm,i*2,i*2+2,0));
            nmm++;
        }
        // Top node 2j and bottom node 2j+1 share an x everywhere, so odd i gives verticals 2-3,
        // 4-5, ... and even i gives diagonals 2-5, 4-7, ...
        for (int i=1; i<=(2*(n1+n2-2))+1; i++){
            if (i%2>0){
                members.add(new MemberObj(nmm,i+1,i+2,0));
                nmm++;
            }
            if (i%2==0){
                members.add(new MemberObj(nmm,i,i+3,0));
                nmm++;
            }
        }
    }

    /**
     * Generates the nodes and members of a king post truss.
     */
    private void genKingPost(){
        nodes.add(new NodeObj(1,0,0,0));
        nodes.add(new NodeObj(2,w1/2,0,0));
        nodes.add(new NodeObj(3,w1,0,0));
        nodes.add(new NodeObj(4,w1/2,h1,0));

        members.add(new MemberObj(1,1,2,0));
        members.add(new MemberObj(2,2,3,0));
        members.add(new MemberObj(3,1,4,0));
        members.add(new MemberObj(4,2,4,0));
        members.add(new MemberObj(5,4,3,0));
    }

    /**
     * Generates the nodes and members of a modified queenpost truss.
     */
    private void genModifiedQueenpost(){
        float sub = w1/n1;

        for (int i=1; i<=n1+1; i++){
            nodes.add(new NodeObj(i*2-1,(i-1)*sub,0,0));
        }

        float subR = w1/(n1+2);
        // For n1 = 4, w1 = 6 and h1 = 3: subR = 1 and inclined = 1, the top nodes are 2:(1,1),
        // 4:(2,2), 10:(3,3), 6:(4,2) and 8:(5,1), and the bottom nodes fall every 1.5.
        float inclined = h1/(n1/2+1);

        for (int i=1;i<=n1;i++){
            if (i<=(n1/2)){
                nodes.add(new NodeObj(i*2,i*subR,i*inclined,0));
            }
            else{
                nodes.add(new NodeObj(i*2,w1/2+(i-n1/2)*subR,h1-(i-n1/2)*inclined,0));
            }
        }
        nodes.add(new NodeObj(n1*2+2,w1/2,h1,0));

        int mm = 1;
        for (int i=1; i<=n1; i++){
            members.add(new MemberObj(mm,i*2-1,i*2+1,0));
            mm++;
        }
        members.add(new MemberObj(mm,1,2,0)); mm++;
        for (int i=1; i<= n1/2-1; i++){
            members.add(new MemberObj(mm,i*2,i*2+2,0));
            mm++;
        }
        // n1 is expected even so that node n1 is the top node just left of the apex 2*n1+2.
        members.add(new MemberObj(mm,n1,n1*2+2,0)); mm++;
        members.add(new MemberObj(mm,n1*2+2,n1+2,0)); mm++;
        for (int i=1; i<=n1/2-1; i++){
            members.add(new MemberObj(mm,n1+i*2,n1+i*2+2,0)); mm++;
        }
        members.add(new MemberObj(mm,n1*2,n1*2+1,0)); mm++;
        for (int i=1; i<=n1*2-2;i++){
            members.add(new MemberObj(mm,i+1,i+2,0)); mm++;
        }
        // This is the post from midspan bottom node n1+1 to the apex.
        members.add(new MemberObj(mm,n1+1,(n1+1)*2,0));
    }

    /**
     * Generates the nodes and members of a monopitch truss.
     */
    private void genMonopitch(){
        float sub = w1/n1;
        float incline = h1/n1;
        int n = n1*2;

        for (int i=1; i<=n+1; i+=2){
            nodes.add(new NodeObj(i,(i-1)*sub/2,0,0));
        }
        for (int i=2; i<=n; i+=2){
            // Top node 2j sits at (j*w1/n1, j*h1/n1), above bottom node 2j+1, and 2*n1 ends at (w1,
            // h1) over the last support.
            nodes.add(new NodeObj(i,i*sub/2,i*incline/2,0));
        }
        int nmm = 0;
        for (int i=1; i<=n1; i++){
            nmm++;
            members.add(new MemberObj(nmm,i*2-1,i*2+1,0));
        }
        nmm++;
        members.add(new MemberObj(nmm,1,2,0));
        for (int i=2; i<=n1; i++){
            nmm++;
            members.add(new MemberObj(nmm,i*2-2,i*2,0));
        }
        for (int i=1; i<=n1; i++){
            nmm++;
            members.add(new MemberObj(nmm,i*2+1,i*2,0));
        }
        // Each diagonal runs from top node 2i at i*sub to bottom node 2i+3 at (i+1)*sub.
        for (int i=1; i<n1;i++){
            nmm++;
            members.add(new MemberObj(nmm,i*2,i*2+3,0));
        }
    }

    /**
     * Generates the nodes and members of a polynesian truss.
     */
    private void genPolynesian(){
        // Each end bay of width w2 has n1/2-1 panels; for n1 = 6 and w2 = 2, sub is 1 and the
        // incline is h2/2.
        float sub = w2/(n1/2-1);
        float incline = h2/(n1/2-1);

        for (int i=1;i<=n1;i++){
            if (i<=n1/2){
                nodes.add(new NodeObj(i*2-1,(i-1)*sub,0,0));
            }
            // The middle bay of width w1 holds only bottom node n1+1 at midspan and the apex n1.
            if (i==n1/2+1){
                nodes.add(new NodeObj(i*2-1,w2+w1/2,0,0));
            }
            if (i>n1/2+1){
                nodes.add(new NodeObj(i*2-1,w1+w2+(i-n1/2-2)*sub,0,0));
            }
        }
        // Node 2*n1 is even but lies on the bottom as the right support, and the top chord loop
        // below closes onto it with 2*n1-2 to 2*n1.
        nodes.add(new NodeObj(n1*2,w1+w2*2,0,0));

        for (int i=1; i<=n1/2-1; i++){
            nodes.add(new NodeObj(i*2,i*sub,i*incline,0));
        }
        nodes.add(new NodeObj(n1,w2+w1/2,h1,0));
        for (int i=1; i<=n1/2-1; i++){
            nodes.add(new NodeObj(n1+i*2,w2+w1+(i-1)*sub,h2-(i-1)*incline,0));
        }


        int nmm = 1;
        for (int i=1; i<n1;i++){
            members.add(new MemberObj(nmm,i*2-1,i*2+1,0));
            nmm++;
        }
        members.add(new MemberObj(nmm,n1*2-1,n1*2,0));
        nmm++;
        members.add(new MemberObj(nmm,1,2,0));
        nmm++;
        for (int i=1; i<=n1-1; i++){
            members.add(new MemberObj(nmm,i*2,i*2+2,0));
            nmm++;
        }
        for (int i=1; i<=n1-1; i++){
            members.add(new MemberObj(nmm,i*2,i*2+1,0));
            nmm++;
        }
        for (int i=1;i<=n1/2-1; i++){
            members.add(new MemberObj(nmm,i*2,i*2+3,0));
            nmm++;
        }
        for (int i=1; i<=n1/2-1; i++){
            members.add(new MemberObj(nmm,n1+i*2-1,n1+i*2,0));
            nmm++;
        }
    }

    /**
     * Generates the nodes and members of a pratt truss.
     */
    private void genPratt(){
        float sub = w1/n1;

        // The supports take the highest numbers 2*n1-1 and 2*n1, so the interior pairs bottom 2i-1
        // under top 2i at i*sub.
        nodes.add(new NodeObj(n1*2-1,0,0,0));
        nodes.add(new NodeObj(n1*2,w1,0,0));

        for (int i=1; i<n1; i++){
            nodes.add(new NodeObj(i*2-1,i*sub,0,0));
            nodes.add(new NodeObj(i*2,i*sub,h1,0));
        }
        int nmm = 2;
        members.add(new MemberObj(1,n1*2-1,1,0));
        for (int i=1; i<=n1-2; i++){
            members.add(new MemberObj(nmm,i*2-1,i*2+1,0));
            nmm++;
        }
        members.add(new MemberObj(nmm,(n1-1)*2-1,n1*2,0));
        nmm++;

        members.add(new MemberObj(nmm,n1*2-1,2,0));
        nmm++;
        for (int i=1; i<=n1-2; i++){
            members.add(new MemberObj(nmm,i*2,i*2+2,0));
            nmm++;
        }
        members.add(new MemberObj(nmm,n1*2-2,n1*2,0));
        nmm++;
        for (int i=1; i<n1; i++){
            members.add(new MemberObj(nmm,i*2-1,i*2,0));
            nmm++;
        }
        for (int i=1; i<=n1-2; i++){
            if (i<=(n1-2)/2){
                members.add(new MemberObj(nmm,i*2,i*2+1,0));
                nmm++;
            }
            else{
                members.add(new MemberObj(nmm,i*2-1,i*2+2,0));
                nmm++;
            }
        }
    }

    /**
     * Generates the nodes and members of a queen post truss.
     */
    private void genQueenpost(){
        nodes.add(new NodeObj(1,0,0,0));
        nodes.add(new NodeObj(2,w1/2,0,0));
        nodes.add(new NodeObj(3,w1,0,0));
        // Nodes 4 and 6 are the midpoints of the two rafters, at the quarter spans.
        nodes.add(new NodeObj(4,w1/4,h1/2,0));
        nodes.add(new NodeObj(5,w1/2,h1,0));
        nodes.add(new NodeObj(6,w1*3/4,h1/2,0));

        members.add(new MemberObj(1,1,2,0));
        members.add(new MemberObj(2,2,3,0));
        members.add(new MemberObj(3,1,4,0));
        members.add(new MemberObj(4,4,5,0));
        members.add(new MemberObj(5,5,6,0));
        members.add(new MemberObj(6,6,3,0));
        members.add(new MemberObj(7,4,2,0));
        members.add(new MemberObj(8,2,5,0));
        members.add(new MemberObj(9,2,6,0));
    }

    /**
     * Generates the nodes and members of a scissors truss.
     */
    private void genScissors(){
        if (n1==2){
            nodes.add(new NodeObj(1,0,0,0));
            nodes.add(new NodeObj(2,w1/2,h2,0));
            nodes.add(new NodeObj(3,w1,0,0));
            nodes.add(new NodeObj(4,w1/2,h1,0));

            members.add(new MemberObj(1,1,2,0));
            members.add(new MemberObj(2,2,3,0));
            members.add(new MemberObj(3,1,4,0));
            members.add(new MemberObj(4,4,3,0));
            members.add(new MemberObj(5,2,4,0));
        }
        else{
            float sub = w1/n1;
            // The lower chord rises to h2 at midspan in n1/2 steps; for n1 = 4, w1 = 6 and h2 = 1
            // the nodes are (0,0), (1.5,0.5), (3,1), (4.5,0.5) and (6,0).
            float bottomIncline = h2/(n1/2);
            for (int i=1; i<=n1+1; i++){
                if (i<=n1/2+1){
                    nodes.add(new NodeObj(i*2-1,(i-1)*sub,(i-1)*bottomIncline,0));
                }
                else{
                    nodes.add(new NodeObj(i*2-1,(i-1)*sub,h2-(i-n1/2-1)*bottomIncline,0));
                }
            }
            // The top nodes are spaced w1/(n1+2), so they stop short of the supports; with the same
            // example and h1 = 3 they are 2:(1,1), 4:(2,2), 6:(3,3), 8:(4,2) and 10:(5,1).
            float incline = h1/(n1/2+1);
            float subR = w1/(n1+2);
            for (int i=1; i<=n1+1; i++){
                if (i<=n1/2+1){
                    nodes.add(new NodeObj(i*2,(i)*subR,i*incline,0));
                }
                else{
                    nodes.add(new NodeObj(i*2,i*subR,h1-(i-n1/2-1)*incline,0));
                }
            }

            int mm=1;
            for (int i=1; i<=n1; i++){
                members.add(new MemberObj(mm,i*2-1,i*2+1,0));
                mm++;
            }
            members.add(new MemberObj(mm,1,2,0));
            mm++;
            for (int i=1; i<=n1; i++){
                members.add(new MemberObj(mm,i*2,i*2+2,0));
                mm++;
            }
            members.add(new MemberObj(mm,n1*2+2,n1*2+1,0));
            mm++;

            for (int i=1; i<n1; i++){
                members.add(new MemberObj(mm,i+1,i+2,0));
                mm++;
            }
            // For n1 = 4 this adds 5-8, 8-7 and 7-10.
            for (int i=1; i<n1; i++){
                if ((i%2) > 0){
                    members.add(new MemberObj(mm,i+n1,i+n1+3,0));
                    mm++;
                }
                else{
                    members.add(new MemberObj(mm,n1+i+2,n1+i+1,0));
                    mm++;
                }
            }
            // This is the centre post from the lower chord peak n1+1 to the top apex n1+2.
            members.add(new MemberObj(mm,n1+1,n1+2,0));
        }
    }

    /**
     * Generates the nodes and members of a sloping flat truss.
     */
    private void genSlopingFlat(){
        float sub = w1/n1;
        // Both chords rise by h2 over the span, so the depth stays h1; for n1 = 4, w1 = 8 and h2 =
        // 2 the steps are 2 across and 0.5 up.
        float inclined = h2/n1;

        for (int i=0; i<=n1; i++){
            nodes.add(new NodeObj((i+1)*2-1,i*sub,i*inclined,0));
            nodes.add(new NodeObj((i+1)*2,i*sub,h1+i*inclined,0));
        }

        // The explicit numbers interleave one vertical 2*n1+2i-1 and one diagonal 2*n1+2i per
        // panel, and the closing vertical is 4*n1+1, for 4*n1+1 members in all.
        for (int i=1; i<=n1; i++){
            members.add(new MemberObj(i,i*2-1,i*2+1,0));
            members.add(new MemberObj(n1+i,i*2,i*2+2,0));
            members.add(new MemberObj(n1*2+i*2-1,i*2-1,i*2,0));
            members.add(new MemberObj(n1*2+i*2,i*2,i*2+1,0));
        }
        members.add(new MemberObj(n1*4+1,n1*2+1,n1*2+2,0));
    }

    /**
     * Generates the nodes and members of a stub truss.
     */
    private void genStub(){
        // The bottom has n1-1 panels and the top slope has n1; for n1 = 4 and w1 = 6, the bottom is
        // at 0, 2, 4, 6 and the top at 1.5, 3, 4.5, with heights h1/4 to 3h1/4, then 2*n1+2 at (6,
        // h1).
        float sub = w1/(n1-1);
        float inclined = h1/n1;

        for (int i=1; i<=n1; i++){
            nodes.add(new NodeObj(i*2-1,(i-1)*sub,0,0));
        }
        // The stub bay of width w2 lies beyond w1, and its outer top node is at height h2.
        nodes.add(new NodeObj(n1*2,w1+w2,h2,0));
        nodes.add(new NodeObj(n1*2+1,w1+w2,0,0));

        float subR = w1/n1;

        for (int i=1; i<n1; i++){
            nodes.add(new NodeObj(i*2,i*subR,i*inclined,0));
        }

        nodes.add(new NodeObj(n1*2+2,w1,h1,0));

        int mm = 1;
        // The last pass joins 2*n1-1 to 2*n1+1, carrying the bottom chord across the stub bay.
        for (int i=1; i<=n1; i++){
            members.add(new MemberObj(mm,i*2-1,i*2+1,0));
            mm++;
        }
        members.add(new MemberObj(mm,1,2,0));
        mm++;
        for (int i=1; i<=n1-2; i++){
            members.add(new MemberObj(mm,i*2,i*2+2,0));
            mm++;
        }
        members.add(new MemberObj(mm,n1*2-2,n1*2+2,0));
        mm++;
        members.add(new MemberObj(mm,n1*2+2,n1*2,0));
        mm++;
        // This is the vertical at x = w1 with height h1.
        members.add(new MemberObj(mm,n1*2-1,n1*2+2,0));
        mm++;
        members.add(new MemberObj(mm,n1*2+1,n1*2,0));
        mm++;
        for (int i=1; i<=n1*2-2; i++){
            members.add(new MemberObj(mm,i+1,i+2,0));
            mm++;
        }
    }
}
