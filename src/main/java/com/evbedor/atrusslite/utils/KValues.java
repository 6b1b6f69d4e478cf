/*
 * Shared constants: the preference store name and its keys, a numeric tolerance, and integer codes
 * for screens, node support types, result sub-views and truss templates. The codes are plain ints,
 * so any code compared against them must use exactly these values.
 */
package com.evbedor.atrusslite.utils;

public class KValues {

    /**
     * Preference name and key strings; their text, not the field name, is what gets matched, so
     * editing a value is not a pure rename.
     */
    public static final String TRUSS_PREFERENCE = "AtrussLite";
    public static final String DEFAULT_TEMPLATE = "defaultTemplate";
    public static final String TRUSS_AUTO_CAL = "trussAutoCal";
    public static final String TRUSS_TEMPLATE = "trussTemplate";
    public static final String TRUSS_PREFIX = "trussPrefix";
    public static final String TRUSS_NUMBER = "trussNumber";
    public static final String kTrussType = "trussType";
    /**
     * Tolerance for double comparisons; TF keeps a separate float value of the same size,
     * arEpsilon.
     */
    public static final double EPSILON = 1e-6;

    //views
    public static final int kView_List = 0;
    /**
     * View codes run from 0 to 8 without gaps; sub-view codes start at 11, so the two sets never
     * share a value.
     */
    public static final int kView_Property = 1;
    public static final int kView_Node = 2;
    public static final int kView_Member = 3;
    public static final int kView_Load = 4;
    public static final int kView_Material = 5;
    public static final int kView_Result_Member = 6;
    public static final int kView_Result_Material = 7;
    public static final int kView_Deformation = 8;

    //Node || Joint Type
    public static final int kNodeTypeFree = 0;
    /**
     * Support types for a node, from unrestrained (0) to hinge (3).
     */
    public static final int kNodeTypeHRoller = 1;
    public static final int kNodeTypeVRoller = 2;
    public static final int kNodeTypeHinge = 3;

    //sub-views
    public static final int kView_Zero_Member = 11;
    public static final int kView_Comp_Member = 12;
    public static final int kView_Tension_Member = 13;
    public static final int kView_Member_OK = 14;
    public static final int kView_Member_Failed = 15;

    // Define the types of trusses implemented in the App
    public static final int kTruss_Custom = 0;
    /**
     * Template codes run from 0 to 19, one per truss shape, with 0 for a custom layout.
     */
    public static final int kTruss_Bowstring = 1;
    public static final int kTruss_DualPitch = 2;
    public static final int kTruss_Fan = 3;
    public static final int kTruss_Fink = 4;
    public static final int kTruss_Flat = 5;
    public static final int kTruss_Gambrel = 6;
    public static final int kTruss_Hip = 7;
    public static final int kTruss_Howe = 8;
    public static final int kTruss_Inverted = 9;
    public static final int kTruss_Kingpost = 10;
    public static final int kTruss_ModifiedQueenpost = 11;
    public static final int kTruss_Monopitch = 12;
    public static final int kTruss_Polynesian = 13;
    public static final int kTruss_Pratt = 14;
    public static final int kTruss_Queenpost = 15;
    public static final int kTruss_Scissors = 16;
    public static final int kTruss_SlopingFlat = 17;
    public static final int kTruss_Stub = 18;
    public static final int kTruss_Studio = 19;
}
