/*
 * Process-wide static slots that carry the current truss, template index, fragment, material
 * library and last error message between screens. Each value stays until the next set call
 * overwrites it; before any set, the getters return null, or 0 for the template index.
 */
package com.evbedor.atrusslite.utils;

import android.support.v4.app.Fragment;

import com.evbedor.atrusslite.obj.MatLibObj;
import com.evbedor.atrusslite.obj.TrussObj;

public class TrussBridge {

    /**
     * There is one slot per kind, so storing a second truss replaces the first for every reader.
     */
    private static TrussObj curTruss;
    private static int trussTemplateIndex;
    private static Fragment curFragment;
    private static MatLibObj curLib;
    private static String errorMessage;

    public static void setCurTruss(TrussObj truss)
    {
        curTruss = truss;
    }

    public static TrussObj getCurTruss()
    {
        return curTruss;
    }

    public static void setTrussTemplateIndex(int templateIndex) { trussTemplateIndex = templateIndex; }

    public static int getTrussTemplateIndex()
    {
        return trussTemplateIndex;
    }

    public static void setCurFragment(Fragment fragment)
    {
        curFragment = fragment;
    }

    public static Fragment getCurFragment()
    {
        return curFragment;
    }

    public static void setCurLib(MatLibObj lib)
    {
        curLib = lib;
    }

    public static MatLibObj getCurMatLib()
    {
        return curLib;
    }

    public static void setErrorMessage(String msg)
    {
        errorMessage = msg;
    }

    public static String getErrorMessage()
    {
        return errorMessage;
    }
}
