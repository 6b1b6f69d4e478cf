/*
 * Lists the current truss's name, description and unit choices, and lets the user edit each one in
 * a dialog. Tapping a row opens a text field for rows below 5, or a unit spinner for rows 5–15. OK
 * writes the value into the shared truss object, adding the TF.getK factor for unit rows. It then
 * persists the truss with db.updateTruss and db.updateUnit and refreshes the list. Each dialog
 * saves on its own, so the screen's OK and Cancel buttons only close the activity.
 */
package com.evbedor.atrusslite.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.adapter.TrussSettingsAdapter;
import com.evbedor.atrusslite.data.DB;
import com.evbedor.atrusslite.obj.TrussObj;
import com.evbedor.atrusslite.utils.TF;
import com.evbedor.atrusslite.utils.TrussBridge;

public class TrussSettingsActivity extends Activity
{
	private DB db;
	/**
	 * The same object TrussBridge.getCurTruss returns, so edits here change the current truss in
	 * place.
	 */
	private TrussObj truss;
	private TrussSettingsAdapter adapter;
	
	private OnItemClickListener onUnitClick = new OnItemClickListener()
	{

		public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
		{
			// Header rows (view type 1) and row 3 open no dialog.
			if(parent.getAdapter().getItemViewType(position) == 1 || position == 3)
				return;
			
			// The text field and the spinner are both built on every tap, so the OK handler can
			// read either one. Only one of them is put into the dialog.
			final EditText textEdit = new EditText(getApplicationContext());
			textEdit.setTextColor(Color.BLACK);
			
			final String item = (String) parent.getAdapter().getItem(position);
			
			// Inflate view
			LayoutInflater factory = (LayoutInflater)TrussSettingsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View unitSetting = factory.inflate(R.layout.unit_setting, null);
			final Spinner spUnit = (Spinner) unitSetting.findViewById(R.id.spUnitSetting);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(TrussSettingsActivity.this);
			// Rows 1 and 2 are prefilled with the current name and description.
			if(position < 5)
			{
				if(position == 1)
					textEdit.setText(truss.trussName);
				else if(position == 2)
					textEdit.setText(truss.trussDescription);
				
				builder.setTitle("Enter " + item);
				builder.setView(textEdit);
			}
			else
			{
				String[] unitType = null;
				
				int ind = 0;
				
				// Load data
				switch(position)
				{
					case 5:
					case 9:
					case 14:
						unitType = getResources().getStringArray(R.array.Unit_Distance);
						break;
					case 6:
					case 7:
					case 8:
						unitType = getResources().getStringArray(R.array.Unit_Force);
						break;
					case 10:
					case 11:
						unitType = getResources().getStringArray(R.array.Unit_Pressure);
						break;
					case 12:
						unitType = getResources().getStringArray(R.array.Unit_Area);
						break;
					case 13:
						unitType = getResources().getStringArray(R.array.Unit_I);
						break;
					case 15:
						unitType = getResources().getStringArray(R.array.Unit_Weight);
						break;
				}
				
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getApplicationContext(), android.R.layout.simple_spinner_item, unitType);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spUnit.setAdapter(adapter);
				
				// Indexed by row position, so units[position] is the truss's current unit for the
				// tapped row. For example, position 10 gives truss.unitE, which is then looked up
				// in the Unit_Pressure list.
				String[] units = new String[] {"", truss.trussName, truss.trussDescription, 
						truss.trussDescription, "", truss.unitX, truss.unitLoad, truss.unitF, 
						truss.unitReaction, truss.unitDef, truss.unitE, truss.unitFy, truss.unitA,
						truss.unitI, truss.unitR, truss.unitW};
				
				// If the stored unit is not in the list, ind stays 0 and the first unit is
				// preselected.
				for(int i = 0; i < unitType.length; i++)
				{
					if(unitType[i].equals(units[position]))
					{
						ind = i;
						break;
					}
				}
				
				spUnit.setSelection(ind);
				
				builder.setTitle("Unit: "+ item);
				builder.setView(unitSetting);
			}
			
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int arg1)
				{
					// Read for every row, but used only by the unit cases.
					String selUnit = (String) spUnit.getSelectedItem();
					
					switch(position)
					{
						case 1:
							truss.trussName = textEdit.getText().toString();
							break;
						case 2:
							truss.trussDescription = textEdit.getText().toString();
							break;
						case 5:
							truss.unitX = selUnit;
							// Each unit case stores both the unit name and TF.getK of that name,
							// keeping the pair in step.
							truss.kX = TF.getK(selUnit);
							break;
						case 6:
							truss.unitLoad = selUnit;
							truss.kLoad = TF.getK(selUnit);
							break;
						case 7:
							truss.unitF = selUnit;
							truss.kF = TF.getK(selUnit);
							break;
						case 8:
							truss.unitReaction = selUnit;
							truss.kReaction = TF.getK(selUnit);
							break;
						case 9:
							truss.unitDef = selUnit;
							truss.kDef = TF.getK(selUnit);
							break;
						case 10:
							truss.unitE = selUnit;
							truss.kE = TF.getK(selUnit);
							break;
						case 11:
							truss.unitFy = selUnit;
							truss.kFy = TF.getK(selUnit);
							break;
						case 12:
							truss.unitA = selUnit;
							truss.kA = TF.getK(selUnit);
							break;
						case 13:
							truss.unitI = selUnit;
							truss.kI = TF.getK(selUnit);
							break;
						case 14:
							truss.unitR = selUnit;
							truss.kR = TF.getK(selUnit);
							break;
						case 15:
							truss.unitW = selUnit;
							truss.kW = TF.getK(selUnit);
							break;
					}
					
					// Update truss and its unit row
					db.updateTruss(truss);
					db.updateUnit(truss);
					
					// Refresh the list with the current truss
					adapter.setTruss(truss);
					
					dialog.dismiss();
				}
			});
			
			
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int arg1)
				{
					dialog.dismiss();
				}
			});
			
			// Display
			builder.show();
		}
		
	};
	
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_truss_settings);
		
		db = DB.getInstance(getApplicationContext());
		
		truss = TrussBridge.getCurTruss();
		
		adapter = new TrussSettingsAdapter(getApplicationContext(), truss);
		
		// Entries 0 and 4 become header rows. These match the positions the click listener skips
		// and the blank entries in the units array.
		String[] settings = getResources().getStringArray(R.array.TRUSS_SETTINGS);
		for(int i = 0; i < settings.length; i++)
		{
			if(i == 0 || i == 4)
				adapter.addSeparatorItem(settings[i]);
			else
				adapter.addItem(settings[i]);
		}
		
		ListView lstSetting = (ListView) findViewById(R.id.lstSetting);
		lstSetting.setAdapter(adapter);
		lstSetting.setOnItemClickListener(onUnitClick);
		
		// Ok/Cancel events
		Button btnOK = (Button) findViewById(R.id.btnTrussSettingOK);
		btnOK.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v)
			{
				// An indeterminate progress dialog is shown while the activity closes.
				final ProgressDialog dialog = ProgressDialog.show(TrussSettingsActivity.this, "Truss Setting", "Saving. Please wait...", true);
				
				// Does no saving work: every change was already persisted when its dialog's OK was
				// pressed.
				Runnable runnable = new Runnable() {
					public void run()
					{
						dialog.dismiss();
						
						TrussSettingsActivity.this.finish();
					}
				};
				
				new Thread(runnable).start();
			}
			
		});
		
		Button btnCancel = (Button) findViewById(R.id.btnTrussSettingCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v)
			{
				// Changes already saved from dialogs are not undone by Cancel.
				TrussSettingsActivity.this.finish();
			}
			
		});
	}
	
}
