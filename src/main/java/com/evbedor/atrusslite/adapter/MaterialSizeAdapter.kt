/*
 * Adapts a list of section sizes from one material library into list rows, showing each size's
 * name and six section properties in the library's chosen units. getView divides each stored value
 * by the factor TF.getK returns for the matching unit label and formats the result with
 * TF.arNumber. Rows are recycled through a ViewHolder kept in the view's tag, so the lookups run
 * only when a row is first inflated.
 */
package com.evbedor.atrusslite.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.evbedor.atrusslite.R
import com.evbedor.atrusslite.obj.MatLibObj
import com.evbedor.atrusslite.obj.MatSizeObj
import com.evbedor.atrusslite.utils.TF
import java.util.ArrayList

class MaterialSizeAdapter : BaseAdapter {
    private lateinit var items: ArrayList<MatSizeObj>
    private lateinit var context: Context
    private lateinit var matLib : MatLibObj

    /**
     * Leaves all three lateinit fields unset, so getCount or getView would throw until the
     * three-argument constructor is used instead.
     */
    constructor() : super()
    constructor(context: Context, matLib: MatLibObj, sizes: ArrayList<MatSizeObj>) {
        this.context = context
        this.matLib = matLib
        // The list is kept by reference, so later changes to it show up in the rows.
        this.items = sizes
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // The row id is just the position, so ids are not stable when the list changes.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View? = convertView
        val viewHolder: ViewHolder
        //unit conversion
        val sizeFactorA = TF.getK(matLib.unitA)
        val sizeFactorI = TF.getK(matLib.unitI)
        val sizeFactorR = TF.getK(matLib.unitR)
        val sizeFactorW = TF.getK(matLib.unitW)

        // Inflate and look up the child views only when there is no recycled row; the holder is
        // kept in the tag for reuse.
        if (view == null) {
            viewHolder = ViewHolder()
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.material_size_detail, null)
            viewHolder.txtSizeName = view!!.findViewById(R.id.size_name) as TextView
            viewHolder.txtA = view.findViewById(R.id.size_A) as TextView
            viewHolder.txtIx = view.findViewById(R.id.size_Ix) as TextView
            viewHolder.txtIy = view.findViewById(R.id.size_Iy) as TextView
            viewHolder.txtRx = view.findViewById(R.id.size_rx) as TextView
            viewHolder.txtRy = view.findViewById(R.id.size_ry) as TextView
            viewHolder.txtW = view.findViewById(R.id.size_W) as TextView
            viewHolder.unitA = view.findViewById(R.id.unit_A) as TextView
            viewHolder.unitI = view.findViewById(R.id.unit_I) as TextView
            viewHolder.unitR = view.findViewById(R.id.unit_R) as TextView
            viewHolder.unitW = view.findViewById(R.id.unit_W) as TextView

            view.tag = viewHolder
        } else {
            // A recycled row always carries the ViewHolder set above, so this cast holds.
            viewHolder = view.tag as ViewHolder
        }

        // Every field is rewritten because a recycled row still shows the previous item's text.
        val item = items[position]
        viewHolder.txtSizeName!!.text = item.sizeName
        viewHolder.txtA!!.text = TF.arNumber(item.sizeA / sizeFactorA, "", "",2)
        viewHolder.txtIx!!.text = TF.arNumber(item.sizeIx / sizeFactorI, "", "",2)
        viewHolder.txtIy!!.text = TF.arNumber(item.sizeIy / sizeFactorI, "", "",2)
        viewHolder.txtRx!!.text = TF.arNumber(item.sizeRx / sizeFactorR, "", "",2)
        viewHolder.txtRy!!.text = TF.arNumber(item.sizeRy / sizeFactorR, "", "",2)
        viewHolder.txtW!!.text = TF.arNumber(item.sizeW / sizeFactorW, "", "",2)

        // The unit labels come from the library, not the item, so they are the same on every row.
        viewHolder.unitA!!.text = matLib.unitA
        viewHolder.unitI!!.text = matLib.unitI
        viewHolder.unitR!!.text = matLib.unitR
        viewHolder.unitW!!.text = matLib.unitW

        return view

    }

    /**
     * Caches the row's TextViews so recycled rows skip findViewById.
     */
    private class ViewHolder {
        var txtSizeName: TextView? = null
        var txtA: TextView? = null
        var txtIx: TextView? = null
        var txtIy: TextView? = null
        var txtRx: TextView? = null
        var txtRy: TextView? = null
        var txtW: TextView? = null

        var unitA : TextView ? = null
        var unitI : TextView ? = null
        var unitR : TextView ? = null
        var unitW : TextView ? = null
    }
}
