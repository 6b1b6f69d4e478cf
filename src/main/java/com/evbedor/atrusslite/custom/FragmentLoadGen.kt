package com.evbedor.atrusslite.custom

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import com.evbedor.atrusslite.R
import com.evbedor.atrusslite.data.DB
import com.evbedor.atrusslite.obj.NodeObj
import com.evbedor.atrusslite.obj.TrussObj
import com.evbedor.atrusslite.utils.TrussBridge
import com.evbedor.atrusslite.view.NewTrussView

/**
 * Edits the truss taken from TrussBridge in place, and saving writes that same object to the
 * database.
 */
class FragmentLoadGen : Fragment {

    // 2.1 Current truss that stores the members
    private val newTruss = TrussBridge.getCurTruss()
    // 2.2 Create UI variable
    private lateinit var db: DB
    lateinit var trussView: NewTrussView
    internal lateinit var mView: View
    private lateinit var txtLoadX: EditText
    private lateinit var txtLoadY: EditText
    private lateinit var txtRange: EditText
    /**
     * Every node's loads as they were before each Accept, latest last. Undo takes back the latest
     * Accept by restoring them; members are never touched here.
     */
    private val history = ArrayList<Map<NodeObj, Pair<Float, Float>>>()


    constructor() : super()
    {
        // The DB instance is fetched once, at construction, and used later by the save handler.
        this.db = DB.getInstance(activity)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        mView = inflater!!.inflate(R.layout.fragment_fragment_load_gen, container, false)

        // 3.1 Grab the UI trussView
        trussView = mView.findViewById<View>(R.id.gen_truss) as NewTrussView

        // 3.2 Link truss to trussView
        trussView.setTruss(newTruss)

        // 3.3 Grab the editTexts and set the load unit
        setEditText()

        //3.4 Setup zooming
        setZooming()

        // 3.5 Setup accept and undo button
        setButton()

        return mView
    }

    /**
     * The unit label is always read from newTruss, whatever truss is passed in.
     */
    fun refreshView(truss: TrussObj) {
        // 4.1 Update viewer
        trussView.setTruss(truss)

        // 4.2 Refresh
        (mView.findViewById<View>(R.id.load_unit) as TextView).text = newTruss.unitLoad
    }

    fun setEditText() {
        txtLoadX = mView.findViewById<View>(R.id.load_x) as EditText
        txtLoadY = mView.findViewById<View>(R.id.load_y) as EditText
        txtRange = mView.findViewById<View>(R.id.node_range) as EditText

        (mView.findViewById<View>(R.id.load_unit) as TextView).text = newTruss.unitLoad
    }

    /**
     * Must run after setEditText, since the accept handler clears the text fields set there.
     */
    fun setButton() {
        // 6.1 when 'SAVE' button is clicked
        (mView.findViewById<View>(R.id.btnSaveNewTruss) as ImageButton).setOnClickListener {
            // 6.2 Store the newTruss into the database
            db.addNewTruss(newTruss)
            // 6.3 Remove the fragment
            activity.finish()
        }

        // 6.4 when CANCEL button is clicked
        (mView.findViewById<View>(R.id.btnCancel) as ImageButton).setOnClickListener {
            // 6.5 Remove the fragment
            activity.finish()
        }

        // 6.6 When accept button is clicked
        (mView.findViewById<View>(R.id.btnAccept) as Button).setOnClickListener {
            // 6.7 Keep every node's loads from before this Accept, for Undo
            history.add(newTruss.nodes.associateWith { Pair(it.loadX, it.loadY) })
            // 6.8 Apply the typed load to the typed node range, then refresh the structure
            db.nodeWithLoads(newTruss, txtLoadX.text.toString().toFloatOrNull() ?: 0f,
                    txtLoadY.text.toString().toFloatOrNull() ?: 0f, txtRange.text.toString(), 0)
            trussView.setTruss(newTruss)

            // 6.9 Reset the load textBoxes
            txtLoadX.setText("")
            txtLoadY.setText("")

            // 6.10 Reset the reference node textBox
            txtRange.setText("")
        }

        // 6.11 When undo button is clicked
        (mView.findViewById<View>(R.id.btnUndo) as Button).setOnClickListener {
            // 6.12 Give the nodes back their loads from before the latest Accept
            if (history.size > 0)
                for ((node, load) in history.removeAt(history.size - 1)) {
                    node.loadX = load.first
                    node.loadY = load.second
                }
            // 6.13 Refresh the structure
            trussView.setTruss(newTruss)
        }
    }

    fun setZooming() {
        val btnShrink = mView.findViewById<View>(R.id.btnZoomOut) as ImageButton
        val btnReset = mView.findViewById<View>(R.id.btnZoomReset) as ImageButton
        val btnExpand = mView.findViewById<View>(R.id.btnZoomIn) as ImageButton

        // Each click applies one zoom step. The factors 0.9 and 1.1 are not exact inverses (0.9 ×
        // 1.1 = 0.99).
        btnShrink.setOnClickListener(
                {
                    trussView!!.zoomWith(0.9f)
                })

        btnReset.setOnClickListener(
                {
                    trussView!!.zoomReset()
                })

        btnExpand.setOnClickListener(
                {
                    trussView!!.zoomWith(1.1f)
                })
    }
}
