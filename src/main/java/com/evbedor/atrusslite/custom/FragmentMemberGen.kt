/*
 * Lets the user generate truss members between existing nodes, preview them on a NewTrussView,
 * accept or undo them in batches, and then save the truss. Members that have been generated but
 * not yet accepted carry tag 0. genMembers first drops every tag-0 member and then rebuilds the
 * preview, so each Enter key press or node-step change replaces the pending preview. Accept stamps
 * pending members with an incrementing batch counter, and Undo removes the newest batch.
 * onCreateView must run before anything else, because every setup method reads mView and
 * trussView.
 */
package com.evbedor.atrusslite.custom

import android.app.Fragment
import android.database.Cursor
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
import android.widget.Toast

import com.evbedor.atrusslite.R
import com.evbedor.atrusslite.data.DB
import com.evbedor.atrusslite.obj.MemberObj
import com.evbedor.atrusslite.obj.TrussObj
import com.evbedor.atrusslite.utils.TrussBridge
import com.evbedor.atrusslite.view.NewTrussView

class FragmentMemberGen: Fragment() {

    lateinit var trussView: NewTrussView
    internal lateinit var mView: View

    private var db: DB = DB.getInstance(activity)

    /**
     * Fetched once when the fragment is constructed; every generate, accept, undo and save step
     * mutates this same object.
     */
    private val newTruss: TrussObj = TrussBridge.getCurTruss()
    /**
     * Number of accepted batches, where 0 means none. Members still tagged 0 form the unaccepted
     * preview.
     */
    private var tag = 0

    private lateinit var curTemp: Cursor

    private lateinit var txtMember1: EditText
    private lateinit var txtMember2: EditText
    private lateinit var txtNE1: EditText
    private lateinit var txtNE2: EditText
    private lateinit var txtFE1: EditText
    private lateinit var txtFE2: EditText

    private lateinit var spNodeK: Spinner

    /*---------------------------------my method ---------------------------*/

    private val onEditTextChanged = object : View.OnKeyListener {
        override fun onKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
            // Only an Enter key-down regenerates the preview. Returning false for other keys
            // leaves them to the EditText's normal handling.
            if ((event.action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                genMembers()
                return true
            }
            return false
        }
    }

    private fun genMembers() {

        // Without this early return, the truss is not redrawn and its pending members are kept.
        if (newTruss.nodes.size <= 0) {
            Toast.makeText(activity,
                    "No nodes added, cannot generate truss's members",
                    Toast.LENGTH_LONG).show()
            return
        }

        // Walks backwards so that removeAt does not shift indices that have not been visited yet.
        for (i in newTruss.members.size - 1 downTo 0) {
            if (newTruss.members[i].tag == 0) {
                newTruss.members.removeAt(i)
            }
        }

        try {

            // Any field that fails toInt, including an empty one, jumps to the catch, which redraws
            // the truss without the pending members removed above.
            val mMember1 = txtMember1.text.toString().toInt()
            val mMember2 = txtMember2.text.toString().toInt()
            val mNE1 = txtNE1.text.toString().toInt()
            val mFE1 = txtFE1.text.toString().toInt()
            val mNE2 = txtNE2.text.toString().toInt()
            val mFE2 = txtFE2.text.toString().toInt()
            // Spinner position 0 maps to step 1, so the node step ranges from 1 to 10.
            val nodeK = spNodeK.selectedItemPosition + 1

            // Range mode needs the end member to be greater than the start member and a positive
            // product of the four node numbers; otherwise only the first row is used.
            if (((mMember2 > mMember1) && (mNE1 * mNE2 * mFE1 * mFE2 > 0))) { // generate the list with correct input

                var count = 0
                // Example with members 1 to 4, NE1 1, FE1 2, step 1 and a second row of 7 and 8:
                // member 1 joins nodes 1-2, member 2 joins 2-3, member 3 joins 3-4, and member 4
                // joins 7-8. Any member whose stepped nodes are missing is skipped.
                for (i in mMember1..mMember2) {
                    val iNE = mNE1 + (count * nodeK)
                    val iFE = mFE1 + (count * nodeK)
                    if (isNodeExist(iNE) && isNodeExist(iFE)) {
                        if (i < mMember2) {
                            val mem = MemberObj(i, iNE, iFE, 0)
                            mem.truss = newTruss
                            newTruss.members.add(mem)
                        } else {
                            // The final member takes the second row's explicit nodes, but only
                            // after the outer check has also found the stepped nodes for this
                            // index.
                            if ((isNodeExist(mNE2) && isNodeExist(mFE2))) {
                                val mem = MemberObj(i, mNE2, mFE2, 0)
                                mem.truss = newTruss
                                newTruss.members.add(mem)
                            }
                        }
                    }
                    count += 1
                }

            } else { // add a member with either first row of input or only one
                // Single-member fallback, also used when the end member is not greater than the
                // start member. All three first-row values must be positive.
                if (mMember1 > 0 && mNE1 > 0 && mFE1 > 0) {
                    if (isNodeExist(mNE1) && isNodeExist(mFE1)) {
                        val mem = MemberObj(mMember1, mNE1, mFE1, 0)
                        mem.truss = newTruss
                        newTruss.members.add(mem)
                    }
                }
            }

            // Redraws even when nothing was added, so the removed preview disappears from the
            // view.
            trussView.setTruss(newTruss)

        } catch (e: Exception) {
            trussView.setTruss(newTruss)
        }
    }

