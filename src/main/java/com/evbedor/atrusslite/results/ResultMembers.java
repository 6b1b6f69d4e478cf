/*
 * Lists the results for every member of the current truss through MemberListAdapter, next to a
 * TrussView in mode 6. Column headers are labelled from the truss's units. Tapping a row passes
 * the matching member to the TrussView, and the zoom buttons scale or reset that view.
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
import com.evbedor.atrusslite.adapter.MemberListAdapter;
import com.evbedor.atrusslite.obj.MemberObj;
import com.evbedor.atrusslite.obj.TrussObj;
import com.evbedor.atrusslite.utils.TrussBridge;
import com.evbedor.atrusslite.view.TrussView;

public class ResultMembers extends Fragment {
	View mView;
	/**
	 * Static, so all instances of this fragment share one field, which refers to the list from the
	 * most recently created view.
	 */
	private static ListView lv;
	
	private TrussObj truss;
	private TrussView tv;
	
	/**
	 * Copied from truss.kX in onCreateView, so the default of 1 holds only until then.
	 */
	private float kX = 1;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.result_members, container, false);
        // ** get truss id and object
        getArguments().getInt("trussId");
        // Requires an arguments Bundle, because getArguments() returns null without one and the
        // getInt call above would then throw.
        truss = TrussBridge.getCurTruss();
        kX = truss.kX;
        
        // * init units
        TextView txtLength = (TextView) mView.findViewById(R.id.txtLength);
        TextView txtP = (TextView) mView.findViewById(R.id.txtP);
        TextView txtFa = (TextView) mView.findViewById(R.id.txtFa);
        TextView txtPa = (TextView) mView.findViewById(R.id.txtPa);
        // Length uses unitX, txtP and txtPa both use unitF, and txtFa uses unitFy, each wrapped in
        // parentheses.
        txtLength.setText("(" + truss.unitX + ")");
        txtP.setText("(" + truss.unitF + ")");
        txtFa.setText("(" + truss.unitFy + ")");
        txtPa.setText("(" + truss.unitF + ")");
 
        // * Init TrussView
        tv = (TrussView) mView.findViewById(R.id.trussView);
        tv.setViewMode(6);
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
        
        // ** setup ListView
        lv = (ListView) mView.findViewById(R.id.listViewResultMembers);
        // The adapter receives the whole truss, and the click handler below reads rows back by
        // position.
        MemberListAdapter adapter = new MemberListAdapter(getActivity(), truss);
        lv.setAdapter(adapter);
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      	    @Override
      	    public void onItemClick(AdapterView<?> parent, final View view,
      	        int position, long id) {
      	      // position is used as an index into truss.members, so MemberListAdapter must list
      	      // members in that order.
      	      final MemberObj item = truss.members.get(position);
      	      tv.setCurMember(item);
      	    }

      	  });
        return mView;
    }
	
	public void resetTrussView() {}
}
