/*
 * Edits the nodes of one truss, one node at a time: the fragment shows the current node's number,
 * coordinates, loads and support type, and lets the user step through, add, delete, renumber and
 * bulk-load nodes, saving each change through DB. curTruss holds the node list, and curIndex and
 * curNode point at the node shown. setCurNode keeps the index in range and calls refreshView,
 * which fills the fields and tells the TrussView which node is current. Field edits are committed
 * by Enter (onKey) or by touching another field (onTouch); both scale the text back into stored
 * units and call updateNode. updateNode saves, then either runs DoCalculation at once when
 * auto-calculation is on or shows the calculate button.
 */
package com.evbedor.atrusslite.edit

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.evbedor.atrusslite.R
import com.evbedor.atrusslite.calculation.TrussCalculation
import com.evbedor.atrusslite.data.DB
import com.evbedor.atrusslite.obj.NodeObj
import com.evbedor.atrusslite.obj.TrussObj
import com.evbedor.atrusslite.utils.TrussBridge
import com.evbedor.atrusslite.view.TrussView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import java.util.Locale

/**
 * Implements TrussView.OnDrawFinished so the drawing can report a tapped node back through
 * onNodeTouched.
 */
class FragmentNode : Fragment(), TrussView.OnDrawFinished {

    /**
     * Storage handle; every node add, update, renumber, load and delete in this fragment goes
     * through it.
     */
    private  var db : DB = DB.getInstance(activity)
    /**
     * Position of curNode in curTruss.nodes; setCurNode wraps it into range, so the navigation
     * buttons can step past either end.
     */
    private var curIndex  = 0
    /**
     * Assigned only by setCurNode, first in onViewCreated; any handler that reads it before then
     * throws.
     */
    private lateinit var curNode : NodeObj
    /**
     * The list edited here is the same object handed to TrussView and TrussCalculation, so changes
     * to it show in both.
     */
    private var curTruss : TrussObj = TrussBridge.getCurTruss()
    /**
     * Field touched last; onTouch commits its text when a different field is touched.
     */
    private var curEditText : EditText? = null
    private var isTouched = false
    /**
     * Built in setCalculation for curTruss; DoCalculation runs it on a background thread.
     */
    private var tc : TrussCalculation? =null
    /**
     * Read from shared preferences in setCalculation; updateNode uses it to choose between
     * calculating at once and showing the calculate button.
     */
    private var isAutoCal = false

    private lateinit var mImageView: ImageView
    private lateinit var mAdView : AdView
    /**
     * Reload attempts made after ad failures; onAdFailedToLoad stops at three.
     */
    private var adCount = 0

    /**
     * The setup helpers reach widgets through view!!, which only exists once onCreateView has
     * returned, so they run here. They must run before setCurNode(0): setSpinner fills the node
     * spinner that refreshView selects from.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setEditText()
        setZooming()
        setTrussView()
        setSpinner()
        setCalculation()
        setUpNavigations()

        when
        {
            // A truss with no nodes gets one from db, because setCurNode(0) reads nodes[0] and
            // would throw on an empty list.
            curTruss.nodes.size == 0 ->
            {
                val node  = db.addNewNode(curTruss)
                curTruss.nodes.add(node)
                // Rebuilt so the spinner lists the node just added.
                setNodeSelectionSpinner()
            }
        }

        setCurNode(0)

    }

    /**
     * Keeps the keyboard hidden on entry and turns on the options menu so onCreateOptionsMenu is
     * called.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setHasOptionsMenu(true)
        val rootView = inflater.inflate(R.layout.node_edit, container, false)

        loadBannerAd(rootView)

        return rootView
    }


    /**
     * Places a local banner image in the ad container as a placeholder. onAdLoaded removes it,
     * leaving only the ad, and onAdFailedToLoad requests again.
     */
    private fun loadBannerAd(rootView: View) {

        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000")
        mAdView = rootView.findViewById(R.id.adView)
        mImageView = ImageView(context)
        mImageView!!.setImageResource(R.drawable.banner320x50)
        mImageView!!.scaleType = ImageView.ScaleType.FIT_CENTER
        mImageView!!.setOnTouchListener { _, event ->
            // One tap opens the store page once, on its lift; a device with no store does nothing.
            if (event.action == MotionEvent.ACTION_UP) {
                val emailIntent = Intent(Intent.ACTION_VIEW)
                emailIntent.data = Uri.parse("market://details?id=com.example.atruss")
                try { startActivity(emailIntent) } catch (e: ActivityNotFoundException) { }
            }
            // Returning true consumes every event, including the down press, so this listener also
            // receives the later lift that opens the page.
            true
        }
        // The placeholder stays visible until an ad loads, or stays for good if none ever does.
        mAdView.addView(mImageView)


        val adRequest = AdRequest.Builder().build()
        mAdView!!.loadAd(adRequest)

        mAdView.adListener = object: AdListener() {
            override fun onAdLoaded() {
                // Removes the placeholder so it no longer shares the container with the loaded ad.
                mAdView!!.removeView(mImageView)
            }

            // retry up to three times, except for error code 3
            override fun onAdFailedToLoad(errorCode: Int) {
                if(errorCode!=3)
                {
                    if(adCount<3)
                    {
                        // adCount goes 0 to 1 to 2 to 3, so at most three requests follow the
                        // first; once adCount is 3, failures stop.
                        adCount++
                        val adRequest = AdRequest.Builder().build()
                        mAdView!!.loadAd(adRequest)
                    }
                }
            }
        }
    }

