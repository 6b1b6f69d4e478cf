/*
 * Displays results for one material of the current truss at a time. It shows a spinner of the
 * truss's materials, a MaterialListAdapter list for the chosen material, a TrussView in mode 7,
 * and the material's properties divided by the truss's conversion factors. onCreateView takes the
 * truss from TrussBridge, starts with the first material, wires up the spinner, zoom buttons and
 * list, then calls refreshResultView. Picking a spinner entry replaces matObj, members, the list
 * adapter and the view's material together, then refreshes the property fields, so all four
 * describe the same material.
 */
package com.evbedor.atrusslite.results;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.adapter.MaterialListAdapter;
import com.evbedor.atrusslite.data.DB;
import com.evbedor.atrusslite.obj.MaterialObj;
import com.evbedor.atrusslite.obj.MemberObj;
import com.evbedor.atrusslite.obj.TrussObj;
import com.evbedor.atrusslite.utils.TrussBridge;
import com.evbedor.atrusslite.view.TrussView;

import java.util.ArrayList;
import java.util.List;

public class ResultMaterials extends Fragment {
	/**
	 * Static, so every instance of this fragment shares one DB reference, and each onCreateView
	 * reassigns it.
	 */
	private static DB db;

	View mView;
	private ArrayList<MaterialObj> materials;
	/**
	 * Holds the members of the selected material, and list clicks index into it, so it is replaced
	 * whenever matObj changes.
	 */
	private ArrayList<MemberObj> members;
	private MaterialObj matObj;
	private TrussObj truss;
	private TrussView tv;
	
	private TextView txtMatE;
	private TextView txtMatFy;
	private TextView txtMatA;
	private TextView txtMatR;
	private TextView txtMatW;
	
	private TextView txtUnitE;
	private TextView txtUnitFy;
	private TextView txtUnitA;
	private TextView txtUnitR;
	private TextView txtUnitW;
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.result_materials, container, false);
        // ** Truss Initial
        db = DB.getInstance(getActivity().getApplicationContext());
        // ** get truss id and object
        getArguments().getInt("trussId");
        // The truss comes from TrussBridge. getArguments() returns null when no Bundle was set, so
        // the fragment must be created with arguments or the getInt call above throws.
        truss = TrussBridge.getCurTruss();
        
        // ** Spinner
        Spinner spinner = (Spinner) mView.findViewById(R.id.spCurMaterial);
        materials = truss.materials();
        List<String> list = new ArrayList<String>();
        for (MaterialObj mat : materials) {
        	// For example, matNo 3 with matSize 100 gives the entry "Mat#3:100". Entries keep the
        	// order of materials, so a spinner position is also an index into materials.
        	String item = "Mat#" + mat.matNo + ":" + mat.matSize;
        	list.add(item);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                 getActivity().getApplicationContext(), R.layout.spinner_item,
                 list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_select_item);
        spinner.setAdapter(dataAdapter);
        // The callback uses tv and the txtMat fields, which are only assigned further down. It
        // relies on the Spinner delivering its first selection after onCreateView has returned.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView,
					int position, long id) {
				matObj = materials.get(position);
				members = matObj.members();
				ListView lv = (ListView) mView.findViewById(R.id.listViewMaterials);
				// A fresh adapter is built for each selection, so the list shows only the newly
				// chosen material.
				lv.setAdapter(new MaterialListAdapter(getActivity().getApplicationContext(), truss, matObj));
				tv.setCurMat(matObj);
				refreshResultView();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        });
        
        // * init units
        TextView txtLength = (TextView) mView.findViewById(R.id.txtLength);
        TextView txtP = (TextView) mView.findViewById(R.id.txtP);
        TextView txtFa = (TextView) mView.findViewById(R.id.txtFa);
        TextView txtPa = (TextView) mView.findViewById(R.id.txtPa);
        // txtP and txtPa both take unitF, while txtFa takes unitFy, and each label is wrapped in
        // parentheses.
        txtLength.setText("(" + truss.unitX + ")");
        txtP.setText("(" + truss.unitF + ")");
        txtFa.setText("(" + truss.unitFy + ")");
        txtPa.setText("(" + truss.unitF + ")");
        
        // * Init curMat
        matObj = materials.get(0);
        
        // * Init TrussView
        tv = (TrussView) mView.findViewById(R.id.trussView);
        tv.setViewMode(7);
        tv.setTruss(truss);
        tv.setCurMat(matObj);
        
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
        
        // * init memberobj
        members = matObj.members();
        ListView lv = (ListView) mView.findViewById(R.id.listViewMaterials);
        MaterialListAdapter adapter = new MaterialListAdapter(
        		getActivity().getApplicationContext(),
        		truss,
        		matObj);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      	    @Override
      	    public void onItemClick(AdapterView<?> parent, final View view,
      	        int position, long id) {
      	      // position indexes members directly, so MaterialListAdapter's rows must be in the
      	      // order of matObj.members().
      	      final MemberObj item = members.get(position);
      	      tv.setCurMember(item);
      	    }

      	  });
        
        // * init TextViews
        txtMatE = (TextView) mView.findViewById(R.id.txtMatE);
        txtMatFy= (TextView) mView.findViewById(R.id.txtMatFy);
        txtMatA = (TextView) mView.findViewById(R.id.txtMatA);
        txtMatR = (TextView) mView.findViewById(R.id.txtMatR);
        txtMatW = (TextView) mView.findViewById(R.id.txtMatW);
        txtUnitE   = (TextView) mView.findViewById(R.id.txtUnitE);
        txtUnitFy  = (TextView) mView.findViewById(R.id.txtUnitFy);
        txtUnitA   = (TextView) mView.findViewById(R.id.txtUnitA);
        txtUnitR   = (TextView) mView.findViewById(R.id.txtUnitR);
        txtUnitW   = (TextView) mView.findViewById(R.id.txtUnitW);
        // Fills the property fields for the first material right away, without waiting for the
        // spinner callback.
        refreshResultView();
        return mView;
	}

	private void refreshResultView() {
		if (matObj != null) {
			float totalLength = matObj.sumMemberLength();
			float kX  = truss.kX;
			float totalWeight = matObj.sumMemberWeight();
			
			// Set Material
			txtMatE.setText(String.format("%.2E", matObj.matE / truss.kE));
			// "%,.2f" formats in the default locale with grouping and two decimals, e.g. 12345.678
			// prints as 12,345.68 in an English locale.
			txtMatFy.setText(String.format("%,.2f", matObj.matFy / truss.kFy));
			txtMatA.setText(String.format("%,.2f", matObj.matA / truss.kA));
			txtMatR.setText(String.format("%,.2f", matObj.matR / truss.kR));
			txtMatW.setText(String.format("%,.2f", matObj.matW / truss.kW));
			// Unit labels are read from the truss, so they depend on the truss and not on the
			// selected material.
			txtUnitE.setText(truss.unitE);
			txtUnitFy.setText(truss.unitFy);
			txtUnitA.setText(truss.unitA);
			txtUnitR.setText(truss.unitR);
			txtUnitW.setText(truss.unitW);
		}
	}
	
}
