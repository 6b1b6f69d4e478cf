/*
 * Shows the displacement result of one truss node at a time, chosen from a spinner, beside a
 * TrussView that is told which node is chosen. onCreateView loads the current truss from
 * TrussBridge and opens a node cursor that stays open for the view's lifetime. It then fills the
 * spinner from a second query and wires up the zoom buttons and text fields. Each selection moves
 * the kept cursor to the same row index, builds a NodeObj, passes it to the TrussView and calls
 * refreshResultView. onDestroyView closes the kept cursor.
 */
package com.evbedor.atrusslite.results;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.data.DB;
import com.evbedor.atrusslite.obj.NodeObj;
import com.evbedor.atrusslite.obj.TrussObj;
import com.evbedor.atrusslite.utils.TrussBridge;
import com.evbedor.atrusslite.view.TrussView;

import java.util.ArrayList;
import java.util.List;

public class ResultDeformation extends Fragment {

    View mView;
    private DB db;
    private TrussObj curTruss;
    private Spinner spNode;
    private Cursor nodes; // nodes of the current truss
    /**
     * Node currently shown; it is null until the first selection or refresh, and then
     * refreshResultView falls back to the first row.
     */
    private NodeObj nodeObj;
    private Boolean isFirstLoaded = true;
    private TrussView tv;
    TextView txtNodeNo, txtXY, txtNodeType, txtTransX, txtTransY, txtUnitX, txtUnitTransX, txtUnitTransY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflating view
        mView = inflater.inflate(R.layout.result_deformation, container, false);

        // get instance of DB and the current truss
        db = DB.getInstance(this.getActivity().getApplicationContext());
        curTruss = TrussBridge.getCurTruss();
        // Kept open after this method returns so spinner selections can reposition it; closed in
        // onDestroyView.
        nodes = db.getNodes(curTruss);

        // generate nodes into spinner
        spNode = (Spinner) mView.findViewById(R.id.spCurNode);
        // A separate cursor builds the labels, so row i of both queries must be the same node for
        // the label and the details to match.
        Cursor curNodes = db.getNodes(curTruss);
        List<String> list = new ArrayList<String>();
        while (curNodes.moveToNext()) {
            NodeObj newNode = new NodeObj(curNodes);
            list.add("node #" + String.valueOf(newNode.nodeNo));
        }
        curNodes.close();

        // setting array adapter
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this.getActivity().getApplicationContext(), R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_select_item);
        spNode.setAdapter(dataAdapter);

        // set listener to spinner node selection
        spNode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // tv is assigned further down in onCreateView; this listener reads it only when a
                // selection is delivered.
                nodes.moveToPosition(i);
                nodeObj = new NodeObj(nodes);
                tv.setCurNode(nodeObj);
                refreshResultView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // initialize truss view
        tv = (TrussView) mView.findViewById(R.id.trussResultDefView);
        tv.setViewMode(8);
        tv.setTruss(curTruss);

        // initialized buttons
        ImageButton zoomOut = (ImageButton) mView.findViewById(R.id.eqZoomOut);
        ImageButton zoomReset = (ImageButton) mView.findViewById(R.id.eqZoomReset);
        ImageButton zoomIn = (ImageButton) mView.findViewById(R.id.eqZoomIn);

        // set onClick listener to the buttons
        zoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press scales the view by 0.9 or 1.1, which is 10% per tap in either
                // direction.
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

        txtNodeNo = (TextView) mView.findViewById(R.id.txtDefNodeNo);
        txtXY = (TextView) mView.findViewById(R.id.txtNodeXY);
        txtNodeType = (TextView) mView.findViewById(R.id.txtNodeType);
        txtTransX = (TextView) mView.findViewById(R.id.txtTransX);
        txtTransY = (TextView) mView.findViewById(R.id.txtTransY);
        txtUnitX = (TextView) mView.findViewById(R.id.txtDitX);
        txtUnitTransX = (TextView) mView.findViewById(R.id.txtUnitDefX);
        txtUnitTransY = (TextView) mView.findViewById(R.id.txtUnitDefY);

        // Loaded from the app assets; createFromAsset throws if the font file is absent.
        Typeface tf = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/SegoeWP.ttf");

        // apply the typeface
        txtNodeNo.setTypeface(tf);
        txtXY.setTypeface(tf);
        txtNodeType.setTypeface(tf);
        txtTransX.setTypeface(tf);
        txtTransY.setTypeface(tf);
        txtUnitX.setTypeface(tf);
        txtUnitTransX.setTypeface(tf);
        txtUnitTransY.setTypeface(tf);

        // Fills the fields for the first node before any spinner selection arrives.
        refreshResultView();

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView queries the nodes again for a new view.
        nodes.close();
    }

    private void refreshResultView() {
        if (nodeObj == null) {
            nodes.moveToFirst();
            nodeObj = new NodeObj(nodes);
            tv.setCurNode(nodeObj);
        }

        // Indexed directly by nodeType, so nodeType must lie in 0–3.
        String[] nodetype = {"free", "H-roller", "V-roller", "hinge"};

        txtNodeNo.setText(String.valueOf(nodeObj.nodeNo));
        // Stored coordinates are divided by kX to return to display units, as EQView does.
        txtXY.setText(String.format("(%,.2f ,  %,.2f)",
                nodeObj.nodeX / curTruss.kX, nodeObj.nodeY / curTruss.kX));
        txtNodeType.setText(nodetype[nodeObj.nodeType]);
        // Magnitudes below 0.0001, including zero, switch to scientific notation: 0.00002 shows as
        // 2.0000e-05, while 0.5 shows as 0.5000.
        if (Math.abs(nodeObj.dX/curTruss.kDef) < 0.0001)
            txtTransX.setText(String.format("%.4e", nodeObj.dX/curTruss.kDef));
        else
            txtTransX.setText(String.format("%,.4f", nodeObj.dX/curTruss.kDef));

        if (Math.abs(nodeObj.dY/curTruss.kDef) < 0.0001)
            txtTransY.setText(String.format("%.4e", nodeObj.dY/curTruss.kDef));
        else
            txtTransY.setText(String.format("%,.4f", nodeObj.dY/curTruss.kDef));

        txtUnitX.setText(curTruss.unitX);
        txtUnitTransX.setText(curTruss.unitDef);
        txtUnitTransY.setText(curTruss.unitDef);
    }
}
