/*
 * Lists truss templates, each row showing an image, a name and a description. The rows come from
 * three parallel string-array resources read once in the constructor and indexed by the same
 * position, with the count taken from the name array. The image entry is a drawable resource name
 * resolved at bind time in the application's own package.
 */
package com.evbedor.atrusslite.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbedor.atrusslite.R;

public class TrussTemplateAdapter extends BaseAdapter {

    private Context context;
    private String[] items;
    private String[] pngs;
    private String[] details;

    public TrussTemplateAdapter() {}
    public TrussTemplateAdapter(Context context) {
        this.context = context;

        // Truss_Png and truss_description must hold at least as many entries as Truss_Template, in
        // the same order.
        pngs = this.context.getResources().getStringArray(R.array.Truss_Png);
        items = this.context.getResources().getStringArray(R.array.Truss_Template);
        details = this.context.getResources().getStringArray(R.array.truss_description);
    }

    public int getCount() {
        return items.length;
    }

    public Object getItem(int position) {
        return items[position];
    }

    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        public ImageView imgTruss;
        public TextView trussName;
        public TextView trussDetail;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;

        if (view == null) {

            LayoutInflater vi = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.truss_template, null);

            holder = new ViewHolder();
            holder.imgTruss = (ImageView) view.findViewById(R.id.imgTruss);
            holder.trussName = (TextView) view.findViewById(R.id.txtTrussName);
            holder.trussDetail = (TextView) view.findViewById(R.id.txtDetail);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Resources res = this.context.getResources();
        // Each Truss_Png entry must be the name of an existing drawable, e.g. "x" resolves to
        // R.drawable.x; Resources.getDrawable throws when the identifier is 0.
        Drawable drawable = res.getDrawable(res.getIdentifier(this.pngs[position], "drawable", this.context.getPackageName()));

        holder.imgTruss.setImageDrawable(drawable);
        holder.trussName.setText(this.items[position]);
        holder.trussDetail.setText(this.details[position]);

        return view;
    }
}
