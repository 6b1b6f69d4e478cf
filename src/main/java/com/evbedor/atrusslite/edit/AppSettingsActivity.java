/*
 * Edits three values kept in the "AtrussLite" shared preferences: a truss name prefix, the next
 * truss number, and the default template name. The two text fields save only when Enter is
 * pressed. The spinner is filled from the database's template list, starts on the row whose id
 * matches the database's default template, and saves the chosen template's name whenever a row is
 * selected.
 */
package com.evbedor.atrusslite.edit;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.data.DB;

import java.util.ArrayList;

public class AppSettingsActivity extends Activity
{
	/**
	 * Static, so every instance of this activity shares it; it is set again from DB.getInstance on
	 * each onCreate.
	 */
	private static DB db;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_app_settings);
		
		db = DB.getInstance(getApplicationContext());
		
		// Mode 0 is MODE_PRIVATE. The spinner listener reopens the same file by name, so both
		// write to one store.
		final SharedPreferences appSettings = getApplicationContext().getSharedPreferences("AtrussLite", 0);
		
		TextView lblPrefix = (TextView) findViewById(R.id.lblPrefix);
		TextView lblNextTrussNo = (TextView) findViewById(R.id.lblNextTrussNo);
		TextView lblTemplate = (TextView) findViewById(R.id.lblTemplate);
		
		Typeface segoe = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP.ttf");
		
		lblPrefix.setTypeface(segoe);
		lblNextTrussNo.setTypeface(segoe);
		lblTemplate.setTypeface(segoe);
		
		EditText txtPrefix = (EditText) findViewById(R.id.txtPrefix);
		txtPrefix.setTypeface(segoe);
		// Shows an empty field until a prefix has been saved.
		txtPrefix.setText(appSettings.getString("trussPrefix", ""));
		txtPrefix.setOnKeyListener(new OnKeyListener()
		{
			public boolean onKey (View v, int keyCode, KeyEvent event)
			{
				// Reacting only to key-down means one Enter press saves once, not again on key-up.
				if((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_ENTER)
				{
					EditText txtTmp = (EditText) v;
					// Empty text is not written, so clearing the field keeps the last saved
					// prefix.
					if(txtTmp.length() > 0)
					{
						SharedPreferences.Editor prefEdit = appSettings.edit();
						prefEdit.putString("trussPrefix", txtTmp.getText().toString());
						prefEdit.commit();
					}						
				}
								
				// Returning false leaves the key unconsumed, so the EditText still handles Enter
				// itself.
				return false;
			}
		});
		
		EditText txtTrussNo = (EditText) findViewById(R.id.txtTrussNo);
		txtTrussNo.setTypeface(segoe);
		// Defaults to 1 when no number has been stored.
		txtTrussNo.setText(String.format("%d", appSettings.getInt("trussNumber", 1)));
		txtTrussNo.setOnKeyListener(new OnKeyListener()
		{
			
			public boolean onKey (View v, int keyCode, KeyEvent event)
			{
				if((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_ENTER)
				{
					EditText txtTmp = (EditText) v;
					// Stays 0 if parsing fails. For example, "abc" or an out-of-range
					// "99999999999" falls to 0 and is then rejected by the num > 0 check below.
					int num = 0;
					
					try
					{ 
						num = Integer.parseInt(txtTmp.getText().toString()); 
					} 
					catch(Exception e)
					{
					}

					// Only positive numbers are saved. "-3" parses, but it is dropped here.
					if(txtTmp.length() > 0 && num > 0)
					{
						SharedPreferences.Editor prefEdit = appSettings.edit();
						prefEdit.putInt("trussNumber", num);
						prefEdit.commit();
					}
					
				}
								
				return false;
			}
		});
		
		// Its templateId is compared with each template row to choose the spinner's starting
		// index.
		final Cursor defTemplate = db.getDefaultTemplate();
		Cursor templates = db.getAllTemplates("templateName");
		ArrayList<String> trussTemplates = new ArrayList<String>();
		int selPos = 0;
		// Names are added in cursor order, so list index equals cursor position. The selection
		// listener depends on this: spinner index 2 reads cursor row 2.
		while(templates.moveToNext())
		{
			trussTemplates.add(templates.getString(templates.getColumnIndex("templateName")));
			if(templates.getInt(templates.getColumnIndex("templateId"))
					== defTemplate.getInt(defTemplate.getColumnIndex("templateId")))
				selPos = templates.getPosition();
		}
		// The templates cursor stays open here, because the selection listener later moves it to
		// the chosen row.
		defTemplate.close();
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, trussTemplates);
		adapter.setDropDownViewResource(R.layout.spinner_select_item);
		
		Spinner spTemplate = (Spinner) findViewById(R.id.spTemplate);
		spTemplate.setAdapter(adapter);
		spTemplate.setSelection(selPos);
		spTemplate.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				templates.moveToPosition(position);
				String selItem = templates.getString(templates.getColumnIndex("templateName"));
				
				SharedPreferences appSettings = getApplicationContext().getSharedPreferences("AtrussLite", 0);
				SharedPreferences.Editor prefEditor = appSettings.edit();
				// Stores the template's name, not its id.
				prefEditor.putString("defaultTemplate", selItem);
				
				// Apply the settings
				prefEditor.commit();
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		
	}
}
