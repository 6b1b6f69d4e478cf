/*
 * Edits the members of the current truss one at a time: spinners pick each member's end nodes and
 * material, a text field renumbers it, buttons step through, add or delete members, and a
 * background task runs the truss calculation. onViewCreated wires every control and then shows the
 * first member, creating one through DB if the truss has none. setCurMember wraps an index, stores
 * curMember and calls refreshView, which copies the member into the spinners, text field and
 * drawing views. The node, material and number handlers write into curMember and call
 * updateMember. updateMember saves the member through DB, then either recalculates or shows the
 * calculate button, depending on a stored auto-calc setting.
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
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Toast

import com.evbedor.atrusslite.R
import com.evbedor.atrusslite.calculation.TrussCalculation
import com.evbedor.atrusslite.data.DB
import com.evbedor.atrusslite.material.SelectMaterialActivity
import com.evbedor.atrusslite.obj.MatLibObj
import com.evbedor.atrusslite.obj.MatSizeObj
import com.evbedor.atrusslite.obj.MaterialObj
import com.evbedor.atrusslite.obj.MemberObj
import com.evbedor.atrusslite.obj.TrussObj
import com.evbedor.atrusslite.utils.TF
import com.evbedor.atrusslite.utils.TrussBridge
import com.evbedor.atrusslite.view.MemberPropertiesView
import com.evbedor.atrusslite.view.TrussView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

/**
 * Reads the truss from TrussBridge and keeps curIndex and curMember pointing into
 * curTruss.members. Every view lookup goes through view!!, so the setup and refresh methods must
 * run only while the fragment's view exists.
 */
class FragmentMember : Fragment() {

    private lateinit var mAdView: AdView
    private lateinit var mImageView: ImageView


    private var db: DB
    /**
     * Passed to TrussView, MemberPropertiesView and TrussCalculation during setup, and its members
     * list is edited in place by add and delete.
     */
    private var curTruss: TrussObj
    /**
     * Assigned only in setCurMember; refreshView and the edit listeners read it, so setCurMember
     * must have run before any of them.
     */
    private lateinit var curMember: MemberObj
    /**
     * Counts banner reloads after failed loads; it is never reset here, so at most three retries
     * happen over the fragment's life.
     */
    private var adCount = 0
    /**
     * Position of curMember in curTruss.members, kept in range by setCurMember; the back and next
     * buttons change it before passing it back.
     */
    private var curIndex: Int = 0
    /**
     * Created in setCalculation and used by DoCalculation on its worker thread.
     */
    private var tc: TrussCalculation? = null
    /**
     * Read from shared preferences in setCalculation; when true, updateMember recalculates after
     * every saved edit.
     */
    private var isAutoCal: Boolean = false

    /**
     * Set in onCreateOptionsMenu so onOptionsItemSelected can walk and uncheck all items.
     */
    private lateinit var menu: Menu
    /**
     * Parallel to the material spinner's entries: spinner position n is materials[n], which is how
     * the spinner listener and refreshView map between them.
     */
    private lateinit var materials: ArrayList<MaterialObj>

    /**
     * Both values are taken when the fragment object is constructed, so curTruss is whatever
     * TrussBridge holds at that moment.
     */
    init {
        db = DB.getInstance(activity)
        curTruss = TrussBridge.getCurTruss()
    }

    /**
     * Returns false, so the touch is never consumed and the truss view's own handling still runs.
     */
    private val onMemberTouch = View.OnTouchListener { _, motionEvent ->
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            val ox = view!!.findViewById<TrussView>(R.id.trussView).origin.x
            val oy = view!!.findViewById<TrussView>(R.id.trussView).origin.y
            val hs = view!!.findViewById<TrussView>(R.id.trussView).getNodeSize()
            val dx = motionEvent.x
            val dy = motionEvent.y
        }
        return@OnTouchListener false
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets this fragment's onCreateOptionsMenu and onOptionsItemSelected take part in the host
        // activity's menu.
        setHasOptionsMenu(true)

        // These setup calls run here rather than in onCreateView because they read view, which is
        // only set after onCreateView returns. setSpinnerMaterial must run before setCurMember,
        // since refreshView reads the lateinit materials list.
        setTrussView()
        setSpinnerNode()
        setSpinnerMaterial()
        setNavigationButtons()
        setEditText()
        setZooming()
        setMemberView()
        setMaterialSelection()

