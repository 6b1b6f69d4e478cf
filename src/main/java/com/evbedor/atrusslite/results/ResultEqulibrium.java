/*
 * Shows the equilibrium check for the current truss. It builds an EQView from the truss only to
 * compute the force and moment sums, then copies its three strings and its reference node number
 * into text fields. It also shows the truss in a TrussView with zoom buttons. All of this happens
 * once in onCreateView; resetTrussView, called by ResultActivity on tab selection, has an empty
 * body.
 */
package com.evbedor.atrusslite.results;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.data.DB;
import com.evbedor.atrusslite.obj.TrussObj;
import com.evbedor.atrusslite.utils.TrussBridge;
import com.evbedor.atrusslite.view.TrussView;

public class ResultEqulibrium extends Fragment {
    View mView;
    private DB db;
    private TrussView tv;
    private TrussObj curTruss;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflating a view
        mView = inflater.inflate(R.layout.result_equilirium, container, false);

        db = DB.getInstance(this.getActivity().getApplicationContext());
        curTruss = TrussBridge.getCurTruss();

        // eq view
        Typeface tf = Typeface.createFromAsset(this.getActivity().getApplicationContext().getAssets(),
                                        "fonts/SegoeWP.ttf");
        // Constructed only to run the equilibrium sums; it is never added to the layout.
        EQView eqv = new EQView(this.getActivity().getApplicationContext(), curTruss);

        TextView txtEQ = (TextView) mView.findViewById(R.id.txtEQ);
        TextView detailFx = (TextView) mView.findViewById(R.id.txtDetailFx);
        TextView detailFy = (TextView) mView.findViewById(R.id.txtDetailFy);
        TextView detailFz = (TextView) mView.findViewById(R.id.txtDetailFz);
        TextView txtFz = (TextView) mView.findViewById(R.id.txtFz);

        // The header names the reference support about which moments were summed; refNode must be
        // non-null here, which requires at least one non-free node in the truss.
        txtFz.setText("+\u21AA \u2211M  =  0\n@node " + eqv.refNode.nodeNo);
        txtEQ.setTypeface(tf);
        detailFx.setTypeface(tf);
        detailFy.setTypeface(tf);
        detailFz.setTypeface(tf);
        detailFx.setText(eqv.sumFx);
        detailFy.setText(eqv.sumFy);
        detailFz.setText(eqv.sumFz);

        // truss view
        tv = (TrussView) mView.findViewById(R.id.trussResultDefView);
        // The truss drawing is given the same truss object that the sums were computed from.
        tv.setViewMode(2);
        tv.setTruss(curTruss);

        // initialized buttons
        ImageButton zoomOut = (ImageButton) mView.findViewById(R.id.eqZoomOut);
        ImageButton zoomReset = (ImageButton) mView.findViewById(R.id.eqZoomReset);
        ImageButton zoomIn = (ImageButton) mView.findViewById(R.id.eqZoomIn);

        // set onClick listener to the buttons
        zoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv.zoomWith(0.9f);
            }
        });
        zoomReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv.zoomReset();
            }
        });
        zoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv.zoomWith(1.1f);
            }
        });

        return mView;
    }

    /**
     * Called from ResultActivity.onTabSelected; its empty body leaves this page unchanged when its
     * tab is chosen.
     */
    public void resetTrussView() {
    }
}
