/*
 * Edits the materials of the current truss one at a time. The truss comes from TrussBridge when
 * the fragment object is built, and its material list fills a set of fields, a quantity spinner
 * and a TrussView. onCreateView inflates the layout, opens the DB and loads a banner ad.
 * onViewCreated then wires the units, navigation, fields, spinner, zoom, library and calculation
 * buttons, and only then selects the first material. Every edit flows through updateMaterial: it
 * writes curMaterial to the DB, either runs the calculation in the background or shows the
 * calculate button, and redraws the fields. Values are stored multiplied by the truss's k factors
 * and shown divided by them.
 */
package com.evbedor.atrusslite.edit

import android.annotation.SuppressLint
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
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.evbedor.atrusslite.R
import com.evbedor.atrusslite.calculation.TrussCalculation
import com.evbedor.atrusslite.data.DB
import com.evbedor.atrusslite.material.SelectMaterialActivity
import com.evbedor.atrusslite.obj.MatLibObj
import com.evbedor.atrusslite.obj.MatSizeObj
import com.evbedor.atrusslite.obj.MaterialObj
import com.evbedor.atrusslite.obj.TrussObj
import com.evbedor.atrusslite.utils.TF
import com.evbedor.atrusslite.utils.TrussBridge
import com.evbedor.atrusslite.view.TrussView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import java.text.DecimalFormatSymbols

class FragmentMaterial : Fragment() {
    private lateinit var menu: Menu
    private lateinit var mAdView: AdView
    private lateinit var mImageView: ImageView
    /**
     * Read once, when the fragment object is constructed; the material list below is taken from
     * this same truss at that moment.
     */
    var curTruss: TrussObj = TrussBridge.getCurTruss()
    var materials: ArrayList<MaterialObj> = curTruss.materials()
    /**
     * Position of curMaterial inside materials; setCurMaterial wraps it back into range before
     * use.
     */
    var curIndex = 0
    /**
     * First assigned by setCurMaterial(0) at the end of onViewCreated, or by the add button;
     * reading it earlier throws.
     */
    lateinit var curMaterial: MaterialObj
    lateinit var db: DB
    private var tc: TrussCalculation? = null
    /**
     * Loaded from preferences in setCalculation; decides whether updateMaterial recalculates by
     * itself or only shows the calculate button.
     */
    private var isAutoCal = false
    /**
     * Counts ad reload attempts so that a failing banner is retried at most three times.
     */
    private var adCount = 0

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each setup call uses getView(), which is non-null only after onCreateView has returned;
        // setCurMaterial runs last because refreshView needs curMaterial, the unit labels and the
        // spinner adapter already in place.
        setTrussView()
        setUnits()
        setNavigations()
        setViews()
        setSpinner()
        setZooming()
        setButtonLib()
        setCalculation()
        setCurMaterial(0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var root = inflater.inflate(R.layout.material_edit, container, false)
        // Keeps the soft keyboard closed when the screen opens, even though the first view is a
        // row of EditTexts.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        db = DB.getInstance(activity!!)
        setHasOptionsMenu(true)

        loadBannerAd(root)

        return root
    }

