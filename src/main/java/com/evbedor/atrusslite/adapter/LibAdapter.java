/*
 * Supplies the rows of a material-library list from one cursor, which the constructor opens with
 * db.getLibraries(). getView inflates the library_list layout only when no recycled view is passed
 * in, and caches its TextViews in a ViewHolder set to the SegoeWP font. It then moves the shared
 * cursor to the requested position and fills the name, the E and Fy values and their unit strings.
 * Count, item lookup and binding all read the same cursor, so its position changes on nearly every
 * call.
 */
package com.evbedor.atrusslite.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.data.DB;
import com.evbedor.atrusslite.utils.TF;

public class LibAdapter extends BaseAdapter {
    private final Context             context;
    private final DB                  db;
    /**
     * Cursor over the library rows, kept open for the adapter's lifetime; every row count and
     * every bind reads from it.
     */
    private final Cursor              items;

    public LibAdapter(Context context)
    {
        this.context = context;
        db           = DB.getInstance(context);
        items        = db.getLibraries();
    }

    @Override
    public int getCount() {
        return items.getCount();
    }

    @Override
    public Object getItem(int i) {
        // Moves the shared cursor to row i and returns whether that row exists, boxed as a
        // Boolean.
        return items.moveToPosition(i);
    }

    @Override
    public long getItemId(int i) {
        // The list position serves as the id, so ids follow the cursor's row order.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View      v;
        Typeface  tf;
        ViewHolder holder;

        // Views are inflated and looked up only for new rows; a recycled view brings back the
        // holder stored in its tag.
        if ( convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            tf        = Typeface.createFromAsset(context.getAssets(), "fonts/SegoeWP.ttf");

            v = inflater.inflate(R.layout.library_list, null);

            holder         = new ViewHolder();
            holder.txtLibName = v.findViewById(R.id.txtLibName);
            holder.txtLibE = v.findViewById(R.id.txtLibE);
            holder.txtLibFy = v.findViewById(R.id.txtLibFy);
            holder.txtUnitE = v.findViewById(R.id.txtUnitE);
            holder.txtUnitFy = v.findViewById(R.id.txtUnitFy);
            holder.txtLib1 = v.findViewById(R.id.txtLib1);
            holder.txtLib2 = v.findViewById(R.id.txtLib2);
            holder.txtLib3 = v.findViewById(R.id.txtLib3);

            holder.txtLibName.setTypeface(tf);
            holder.txtLibE.setTypeface(tf);
            holder.txtLibFy.setTypeface(tf);
            holder.txtUnitE.setTypeface(tf);
            holder.txtUnitFy.setTypeface(tf);
            holder.txtLibE.setTypeface(tf);
            holder.txtLibE.setTypeface(tf);
            holder.txtLibE.setTypeface(tf);

            holder.txtLib1.setTypeface(tf);
            holder.txtLib2.setTypeface(tf);
            holder.txtLib3.setTypeface(tf);

            v.setTag(holder);
        }
        else {
            v = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // If the move fails, nothing is written and a recycled view keeps the text it showed
        // before.
        if (items.moveToPosition(position)) {

            float unitE = TF.getK(items.getString(items.getColumnIndex("matLibUnitE")));
            float unitFy = TF.getK(items.getString(items.getColumnIndex("matLibUnitFy")));
            // Stored E and Fy are divided by the value TF.getK returns for the row's unit string,
            // so a stored 200000 with a factor of 1000 shows as 200. A factor of 0 yields Infinity
            // or NaN under float division rather than an exception.
            float libE = items.getFloat(items.getColumnIndex("matLibE"))/unitE;
            float libFy = items.getFloat(items.getColumnIndex("matLibFy"))/unitFy;

            holder.txtLibName.setText(items.getString(items.getColumnIndex("matLibName")));
            holder.txtLibE.setText(TF.arNumber(libE, "", "", 2));
            holder.txtLibFy.setText( TF.arNumber(libFy, "", "", 2));

            holder.txtUnitE.setText(items.getString(items.getColumnIndex("matLibUnitE")));
            holder.txtUnitFy.setText(items.getString(items.getColumnIndex("matLibUnitFy")));
        }

        return v;
    }

    private class ViewHolder {
        private TextView txtLibName;
        private TextView txtLibE;
        private TextView txtLibFy;
        private TextView txtUnitE;
        private TextView txtUnitFy;
        private TextView txtLib1;
        private TextView txtLib2;
        private TextView txtLib3;
    }
}