    /**
     * node_menu holds the two actions handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        (inflater as MenuInflater).inflate(R.menu.node_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Both actions open dialogs, and their work happens in the Yes or Ok callbacks, not here.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item!!.itemId)
        {
            R.id.action_node_load->
            {
                val inflater = activity!!.layoutInflater

                // load_input holds the X and Y load fields, the range text and the group of range
                // options.
                val layout =  inflater.inflate(R.layout.load_input, null)

                val txtX =  layout.findViewById<View>(R.id.load_x) as EditText
                val txtY =  layout.findViewById<View>(R.id.load_y) as EditText
                val txtRange =  layout.findViewById<View>(R.id.txtRange) as EditText
                val radioGp = layout.findViewById<View>(R.id.range_options) as RadioGroup

                val alertDialog  = AlertDialog.Builder(activity)
                    .setView(layout)
                    .setNegativeButton("Cancel", { dialogInterface, _ ->
                        dialogInterface.dismiss()
                    })
                    .setPositiveButton("Ok", { dialogInterface, which ->

                        val radioId = radioGp.checkedRadioButtonId
                        val radioButton = layout.findViewById<RadioButton>(radioId)
                        // The option is passed as the checked button's position among the group's
                        // children, not its view id, so it follows the order of the buttons in
                        // load_input.
                        val radioSelection = radioGp.indexOfChild(radioButton)

                        // An empty or unparsable field gives 0, so "2.5" yields 2.5f while "abc"
                        // or "" yields 0f.
                        val loadX = when{txtX.text.isNotEmpty() ->txtX.text.toString().toFloatOrNull() ?: 0f else -> 0f  }
                        val loadY = when{txtY.text.isNotEmpty() ->txtY.text.toString().toFloatOrNull() ?: 0f else -> 0f}


                        when
                        {
                            // The range text goes to db.nodeWithLoads as typed, with the option
                            // index. With an empty range nothing is saved and only the toast
                            // appears.
                            txtRange.text.isNotEmpty() ->
                            {
                                db.nodeWithLoads(curTruss, loadX, loadY, txtRange.text.toString(), radioSelection)
                                // Saves curNode, runs or offers the calculation, and refreshes the
                                // fields for the current node.
                                updateNode()
                            }
                            else ->{Toast.makeText(activity, "Node range cannot be empty", Toast.LENGTH_LONG).show()}
                        }

                        dialogInterface.dismiss()
                    })

                alertDialog.show()


            }
            R.id.action_node_renumbering->
            {

                    android.app.AlertDialog.Builder(activity)
                    .setTitle("Renumbring nodes")
                    .setMessage("Try to arrange node numbering in sequence.")
                    .setNegativeButton("No", cancelDialog)

                    .setPositiveButton("Yes",{ _, _ ->

                        db.nodeRenumbering(curTruss)
                        // The spinner labels are node numbers, so they are rebuilt after
                        // renumbering; updateNode then refreshes and reselects curIndex.
                        setNodeSelectionSpinner()
                        updateNode()
                    })
                    .show()

            }
        }
        return super.onOptionsItemSelected(item)

    }

    /**
     * Wraps out-of-range indexes: with 4 nodes, Next from index 3 asks for 4, which becomes 0, and
     * Back from 0 asks for -1, which becomes 3. Requires a non-empty node list.
     */
    private fun setCurNode (index : Int)
    {
        curIndex = index

        curIndex = when
        {
            curIndex < 0 ->{curTruss.nodes.lastIndex }
            curIndex <= curTruss.nodes.lastIndex ->{curIndex}
            else ->0
        }

        curNode = curTruss.nodes[curIndex]

        refreshView()
    }

