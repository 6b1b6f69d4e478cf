/*
 * Edits one material library: its name, E and Fy, and the section types that belong to it. The
 * library object is read from TrussBridge when the activity is constructed, so the caller must set
 * it before starting this screen. Values are stored in a base unit and shown divided by TF.getK of
 * the library's unit. Pressing Enter in a field converts the value back, saves it with
 * DB.updateLibrary and redraws the screen. Tapping a section row opens SizeActivity with the
 * sectionId in the intent extras. setEditText must run before refreshView, because it binds the
 * views that refreshView writes to.
 */
package com.evbedor.atrusslite.lib

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.evbedor.atrusslite.R
import com.evbedor.atrusslite.adapter.LibSectionAdapter
import com.evbedor.atrusslite.data.DB
import com.evbedor.atrusslite.obj.MatSectObj
import com.evbedor.atrusslite.utils.TF
import com.evbedor.atrusslite.utils.TrussBridge
import java.util.Locale

class LibraryEditActivity : Activity() {
    /**
     * This one object is kept for the activity's lifetime; the key handler changes it in place and
     * then saves it.
     */
    internal val libObj = TrussBridge.getCurMatLib()
    private lateinit var db: DB
    internal lateinit var lblLibName: TextView
    internal lateinit var lblLibE: TextView
    internal lateinit var lblLibFy: TextView
    private lateinit var txtLibName: EditText
    private lateinit var txtLibE: EditText
    private lateinit var txtLibFy: EditText
    private lateinit var txtSectionType: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_library_edit)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        title = "Material Libraries"

        db = DB.getInstance(applicationContext)
        setEditText()
        refreshView()
    }

    override fun onResume() {
        super.onResume()
        refreshView()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.library_edit, menu)
        return true
    }

    private fun refreshView() {
        //get the value of the library
        lblLibE.text = "modulus of elasticity, E (" + libObj.unitE + ")"
        lblLibFy.text = "yield strength, Fy (" + libObj.unitFy + ")"

        //unit conversion
        val kE = TF.getK(libObj.unitE)
        val kFy = TF.getK(libObj.unitFy)

        // If unitE is "ksi" and the library was created with 29000*k, then iE = 29000*k/k = 29000,
        // which is shown as "2.90E+04".
        val iE = libObj.libE / kE
        val iFy = libObj.libFy / kFy
        txtLibName.setText(libObj.libName)
        // Plain digits with a decimal point, so toFloatOrNull() reads an edit of either text.
        txtLibE.setText(String.format(Locale.US, "%.2E",iE))
        txtLibFy.setText(String.format(Locale.US, "%.2f",iFy))
    }

    val onEditText = View.OnKeyListener { v, keyCode, event ->
        if ((event.action == KeyEvent.ACTION_DOWN)&&(keyCode == KeyEvent.KEYCODE_ENTER)) {
            val t = v as EditText
            val length = t.text.length
            if (length > 0) {
                // q is null when the text is not a number. For E and Fy the fallback multiplies
                // the current display value back by the factor, which leaves the stored value as
                // it was. The name field ignores q and stores the text as typed.
                val q = t.text.toString().toFloatOrNull()
                if (t == txtLibName) {
                    libObj.libName = t.text.toString()
                } else if (t == txtLibE) {
                    val kE = TF.getK(libObj.unitE)
                    libObj.libE = kE * (q ?: libObj.libE / kE)
                } else if (t == txtLibFy) {
                    val kFy = TF.getK(libObj.unitFy)
                    libObj.libFy = kFy * (q ?: libObj.libFy / kFy)
                }

                // This runs for any non-empty field, even when the number was rejected and nothing
                // changed.
                db.updateLibrary(libObj)
            }
            // The redraw also runs for an empty field, which puts the stored values back into the
            // fields.
            refreshView()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(t.windowToken, 0)
        }
        false
    }

    private fun refreshListView() {
        // The header count comes from an unsorted query. The click handler re-queries sorted by
        // "sectionAbb", so the adapter must list rows in that same order for the tapped position
        // to match the right section.
        val cur = db.getSections(libObj.libId, null)
        cur.moveToLast()
        txtSectionType.text = "Section Type Lists (" + cur.count + " types)"
        cur.close()

        val list = findViewById<ListView>(R.id.listViewLibSections)
        list.adapter = LibSectionAdapter(applicationContext, libObj.libId, this)

        list.setOnItemClickListener { parent, view, position, id ->
            val cur = db.getSections(libObj.libId, "sectionAbb")
            cur.moveToPosition(position)

            //passdata to new activity
            val intent = Intent(this, SizeActivity::class.java)

            val bundle = Bundle()
            bundle.putInt("sectionId", cur.getInt(cur.getColumnIndex("sectionId")))
            cur.close()

            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    fun addNewSection(v: View) {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.section_edit, null)
        val txtSectionAbb = dialogView.findViewById<View>(R.id.txtSectionAbb) as EditText
        val txtSectionName = dialogView.findViewById<View>(R.id.txtSectionName) as EditText

        dialogBuilder.setTitle("Add new material section type")
                .setView(dialogView)
                .setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }
                .setPositiveButton("Save") { dialog, which ->
                    val obj = MatSectObj(libObj.libId, txtSectionAbb.text.toString(), txtSectionName.text.toString())
                    // The inputs are stored as typed, even when empty. refreshListView then
                    // rebuilds both the count header and the adapter.
                    db.addNewSection(obj)
                    refreshListView()
                    dialog.dismiss()
                }.show()
    }

    fun unitSetting(v: View) {
        // Puts this library back into TrussBridge so LibraryUnitActivity can read it. The onResume
        // refresh then redraws the labels and values with the units as they are now.
        TrussBridge.setCurLib(libObj)
        val intent = Intent(this, LibraryUnitActivity::class.java)
        startActivity(intent)
    }

    internal fun setEditText() {
        lblLibName = findViewById<View>(R.id.lblLibName) as TextView
        lblLibE = findViewById<View>(R.id.lblLibE) as TextView
        lblLibFy = findViewById<View>(R.id.lblLibFy) as TextView
        txtSectionType = findViewById<View>(R.id.txtSectionType) as TextView
        // refreshListView writes to txtSectionType, so it has to run after that view is looked up.
        refreshListView()

        txtLibName = findViewById<View>(R.id.txtLibName) as EditText
        txtLibE = findViewById<View>(R.id.txtLibE) as EditText
        txtLibFy = findViewById<View>(R.id.txtLibFy) as EditText
        // All three fields share one listener, which tells them apart by comparing the view to
        // these references.
        txtLibName.setOnKeyListener(onEditText)
        txtLibE.setOnKeyListener(onEditText)
        txtLibFy.setOnKeyListener(onEditText)
    }
}
