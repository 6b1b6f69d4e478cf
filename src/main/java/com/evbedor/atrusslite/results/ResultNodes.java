/*
 * Lists result values for every node of the current truss through NodeListAdapter, next to a
 * TrussView in mode 2. onCreateView takes the truss from TrussBridge, labels the column headers
 * with the truss's units, and wires up the zoom buttons and the list. Tapping a row sets the
 * matching node as the view's current node.
 */
package com.evbedor.atrusslite.results;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.adapter.NodeListAdapter;
import com.evbedor.atrusslite.data.DB;
import com.evbedor.atrusslite.obj.NodeObj;
import com.evbedor.atrusslite.obj.TrussObj;
import com.evbedor.atrusslite.utils.TrussBridge;
import com.evbedor.atrusslite.view.TrussView;

import java.util.ArrayList;

public class ResultNodes extends Fragment {
	private DB db;

	View mView;
	private ListView lv;
	private ArrayList<NodeObj> nodes;
	private TrussObj truss;
	private TrussView tv;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.result_nodes, container, false);
        // ** Truss Initial
        db = DB.getInstance(getActivity().getApplicationContext());
        // ** get truss id and object
        getArguments().getInt("trussId");
        // The arguments Bundle must be set, because getArguments() returns null otherwise and the
        // getInt call above throws.
        truss = TrussBridge.getCurTruss();
        
        // * init units
        TextView txtNodeX = (TextView) mView.findViewById(R.id.txtNodeX);
        TextView txtNodeY = (TextView) mView.findViewById(R.id.txtNodeY);
        TextView txtLoadX = (TextView) mView.findViewById(R.id.txtLoadX);
        TextView txtLoadY = (TextView) mView.findViewById(R.id.txtLoadY);
        TextView txtRx = (TextView) mView.findViewById(R.id.txtRx);
        TextView txtRy = (TextView) mView.findViewById(R.id.txtRy);
        TextView txtDx = (TextView) mView.findViewById(R.id.txtDx);
        TextView txtDy = (TextView) mView.findViewById(R.id.txtDy);
        
        // Headers pair up by axis: both coordinates use unitX, both loads use unitLoad, both
        // reactions use unitReaction, and txtDx and txtDy both use unitDef. As a result, X and Y
        // columns always share a unit.
        txtNodeX.setText("(" + truss.unitX + ")");
        txtNodeY.setText("(" + truss.unitX + ")");
        txtLoadX.setText("(" + truss.unitLoad + ")");
        txtLoadY.setText("(" + truss.unitLoad + ")");
        txtRx.setText("(" + truss.unitReaction + ")");
        txtRy.setText("(" + truss.unitReaction + ")");
        txtDx.setText("(" + truss.unitDef + ")");
        txtDy.setText("(" + truss.unitDef + ")");
        
        // * Init TrussView
        tv = (TrussView) mView.findViewById(R.id.trussView);
        tv.setViewMode(2);
        tv.setTruss(truss);
        
        // * Init ZoomButton
        ImageButton btnZoomOut = (ImageButton) mView.findViewById(R.id.btnZoomOut);
        ImageButton btnZoomReset = (ImageButton) mView.findViewById(R.id.btnZoomReset);
        ImageButton btnZoomIn = (ImageButton) mView.findViewById(R.id.btnZoomIn);
        btnZoomOut.setOnClickListener(new View.OnClickListener() {
         	  @Override public void onClick(View v) {
         		  tv.zoomWith(0.9f);
         	  }
          });
        btnZoomReset.setOnClickListener(new View.OnClickListener() {
         	  @Override public void onClick(View v) {
         		  tv.zoomReset();
         	  }
          });
        btnZoomIn.setOnClickListener(new View.OnClickListener() {
         	  @Override public void onClick(View v) {
         		  tv.zoomWith(1.1f);
         	  }
          });
        
        lv = (ListView) mView.findViewById(R.id.listViewResultNodes);
        // Built from the whole truss, and the click handler below assumes its rows follow the
        // order of truss.nodes.
        NodeListAdapter adapter = new NodeListAdapter(getActivity(), truss);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      	    @Override
      	    public void onItemClick(AdapterView<?> parent, final View view,
      	        int position, long id) {
      	      // position indexes truss.nodes directly, so a row order different from truss.nodes
      	      // would hand the view the wrong node.
      	      final NodeObj item = truss.nodes.get(position);
      	      tv.setCurNode(item);
      	    }

      	  });
        return mView;
    }

	public void resetTrussView() {
	}

}