    /**
     * Copies curNode into every field and both spinners, then tells the TrussView which node is
     * current. Needs the fragment's view to exist.
     */
    private fun refreshView()
    {
        val kX = curTruss.kX
        val kLoad = curTruss.kLoad


        view!!.findViewById<EditText>(R.id.txtNodeNo).setText(curNode.nodeNo.toString())
        // Stored values are divided by the truss scale for display and multiplied back on edit.
        // With kX = 1000, nodeX = 2500 shows as "2.50". The text has no grouping separator and a
        // point for decimals, so the edit handlers' toFloatOrNull reads it back.
        view!!.findViewById<EditText>(R.id.txtX).setText(String.format(Locale.US, "%.2f", curNode.nodeX/kX))
        view!!.findViewById<EditText>(R.id.txtY).setText(String.format(Locale.US, "%.2f", curNode.nodeY/kX))
        view!!.findViewById<EditText>(R.id.txtLoadX).setText(String.format(Locale.US, "%.2f", curNode.loadX/kLoad))
        view!!.findViewById<EditText>(R.id.txtLoadY).setText(String.format(Locale.US, "%.2f", curNode.loadY/kLoad))
        // nodeType doubles as the position in the Support_Type list, so the two must keep the same
        // order.
        view!!.findViewById<Spinner>(R.id.spSupport).setSelection(curNode.nodeType)
        // The node spinner's listener skips setCurNode when the position already equals curIndex,
        // so this selection does not trigger a second refresh.
        view!!.findViewById<Spinner>(R.id.spinner_select_node).setSelection(curIndex)

        view!!.findViewById<TrussView>(R.id.trussView).setCurNode(curNode)

    }

    /**
     * Saves curNode first, then either starts the calculation (hiding the button while it runs) or
     * shows the button so the user can start it, and finally redraws the fields from the saved
     * node.
     */
    private fun updateNode()
    {
        db.updateNode(curNode)

        if(isAutoCal) {
            DoCalculation().execute()
            view!!.findViewById<ImageButton>(R.id.btnCal).visibility = View.INVISIBLE
        }
        else{view!!.findViewById<ImageButton>(R.id.btnCal).visibility = View.VISIBLE}

        refreshView()

    }


    private fun setUpNavigations()
    {
        view!!.findViewById<ImageButton>(R.id.btnNextNode).setOnClickListener({

            // Incremented before setCurNode, which wraps the result back into range.
            curIndex++
            setCurNode(curIndex)
        })

        view!!.findViewById<ImageButton>(R.id.btnBackNode).setOnClickListener({

            curIndex--
            setCurNode(curIndex)
        })
        view!!.findViewById<ImageButton>(R.id.btnAddNode).setOnClickListener({

            val newNode = db.addNewNode(curTruss)

            // Nothing changes when db returns no node.
            if(newNode!=null)
            {
                // The node is linked to its truss before it joins the list.
                newNode.truss =curTruss
                curTruss.nodes.add(newNode)
                // The spinner is rebuilt before setCurNode so the new index already exists in its
                // adapter when refreshView selects it.
                setNodeSelectionSpinner()
                setCurNode(curTruss.nodes.indexOf(newNode))
            }

        })

        view!!.findViewById<ImageButton>(R.id.btnDeleteNode).setOnClickListener({
            // Deleting is refused at one node, which keeps the list non-empty, as setCurNode
            // requires.
            if(curTruss.nodes.size>1)
            {
                // The count of the node's members goes into the prompt; the deletion itself
                // happens in confirmDeleteNode.
                val mem = curNode.members().size
                var message = "Delete node " + curNode.nodeNo.toString() +"?"
                if(mem>0) {
                    message = message +"\n(" + mem.toString() + " associated members will also be deleted.)"
                }
                android.app.AlertDialog.Builder(activity)
                    .setTitle("Delete node")
                    .setMessage(message)
                    .setNegativeButton("No", cancelDialog)
                    .setPositiveButton("Yes", confirmDeleteNode)
                    .show()

            }
            else
            {
                Toast.makeText(activity!!.applicationContext, "Cannot delete truss node.", Toast.LENGTH_LONG).show()
            }


        })
    }