    /**
     * Looks up the node in the truss currently held by trussView. A node counts only when its
     * tagNo is positive.
     */
    private fun isNodeExist(mNodeNo: Int): Boolean {
        for (i in trussView.truss.nodes) {
            if ((i.nodeNo == mNodeNo) && (i.tagNo > 0)) {
                return true
            }
        }
        return false
    }

    /*---------------------------------- listener -------------------------------------*/

    fun setEditText() {

        txtMember1 = mView.findViewById(R.id.txtStartMember)
        txtMember2 = mView.findViewById(R.id.txtEndMember)
        txtNE1 = mView.findViewById(R.id.txtNE1)
        txtFE1 = mView.findViewById(R.id.txtFE1)
        txtNE2 = mView.findViewById(R.id.txtNE2)
        txtFE2 = mView.findViewById(R.id.txtFE2)

        // All six fields share one listener, so pressing Enter in any of them regenerates the
        // preview from all six values.
        txtMember1.setOnKeyListener(onEditTextChanged)
        txtMember2.setOnKeyListener(onEditTextChanged)
        txtNE1.setOnKeyListener(onEditTextChanged)
        txtNE2.setOnKeyListener(onEditTextChanged)
        txtFE1.setOnKeyListener(onEditTextChanged)
        txtFE2.setOnKeyListener(onEditTextChanged)
    }

