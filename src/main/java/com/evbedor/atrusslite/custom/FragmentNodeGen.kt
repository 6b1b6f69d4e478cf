/*
 * Builds a truss's nodes in batches on one screen. The start and end node numbers and coordinates
 * the user types produce a row of evenly spaced preview nodes. Accept stamps that preview with a
 * batch number, and Undo removes the newest batch. A preview is generated on Enter in any field or
 * when the step spinner changes, and every run first discards the untagged nodes, so only the
 * latest preview survives. All edits go to the single truss object taken from TrussBridge, the
 * view redraws it after each change, and Save writes it to the database and closes the activity.
 */
package com.evbedor.atrusslite.custom

import android.app.Fragment
import android.database.Cursor
import android.graphics.PointF
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView

import com.evbedor.atrusslite.R
import com.evbedor.atrusslite.data.DB
import com.evbedor.atrusslite.obj.NodeObj
import com.evbedor.atrusslite.utils.TrussBridge
import com.evbedor.atrusslite.view.NewTrussView

class FragmentNodeGen : Fragment() {
    private var db: DB? = DB.getInstance(activity)
    internal lateinit var mView: View
    private var curTemp: Cursor? = null
    /**
     * Number of accepted batches. Nodes with tagNo 0 are the unaccepted preview, and accepted
     * nodes carry the number of the batch that took them.
     */
    private var tag = 0

    private val newTruss = TrussBridge.getCurTruss()
    private lateinit var txtNode1: EditText
    private lateinit var txtNode2: EditText
    private lateinit var txtX1: EditText
    private lateinit var txtY1: EditText
    private lateinit var txtX2: EditText
    private lateinit var txtY2: EditText
    private lateinit var spNodeK: Spinner
    private lateinit var lblX: TextView
    private lateinit var lblY: TextView

    lateinit var trussView: NewTrussView

    /**
     * Only the key-down of Enter is consumed to regenerate the preview. Every other key returns
     * false, so normal typing still reaches the field.
     */
    private val onEditTextChanged = object : View.OnKeyListener {
        override fun onKey(view: View, i: Int, event: KeyEvent): Boolean {
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (i) {
                    KeyEvent.KEYCODE_ENTER -> {
                        genNodes()
                        return true
                    }
                    else -> return false
                }
            }

            return false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.activity_node_gen, container, false)

        trussView = mView.findViewById(R.id.NewTrussView) as NewTrussView
        // Keeps TrussBridge pointing at the same truss instance this fragment edits and redraws.
        TrussBridge.setCurTruss(newTruss)

        // setEditText must run before setSpinner, because the spinner listeners write the x/y
        // labels and generation reads the text fields and spNodeK.
        setEditText()
        setButton()
        setSpinner()
        setZooming()