    /**
     * Shared by the No buttons of the renumbering and delete dialogs.
     */
    private val cancelDialog = DialogInterface.OnClickListener { dialogInterface, _ ->
        dialogInterface.cancel()
    }
    /**
     * Removes the node from the list and from db, and leaves curIndex unchanged, so the following
     * node moves into the same position. With 3 nodes, deleting index 2 leaves curIndex 2 past
     * lastIndex 1, and setCurNode wraps it to 0.
     */
    private val confirmDeleteNode = DialogInterface.OnClickListener { _, _ ->

        curTruss.nodes.remove(curNode)
        db.deleteNode(curNode)
        setNodeSelectionSpinner()
        setCurNode(curIndex)


    }

    /**
     * Receives a list index from the TrussView and shows that node.
     */
    override fun onNodeTouched(index: Int) {
        isTouched = true
        setCurNode(index)
    }

    /**
     * Sets the unit labels and gives all five fields the same key and touch listeners. The
     * listeners tell the fields apart by comparing them with findViewById results.
     */
    private fun setEditText()
    {
        view!!.findViewById<TextView>(R.id.txtUnitX).text = "distance (" + curTruss.unitX + ")"
        view!!.findViewById<TextView>(R.id.txtUnitLoad).text = "load (" + curTruss.unitLoad + ")"

        view!!.findViewById<EditText>(R.id.txtNodeNo).setOnKeyListener(onKey)
        view!!.findViewById<EditText>(R.id.txtX).setOnKeyListener(onKey)
        view!!.findViewById<EditText>(R.id.txtY).setOnKeyListener(onKey)
        view!!.findViewById<EditText>(R.id.txtLoadX).setOnKeyListener(onKey)
        view!!.findViewById<EditText>(R.id.txtLoadY).setOnKeyListener(onKey)
        view!!.findViewById<EditText>(R.id.txtNodeNo).setOnTouchListener(onTouch)
        view!!.findViewById<EditText>(R.id.txtX).setOnTouchListener(onTouch)
        view!!.findViewById<EditText>(R.id.txtY).setOnTouchListener(onTouch)
        view!!.findViewById<EditText>(R.id.txtLoadX).setOnTouchListener(onTouch)
        view!!.findViewById<EditText>(R.id.txtLoadY).setOnTouchListener(onTouch)
    }
    /**
     * Acts only on Enter key-down. Every other key returns false, so the field handles it as
     * usual.
     */
    private val onKey  =  View.OnKeyListener { v, keyCode, event ->

        when{
            (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER ) ->
            {
                val  editText = v as EditText

                when {
                    // An empty field saves nothing; the else branch restores the stored value to
                    // the field.
                    editText.text.isNotEmpty() -> {

                        when {
                            editText == view!!.findViewById<EditText>(R.id.txtNodeNo) -> {

                                val oldNo = curNode.nodeNo

                                // An unparsable number keeps the old one. db.changeNodeNumber runs
                                // and the spinner labels are rebuilt only when the number really
                                // changed.
                                curNode.nodeNo = editText.text.toString().toIntOrNull() ?: curNode.nodeNo

                                if (curNode.nodeNo != oldNo) {
                                    db.changeNodeNumber(curNode,oldNo,curNode.nodeNo)
                                    setNodeSelectionSpinner()

                                }
                            }

                            editText == view!!.findViewById<EditText>(R.id.txtX) -> {
                                // Typed text times kX gives the stored value: with kX 1000, "3"
                                // stores 3000. Unparsable text falls back to stored/kX, so the
                                // product restores the stored value.
                                curNode.nodeX = curTruss.kX * (editText.text.toString().toFloatOrNull() ?:  (curNode.nodeX/curTruss.kX))

                            }
                            editText == view!!.findViewById<EditText>(R.id.txtY) -> {
                                curNode.nodeY = curTruss.kX * (editText.text.toString().toFloatOrNull() ?: (curNode.nodeY/curTruss.kX))
                            }
                            editText == view!!.findViewById<EditText>(R.id.txtLoadX) -> {
                                curNode.loadX = curTruss.kLoad * (editText.text.toString().toFloatOrNull() ?: (curNode.loadX / curTruss.kLoad))
                            }
                            editText == view!!.findViewById<EditText>(R.id.txtLoadY) -> {
                                curNode.loadY = curTruss.kLoad * (editText.text.toString().toFloatOrNull() ?: (curNode.loadY / curTruss.kLoad))
                            }
                        }

                        // Runs for any non-empty field, even when its value did not change.
                        updateNode()

                        // Focus goes to the layout and the keyboard is hidden, so the field stops
                        // taking input after Enter.
                        view!!.findViewById<ConstraintLayout>(R.id.constraint1).requestFocus()

                        val imm =
                            activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager

                        imm.hideSoftInputFromWindow(view!!.windowToken, 0)
                    }
                    else ->
                    {
                        refreshView()
                    }
                }
                // Consuming Enter keeps the field from receiving it as input.
                true
            }
        else ->
            false
        }
    }

