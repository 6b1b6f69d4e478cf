/*
 * Fragment that shows the material help layout.
 */
package com.evbedor.atrusslite.old;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbedor.atrusslite.R;

public class FragmentMaterialHelp extends Fragment{

    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's returned view is added to container by the
        // host, not here.
        mView = inflater.inflate(R.layout.material_help, container, false);
        return mView;
    }

}