    fun setZooming() {

        val btnZoomOut = mView.findViewById<ImageButton>(R.id.btnZoomOut)
        val btnRefresh = mView.findViewById<ImageButton>(R.id.btnRefresh)
        val btnZoomIn = mView.findViewById<ImageButton>(R.id.btnZoomIn)

        btnZoomOut.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Each press scales the view by a factor of 0.9, and the zoom-in button uses 1.1.
                trussView.zoomWith(0.9f)
            }
        })

        btnRefresh.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                trussView.zoomReset()
            }
        })

        btnZoomIn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                trussView.zoomWith(1.1f)
            }
        })

    }

    fun setButton() {

        val btnSaveNewTruss = mView.findViewById<ImageButton>(R.id.btnSaveNewTruss)
        btnSaveNewTruss.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Saves newTruss exactly as it stands, including any members still tagged 0, then
                // closes the activity.
                db.addNewTruss(newTruss)
                activity.finish()
            }
        })

        val btnCancelNewTruss = mView.findViewById<ImageButton>(R.id.btnCancel)
        btnCancelNewTruss.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                activity.finish()
            }
        })

        val btnAccept = mView.findViewById<Button>(R.id.btnAccept)
        btnAccept.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The batch number is incremented even when nothing is pending, so a later Undo
                // removes nothing but still lowers the counter.
                tag += 1
                for (mem in newTruss.members) {
                    if (mem.tag == 0) {
                        mem.tag = tag
                    }
                }
                trussView.setTruss(newTruss)
                // Clearing the fields means a stray Enter press cannot regenerate the members that
                // were just accepted.
                txtMember1.setText("")
                txtMember2.setText("")
                txtNE1.setText("")
                txtFE1.setText("")
                txtNE2.setText("")
                txtFE2.setText("")
            }
        })

        val btnUndo = mView.findViewById<Button>(R.id.btnUndo)
        btnUndo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // With no accepted batch left there is nothing to take back.
                if (tag == 0) return

                // Removes only the newest batch. Pending tag-0 members stay in the truss.
                for (i in newTruss.members.lastIndex downTo 0) {
                    if (newTruss.members[i].tag == tag) {
                        newTruss.members.removeAt(i)
                    }
                }

                tag -= 1
                trussView.setTruss(newTruss)
            }

        })
    }

    fun setSpinner() {

        // The default template cursor is read only for its templateId, which sets the initial
        // selection.
        curTemp = db.getDefaultTemplate()
        var pos = 0
        val tempName = ArrayList<String>()
        val cTemps = db.getAllTemplates("templateName")

        while (cTemps.moveToNext()) {
            tempName.add(cTemps.getString(cTemps.getColumnIndex("templateName")))
            // pos records the cursor row of the default template. It stays 0 when no row matches.
            if (cTemps.getInt(cTemps.getColumnIndex("templateId")) == curTemp.getInt(curTemp.getColumnIndex("templateId"))) {
                pos = cTemps.position
            }
        }
        curTemp.close()

        // Names are added in cursor order, so each adapter position equals a row position in
        // cTemps.
        var arrayAdapter = ArrayAdapter<String>(activity, R.layout.spinner_item, tempName)
        arrayAdapter.setDropDownViewResource(R.layout.spinner_select_item)
        val spTemp = mView.findViewById<Spinner>(R.id.spTemp)
        spTemp.adapter = arrayAdapter
        spTemp.setSelection(pos)

        // cTemps stays open so that this listener can reposition it and pass the selected row to
        // setTemplate.
        spTemp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>, v: View?, position: Int, id: Long) {
                // This relies on the adapter order matching the cursor order built above.
                cTemps.moveToPosition(position);
                curTemp = cTemps;
                newTruss.setTemplate(cTemps);
            }

            override fun onNothingSelected(arg0: AdapterView<*>) {
            }
        }

        // set the node k spinner
        val nodeK = arrayOf("  1  ", "  2  ", "  3  ", "  4  ", "  5  ", "  6  ", "  7  ", "  8  ", "  9  ", "  10  ")
        arrayAdapter = ArrayAdapter<String>(activity, R.layout.spinner_item, nodeK)
        arrayAdapter.setDropDownViewResource(R.layout.spinner_select_item)

        spNodeK = mView.findViewById<Spinner>(R.id.spNodeK)
        spNodeK.adapter = arrayAdapter
        // Android also fires this listener when the spinner is first laid out. The size check
        // avoids the "no nodes" toast that genMembers would otherwise show.
        spNodeK.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>, arg1: View?, arg2: Int, arg3: Long) {
                if (newTruss.nodes.size > 0) {
                    genMembers()
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>) {
            }
        }
    }

    /*--------------------------- fragment override method -------------------------------*/

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // trussView must be assigned before the setup calls, and setSpinner assigns spNodeK, which
        // genMembers reads.
        mView = inflater.inflate(R.layout.activity_member_gen, container, false)

        trussView = mView.findViewById(R.id.trussView)
        trussView.setTruss(newTruss)

        setEditText()
        setButton()
        setSpinner()
        setZooming()

        return mView
    }
}
