/*
 * Shows one row per truss member with its material, length, axial force, L/matR, Fa, Pa and their
 * ratio. The list is truss.members itself, not a copy, so changes to it appear after
 * notifyDataSetChanged. getView recomputes length from the end nodes and scales values by the
 * truss's kX, kF and kFy. It colors negative forces maroon and switches to scientific notation for
 * values above 10000.
 */
package com.evbedor.atrusslite.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.data.DB;
import com.evbedor.atrusslite.obj.MaterialObj;
import com.evbedor.atrusslite.obj.MemberObj;
import com.evbedor.atrusslite.obj.NodeObj;
import com.evbedor.atrusslite.obj.TrussObj;

import java.util.ArrayList;

public class MemberListAdapter extends BaseAdapter {
    /**
     * Static, so all instances share whichever value the latest constructor assigned.
     */
    private static DB db;
    private TrussObj truss;
    private ArrayList<MemberObj> items;
    private Context context;

    public MemberListAdapter(Context context, TrussObj truss) {
        this.context = context;
        this.truss = truss;
        this.items = truss.members;
        db = DB.getInstance(this.context);
    }

    public MemberListAdapter() {}

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View     v = convertView;
        ViewHolder holder;
        Typeface  tf;

        if ( convertView == null) {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/SegoeWP.ttf");
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder         = new ViewHolder();

            v = inflater.inflate(R.layout.result_members_list, null);
            holder.txtMemberNo = v.findViewById(R.id.txtMemberNo);
            holder.txtMaterial = v.findViewById(R.id.txtMaterial);
            holder.txtLength = v.findViewById(R.id.txtLength);
            holder.txtAxial = v.findViewById(R.id.txtP);
            holder.txtKLr = v.findViewById(R.id.txtKLr);
            holder.txtFa = v.findViewById(R.id.txtFa);
            holder.txtPa = v.findViewById(R.id.txtPa);
            holder.txtK = v.findViewById(R.id.txtK);

            holder.txtMemberNo.setTypeface(tf);
            holder.txtMaterial.setTypeface(tf);
            holder.txtLength.setTypeface(tf);
            holder.txtAxial.setTypeface(tf);
            holder.txtKLr.setTypeface(tf);
            holder.txtFa.setTypeface(tf);
            holder.txtPa.setTypeface(tf);
            holder.txtK.setTypeface(tf);

            v.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }


        MemberObj curMem = (MemberObj) getItem(position);
        if (curMem != null) {
            NodeObj nodeH = curMem.nodeFrom();
            NodeObj nodeT = curMem.nodeTo();
            MaterialObj material = curMem.material();
            float dx = nodeH.nodeX - nodeT.nodeX;
            float dy = nodeH.nodeY - nodeT.nodeY;
            float L  = (float) Math.sqrt(dx*dx + dy*dy);

            float kX = this.truss.kX;
            float kF = this.truss.kF;
            float kFy = this.truss.kFy;
            float P  = curMem.axialForce/kF;
            // Magnitudes up to 0.000001 are made non-negative, so -0.0000003 prints as 0.00
            // instead of -0.00 and is shown in black.
            P = (Math.abs(P)<= 0.000001)? Math.abs(P): P;
            float Fa = curMem.memberFa();
            float Pa = material.matA*material.matQty*Fa;

            holder.txtMemberNo.setText(String.valueOf(curMem.memberNo));
            // Quantity, a dash, then the size: matQty 2 gives "2-" followed by matSize.
            holder.txtMaterial.setText(String.valueOf(material.matQty) + "-" + material.matSize);
            holder.txtLength.setText(String.format("%,.2f", L/kX));
            // Zero and positive forces are black and negative ones maroon. Both branches set a
            // color because the TextView may be recycled.
            if (P >= 0 || Math.abs(P)<= 0.000001) {
                holder.txtAxial.setTextColor(Color.BLACK);
            }
            else {
                holder.txtAxial.setTextColor(this.context.getResources().getColor(R.color.maroon));
            }
            // Only values above 10000 switch to %.2E, so 25000 shows as 2.50E+04, while large
            // negative values keep the grouped fixed format.
            holder.txtAxial.setText(String.format(P > 10000 ?"%.2E" : "%,.2f", P));
            holder.txtKLr.setText(String.format("%,.0f", L/material.matR));
            holder.txtFa.setText(String.format("%,.2f", Fa/kFy));

            // Pa/kF follows the same switch between formats as the force column.
            holder.txtPa.setText(String.format(Pa/kF > 10000?"%.2E" : "%,.2f", Pa/kF));
            // Both Pa and the force are unscaled, so this equals the ratio of the two displayed
            // columns, since each of those is divided by kF. Forces below 0.0001 in magnitude show
            // n/a.
            if (Math.abs(curMem.axialForce) >= 0.0001) {
                holder.txtK.setText(String.format("%,.2f", Math.abs(Pa/curMem.axialForce)));
            }
            else {
                holder.txtK.setText("n/a");
            }
        }

        return v;
    }

    private class ViewHolder {
        public TextView txtMemberNo;
        public TextView txtMaterial;
        public TextView txtLength;
        public TextView txtAxial;
        public TextView txtKLr;
        public TextView txtFa;
        public TextView txtPa;
        public TextView txtK;
    }
}
