/*
 * Lists the sizes of one section, each row showing the size name and one chosen column scaled by a
 * unit factor from the library. The key field does both jobs. setSortBy passes it, with an
 * optional " DESC", as the second argument to db.getSizes, and getTextValue reads and labels that
 * same column, so the shown value follows the sort choice. setCurSize marks one list position for
 * a blue highlight, and the constructor starts with SIZE_A.
 */
package com.evbedor.atrusslite.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.data.DB;
import com.evbedor.atrusslite.data.TableMaterialSize;
import com.evbedor.atrusslite.obj.MatLibObj;
import com.evbedor.atrusslite.utils.TF;

public class LibSizeAdapter extends BaseAdapter {
    private final Context    context;
    private final DB         db;

    private MatLibObj        lib;
    /**
     * List position of the highlighted row, compared with getView's position. It defaults to 0, so
     * the first row is highlighted until setCurSize is called.
     */
    private int              sizeId;
    private int              sectId;
    private String           key;
    private Cursor           items;
    private ArrayAdapter<String> details;

    public LibSizeAdapter(Context context, int sectId, MatLibObj lib)
    {
        this.context = context;
        this.lib     = lib;
        this.sectId = sectId;
        db           = DB.getInstance(context);
        items        = db.getSizes(sectId, TableMaterialSize.SIZE_A);
        key          = TableMaterialSize.SIZE_A;
    }

    @Override
    public int getCount() {
        return items.getCount();
    }

    @Override
    public Object getItem(int i) {
        return items.moveToPosition(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View        v;
        Typeface    tf;
        ViewHolder  holder;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/SegoeWP.ttf");

            v = inflater.inflate(R.layout.size_list, null);

            holder         = new ViewHolder();
            holder.txtSize = (TextView) v.findViewById(R.id.txtSize);
            holder.txtValue = (TextView) v.findViewById(R.id.txtValue);
            holder.txtSize.setTypeface(tf);

            holder.layout = (ConstraintLayout) v.findViewById(R.id.layoutSize);

            v.setTag(holder);
        }
        else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        if(items.moveToPosition(position))
        {
            holder.txtSize.setText(items.getString(items.getColumnIndex(TableMaterialSize.SIZE_NAME)));
            holder.txtValue.setText(getTextValue(items));

            // Both branches set a color, so a recycled view never keeps the highlight of the row
            // it showed before.
            if (position == this.sizeId) {
                holder.layout.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.dodge_blue, null));
            }
            else {
                holder.layout.setBackgroundColor(Color.WHITE);
            }
        }

        return v;
    }

    public void setCurSize(int Id) {
        this.sizeId = Id;
        notifyDataSetChanged();
    }

    /**
     * Closes the current cursor and re-queries in the new order. sizeId is left unchanged, so the
     * highlight stays at the same list position after re-sorting.
     */
    public void setSortBy(String key, Boolean desc)
    {
        this.key = key;
        String sortText = ((desc) ? " DESC" : "");
        items.close();
        items = this.db.getSizes(this.sectId, key + sortText);
        notifyDataSetChanged();
    }

    private String getTextValue(Cursor c)
    {
        // The name is already shown in txtSize, so it returns early and the name column is never
        // read as a float.
        if (this.key.equals(TableMaterialSize.SIZE_NAME)) return "";
        float value = c.getFloat(c.getColumnIndex(this.key));
        String label = "";
        float unit   = 0;

        // Ix and Iy share the unitI factor, and rx and ry share unitR. Any other column uses a
        // factor of 1 and an empty label, leaving the stored value as it is.
        if (key.equals(TableMaterialSize.SIZE_A)) {
            unit  = TF.getK(this.lib.unitA);
            label = "A = ";
        }
        else if (key.equals(TableMaterialSize.SIZE_IX)){
            unit  = TF.getK(this.lib.unitI);
            label = "Ix = ";
        }
        else if (key.equals(TableMaterialSize.SIZE_IY)) {
            unit  = TF.getK(this.lib.unitI);
            label = "Iy = ";
        }
        else if (key.equals(TableMaterialSize.SIZE_RX)) {
            unit  = TF.getK(this.lib.unitR);
            label = "rx = ";
        }
        else if (key.equals(TableMaterialSize.SIZE_RY)) {
            unit = TF.getK(this.lib.unitR);
            label = "ry = ";
        }
        else if (key.equals(TableMaterialSize.SIZE_W)) {
            unit = TF.getK(this.lib.unitW);
            label = "W = ";
        }
        else {
            unit = 1;
        }

        // With key SIZE_A, a stored 1500 and a factor of 100, the value 15 and the label "A = " go
        // to TF.arNumber with 2.
        value = value/unit;

        return TF.arNumber(value, label, "" , 2);
    }


    private class ViewHolder {
        public TextView txtSize;
        public TextView txtValue;
        public ConstraintLayout layout;
    }
}
