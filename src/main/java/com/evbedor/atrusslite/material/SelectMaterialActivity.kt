/*
 * Lets the user pick a material library, then a section within it, then a size from a list, and
 * passes the chosen library and size to the current fragment reported by TrussBridge. onCreate
 * sets up the two spinners and the buttons. Choosing a library refills the section spinner and
 * shows that library's E and Fy. Choosing a section refills the size list and clears any earlier
 * size choice. The choices are held in curMatLib, curMatSect and curMatSize, and OK only goes on
 * once a size has been tapped.
 */
package com.evbedor.atrusslite.material

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.evbedor.atrusslite.R
import com.evbedor.atrusslite.adapter.MaterialSizeAdapter
import com.evbedor.atrusslite.data.DB
import com.evbedor.atrusslite.edit.FragmentMaterial
import com.evbedor.atrusslite.edit.FragmentMember
import com.evbedor.atrusslite.obj.MatLibObj
import com.evbedor.atrusslite.obj.MatSectObj
import com.evbedor.atrusslite.obj.MatSizeObj
import com.evbedor.atrusslite.utils.TF
import com.evbedor.atrusslite.utils.TrussBridge

class SelectMaterialActivity : Activity() {

    lateinit var spLib: Spinner
    lateinit var spSect: Spinner
    val db: DB = DB.getInstance(this)
    /**
     * Set only by setCurLib; reading it before any library is selected throws
     * UninitializedPropertyAccessException.
     */
    lateinit var curMatLib: MatLibObj
    lateinit var curMatSect: MatSectObj
    /**
     * Null means no size has been tapped since the last section change; the OK handler tests this
     * before passing anything on.
     */
    var curMatSize: MatSizeObj? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_select_material)
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        title = "Material Library"

        setSpinner()
        setButton()
    }

    fun setSpinner() {
        spLib = findViewById(R.id.spiner_lib)
        spSect = findViewById(R.id.spin_section)

        val libs = db.materialLibraries()
        // The names array is built in the same order as libs, so a spinner position indexes libs
        // directly.
        val ss = arrayOfNulls<String>(libs.size)
        var i = 0
        for (l in libs)
            ss[i++] = l.libName
        val adapter = ArrayAdapter(this, R.layout.spinner_item, ss)
        adapter.setDropDownViewResource(R.layout.spinner_select_item)
        spLib.adapter = adapter

        spLib.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, id: Long) {
                // Picking a library triggers the section reload, which in turn drives the size
                // list.
                setCurLib(libs[position])
            }
        }
    }

    /**
     * Each call installs a new adapter and listener for the section spinner; the listener captures
     * this call's sects list, so positions always match the sections shown.
     */
    fun setCurLib(lib: MatLibObj) {
        curMatLib = lib

        val sects = db.materialSections(curMatLib)
        val ss = arrayOfNulls<String>(sects.size)
        var i = 0
        for (s in sects)
            ss[i++] = s.sectName
        val adapter = ArrayAdapter(this, R.layout.spinner_item, ss)
        adapter.setDropDownViewResource(R.layout.spinner_select_item)
        spSect.adapter = adapter

        spSect.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, id: Long) {
                setCurSection(sects[position])
            }
        }

        // E and Fy are each divided by the factor of their own unit and shown with 2 decimals.
        val k = TF.getK(curMatLib.unitE)
        val txtE = findViewById<TextView>(R.id.lib_E)
        val txtFy = findViewById<TextView>(R.id.lib_Fy)
        val unitE = findViewById<TextView>(R.id.lib_unitE)
        val unitFy = findViewById<TextView>(R.id.lib_unitFy)
        txtE.text = TF.arNumber(curMatLib.libE / k, "", "", 2)
        txtFy.text = TF.arNumber(curMatLib.libFy / TF.getK(curMatLib.unitFy), "", "", 2)
        unitE.text = curMatLib.unitE
        unitFy.text = curMatLib.unitFy

    }

    fun setCurSection(sect: MatSectObj) {
        curMatSect = sect
        // Cleared so that a size picked under the previous section cannot be submitted with the
        // new one.
        curMatSize = null

        val lstSize = findViewById<ListView>(R.id.lstSize)
        val sizes =  db.materialSizes(curMatSect)
        // The size adapter receives curMatLib, so a library must already be selected; the spinner
        // callbacks keep that order.
        val adapter = MaterialSizeAdapter(this, curMatLib, sizes)
        lstSize.adapter = adapter

        lstSize.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Tapping a row only records the choice; nothing is returned until OK is pressed.
                curMatSize = sizes[position]
            }
        }
    }

    fun setButton() {
        findViewById<Button>(R.id.btn_cancel).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            if (curMatSize != null) {
                // The selection is delivered only if the current fragment is a FragmentMaterial or
                // FragmentMember. For any other fragment nothing is passed, but the activity still
                // closes.
                val frag = TrussBridge.getCurFragment()
                if (frag is FragmentMaterial) {
                    frag.selectMaterialWith(curMatLib, curMatSize!!)
                }
                if (frag is FragmentMember) {
                    frag.selectMaterialWith(curMatLib, curMatSize!!)
                }
                finish()
            }
            else
                Toast.makeText(this, "Choose section size to import to Truss's material first.", Toast.LENGTH_LONG).show()
        }
    }
}
