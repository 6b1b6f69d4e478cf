/*
 * Binds each node of a truss to one table row showing its number, coordinates, loads, support
 * reactions and displacements. Every raw value is divided by the matching scale factor on the
 * truss (kX, kLoad, kReaction, kDef) before it is formatted. Rows are built once, their TextViews
 * cached in a ViewHolder stored as the view tag, and reused when the list scrolls.
 */
package com.evbedor.atrusslite.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.obj.NodeObj;
import com.evbedor.atrusslite.obj.TrussObj;

import java.util.ArrayList;

public class NodeListAdapter extends BaseAdapter {

    private Context context;
    private TrussObj truss;
    private ArrayList<NodeObj> items;

    public NodeListAdapter() {}
    public NodeListAdapter(Context context, TrussObj truss) {
        this.context = context;
        this.truss = truss;
        // The adapter keeps the truss's own node list rather than a copy, so additions or removals
        // made through truss.nodes show up in getCount after notifyDataSetChanged.
        this.items = this.truss.nodes;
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
        public TextView  txtNodeNo, txtNodeX, txtNodeY;
        public TextView txtLoadX, txtLoadY;
        public TextView txtRx, txtRy;
        public TextView txtDx, txtDy;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;

        if (view == null) {
            // The font is loaded from assets only when a new row is inflated; recycled rows keep
            // the typeface set here.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/SegoeWP.ttf");

            LayoutInflater vi = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            view = vi.inflate(R.layout.result_node_list, null);
            holder.txtNodeNo = (TextView) view.findViewById(R.id.txtNodeNo);
            holder.txtNodeX = (TextView) view.findViewById(R.id.txtNodeX);
            holder.txtNodeY = (TextView) view.findViewById(R.id.txtNodeY);

            holder.txtLoadX = (TextView) view.findViewById(R.id.txtLoadX);
            holder.txtLoadY = (TextView) view.findViewById(R.id.txtLoadY);

            holder.txtRx = (TextView) view.findViewById(R.id.txtRx);
            holder.txtRy = (TextView) view.findViewById(R.id.txtRy);

            holder.txtDx = (TextView) view.findViewById(R.id.txtDx);
            holder.txtDy = (TextView) view.findViewById(R.id.txtDy);

            holder.txtNodeNo.setTypeface(tf);
            holder.txtNodeX.setTypeface(tf);
            holder.txtNodeY.setTypeface(tf);
            holder.txtLoadX.setTypeface(tf);
            holder.txtLoadY.setTypeface(tf);
            holder.txtRx.setTypeface(tf);
            holder.txtRy.setTypeface(tf);
            holder.txtDx.setTypeface(tf);
            holder.txtDy.setTypeface(tf);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A null entry leaves the recycled row's previous text in place, because nothing below is
        // reset.
        NodeObj node = items.get(position);
        if (node != null) {
            float kX = this.truss.kX;
            float kLoad = this.truss.kLoad;
            float kReaction = this.truss.kReaction;
            float kDef = this.truss.kDef;

            holder.txtNodeNo.setText(String.valueOf(node.nodeNo));
            // Coordinates use the default locale with grouping and two decimals, e.g. nodeX
            // 12345.678 with kX 1 gives "12,345.68", and 2500 with kX 1000 gives "2.50".
            holder.txtNodeX.setText(String.format("%,.2f", node.nodeX / kX));
            holder.txtNodeY.setText(String.format("%,.2f", node.nodeY / kX));

            // A zero load is shown as an empty cell rather than "0.00", so only loaded nodes
            // display values.
            if (Math.abs(node.loadX) > 0)
                holder.txtLoadX.setText(String.format("%,.2f", node.loadX / kLoad));
            else
                holder.txtLoadX.setText("");
            if (Math.abs(node.loadY) > 0)
                holder.txtLoadY.setText(String.format("%,.2f", node.loadY / kLoad));
            else
                holder.txtLoadY.setText("");

            // Reactions appear only for nodes whose nodeType is positive; other nodes get blank
            // cells.
            if (node.nodeType > 0)
                holder.txtRx.setText(String.format("%,.2f", node.rX / kReaction));
            else
                holder.txtRx.setText("");
            if (node.nodeType > 0)
                holder.txtRy.setText(String.format("%,.2f", node.rY / kReaction));
            else
                holder.txtRy.setText("");

            // Displacements use scientific notation with three decimals, e.g. 0.00123 with kDef 1
            // gives "1.230e-03", so very small values stay readable.
            holder.txtDx.setText(String.format("%.3e", node.dX / kDef));
            holder.txtDy.setText(String.format("%.3e", node.dY / kDef));
        }

        return view;
    }
}
