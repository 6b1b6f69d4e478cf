/*
 * Builds a sectioned settings list for one truss, pairing caller-supplied labels with values taken
 * from the truss. Labels are appended through addItem and addSeparatorItem, and the index of each
 * separator is recorded so getItemViewType can choose between a label/value row and a header row
 * with an icon. Value text is looked up in a fixed sixteen-entry array by the same position as the
 * label, so labels must be added in the order that array uses. The label list is static, so it is
 * shared by all instances and emptied whenever a new adapter is constructed.
 */
package com.evbedor.atrusslite.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.obj.TrussObj;

import java.util.ArrayList;
import java.util.TreeSet;

public class TrussSettingsAdapter extends BaseAdapter {

    private Context context;
    private TrussObj truss;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = 2;

    /**
     * Static, so every instance reads and writes the same labels; the constructor clears it.
     */
    private static final ArrayList<String> mData = new ArrayList<String>();
    private LayoutInflater mInflater;

    private String[] items;

    /**
     * Positions of header rows in mData, looked up by getItemViewType.
     */
    private TreeSet<Integer> mSeparatorSet = new TreeSet<>();

    public TrussSettingsAdapter() {}
    public TrussSettingsAdapter(Context context, TrussObj truss) {
        this.context = context;
        this.truss = truss;

        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData.clear();
        mSeparatorSet.clear();

        // Entries 0 and 4 are empty strings, matching header positions when labels are added in
        // order: header, name, description, created date, header, then the eleven unit labels.
        this.items = new String[]{ "", this.truss.trussName, this.truss.trussDescription, this.truss.CreatedDate, "", this.truss.unitX,  this.truss.unitLoad, this.truss.unitF, this.truss.unitReaction, this.truss.unitDef,  this.truss.unitE, this.truss.unitFy, this.truss.unitA, this.truss.unitI,  this.truss.unitR, this.truss.unitW };
    }

    public void addItem(final String item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    /**
     * Adds a label and records its index as a separator, so getItemViewType returns TYPE_SEPARATOR
     * for it.
     */
    public void addSeparatorItem(final String item) {
        mData.add(item);
        // save separator position
        mSeparatorSet.add(mData.size() -1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mSeparatorSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the ListView keep separate recycling pools, so a convertView passed in
        // always has the layout for its own type.
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public TextView textView;
        public TextView tvValue;
        public ImageView imgV;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);

        // Only the views of the inflated layout are filled in the holder: item rows get textView
        // and tvValue, header rows get textView and imgV.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.item1, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.text);
                    holder.tvValue = (TextView) convertView.findViewById(R.id.textValue);
                    holder.textView.setBackgroundColor(Color.TRANSPARENT);
                    holder.tvValue.setBackgroundColor(Color.TRANSPARENT);
                    break;
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.item2, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.textSeperator);
                    holder.imgV = (ImageView)convertView.findViewById(R.id.imgV);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(mData.get(position));
        switch (type) {
            case TYPE_ITEM:
                // A label row at a position beyond entry 15 has no matching value in this array.
                holder.tvValue.setText(this.items[position]);
                break;
            case TYPE_SEPARATOR:
                // The first header gets the beam image and every later header gets the units
                // image.
                if (position == 0)
                    holder.imgV.setImageResource(R.drawable.beam_tag);
                else
                    holder.imgV.setImageResource(R.drawable.unit);
                break;
        }
        return convertView;
    }

    public void setTruss(TrussObj truss) {
        this.truss = truss;
        // Rebuilt with the same layout as in the constructor; the labels and separator positions
        // are left as they are.
        this.items = new String[]{ "", this.truss.trussName, this.truss.trussDescription, this.truss.CreatedDate, "", this.truss.unitX,  this.truss.unitLoad, this.truss.unitF, this.truss.unitReaction, this.truss.unitDef,  this.truss.unitE, this.truss.unitFy, this.truss.unitA, this.truss.unitI,  this.truss.unitR, this.truss.unitW };
        notifyDataSetChanged();
    }
}
