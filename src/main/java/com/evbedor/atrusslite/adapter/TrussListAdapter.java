/*
 * Shows a list of trusses as drawings, one TrussView per row. Each row is inflated once with its
 * TrussView cached in a ViewHolder tag, and on every bind the view is switched to mode 0 and
 * handed the truss at that position. The DB field is static, so every instance shares the one
 * obtained by the most recent constructor.
 */
package com.evbedor.atrusslite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.data.DB;
import com.evbedor.atrusslite.obj.TrussObj;
import com.evbedor.atrusslite.view.TrussView;

import java.util.ArrayList;

public class TrussListAdapter extends BaseAdapter {
    private static DB db;
    private ArrayList<TrussObj> items;
    private Context context;

    public TrussListAdapter(Context context, ArrayList<TrussObj> items) {
        this.items = items;
        this.context = context;
        db = DB.getInstance(this.context);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        public TrussView trussView;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;

        if (view == null) {

            LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.truss_list, null);

            holder = new ViewHolder();
            holder.trussView = (TrussView) view.findViewById(R.id.ltrussView);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        TrussObj truss = items.get(position);
        // Setting the mode before the truss means a recycled view is in mode 0 when it receives
        // its new truss.
        holder.trussView.setViewMode(0);
        holder.trussView.setTruss(truss);

        return view;
    }
}
