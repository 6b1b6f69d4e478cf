/*
 * Shows one row per member of a given material, with its length, axial force, L/matR, Fa, Pa =
 * matA·matQty·Fa, and the ratio of Pa to the force. The constructor copies the material's members
 * into its own list and sums running totals along the way. getView recomputes each member's length
 * from its end nodes and derives the other columns from the member and its material. Each column
 * is divided by the truss's kX, kF or kFy before formatting.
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
import com.evbedor.atrusslite.data.DB;
import com.evbedor.atrusslite.obj.MaterialObj;
import com.evbedor.atrusslite.obj.MemberObj;
import com.evbedor.atrusslite.obj.NodeObj;
import com.evbedor.atrusslite.obj.TrussObj;

import java.util.ArrayList;

public class MaterialListAdapter extends BaseAdapter {
    /**
     * Static, so every instance shares the value assigned by the latest constructor.
     */
    private static DB db;
    private TrussObj truss;
    private ArrayList<MemberObj> items;
    private Context context;

    /**
     * Totals built once in the constructor. Per member, sumW adds L/100·matW·matQty and sumL adds
     * L·matQty, so a member of length 250 with matW 10 and matQty 2 adds 50 and 500.
     */
    private float sumL = 0;
    private float sumW = 0;

    public MaterialListAdapter() {}

    public MaterialListAdapter(Context context, TrussObj truss, MaterialObj material) {
        this.context = context;
        this.truss = truss;

        db = DB.getInstance(this.context);
        ArrayList<MemberObj> arr = material.members();

        items = new ArrayList<>();
        for(MemberObj mem: arr) {
            items.add(mem);

            float L = mem.length();
            sumW += (L/100)*material.matW*material.matQty;
            sumL += L*material.matQty;
        }
    }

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

            v = inflater.inflate(R.layout.result_materials_list, null);
            holder.txtMemberNo = v.findViewById(R.id.txtMemberNo);
            holder.txtLength = v.findViewById(R.id.txtLength);
            holder.txtAxial = v.findViewById(R.id.txtP);
            holder.txtKLr = v.findViewById(R.id.txtKLr);
            holder.txtFa = v.findViewById(R.id.txtFa);
            holder.txtPa = v.findViewById(R.id.txtPa);
            holder.txtK = v.findViewById(R.id.txtK);

            holder.txtMemberNo.setTypeface(tf);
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
            // Taken from the node coordinates, so L is non-negative and is zero only when both
            // nodes coincide.
            float L  = (float) Math.sqrt(dx*dx + dy*dy);

            float kX = this.truss.kX;
            float kF = this.truss.kF;
            float kFy = this.truss.kFy;
            float Fa = curMem.memberFa();
            float Pa = material.matA*material.matQty*Fa;

            holder.txtMemberNo.setText(String.valueOf(curMem.memberNo));
            // The length column is multiplied by matQty before dividing by kX, while L/matR below
            // uses the single length.
            holder.txtLength.setText(String.format("%,.2f", L*material.matQty/kX));
            holder.txtAxial.setText(String.format("%,.2f", curMem.axialForce/kF));
            holder.txtKLr.setText(String.format("%.0f", L/material.matR));
            holder.txtFa.setText(String.format("%,.2f", Fa/kFy));
            holder.txtPa.setText(String.format("%,.2f", Pa/kF));
            // The ratio is computed only when the force's magnitude is at least 0.0001, which
            // avoids dividing by a near-zero force. With Pa 5000 and a force of -2000 it shows
            // 2.50.
            if (Math.abs(curMem.axialForce) >= .0001) {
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
        public TextView txtLength;
        public TextView txtAxial;
        public TextView txtKLr;
        public TextView txtFa;
        public TextView txtPa;
        public TextView txtK;
    }
}
