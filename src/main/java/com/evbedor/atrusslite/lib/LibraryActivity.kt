/*
 * Lists the material libraries and lets the user add a new one or open one for editing. Adding a
 * library takes unit names from the default template and scales the starting E and Fy by the "ksi"
 * factor from TF before storing it through DB. Tapping a row passes the chosen library to
 * LibraryEditActivity through TrussBridge, not through the intent. The list is rebuilt on create
 * and on every resume, so changes made on the edit screen show up.
 */
package com.evbedor.atrusslite.lib

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import android.widget.ListView
import com.evbedor.atrusslite.R
import com.evbedor.atrusslite.adapter.LibAdapter
import com.evbedor.atrusslite.data.DB
import com.evbedor.atrusslite.obj.MatLibObj
import com.evbedor.atrusslite.utils.TF
import com.evbedor.atrusslite.utils.TrussBridge

class LibraryActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_library)

        findViewById<Button>(R.id.btnAddNewLibrary).setOnClickListener{
            val db = DB.getInstance(this)
            val cur = db.getDefaultTemplate()

            val unitE = cur.getString(cur.getColumnIndex("templateUnitE"))
            val unitFy = cur.getString(cur.getColumnIndex("templateUnitFy"))
            val unitA = cur.getString(cur.getColumnIndex("templateUnitA"))
            val unitI = cur.getString(cur.getColumnIndex("templateUnitI"))
            val unitR = cur.getString(cur.getColumnIndex("templateUnitR"))
            val unitW = cur.getString(cur.getColumnIndex("templateUnitW"))
            cur.close()

            val kI = TF.getK("ksi")
            // 29000 and 36 are given in ksi and multiplied by kI, so E and Fy are stored in the
            // base unit that TF.getK scales to.
            val obj = MatLibObj("New Lib", 29000f*kI, 36f*kI,unitE,unitFy, unitA, unitI, unitR, unitW, 2)
            db.addNewLibrary(obj)
            refreshView()
        }

        refreshView()
    }

    override fun onResume() {
        super.onResume()
        refreshView()
    }

    internal fun refreshView() {
        val list = findViewById<ListView>(R.id.listViewLibrary)
        list.adapter = LibAdapter(applicationContext)

        list.setOnItemClickListener { parent, view, position, id ->
            val db = DB.getInstance(applicationContext)
            val cur = db.getLibraries()

            // The tapped position is used as the cursor position, so getLibraries must return rows
            // in the same order that LibAdapter shows them.
            cur.moveToPosition(position)
            TrussBridge.setCurLib(MatLibObj(cur))
            cur.close()

            //passdata to new activity
            val intent = Intent(this, LibraryEditActivity::class.java)
            startActivity(intent)
        }
    }
}
