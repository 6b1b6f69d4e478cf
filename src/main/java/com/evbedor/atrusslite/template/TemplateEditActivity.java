/*
 * Edits one unit template, chosen by the templateName extra from the launching screen. It loads
 * the record with db.getTemplate, puts its name in a text box, and sets each unit spinner to the
 * stored unit string found in the matching string-array resource. Save maps each spinner's
 * position back to the string at that index and writes the values with updateTemplate, keyed by
 * templateId. Delete asks for confirmation before calling deleteTemplate. Cancel, save and
 * confirmed delete all close the screen, while answering No to the delete prompt keeps it open.
 */
package com.evbedor.atrusslite.template;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.data.DB;

import java.util.Arrays;
import java.util.HashMap;

public class TemplateEditActivity extends Activity {

	/**
	 * These fields are static, so they are shared by every instance of this screen. curTemplate is
	 * reassigned in each onCreate, and the save and delete handlers read it when clicked, not when
	 * they are created.
	 */
	private static Cursor curTemplate;
	private static Button btnCancel;
	private static Button btnSave;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_template_edit);
		
		// get data pass from parent activity
		Bundle b = getIntent().getExtras();
		final String templateName = b.getString("templateName");
		setTitle("Unit Template: " + templateName); // set page title
		
		//get curTemplate
		final DB db = DB.getInstance(getApplicationContext());
		// All later reads and writes target the single row this cursor returns for the given name.
		curTemplate = db.getTemplate(templateName);
		
		// template name textbox
		EditText name = (EditText)findViewById(R.id.txtTemplateName);
		name.setText(curTemplate.getString(curTemplate.getColumnIndex("templateName")));
		name.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter presses are consumed, so the name box never gets a line break that would
				// then be saved into templateName.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)){
					// swallow the enter key
					
					return true;
				}
				
				return false;
			}
		});
		
		// cancel button
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the screen without writing anything to the database.
				finish();
			}
		});
		
		// spinner dropdown
		final Spinner spUnitX = (Spinner)findViewById(R.id.spX);
		final Spinner spUnitForce = (Spinner)findViewById(R.id.spForce);
		final Spinner spUnitReaction = (Spinner)findViewById(R.id.spReaction);
		final Spinner spDef = (Spinner)findViewById(R.id.spDef);
		final Spinner spLoad = (Spinner)findViewById(R.id.spLoad);
		final Spinner spE = (Spinner)findViewById(R.id.spE);
		final Spinner spFy = (Spinner)findViewById(R.id.spFy);
		final Spinner spA = (Spinner)findViewById(R.id.spA);
		final Spinner spI = (Spinner)findViewById(R.id.spI);
		final Spinner spR = (Spinner)findViewById(R.id.spR);
		final Spinner spW = (Spinner)findViewById(R.id.spW);

		// get spinner data from resources
		final String[] unitDistance = getResources().getStringArray(R.array.Unit_Distance);
		// These arrays are used both to fill the spinners and to turn between stored unit strings
		// and spinner positions. Changing their order changes which position a stored value
		// selects.
		final String[] unitForce = getResources().getStringArray(R.array.Unit_Force);
		final String[] unitPressure = getResources().getStringArray(R.array.Unit_Pressure);
		final String[] unitArea = getResources().getStringArray(R.array.Unit_Area);
		final String[] unitI = getResources().getStringArray(R.array.Unit_I);
		final String[] unitW = getResources().getStringArray(R.array.Unit_Weight);
		
		// set spinner dropdown
		ArrayAdapter<String> arDistance = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, unitDistance);
		ArrayAdapter<String> arForce = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, unitForce);
		ArrayAdapter<String> arPressure = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, unitPressure);
		ArrayAdapter<String> arArea = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, unitArea);
		ArrayAdapter<String> arI = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, unitI);
		ArrayAdapter<String> arW = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, unitW);
		
		arDistance.setDropDownViewResource(R.layout.spinner_select_item);
		arForce.setDropDownViewResource(R.layout.spinner_select_item);
		arPressure.setDropDownViewResource(R.layout.spinner_select_item);
		arArea.setDropDownViewResource(R.layout.spinner_select_item);
		arI.setDropDownViewResource(R.layout.spinner_select_item);
		arW.setDropDownViewResource(R.layout.spinner_select_item);
		
		// Several spinners share one adapter: distance units serve X, Def and R, force units serve
		// Force, Reaction and Load, and pressure units serve E and Fy.
		spUnitX.setAdapter(arDistance);
		spUnitForce.setAdapter(arForce);
		spUnitReaction.setAdapter(arForce); // reaction uses the force units
		spDef.setAdapter(arDistance);
		spLoad.setAdapter(arForce);
		spE.setAdapter(arPressure);
		spFy.setAdapter(arPressure);
		spA.setAdapter(arArea);
		spI.setAdapter(arI);
		spR.setAdapter(arDistance);
		spW.setAdapter(arW);
		
		// set initial values for all spinners
		if(curTemplate.moveToFirst()){
			String unit_template_x = curTemplate.getString(curTemplate.getColumnIndex("templateUnitX"));
			String unit_template_force = curTemplate.getString(curTemplate.getColumnIndex("templateUnitF"));
			String unit_template_reaction = curTemplate.getString(curTemplate.getColumnIndex("templateUnitReaction"));
			String unit_template_def = curTemplate.getString(curTemplate.getColumnIndex("templateUnitDef"));
			String unit_template_load = curTemplate.getString(curTemplate.getColumnIndex("templateUnitLoad"));
			String unit_template_e = curTemplate.getString(curTemplate.getColumnIndex("templateUnitE"));
			String unit_template_fy = curTemplate.getString(curTemplate.getColumnIndex("templateUnitFy"));
			String unit_template_a = curTemplate.getString(curTemplate.getColumnIndex("templateUnitA"));
			String unit_template_i = curTemplate.getString(curTemplate.getColumnIndex("templateUnitI"));
			String unit_template_r = curTemplate.getString(curTemplate.getColumnIndex("templateUnitR"));
			String unit_template_w = curTemplate.getString(curTemplate.getColumnIndex("templateUnitW"));
			
			// Each stored string is looked up by exact match in its resource array. For example,
			// if the value equals the third entry of the array, indexOf returns 2. A value that is
			// not in the array gives -1.
			int positionX = Arrays.asList(unitDistance).indexOf(unit_template_x);
			int positionF = Arrays.asList(unitForce).indexOf(unit_template_force);
			int positionReaction =  Arrays.asList(unitForce).indexOf(unit_template_reaction);
			int positionDef = Arrays.asList(unitDistance).indexOf(unit_template_def);
			int positionLoad = Arrays.asList(unitForce).indexOf(unit_template_load);
			int positionE = Arrays.asList(unitPressure).indexOf(unit_template_e);
			int positionFy = Arrays.asList(unitPressure).indexOf(unit_template_fy);
			int positionA = Arrays.asList(unitArea).indexOf(unit_template_a);
			int positionI = Arrays.asList(unitI).indexOf(unit_template_i);
			int positionR = Arrays.asList(unitDistance).indexOf(unit_template_r);
			int positionW = Arrays.asList(unitW).indexOf(unit_template_w);
			
			// A -1 lookup skips setSelection, so a spinner whose stored unit is not in its array
			// stays on its default first item.
			if (positionX >= 0)	spUnitX.setSelection(positionX);
			if (positionF >= 0) spUnitForce.setSelection(positionF);
			if (positionReaction >= 0) spUnitReaction.setSelection(positionReaction);
			if (positionDef >= 0) spDef.setSelection(positionDef);
			if (positionLoad >= 0) spLoad.setSelection(positionLoad);
			if (positionE >= 0) spE.setSelection(positionE);
			if (positionFy >= 0) spFy.setSelection(positionFy);
			if (positionA >= 0) spA.setSelection(positionA);
			if (positionI >= 0) spI.setSelection(positionI);
			if (positionR >= 0) spR.setSelection(positionR);
			if (positionW >= 0) spW.setSelection(positionW);
		}

		// save button
		btnSave = (Button)findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// save data
				if(curTemplate.moveToFirst()){
					EditText text = (EditText)findViewById(R.id.txtTemplateName);
					// The update is keyed by templateId rather than by name, so renaming the
					// template in the text box still updates the same row.
					int id = curTemplate.getInt(curTemplate.getColumnIndex("templateId"));
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("templateName", text.getText().toString());
					// Each selected position indexes the same array that fills its spinner, so the
					// saved value is always one of the resource strings. The next load's indexOf
					// can then find it again.
					map.put("templateUnitA", unitArea[spA.getSelectedItemPosition()]);
					map.put("templateUnitDef", unitDistance[spDef.getSelectedItemPosition()]);
					map.put("templateUnitE", unitPressure[spE.getSelectedItemPosition()]);
					map.put("templateUnitF", unitForce[spUnitForce.getSelectedItemPosition()]);
					map.put("templateUnitFy", unitPressure[spFy.getSelectedItemPosition()]);
					map.put("templateUnitI", unitI[spI.getSelectedItemPosition()]);
					map.put("templateUnitLoad", unitForce[spLoad.getSelectedItemPosition()]);
					map.put("templateUnitR", unitDistance[spR.getSelectedItemPosition()]);
					map.put("templateUnitReaction", unitForce[spUnitReaction.getSelectedItemPosition()]);
					map.put("templateUnitX", unitDistance[spUnitX.getSelectedItemPosition()]);
					map.put("templateUnitW", unitW[spW.getSelectedItemPosition()]);
					
					// The map carries the edited name and all eleven unit columns, so the whole
					// row is rewritten in one call.
					db.updateTemplate(id, map);
				}
				
				// Runs even when the cursor has no row; in that case nothing is saved and the
				// screen still closes.
				finish();  // close this activity
			}
		});
		
		// Delete button
		Button btnDel = (Button)findViewById(R.id.btnDelete);
		btnDel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setCancelable(false) stops the dialog being dismissed with back or an outside
				// tap, so the user must choose Yes or No.
				new AlertDialog.Builder(TemplateEditActivity.this)
				.setTitle("Delete template: ")
				.setMessage("Deletre template: " + curTemplate.getString(curTemplate.getColumnIndex("templateName")))
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// delete
						if(curTemplate.moveToFirst()){
							// Deletes by the id of the loaded row, then closes the screen. The
							// list screen refreshes in onResume and no longer shows the template.
							db.deleteTemplate(curTemplate.getInt(curTemplate.getColumnIndex("templateId")));
						}
						finish();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only closes the dialog and leaves the edit screen open with unsaved
						// changes intact.
						dialog.cancel();
					}
				}).show();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.template_edit, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}
	
	
}