    // commits the previously touched field before switching to the touched one
    private val onTouch = View.OnTouchListener { v, _ ->

        if (v is EditText) {
            // On the first touch no field has been edited yet, so nothing is committed.
            if (curEditText != null) {
                val editText = curEditText

                when {
                    editText == view!!.findViewById<EditText>(R.id.txtNodeNo) -> {

                        val oldNo = curNode.nodeNo

                        // Reads the field as it stands now. Empty or unparsable text keeps the
                        // stored value, as in onKey.
                        curNode.nodeNo = view!!.findViewById<EditText>(R.id.txtNodeNo).text.toString().toIntOrNull() ?: curNode.nodeNo

                        if (curNode.nodeNo != oldNo) {
                            db.changeNodeNumber(curNode,oldNo,curNode.nodeNo)
                            setNodeSelectionSpinner()
                        }
                    }
                    editText == view!!.findViewById<EditText>(R.id.txtX) -> {
                        curNode.nodeX = curTruss.kX * (view!!.findViewById<EditText>(R.id.txtX).text.toString().toFloatOrNull() ?: (curNode.nodeX/curTruss.kX))
                    }
                    editText == view!!.findViewById<EditText>(R.id.txtY) -> {
                        curNode.nodeY = curTruss.kX * (view!!.findViewById<EditText>(R.id.txtY).text.toString().toFloatOrNull() ?: (curNode.nodeY/curTruss.kX))
                    }
                    editText == view!!.findViewById<EditText>(R.id.txtLoadX) -> {
                        curNode.loadX = curTruss.kLoad * (view!!.findViewById<EditText>(R.id.txtLoadX).text.toString().toFloatOrNull() ?: (curNode.loadX / curTruss.kLoad))
                    }
                    editText == view!!.findViewById<EditText>(R.id.txtLoadY) -> {
                        curNode.loadY = curTruss.kLoad * (view!!.findViewById<EditText>(R.id.txtLoadY).text.toString().toFloatOrNull() ?: (curNode.loadY / curTruss.kLoad))
                    }
                }

                // Saves even when the same field is touched again or nothing changed.
                updateNode()
            }
            curEditText = v
            // Selecting all the text lets new typing replace the old value.
            curEditText!!.selectAll()
        }
        // Returning false lets the EditText still handle the touch for focus and cursor placement.
        false
    }

    //-----------------------------Zooming-------------------------------

    fun setZooming()
    {
        // The zoom steps are not exact inverses: one out and one in gives 0.9 × 1.10 = 0.99 of the
        // scale, and Reset restores it.
        view!!.findViewById<ImageButton>(R.id.btnZoomOut).setOnClickListener({
            view!!.findViewById<TrussView>(R.id.trussView).zoomWith(.9f)

        })
        view!!.findViewById<ImageButton>(R.id.btnReset).setOnClickListener({
            view!!.findViewById<TrussView>(R.id.trussView).zoomReset()

        })
        view!!.findViewById<ImageButton>(R.id.btnZoomIn).setOnClickListener({
            view!!.findViewById<TrussView>(R.id.trussView).zoomWith(1.10f)
        })
    }

    //-----------------------------Truss View-------------------------------

