/*
 * Fragment that shows the truss help layout.
 */
package com.evbedor.atrusslite.old;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbedor.atrusslite.R;

public class FragmentTrussHelp extends Fragment{

    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching; the host adds the returned view to container.
        mView = inflater.inflate(R.layout.truss_help, container, false);
        return mView;
    }

}