    private fun loadBannerAd(rootView: View) {
        MobileAds.initialize(context, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX")
        mAdView = rootView.findViewById(R.id.adView)
        // A local banner image sits inside the AdView until a real ad arrives; onAdLoaded removes
        // it.
        mImageView = ImageView(context)
        mImageView.setImageResource(R.drawable.banner320x50)
        mImageView.scaleType = ImageView.ScaleType.FIT_CENTER

        mImageView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                // One tap opens the store page once, on its lift; a device with no store does nothing.
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    val intent = Intent("android.intent.action.VIEW")
                    intent.data = Uri.parse("market://details?id=com.example.atruss")
                    try { startActivity(intent) } catch (e: ActivityNotFoundException) { }
                }
                // Returning true consumes the whole gesture, which is what lets the ACTION_UP
                // event reach this listener at all.
                return true
            }
        })
        mAdView.addView(mImageView)

        val adRequest: AdRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        mAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                mAdView.removeView(mImageView)
            }

            override fun onAdFailedToLoad(i: Int) {
                // Retries with a fresh request while adCount is 0, 1 or 2, so at most three
                // reloads happen; error code 3 gets no retry.
                if (i != 3 && adCount < 3) {
                    adCount += 1
                    val adRequest: AdRequest = AdRequest.Builder().build()
                    mAdView.loadAd(adRequest)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.material_menu, menu)
        // Kept so that onOptionsItemSelected can walk every item and clear its check mark.
        this.menu = menu
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // A checked filter tapped again turns off.
        val wasChecked = item!!.isChecked
        // uncheck every option
        for (i in 0..menu.size() - 1) {
            var m: MenuItem = menu.getItem(i)
            m.setChecked(false)
            if (i == menu.size() - 1)
                break
        }

        // Worked case: tapping a filter that is already checked clears all items, then sets this
        // one to false, so the view drops back to mode 3.
        item.setChecked(!wasChecked)
        when (item.itemId) {
            R.id.action_member_fail    -> {
                // The mode numbers go straight to TrussView; each filter item uses its own number
                // when checked and 3 when unchecked.
                getView()!!.findViewById<TrussView>(R.id.material_trussView).setViewMode(if (item.isChecked) 15 else 3)
            }
            R.id.action_member_ok      -> {
                getView()!!.findViewById<TrussView>(R.id.material_trussView).setViewMode(if (item.isChecked) 14 else 3)
            }
            R.id.action_member_Tension -> {
                getView()!!.findViewById<TrussView>(R.id.material_trussView).setViewMode(if (item.isChecked) 13 else 3)
            }
            R.id.action_member_Comp    -> {
                getView()!!.findViewById<TrussView>(R.id.material_trussView).setViewMode(if (item.isChecked) 12 else 3)
            }
            R.id.action_member_Zero    -> {
                getView()!!.findViewById<TrussView>(R.id.material_trussView).setViewMode(if (item.isChecked) 11 else 3)
            }
            R.id.action_material_selected -> {
                // This item ignores its check state and always sets mode 5, the same mode
                // setTrussView starts with.
                getView()!!.findViewById<TrussView>(R.id.material_trussView).setViewMode(5)
            }
            R.id.action_mat_assign -> {
                var inflater = activity!!.layoutInflater
                var layout = inflater.inflate(R.layout.member_assign, null)
                var txt = layout.findViewById<TextView>(R.id.txtMat)
                txt.text = "Material-" + curMaterial.matNo + ": Assign members"
                var txtRange = layout.findViewById<EditText>(R.id.txtRange)
                var radioGp = layout.findViewById<RadioGroup>(R.id.range_options)

                var dialog = AlertDialog.Builder(activity)
                dialog.setView(layout)
                dialog.setNegativeButton("Cancel", object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, i: Int) {
                        dialogInterface.dismiss()
                    }
                })
                dialog.setPositiveButton("Ok", object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, i: Int) {
                        // The option is the position of the checked radio button among the group's
                        // children; it is passed with the raw range text to the DB, which does the
                        // parsing.
                        var optionIndx = radioGp.indexOfChild(layout.findViewById<View>(radioGp.checkedRadioButtonId))
                        db.materialMemberAssignment(curMaterial,txtRange.text.toString(), optionIndx)
                        // Saves and redraws, which also refreshes the "total members used" count
                        // after the assignment.
                        updateMaterial()
                        dialogInterface.dismiss()
                    }
                })
                dialog.show()
            }
        }
        // Redraws the truss after any menu item so the new view mode or assignment shows at once.
        getView()!!.findViewById<TrussView>(R.id.material_trussView).invalidate()
        return super.onOptionsItemSelected(item)
    }

    fun selectMaterialWith(matLib: MatLibObj, matSize: MatSizeObj) {
        curMaterial.matQty = (getView()!!.findViewById<Spinner>(R.id.mat_qty).selectedItemPosition + 1).toFloat()
        curMaterial.matSize = matSize.sizeName
        curMaterial.matE = matLib.libE
        curMaterial.matFy = matLib.libFy
        curMaterial.matA = matSize.sizeA
        curMaterial.matI = Math.min(matSize.sizeIx, matSize.sizeIy)
        curMaterial.matR = Math.min(matSize.sizeRx, matSize.sizeRy)
        curMaterial.matW = matSize.sizeW
        updateMaterial()
    }

    /**
     * Single save path for every edit: DB write first, then either a background calculation or a
     * visible calculate button, then the field refresh.
     */
    private fun updateMaterial() {
        db.updateTrussMaterial(curMaterial)
        if(isAutoCal) {
            DoCalculation().execute()
            // With auto calculation the button stays hidden; otherwise showing it signals that
            // results are out of date.
            getView()!!.findViewById<ImageButton>(R.id.btnCal).visibility = View.INVISIBLE
        }
        else {
            getView()!!.findViewById<ImageButton>(R.id.btnCal).visibility = View.VISIBLE
        }
        refreshView()
    }

    @SuppressLint("SetTextI18n")
    private fun refreshView() {
        // Each shown number is the stored value divided by the truss factor before TF.arNumber
        // formats it to 2 places, e.g. matE 200000 with kE 1000 shows as 200.
        var matE = TF.arNumber(curMaterial.matE / curTruss.kE, "", "", 2)
        var matFy = TF.arNumber(curMaterial.matFy / curTruss.kFy, "", "", 2)
        var matA = TF.arNumber(curMaterial.matA / curTruss.kA, "", "", 2)
        var matI = TF.arNumber(curMaterial.matI / curTruss.kI, "", "", 2)
        var matR = TF.arNumber(curMaterial.matR / curTruss.kR, "", "", 2)
        var matW = TF.arNumber(curMaterial.matW / curTruss.kW, "", "", 2)
        getView()!!.findViewById<EditText>(R.id.mat_no).setText(curMaterial.matNo.toString())
        getView()!!.findViewById<EditText>(R.id.mat_name).setText(curMaterial.matSize)
        getView()!!.findViewById<EditText>(R.id.mat_E).setText(matE)
        getView()!!.findViewById<EditText>(R.id.mat_Fy).setText(matFy)
        getView()!!.findViewById<EditText>(R.id.mat_A).setText(matA)
        getView()!!.findViewById<EditText>(R.id.mat_I).setText(matI)
        getView()!!.findViewById<EditText>(R.id.mat_r).setText(matR)
        getView()!!.findViewById<EditText>(R.id.mat_W).setText(matW)
        getView()!!.findViewById<TextView>(R.id.total_members_used).setText("total members used: " + curMaterial.members().size.toString())
        // A quantity of 0 would make the spinner selection below -1, so it is forced to 1 and
        // saved.
        if(curMaterial.matQty.toInt() == 0) {
            curMaterial.matQty = 1f
            db.updateTrussMaterial(curMaterial)
        }
        // Spinner position is quantity minus one, e.g. quantity 3 selects position 2.
        getView()!!.findViewById<Spinner>(R.id.mat_qty).setSelection(curMaterial.matQty.toInt()-1)
        getView()!!.findViewById<TrussView>(R.id.material_trussView).setCurMat(curMaterial)
        // Moves focus off the fields so none keeps the caret after a redraw.
        getView()!!.findViewById<ConstraintLayout>(R.id.topLayout).requestFocus()
    }

    // region Input Events
    // Input Events
    fun setViews() {
        // All eight fields share one key listener, which acts only on Enter.
        getView()!!.findViewById<EditText>(R.id.mat_no).setOnKeyListener(onEditTextChanged)
        getView()!!.findViewById<EditText>(R.id.mat_name).setOnKeyListener(onEditTextChanged)
        getView()!!.findViewById<EditText>(R.id.mat_E).setOnKeyListener(onEditTextChanged)
        getView()!!.findViewById<EditText>(R.id.mat_Fy).setOnKeyListener(onEditTextChanged)
        getView()!!.findViewById<EditText>(R.id.mat_A).setOnKeyListener(onEditTextChanged)
        getView()!!.findViewById<EditText>(R.id.mat_I).setOnKeyListener(onEditTextChanged)
        getView()!!.findViewById<EditText>(R.id.mat_r).setOnKeyListener(onEditTextChanged)
        getView()!!.findViewById<EditText>(R.id.mat_W).setOnKeyListener(onEditTextChanged)
    }

    /**
     * On Enter key-down, the focused field's text updates the matching curMaterial property, then
     * the material is saved and redrawn. Numeric fields parse the text with grouping separators
     * removed and multiply by the truss factor; text that does not parse falls back to the old
     * value divided by the factor, so the stored value is derived again from itself.
     */
    val onEditTextChanged = View.OnKeyListener { view, keyCode, event ->
        when {
            event.getAction() == KeyEvent.ACTION_DOWN -> when (keyCode) {
                KeyEvent.KEYCODE_ENTER -> {
                    var txt: EditText = view as EditText
                    // An empty field saves nothing, yet the keyboard still closes and refreshView
                    // puts the stored value back into the field.
                    if(txt.text.length > 0) {
                        var value = txt.text.toString()
                        // The shown numbers carry grouping separators, e.g. "2,400.00".
                        val number = value.replace(DecimalFormatSymbols.getInstance().groupingSeparator.toString(), "")
                        if(txt == getView()!!.findViewById<EditText>(R.id.mat_no)) {
                            var preNo = curMaterial.matNo
                            // The number field parses the raw text, so anything that is not a
                            // plain integer keeps the old number; the DB renumbering runs only
                            // when the number actually changed.
                            curMaterial.matNo = value.toIntOrNull() ?: curMaterial.matNo
                            if(preNo != curMaterial.matNo)
                                db.updateMaterialNo(curMaterial, preNo, curMaterial.matNo)
                        } else if(txt == getView()!!.findViewById<EditText>(R.id.mat_name)) {
                            // The name is stored exactly as typed, separators included.
                            curMaterial.matSize = value.toString()
                        } else if(txt == getView()!!.findViewById<EditText>(R.id.mat_E)) {
                            // Example: typing "2,400" with kE 1000 stores 2400 × 1000 = 2,400,000.
                            curMaterial.matE = (number.toFloatOrNull() ?: (curMaterial.matE / curTruss.kE)) * curTruss.kE
                        } else if(txt == getView()!!.findViewById<EditText>(R.id.mat_Fy)) {
                            curMaterial.matFy = (number.toFloatOrNull() ?: (curMaterial.matFy / curTruss.kFy)) * curTruss.kFy
                        } else if(txt == getView()!!.findViewById<EditText>(R.id.mat_A)) {
                            curMaterial.matA = (number.toFloatOrNull() ?: (curMaterial.matA / curTruss.kA)) * curTruss.kA
                        } else if(txt == getView()!!.findViewById<EditText>(R.id.mat_I)) {
                            curMaterial.matI = (number.toFloatOrNull() ?: (curMaterial.matI / curTruss.kI)) * curTruss.kI
                        } else if(txt == getView()!!.findViewById<EditText>(R.id.mat_r)) {
                            curMaterial.matR = (number.toFloatOrNull() ?: (curMaterial.matR / curTruss.kR)) * curTruss.kR
                        } else if(txt == getView()!!.findViewById<EditText>(R.id.mat_W)) {
                            curMaterial.matW = (number.toFloatOrNull() ?: (curMaterial.matW / curTruss.kW)) * curTruss.kW
                        }
                        // Runs for the number and name fields too, so every Enter with text in the
                        // field saves the whole material.
                        updateMaterial()
                    }
                    var imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
                    refreshView()
                    // Returning true consumes Enter so the EditText adds no line or default
                    // action; other keys and key-up events return false and reach the field
                    // normally.
                    true
                }
                else -> false
            }
            else                            -> false
        }
    }
    // endregion

    fun setSpinner() {
        // Ten choices; position p stands for a quantity of p + 1.
        val spinnerArray= arrayOf("x 1", "x 2", "x 3", "x 4", "x 5","x 6", "x 7", "x 8", "x 9", "x 10")
        val spinnerArrayAdapter = ArrayAdapter<String>(activity!!.applicationContext, R.layout.spinner_item, spinnerArray) //selected item will look like a spinner set from XML
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_select_item)
        getView()!!.findViewById<Spinner>(R.id.mat_qty).adapter = spinnerArrayAdapter

        getView()!!.findViewById<Spinner>(R.id.mat_qty).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                // refreshView's setSelection can fire this listener; skipping the save when the
                // position already matches matQty keeps refreshView and updateMaterial from
                // calling each other without end.
                if(curMaterial.matQty.toInt() != position + 1) {
                    curMaterial.matQty = (position + 1).toFloat()
                    updateMaterial()
                }
            }
            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }
    }

    fun setNavigations() {
        // Material Edit
        getView()!!.findViewById<ImageButton>(R.id.btnNext).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Stepping past the last material lands back on the first, because setCurMaterial
                // wraps the index.
                curIndex += 1
                setCurMaterial(curIndex)
            }
        })
        getView()!!.findViewById<ImageButton>(R.id.btnBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                curIndex -= 1
                setCurMaterial(curIndex)
            }
        })
        getView()!!.findViewById<ImageButton>(R.id.btnAdd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The DB creates the new material; it is linked to the truss, appended, made
                // current and shown, then the library screen opens to fill in its values.
                curMaterial = db.addTrussMaterial(curTruss)
                curMaterial.truss = curTruss
                materials.add(curMaterial)
                curIndex = materials.size - 1

                refreshView()
                loadFromLib()
            }
        })
        getView()!!.findViewById<ImageButton>(R.id.btnDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A truss always keeps at least one material, so deletion is refused when only one
                // is left.
                if (materials.size > 1) {
                    AlertDialog.Builder(activity)
                            .setTitle("Member Delete")
                            .setCancelable(false)
                            .setMessage("Delete material " + curMaterial!!.matNo)
                            .setNegativeButton("No", cancelDialog)
                            .setPositiveButton("Yes", confirmDeleteMaterial)
                            .show()
                } else {
                    Toast.makeText(activity, "The Truss must has at least 1 material", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    private fun setCurMaterial(index: Int) {
        // Out-of-range indexes wrap to the other end, e.g. with 3 materials -1 becomes 2 and 3
        // becomes 0; any index past the end gives 0, not a remainder.
        curIndex = if(index < 0) materials.lastIndex else index
        curIndex = if(curIndex > materials.lastIndex) 0 else curIndex
        curMaterial = materials[curIndex]

        refreshView()
    }

    // region Delete
    private val cancelDialog: DialogInterface.OnClickListener = object : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.cancel()
        }
    }
    private val confirmDeleteMaterial: DialogInterface.OnClickListener = object : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            // After the delete the list is reloaded from the truss, and the index steps back one
            // so the previous material shows; deleting the first gives -1, which wraps to the
            // last.
            db.deleteTrussMaterial(curMaterial!!)
            materials = curTruss.materials()
            curIndex -= 1
            setCurMaterial(curIndex)
        }
    }
    // endregion

    fun setUnits() {
        // Unit labels come from the truss read at construction and are set only once, when the
        // view is built.
        getView()!!.findViewById<TextView>(R.id.unit_E).setText(curTruss.unitE)
        getView()!!.findViewById<TextView>(R.id.unit_Fy).setText(curTruss.unitFy)
        getView()!!.findViewById<TextView>(R.id.unit_A).setText(curTruss.unitA)
        getView()!!.findViewById<TextView>(R.id.unit_I).setText(curTruss.unitI)
        getView()!!.findViewById<TextView>(R.id.unit_r).setText(curTruss.unitR)
        getView()!!.findViewById<TextView>(R.id.unit_W).setText(curTruss.unitW)
    }

    fun setTrussView() {
        // Starts in mode 5, the same mode as the "selected material" menu item.
        getView()!!.findViewById<TrussView>(R.id.material_trussView).setViewMode(5)
        getView()!!.findViewById<TrussView>(R.id.material_trussView).setTruss(curTruss)
    }

    fun setZooming() {
        //Zooming
        getView()!!.findViewById<ImageButton>(R.id.btnZoomOut).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Each tap scales by 0.9; zooming in again uses 1.1, so one out-and-in pair leaves
                // 0.99 of the scale rather than 1, and reset is the exact way back.
                getView()!!.findViewById<TrussView>(R.id.material_trussView).zoomWith(0.9f)
            }
        })
        getView()!!.findViewById<ImageButton>(R.id.btnReset).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                getView()!!.findViewById<TrussView>(R.id.material_trussView).zoomReset()
            }
        })
        getView()!!.findViewById<ImageButton>(R.id.btnZoomIn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                getView()!!.findViewById<TrussView>(R.id.material_trussView).zoomWith(1.1f)
            }
        })
    }

    fun loadFromLib() {
        // The fragment must be registered before the activity starts so the library screen can
        // call selectMaterialWith on it.
        TrussBridge.setCurFragment(this)
        startActivity(Intent(activity, SelectMaterialActivity::class.java))
    }

    // region Button Events
    fun setButtonLib() {
        getView()!!.findViewById<ImageButton>(R.id.btnLib).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                loadFromLib()
            }
        })
    }
    // endregion

    fun setCalculation() {
        // The auto calculation flag defaults to false when the preference was never written.
        var pref = activity!!.getSharedPreferences("AtrussLite", Context.MODE_PRIVATE)
        isAutoCal = pref.getBoolean("trussAutoCal", false)
        // Built once per view, on the same truss object this screen edits, so calculations see
        // edits without reloading.
        tc = TrussCalculation(activity, curTruss)
        getView()!!.findViewById<ImageButton>(R.id.btnCal).setOnClickListener(onCalculation)
        // Hidden at start because no edit is pending yet.
        getView()!!.findViewById<ImageButton>(R.id.btnCal).visibility = View.INVISIBLE
    }
    /**
     * A manual run hides the button until the next edit shows it again.
     */
    private val onCalculation = View.OnClickListener {
        DoCalculation().execute()
        getView()!!.findViewById<ImageButton>(R.id.btnCal).visibility = View.INVISIBLE
    }

    /**
     * Shows a progress dialog on the UI thread, runs the truss calculation on a worker thread,
     * then refreshes the fields and dismisses the dialog; the result value is always null and is
     * not used.
     */
    inner class DoCalculation : AsyncTask<Void?, Void?, Boolean?>() {
        private var pd: ProgressDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            pd = ProgressDialog(activity)
            pd!!.setTitle("Truss Calculation")
            pd!!.setMessage("please wait...")
            pd!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            pd!!.show()
        }

        override fun doInBackground(vararg p0: Void?): Boolean? {
            tc!!.startCalculation()
            return null
        }

        override fun onPostExecute(result: Boolean?) {
            // The view is null if the fragment's view was destroyed during the calculation; the
            // refresh is then skipped, but the dialog is still dismissed.
            if (view != null) refreshView()
            pd!!.dismiss()
            super.onPostExecute(result)
        }
    }
}