        return mView
    }

    private fun setEditText() {
        txtNode1 = mView.findViewById(R.id.txtStartNode) as EditText
        txtNode2 = mView.findViewById(R.id.txtEndNode) as EditText
        txtX1 = mView.findViewById(R.id.txtX1) as EditText
        txtY1 = mView.findViewById(R.id.txtY1) as EditText
        txtX2 = mView.findViewById(R.id.txtX2) as EditText
        txtY2 = mView.findViewById(R.id.txtY2) as EditText
        lblX = mView.findViewById(R.id.lblXco) as TextView
        lblY = mView.findViewById(R.id.lblYco) as TextView


        txtNode1.setOnKeyListener(onEditTextChanged)
        txtNode2.setOnKeyListener(onEditTextChanged)
        txtX1.setOnKeyListener(onEditTextChanged)
        txtX2.setOnKeyListener(onEditTextChanged)
        txtY1.setOnKeyListener(onEditTextChanged)
        txtY2.setOnKeyListener(onEditTextChanged)
    }

    /**
     * Fills the template spinner from the database and preselects the default template. It also
     * fills the step spinner that sets how far apart the generated node numbers are.
     */
    fun setSpinner() {
        // spinner initialization
        curTemp = db!!.getDefaultTemplate()
        val list = ArrayList<String>()
        val cTemps = db!!.getAllTemplates("templateName")
        var i = 0
        // Records the row position whose templateId matches the default template. If none matches,
        // i stays 0 and the first row is selected.
        while (cTemps.moveToNext()) {
            list.add(cTemps.getString(cTemps.getColumnIndex("templateName")))
            if (cTemps.getInt(cTemps.getColumnIndex("templateId")) == curTemp!!.getInt(curTemp!!.getColumnIndex("templateId")))
                i = cTemps.position
        }
        // The default-template cursor is only needed for the comparison. Afterwards curTemp is
        // replaced by cTemps, which stays open for the listener below.
        curTemp!!.close()
        val adapter = ArrayAdapter<String>(activity, R.layout.spinner_item, list)
        adapter.setDropDownViewResource(R.layout.spinner_select_item)
        val spinner = mView.findViewById(R.id.spTemp) as Spinner
        spinner.adapter = adapter
        spinner.setSelection(i)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>, v: View?, position: Int, id: Long) {
                // The shared cursor must sit on the chosen row before setTemplate and the label
                // updates read its columns.
                cTemps.moveToPosition(position)
                curTemp = cTemps
                newTruss.setTemplate(cTemps)
                lblX.text = "x-co. (" + curTemp!!.getString(curTemp!!.getColumnIndex("templateUnitX")) + ")"
                lblY.text = "y-co. (" + curTemp!!.getString(curTemp!!.getColumnIndex("templateUnitX")) + ")"
            }

            override fun onNothingSelected(arg0: AdapterView<*>) {

            }
        }

        // Spinner position p means step p + 1. genNodes reads it back as selectedItemPosition + 1.
        val strings = arrayOf("  1  ", "  2  ", "  3  ", "  4  ", "  5  ", "  6  ", "  7  ", "  8  ", "  9  ", "  10  ")
        val adapter1 = ArrayAdapter<String>(activity, R.layout.spinner_item, strings)
        adapter1.setDropDownViewResource(R.layout.spinner_select_item)
        spNodeK = mView.findViewById(R.id.spNodeK) as Spinner
        spNodeK.adapter = adapter1

        // A new step regenerates the preview from the current field values.
        spNodeK.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>, arg1: View?, arg2: Int, arg3: Long) {
                genNodes()
            }

            override fun onNothingSelected(arg0: AdapterView<*>) {

            }
        }
    }

    fun setZooming() {
        val zoomMinusButton = mView.findViewById(R.id.btnZoomOut) as ImageButton
        val zoomResetButton = mView.findViewById(R.id.btnZoomReset) as ImageButton
        val zoomPlusButton = mView.findViewById(R.id.btnZoomIn) as ImageButton

        // Each press scales the current zoom by 0.9 or 1.1, and reset returns it to the default.
        zoomMinusButton.setOnClickListener { trussView.zoomWith(0.9f) }

        zoomResetButton.setOnClickListener { trussView.zoomReset() }

        zoomPlusButton.setOnClickListener { trussView.zoomWith(1.1f) }
    }

    fun setButton() {
        val btnAccept = mView.findViewById(R.id.btnAccept) as Button
        btnAccept.setOnClickListener {
            // tagging node
            tag++
            for (obj in newTruss.nodes)
                // Only preview nodes are stamped, and earlier batches keep their numbers. After
                // two accepts, tag is 2 and Undo removes batch 2 first.
                if (obj.tagNo == 0)
                    obj.tagNo = tag
            // draw node
            trussView.setTruss(newTruss)
            // clear textEdit
            txtNode1.setText("")
            txtNode2.setText("")
            txtX1.setText("")
            txtY1.setText("")
            txtX2.setText("")
            txtY2.setText("")
        }

        val btnUndo = mView.findViewById(R.id.btnUndo) as Button
        btnUndo.setOnClickListener {
            // With no accepted batch left there is nothing to take back.
            if (tag == 0) return@setOnClickListener
            val nodes = newTruss.nodes
            // Walking backwards keeps removeAt from shifting indices that are still to be visited.
            // Untagged preview nodes are left in place.
            for (ii in nodes.indices.reversed()) {
                // remove
                if (newTruss.nodes[ii].tagNo == tag)
                    newTruss.nodes.removeAt(ii)
            }
            // The next Undo targets the previous batch, and the next Accept reuses this number.
            tag--
            trussView.setTruss(newTruss)
        }

        val btnSaveNewTruss = mView.findViewById(R.id.btnSaveNewTruss) as ImageButton
        btnSaveNewTruss.setOnClickListener {
            // The truss is written as it stands, including any untagged preview nodes, and then
            // the activity closes.
            DB.getInstance(activity).addNewTruss(newTruss)
            // end this activity
            activity.finish()
        }

        val btnCancel = mView.findViewById(R.id.btnCancel) as ImageButton
        btnCancel.setOnClickListener { activity.finish() }
    }

    private fun genNodes() {
        // drop untagged preview nodes
        for (ii in newTruss.nodes.indices.reversed()) {
            if (newTruss.nodes[ii].tagNo == 0) {
                newTruss.nodes.removeAt(ii)
            }
        }
        // An empty or non-numeric field throws, and the exception is swallowed. In that case the
        // preview has already been removed from the truss, but the view is not redrawn.
        try {
            // Each typed coordinate is multiplied by the truss's kX factor before use.
            val x1 = txtX1.text.toString().toFloat() * newTruss.kX
            val x2 = txtX2.text.toString().toFloat() * newTruss.kX
            val y1 = txtY1.text.toString().toFloat() * newTruss.kX
            val y2 = txtY2.text.toString().toFloat() * newTruss.kX
            val n1 = Integer.parseInt(txtNode1.text.toString())
            val n2 = Integer.parseInt(txtNode2.text.toString())
            val nK = spNodeK.selectedItemPosition + 1

            // generate nodes from start to end with the chosen step
            if (n2 > n1) {
                // This is ceiling division, giving the number of segments. For n1=1, n2=10 and
                // nK=4, (9+3)/4 gives 3 segments.
                val nDiv = (n2 - n1 + nK - 1) / nK
                var node: NodeObj

                val p1 = PointF(x1, y1)
                val p2 = PointF(x2, y2)

                // px and py are the per-segment offsets. The segments are equal in length, even
                // when the last step in node numbers is shorter.
                val px = (p2.x - p1.x) / nDiv
                val py = (p2.y - p1.y) / nDiv

                // The loop makes nDiv + 1 nodes. With the example above, i=0,1,2 give nodes 1, 5
                // and 9 at 0, 1/3 and 2/3 of the line. At i=3, 12 is not less than 9, so node 10
                // is placed exactly at the end point.
                for (i in 0..nDiv) {
                    if (i * nK < n2 - n1)
                        node = NodeObj(i * nK + n1, p1.x + px * i, p1.y + py * i, 0)
                    else
                        node = NodeObj(n2, p2.x, p2.y, 0)
                    // Each node keeps a back-reference to the truss it belongs to.
                    node.truss = newTruss
                    newTruss.nodes.add(node)
                }

            } else if (n1 > 0) {
                val node = NodeObj(n1, x1, y1, 0)
                node.truss = newTruss
                newTruss.nodes.add(node)
            }

            trussView.setTruss(newTruss)

        } catch (ignored: Exception) {
        }

    }
}