        // Creates tc and hides btnCal; tc must exist before any DoCalculation is started by a
        // button or by updateMember.
        setCalculation()

        // A truss with no members gets one from db.addNewMember, linked back to curTruss, so index
        // 0 exists for setCurMember.
        if( curTruss.members.size > 0 ) {
            setCurMember( 0 )
        } else {
            val newMember = db.addNewMember( curTruss )
            newMember.truss = curTruss
            curTruss.members.add(newMember)
            setCurMember( 0 )
        }
    }

    /**
     * Starts a fresh task on each press, since an AsyncTask runs only once, and hides the button
     * until a later updateMember shows it again.
     */
    private val onCalculation = View.OnClickListener {
        val doCal = DoCalculation()
        doCal.execute()

        view!!.findViewById<ImageButton>(R.id.btnCal).visibility = View.INVISIBLE
        return@OnClickListener
    }

    // delete member
    private val cancelDialog = DialogInterface.OnClickListener { dialogInterface, i ->
        dialogInterface.cancel()
    }

    /**
     * Removes the member from the list and from DB, rebuilds the member spinner, then reselects
     * curIndex, which now holds the next member. Example: members A, B, C with C deleted at index
     * 2 leaves lastIndex 1, so setCurMember wraps 2 to 0 and A is shown.
     */
    private val confirmDeleteMember = DialogInterface.OnClickListener { dialogInterface: DialogInterface?, i: Int ->
        curTruss.members.remove(curMember)
        db.deleteMember(curMember)
        setSpinnerSelection()
        setCurMember(curIndex)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Keeps the soft keyboard from showing when this screen opens.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // Inflate the layout for this fragment

        val rootView =  inflater.inflate(R.layout.member_edit, container, false)

        // The banner is set up on the freshly inflated root, before the fragment's view is set,
        // which is why it takes rootView.
        loadBannerAd( rootView )

        return rootView
    }

    /**
     * Wraps the index around the list: a negative index becomes lastIndex and anything past
     * lastIndex becomes 0, so back from the first member shows the last and next from the last
     * shows the first. Example: with 4 members, 4 becomes 0 and -1 becomes 3. An empty list makes
     * the lookup throw.
     */
    private fun setCurMember(inIndex: Int ) {

        curIndex = if (inIndex < 0) curTruss.members.lastIndex else inIndex

        curIndex = if (curIndex > curTruss.members.lastIndex) 0 else curIndex

        curMember = curTruss.members[curIndex]

        refreshView()
    }

    /**
     * Saves curMember first, then recalculates or reveals btnCal. refreshView runs at once, so it
     * shows the member before any new results; DoCalculation refreshes again when it finishes.
     */
    private fun updateMember() {

        db.updateMember(curMember)

        if(isAutoCal) {
            val doCal = DoCalculation()
            doCal.execute()
            view!!.findViewById<ImageButton>(R.id.btnCal).visibility = View.INVISIBLE
        }else {
            view!!.findViewById<ImageButton>(R.id.btnCal).visibility = View.VISIBLE
        }

        refreshView()
    }

    private fun refreshView() {
        view!!.findViewById<EditText>(R.id.txtMemberNo).setText("${curMember.memberNo}")
        view!!.findViewById<TrussView>(R.id.trussView).setCurMember( curMember )
        view!!.findViewById<MemberPropertiesView>(R.id.memberView).setCurMember( curMember )

        // Selects the entry whose matNo matches the member's materialNo; if none matches, the
        // spinner keeps its previous selection.
        for (material in materials) {
            if (material.matNo == curMember.materialNo) {
                view!!.findViewById<Spinner>( R.id.spMaterial ).setSelection( materials.indexOf( material ) )
                break
            }
        }

        // One pass over nodes sets both end spinners; flag counts matches and ends the loop once
        // both are found. index advances only after both checks, so a member whose ends are the
        // same node gets both spinners on that node's position. A missing end node leaves its
        // spinner unchanged.
        var index = 0
        var flag: Int = 0
        for (node in curTruss.nodes) {
            if (curMember.memberFrom == node.nodeNo) {
                view!!.findViewById<Spinner>( R.id.spin_from ).setSelection( index )
                flag += 1
            }
            if (curMember.memberTo == node.nodeNo) {
                view!!.findViewById<Spinner>( R.id.spin_to ).setSelection( index )
                flag += 1
            }
            if (flag >= 2) {
                break
            }
            index++
        }

        // Only reselects when the position differs, so the member spinner's listener is not fired
        // needlessly.
        if(curIndex != view!!.findViewById<Spinner>( R.id.spinner_select_member ).selectedItemPosition){
            view!!.findViewById<Spinner>( R.id.spinner_select_member ).setSelection( curIndex )
        }
    }

    /**
     * Reads the auto-calc flag from the app's private preferences, defaulting to off, builds the
     * calculator for curTruss and wires btnCal, which starts hidden.
     */
    fun setCalculation() {
        val mSharedSettings = activity!!.getSharedPreferences( "AtrussLite", Context.MODE_PRIVATE)
        isAutoCal = mSharedSettings.getBoolean("trussAutoCal", false)
        tc = TrussCalculation(activity!!, curTruss)

        view!!.findViewById<ImageButton>(R.id.btnCal).setOnClickListener(onCalculation)
        view!!.findViewById<ImageButton>(R.id.btnCal).visibility = View.INVISIBLE
    }

    private fun setNavigationButtons() {
        view!!.findViewById<ImageButton>(R.id.btnDeleteMember).setOnClickListener {
            // Deletion is only offered while more than one member exists, so the list never
            // becomes empty and setCurMember always has an entry to show.
            if ( curTruss.members.size > 1 ) {
                AlertDialog.Builder( activity!! )
                        .setTitle("Member Delete")
                        .setCancelable(false)
                        .setMessage("Delete member ${curMember.memberNo}")
                        .setNegativeButton("No", this.cancelDialog)
                        .setPositiveButton("Yes", this.confirmDeleteMember).show()
            }else{
                val context = activity!!
                Toast.makeText( context.applicationContext, "Cannot delete truss members.", Toast.LENGTH_LONG ).show()
            }
        }

        view!!.findViewById<ImageButton>(R.id.btnAddMember).setOnClickListener {
            // A new member needs at least two nodes to connect. setSpinnerSelection rebuilds the
            // member list so the new entry exists before setCurMember selects it by index.
            if( curTruss.nodes.size >= 2 ) {
                val newMember = db.addNewMember( curTruss )
                if (newMember != null) {
                    newMember.truss = curTruss
                    curTruss.members.add( newMember )
                    setSpinnerSelection()
                    setCurMember( curTruss.members.indexOf(newMember) )
                }
            }else{
                val context = activity!!
                Toast.makeText( context.applicationContext, "Cannot add truss members, input truss nodes first.", Toast.LENGTH_LONG ).show()
            }
        }

        view!!.findViewById<ImageButton>(R.id.btnBackMember).setOnClickListener {
            // No bounds check here; setCurMember wraps the index.
            curIndex -= 1
            setCurMember( curIndex )
        }

        view!!.findViewById<ImageButton>(R.id.btnNextMember).setOnClickListener {
            curIndex += 1
            setCurMember( curIndex )
        }

    }

    /**
     * Labels each node "node n" at its position in curTruss.nodes, so spinner position equals node
     * index, which onNodeSelected and refreshView rely on. Both end spinners share one adapter and
     * one listener, which tells them apart by parent id.
     */
    private fun setSpinnerNode() {
        val spinnerData = arrayOfNulls<String>(curTruss.nodes.size)
        for( node in curTruss.nodes ){
            spinnerData[ curTruss.nodes.indexOf( node ) ] = "node ${ node.nodeNo }"
        }

        val adapter = ArrayAdapter(activity!!.applicationContext, R.layout.spinner_item, spinnerData)
        adapter.setDropDownViewResource(R.layout.spinner_select_item)
        view!!.findViewById<Spinner>( R.id.spin_from ).adapter = adapter
        view!!.findViewById<Spinner>( R.id.spin_to ).adapter = adapter
        view!!.findViewById<Spinner>( R.id.spin_from ).onItemSelectedListener = this.onNodeSelected
        view!!.findViewById<Spinner>( R.id.spin_to ).onItemSelectedListener = this.onNodeSelected

        setSpinnerSelection()

        view!!.findViewById<Spinner>( R.id.spinner_select_member ).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The check skips the call when refreshView itself set the position to the current
                // member.
                if( curIndex != position ) setCurMember( position )
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Rebuilds the member list as "#memberNo" labels in list order, so spinner position equals
     * index in curTruss.members. Labels are only built here, so it must be called after any add,
     * delete or renumber.
     */
    fun setSpinnerSelection() {
        val memberData = arrayOfNulls<String>(curTruss.members.size)
        var index = 0
        for (member in curTruss.members) {
            memberData[ index ] = "#${ member.memberNo}"
            index++
        }

        val adapter = ArrayAdapter(activity!!.applicationContext, R.layout.spinner_item, memberData)
        adapter.setDropDownViewResource(R.layout.spinner_select_item)
        view!!.findViewById<Spinner>( R.id.spinner_select_member ).adapter = adapter
    }

    private val onNodeSelected = object : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>?) {
            //pass
        }

        // position indexes curTruss.nodes directly. The member is saved only when the node
        // actually changes, so a selection that matches the stored value, such as one set by
        // refreshView, saves nothing.
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            val curNodeNo = curTruss.nodes[position].nodeNo
            when (parent!!.id) {
                this@FragmentMember.view!!.findViewById<Spinner>( R.id.spin_from ).id -> {
                    if( curMember.memberFrom != curNodeNo ) {
                        curMember.memberFrom = curNodeNo
                        updateMember()
                    }
                }
                this@FragmentMember.view!!.findViewById<Spinner>( R.id.spin_to ).id -> {
                    if( curMember.memberTo != curNodeNo ) {
                        curMember.memberTo = curNodeNo
                        updateMember()
                    }
                }
            }//when(parent.id)
        }
    }

    fun getOnNodeSelected(): AdapterView.OnItemSelectedListener {
        return this.onNodeSelected
    }

    /**
     * Replaces materials with curTruss.materials() and labels each as TF.getDigitString(matNo), a
     * colon and matSize, adding " (n ea.)" when matQty as an integer is above 1. Example: matQty 3
     * gives " (3 ea.)", while 1 gives no suffix.
     */
    fun loadMaterialList(){
        val spinnerMat = ArrayList<String>()
        materials =  curTruss.materials()
        for (material in materials) {
            var spinnerItem = "${TF.getDigitString(material.matNo)}:${material.matSize}"
            if(material.matQty.toInt() > 1 ) spinnerItem += " (${material.matQty.toInt()} ea.)"
            spinnerMat.add( spinnerItem )
        }

        val adapterMat = ArrayAdapter( activity!!.applicationContext, R.layout.spinner_item, spinnerMat )
        adapterMat.setDropDownViewResource(R.layout.spinner_select_item)
        view!!.findViewById<Spinner>( R.id.spMaterial ).adapter = adapterMat
    }

    /**
     * The material list is reloaded every time the fragment resumes, such as after returning from
     * SelectMaterialActivity. refreshView then selects the current member's own material again.
     */
    override fun onResume() {
        super.onResume()
        loadMaterialList()
        refreshView()
    }

    fun setSpinnerMaterial() {
        loadMaterialList()

        view!!.findViewById<Spinner>( R.id.spMaterial ).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // The member is only changed and saved when a material with a different number is
                // picked.
                val selectedMat = materials[position]
                if( selectedMat.matNo != curMember.materialNo ){
                    curMember.materialNo = selectedMat.matNo
                    updateMember()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                //pass
            }
        }
    }

    private fun setTrussView() {
        // Mode 3 is the mode this screen starts in and the one the options menu returns to when a
        // checked item is turned off.
        view!!.findViewById<TrussView>(R.id.trussView).setViewMode( 3 )
        view!!.findViewById<TrussView>(R.id.trussView).setTruss( curTruss )
    }

    fun setZooming(){
        // Zoom out and in pass fixed factors 0.9 and 1.1 to zoomWith; btnReset calls zoomReset.
        view!!.findViewById<ImageButton>(R.id.btnZoomOut).setOnClickListener {
            view!!.findViewById<TrussView>(R.id.trussView).zoomWith(0.9f)
        }
        view!!.findViewById<ImageButton>(R.id.btnReset).setOnClickListener {
            view!!.findViewById<TrussView>(R.id.trussView).zoomReset()
        }
        view!!.findViewById<ImageButton>(R.id.btnZoomIn).setOnClickListener {
            view!!.findViewById<TrussView>(R.id.trussView).zoomWith(1.1f)
        }
    }

    fun setEditText(){
        view!!.findViewById<EditText>(R.id.txtMemberNo).setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Empty input restores the shown number through refreshView. Input that is not
                    // a number keeps the old memberNo through the toIntOrNull fallback. The member
                    // spinner is rebuilt so its "#n" labels match, and the number is stored.
                    if( view!!.findViewById<EditText>(R.id.txtMemberNo).getText().length > 0 ) {
                        curMember.memberNo = view!!.findViewById<EditText>(R.id.txtMemberNo).getText().toString().toIntOrNull() ?: curMember.memberNo
                        setSpinnerSelection()
                        updateMember()
                    }else{
                        refreshView()
                    }
                    // Focus moves to the top layout so the field loses it, then the keyboard is
                    // hidden using the field's window token.
                    view!!.findViewById<ConstraintLayout>(R.id.topLayoutMember).requestFocus()
                    val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                    // Returning false leaves the Enter event unconsumed, so the field still
                    // receives it.
                    return@setOnKeyListener false
                }
            }
            false
        }
    }

    fun setMemberView(){
        view!!.findViewById<MemberPropertiesView>(R.id.memberView).setCurTruss( activity!!, curTruss )
        // The properties view reports its drawn size, and the fragment resizes it to that width
        // and height and redraws it, so its layout follows its content.
        view!!.findViewById<MemberPropertiesView>(R.id.memberView).setOnDrawFinished(object : MemberPropertiesView.OnDrawFinished{
            override fun onEvent(_width: Int, _height: Int) {
                view!!.findViewById<MemberPropertiesView>(R.id.memberView).setLayoutParams(LinearLayout.LayoutParams(_width,_height))
                view!!.findViewById<MemberPropertiesView>(R.id.memberView).invalidate()
            }
        })
    }

    fun setMaterialSelection(){
        view!!.findViewById<Button>(R.id.select_from_lib).setOnClickListener(){
            // Stores this fragment in TrussBridge before opening SelectMaterialActivity; the
            // intent carries no extras.
            TrussBridge.setCurFragment(this)
            val intent = Intent(activity!!, SelectMaterialActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Changes the member's current material object in place rather than assigning a new one, then
     * saves it through updateTrussMaterial before updateMember saves the member and may
     * recalculate.
     */
    fun selectMaterialWith(matLib: MatLibObj, matSize: MatSizeObj) {
    // receive material from material library and update to current member and truss
        val curMat = curMember.material()

        curMat.matSize  = matSize.sizeName
        curMat.matE     = matLib.libE
        curMat.matFy    = matLib.libFy
        curMat.matA     = matSize.sizeA
        // Each pair is reduced to the smaller of its x and y values. Example: sizeIx 120 and
        // sizeIy 45 give matI 45.
        curMat.matI     = Math.min( matSize.sizeIx, matSize.sizeIy )
        curMat.matR     = Math.min( matSize.sizeRx, matSize.sizeRy )
        curMat.matW     = matSize.sizeW

        db.updateTrussMaterial(curMat)
        updateMember()
    }

    //AsyncTask is a generic type that takes three types <params, progress, result>
    // 3 types are 1. type of the parameter send to task upon execution
    //             2. type of the progress such as boolean, percentage, etc where it is published during the background computation
    //             3. type of result the computation in background returns
    inner class DoCalculation : AsyncTask<Void, Void, Boolean>() {
        private var pd: ProgressDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // The dialog is built from the host activity, so the fragment must be attached when
            // the task starts.
            pd = ProgressDialog(this@FragmentMember.activity!!)
            pd!!.setTitle("Truss Calculation")
            pd!!.setMessage("please wait...")
            pd!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            pd!!.show()
        }

        override fun doInBackground(vararg params: Void): Boolean? {
            // tc is set by setCalculation during onViewCreated, before any button or edit can
            // start this task.
            tc!!.startCalculation()
            // The result is always null; onPostExecute only passes it on to super.
            return null
        }

        override fun onPostExecute(result: Boolean?) {
            // The view is refreshed with the new results before the dialog is dismissed, unless it
            // was destroyed meanwhile.
            if (view != null) refreshView()
            pd!!.dismiss()
            super.onPostExecute(result)
        }
    }

    /**
     * Puts a local banner image inside the ad view, requests an ad, and removes the image once an
     * ad loads, so the image shows until then or when no ad arrives.
     */
    private fun loadBannerAd(rootView: View) {
        //Initialize the Mobile Ads SDK with the AdMob app ID
        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000")

        // Gets the Ad view from the inflated layout
        mAdView = rootView.findViewById<View>(R.id.adView) as AdView
        mImageView = ImageView(context)
        mImageView.setImageResource(R.drawable.banner320x50)
        mImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        mImageView.setOnTouchListener { _, event ->
            // One tap opens the store page once, on its lift; a device with no store does nothing.
            if (event.action == MotionEvent.ACTION_UP) {
                val marketIntent = Intent(Intent.ACTION_VIEW)
                marketIntent.data = Uri.parse("market://details?id=com.example.trussapp")
                try { startActivity(marketIntent) } catch (e: ActivityNotFoundException) { }
            }
            // Returning true consumes every touch on the image, so nothing else handles it.
            true
        }

        mAdView.addView(mImageView)

        // Creates an Advertisement Builder
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        // Tracks the status of the AdMob Ad Load
        mAdView.adListener = object : AdListener() {

            // Called when an ad is Successfully retrieved
            override fun onAdLoaded() {
                // Removing the image leaves only the loaded ad showing.
                mAdView.removeView(mImageView)
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // No-fill gets no retry; any other error retries while adCount is below 3, each
                // retry a new request.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {

                } else if (adCount < 3) {
                    adCount += 1
                    val adRequest = AdRequest.Builder().build()
                    mAdView.loadAd(adRequest)
                }
            }

        }//AdListener()
    }//loadBannerAd

    override fun onCreateOptionsMenu(_menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.member_menu, _menu)
        // Stored for onOptionsItemSelected, which unchecks every item through it.
        this.menu = _menu

        super.onCreateOptionsMenu(_menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // All items are cleared first, so only the chosen item stays checked; a checked item tapped
        // again turns off.
        val wasChecked = item?.isChecked == true
        for (i in 0 until menu.size()) {
            menu.getItem(i).isChecked = false
        }

        if (item != null) {
            item.isChecked = !wasChecked
            // Each result item switches TrussView to its own mode while checked and back to 3 when
            // unchecked; action_member_selected always sets 3. Example: tapping action_member_Comp
            // once sets mode 12, tapping it again sets 3.
            when (item.itemId) {
                R.id.action_member_selected ->
                    view!!.findViewById<TrussView>(R.id.trussView).setViewMode(3)
                R.id.action_member_Zero ->
                    view!!.findViewById<TrussView>(R.id.trussView).setViewMode(if (item.isChecked) 11 else 3)
                R.id.action_member_Comp ->
                    view!!.findViewById<TrussView>(R.id.trussView).setViewMode(if (item.isChecked) 12 else 3)
                R.id.action_member_Tension ->
                    view!!.findViewById<TrussView>(R.id.trussView).setViewMode(if (item.isChecked) 13 else 3)
                R.id.action_member_ok ->
                    view!!.findViewById<TrussView>(R.id.trussView).setViewMode(if (item.isChecked) 14 else 3)
                R.id.action_member_fail ->
                    view!!.findViewById<TrussView>(R.id.trussView).setViewMode(if (item.isChecked) 15 else 3)
                else -> {}
            }

            // Redraws the truss so the new view mode shows at once.
            view!!.findViewById<TrussView>(R.id.trussView).invalidate()
        }//if(item != null)

        return super.onOptionsItemSelected(item)
    }//onOptionsItemSelected()

}//class FragmentMember
