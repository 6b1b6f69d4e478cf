/*
 * Shows the rows of a database cursor of unit templates, one row per template with its name and
 * eleven unit labels, plus a toggle marking the default template. Tapping a toggle writes the
 * row's displayed name into shared preferences under "defaultTemplate" and rebinds the list.
 * During binding, each toggle is checked by comparing the row's templateId with the templateId of
 * the first row returned by DB.getDefaultTemplate(). The cursor is shared and repositioned by
 * getItem and getView, so its current position is only meaningful right after one of those calls.
 */
package com.evbedor.atrusslite.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.data.DB;

public class TemplateAdapter extends BaseAdapter {

    /**
     * The adapter does not open this cursor and never closes it; the caller keeps ownership.
     */
    private final Cursor items;
    private final Context context;
    private final DB db;

    public TemplateAdapter(Context context, Cursor items) {
        this.items = items;
        this.context = context;
        this.db = DB.getInstance(context);
    }

    /**
     * Rebinding every visible row is what refreshes the toggle states after the default changes.
     */
    public void updateAdapter() {
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return this.items.getCount();
    }

    public Object getItem(int position) {
        // Returns whether the cursor could move to that row, not the row data; the cursor itself
        // is left on that position.
        return this.items.moveToPosition(position);
    }

    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        public ToggleButton btnDefault;
        public TextView txtTemplate;
        public TextView txtUnitA, txtUnitDef, txtUnitE, txtUnitForce, txtUnitFy, txtUnitI,
                txtUnitLoad, txtUnitR, txtUnitReaction, txtUnitW, txtUnitX;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;

        if (view == null) {

            LayoutInflater vi = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.template_list, null);

            holder = new ViewHolder();
            holder.btnDefault = (ToggleButton) view.findViewById(R.id.toggleDefaultTemplate);
            holder.txtTemplate = (TextView) view.findViewById(R.id.txtTemplate);
            holder.txtUnitA = (TextView) view.findViewById(R.id.txtUnitA);
            holder.txtUnitDef = (TextView) view.findViewById(R.id.txtUnitDef);
            holder.txtUnitE = (TextView) view.findViewById(R.id.txtUnitE);
            holder.txtUnitForce = (TextView) view.findViewById(R.id.txtUnitForce);
            holder.txtUnitFy = (TextView) view.findViewById(R.id.txtUnitFy);
            holder.txtUnitI = (TextView) view.findViewById(R.id.txtUnitI);
            holder.txtUnitLoad = (TextView) view.findViewById(R.id.txtUnitLoad);
            holder.txtUnitR = (TextView) view.findViewById(R.id.txtUnitR);
            holder.txtUnitReaction = (TextView) view.findViewById(R.id.txtUnitReaction);
            holder.txtUnitW = (TextView) view.findViewById(R.id.txtUnitW);
            holder.txtUnitX = (TextView) view.findViewById(R.id.txtUnitX);

            // The listener is attached once per inflated row and finds its template by reading the
            // sibling txtTemplate view at click time, so a recycled row always acts on whatever
            // template it currently shows.
            holder.btnDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This cast requires the toggle's direct parent in template_list to be a
                    // ConstraintLayout.
                    ConstraintLayout parent = (ConstraintLayout)v.getParent();
                    TextView txtTemplate = (TextView)parent.findViewById(R.id.txtTemplate);
                    String tid = txtTemplate.getText().toString();

                    // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously before the list
                    // is refreshed.
                    SharedPreferences settings = context.getSharedPreferences("AtrussLite", 0);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("defaultTemplate", tid);
                    editor.commit();

                    updateAdapter();
                }
            });

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // If the move fails, the recycled row keeps the text from the template it last showed.
        if (this.items.moveToPosition(position)) {
            Cursor data = this.items;
            // A fresh cursor is queried for every bound row and closed below, even when it has no
            // rows.
            Cursor defaultTemplate = this.db.getDefaultTemplate();
            String curTId = "";
            // When no default row is returned, the toggle's checked state is not changed and keeps
            // its value from earlier binds.
            if (defaultTemplate.moveToFirst()) {
                curTId = String.valueOf(defaultTemplate.getInt(defaultTemplate.getColumnIndex("templateId")));
                String tId = String.valueOf(data.getInt(data.getColumnIndex("templateId")));
                // Both ids are compared as decimal strings, e.g. 3 and 3 give "3" and "3", so the
                // toggle is checked.
                holder.btnDefault.setChecked(curTId.contentEquals(tId));
            }
            defaultTemplate.close();

            holder.txtTemplate.setText(data.getString(data.getColumnIndex("templateName")));
            holder.txtUnitA.setText(data.getString(data.getColumnIndex("templateUnitA")));
            holder.txtUnitDef.setText(data.getString(data.getColumnIndex("templateUnitDef")));
            holder.txtUnitE.setText(data.getString(data.getColumnIndex("templateUnitE")));
            holder.txtUnitForce.setText(data.getString(data.getColumnIndex("templateUnitF")));
            holder.txtUnitFy.setText(data.getString(data.getColumnIndex("templateUnitFy")));
            holder.txtUnitI.setText(data.getString(data.getColumnIndex("templateUnitI")));
            holder.txtUnitLoad.setText(data.getString(data.getColumnIndex("templateUnitLoad")));
            holder.txtUnitR.setText(data.getString(data.getColumnIndex("templateUnitR")));
            holder.txtUnitReaction.setText(data.getString(data.getColumnIndex("templateUnitReaction")));
            holder.txtUnitW.setText(data.getString(data.getColumnIndex("templateUnitW")));
            holder.txtUnitX.setText(data.getString(data.getColumnIndex("templateUnitX")));

        }

        return view;
    }
}
