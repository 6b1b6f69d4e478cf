/*
 * Shows every stored unit template in a list and opens the edit screen for a template when its row
 * is tapped. The add button derives a new name from the last row's templateId, copies the unit
 * columns of the default template into a new record, and opens the editor on that name. The cursor
 * in items is shared by the list adapter, the add button and the row-click handler.
 * refreshListView rebuilds the cursor and adapter in both onCreate and onResume, so the list shows
 * changes made in the editor.
 */
package com.evbedor.atrusslite.template;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.adapter.TemplateAdapter;
import com.evbedor.atrusslite.data.DB;

import java.util.HashMap;

public class TemplateActivity extends Activity {

	/**
	 * Cursor over all templates, fetched by refreshListView and replaced on each refresh. The
	 * adapter and both click handlers read rows from this same cursor.
	 */
	private Cursor items;
	private static ListView listViewTemp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_template);
		
		Button addNewTemplate = (Button)findViewById(R.id.btnAddNewTemplate);
		addNewTemplate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DB db = DB.getInstance(getApplicationContext());
				
				// The new name is the templateId of the cursor's last row plus one. For example,
				// if the last row's templateId is 4, the name becomes "Template-5".
				items.moveToLast();
				
				// new template name
				String newTemplateName = "Template-" + (items.getInt(items.getColumnIndex("templateId")) + 1);
				
				// get default template data
				Cursor c = db.getDefaultTemplate();

				// The new name is stored under the key "templates", while every unit column is
				// copied by its own column name from the default template row.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("templates", newTemplateName); // new template name
				map.put("templateUnitA", c.getString(c.getColumnIndex("templateUnitA")));
				map.put("templateUnitDef", c.getString(c.getColumnIndex("templateUnitDef")));
				map.put("templateUnitE", c.getString(c.getColumnIndex("templateUnitE")));
				map.put("templateUnitF", c.getString(c.getColumnIndex("templateUnitF")));
				map.put("templateUnitFy", c.getString(c.getColumnIndex("templateUnitFy")));
				map.put("templateUnitI", c.getString(c.getColumnIndex("templateUnitI")));
				map.put("templateUnitLoad", c.getString(c.getColumnIndex("templateUnitLoad")));
				map.put("templateUnitR", c.getString(c.getColumnIndex("templateUnitR")));
				map.put("templateUnitReaction", c.getString(c.getColumnIndex("templateUnitReaction")));
				map.put("templateUnitW", c.getString(c.getColumnIndex("templateUnitW")));
				map.put("templateUnitX", c.getString(c.getColumnIndex("templateUnitX")));
				
				// add new template
				db.addNewTemplate(map);
				
				// The editor loads the record by this name, so it must match the name just passed
				// to addNewTemplate.
				Intent i = new Intent(TemplateActivity.this, TemplateEditActivity.class);
				Bundle b = new Bundle();
				b.putString("templateName", newTemplateName);
				i.putExtras(b);
				startActivity(i);
			}
		});
		
		refreshListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshListView();
	};
	
	private void refreshListView(){
		DB db = DB.getInstance(getApplicationContext());
		// Closes the previous cursor before the field is overwritten, so repeated resumes do not
		// leave cursors open.
		if (items != null) items.close();
		items  = db.getAllTemplates("templateId");
		TemplateAdapter tempAdap = new TemplateAdapter(this, items);
		
		listViewTemp = (ListView)findViewById(R.id.listViewTemplate);
		listViewTemp.setAdapter(tempAdap);
		listViewTemp.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position,long id) {
				// Row positions in the list match cursor positions because the adapter was built
				// on this same cursor.
				if(items.moveToPosition(position)){
					// Edit Unit Template
					Intent i = new Intent(TemplateActivity.this, TemplateEditActivity.class);
					Bundle b = new Bundle();
					b.putString("templateName", items.getString(items.getColumnIndex("templateName")));
					i.putExtras(b);
					startActivity(i);
				}
			}
		}); 
	}
}
