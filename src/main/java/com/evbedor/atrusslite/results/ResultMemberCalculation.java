/*
 * Shows force results for one member at a time, using a TrussView in mode 3 and a MemberForceView.
 * Both are set to the member picked in a spinner that lists every member of the current truss.
 * onCreateView loads the truss from TrussBridge, applies a font to the title, wires up the zoom
 * buttons and spinner, then hands the truss to the MemberForceView. onResume pushes the selected
 * member to that view again. When the force view finishes drawing it reports a size, and the
 * fragment resizes the view to match and redraws it.
 */
package com.evbedor.atrusslite.results;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.data.DB;
import com.evbedor.atrusslite.obj.MemberObj;
import com.evbedor.atrusslite.obj.TrussObj;
import com.evbedor.atrusslite.utils.TrussBridge;
import com.evbedor.atrusslite.view.MemberForceView;
import com.evbedor.atrusslite.view.TrussView;

import java.util.ArrayList;
import java.util.List;

public class ResultMemberCalculation extends Fragment {
	private DB db;

	View    mView;
	private Spinner spMember;

	private TrussObj truss;
	private ArrayList<MemberObj> members;
	
	private TrussView tv;
	private MemberForceView mfView;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.result_member_calculation, container, false);

        db = DB.getInstance(getActivity().getApplicationContext());

        // ** Initialize Truss Object
        truss = TrussBridge.getCurTruss();
        members = truss.members;
        
        // * set font
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SegoeWP.ttf");
        TextView txtTitleMemberForce = (TextView) mView.findViewById(R.id.txtTitleMemberForce);
        txtTitleMemberForce.setTypeface(tf);
        
        // * Init TrussView
        tv = (TrussView) mView.findViewById(R.id.trussView);
        tv.setViewMode(3);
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
        
        // * Spinner Member
        spMember = (Spinner) mView.findViewById(R.id.spMemberForce);
        List<String> list = new ArrayList<String>();
        // Entries follow the order of truss.members, e.g. memberNo 4 is shown as "Member 4", so a
        // spinner position is also an index into members.
        for (MemberObj mem : members) {
        	String item = "Member " + mem.memberNo;
        	list.add(item);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                 getActivity(), R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_select_item);
        spMember.setAdapter(dataAdapter);
        // The listener uses mfView, which is assigned only below. It depends on the spinner
        // reporting its selection after onCreateView returns.
        spMember.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView,
					int position, long id) {
				MemberObj member = (MemberObj) members.get(position);
				mfView.setMember(member);
				tv.setCurMember(member);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        	
        });
        
        mfView = (MemberForceView) mView.findViewById(R.id.memberForceView);
        // Runs inside onCreateView, before onResume, so the truss is already set when onResume
        // first calls setMember.
        mfView.setTruss(getActivity(), truss);
        mfView.setOnDrawFinished(new MemberForceView.OnDrawFinished() {

			@Override
			public void onEvent(int width, int height) {
				// LinearLayout.LayoutParams assumes the view sits in a LinearLayout. Setting new
				// params requests a layout pass, and invalidate then redraws the view at the
				// reported width and height.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
				mfView.setLayoutParams(params);
				mfView.invalidate();
			}

        });
	    return mView;
    }

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume and shows the member picked in the spinner, the first one at the
		// start. It needs at least one member. An empty list throws here.
		mfView.setMember(members.get(spMember.getSelectedItemPosition()));
	}

	public void resetTrussView() {
	}
}