    fun setTrussView()
    {
         // Registers this fragment so taps on the drawing reach onNodeTouched.
         view!!.findViewById<TrussView>(R.id.trussView).setOnDrawFinished(this)
         view!!.findViewById<TrussView>(R.id.trussView).setViewMode(2)
         view!!.findViewById<TrussView>(R.id.trussView).setTruss(curTruss)

    }
    //-----------------------------Setting Spinner-------------------------------

    fun setSpinner()
    {
        // The order of Support_Type sets the nodeType value stored for each support choice.
        val support_type = resources.getStringArray(R.array.Support_Type)

        val dataAdapter1 = ArrayAdapter(activity!!.applicationContext, R.layout.spinner_item, support_type)
        dataAdapter1.setDropDownViewResource(R.layout.spinner_select_item)
        view!!.findViewById<Spinner>(R.id.spSupport).adapter = dataAdapter1


        view!!.findViewById<Spinner>(R.id.spSupport).onItemSelectedListener = object  : AdapterView.OnItemSelectedListener
        {
            override fun onItemSelected(arg0: AdapterView<*>, v: View, position: Int, l: Long) {

                // Saves only a real change, not the selection that refreshView itself sets.
                if(curNode.nodeType != position)
                {
                    curNode.nodeType = position
                    updateNode()
                }

            }
            override fun onNothingSelected(arg0: AdapterView<*>) {

            }
        }

        // The node spinner is filled before its listener is attached.
        setNodeSelectionSpinner()

        view!!.findViewById<Spinner>(R.id.spinner_select_node).onItemSelectedListener = object  : AdapterView.OnItemSelectedListener
        {
            override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {

                // Skips the selection that refreshView sets for curIndex, so selecting does not
                // loop back into setCurNode.
                if(curIndex!=position ) {setCurNode(position)}

            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
                return
            }
        }
    }

    /**
     * Labels are "#" plus the node number, in list order, so a spinner position equals an index in
     * curTruss.nodes. A new adapter resets the selection; every caller follows with setCurNode or
     * updateNode, which reselect curIndex.
     */
    fun setNodeSelectionSpinner()
    {
        val nodeNumbers = Array(curTruss.nodes.size) {"#"+curTruss.nodes[it].nodeNo}
        val dataAdapter2 = ArrayAdapter(activity!!.applicationContext, R.layout.spinner_item, nodeNumbers)
        dataAdapter2.setDropDownViewResource(R.layout.spinner_select_item)
        view!!.findViewById<Spinner>(R.id.spinner_select_node).adapter = dataAdapter2
    }
    //-----------------------------Setting Calculation-------------------------------

    private val onCalculation = View.OnClickListener {
        DoCalculation().execute()
        view!!.findViewById<ImageButton>(R.id.btnCal).visibility = View.INVISIBLE
    }
    fun setCalculation()
    {
        // Auto-calculation is read once, when the view is built, with false as the default.
        val sharedPref = activity!!.getSharedPreferences("AtrussLite", Context.MODE_PRIVATE)
        isAutoCal = sharedPref.getBoolean("trussAutoCal",false)
        // Bound to curTruss, so it calculates the same node list this fragment edits.
        tc = TrussCalculation(activity,curTruss)
        view!!.findViewById<ImageButton>(R.id.btnCal).setOnClickListener(onCalculation)
        // The button starts hidden and appears after the first saved edit when auto-calculation is
        // off.
        view!!.findViewById<ImageButton>(R.id.btnCal).visibility = View.INVISIBLE
    }

    //-----------------------------Calculating Data-------------------------------
    inner class DoCalculation : AsyncTask<Void, Void, Boolean>() {

        /**
         * Created in onPreExecute, which runs on the UI thread, and dismissed in onPostExecute.
         */
        private var pd: ProgressDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            pd = ProgressDialog(activity)
            pd!!.setTitle("Truss Calculation")
            pd!!.setMessage("please wait...")
            pd!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            pd!!.show()
        }

        /**
         * Runs the calculation off the main thread while the dialog is shown.
         */
        override fun doInBackground(vararg params: Void): Boolean? {
            tc!!.startCalculation()
            return null
        }

        override fun onPostExecute(result: Boolean?) {
            // Refreshes before dismissing, so the fields show updated values once the dialog is
            // gone. A view destroyed meanwhile is rebuilt from the truss when it is shown again.
            if (view != null) refreshView()
            // Dismissed only after the fields are refreshed, as the earlier comment explains.
            pd!!.dismiss()
            super.onPostExecute(result)

        }
    }


}
