/*
 * Starts a new truss. A tap on the list stores the chosen position in TrussBridge and titles the
 * screen, then swaps the content either to a dimension form with a preview or to a host for the
 * node, member and load builders. In the form, Preview and Save both re-read the six fields, scale
 * the four lengths by the unit factor of the default template and pass them to the preview view,
 * which returns the truss. Save stores that truss and closes the activity. The custom path puts a
 * fresh truss in TrussBridge before any builder page is created.
 */
package com.evbedor.atrusslite.truss;

import android.app.Activity;
import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.adapter.TrussTemplateAdapter;
import com.evbedor.atrusslite.custom.FragmentLoadGen;
import com.evbedor.atrusslite.custom.FragmentMemberGen;
import com.evbedor.atrusslite.custom.FragmentNodeGen;
import com.evbedor.atrusslite.data.DB;
import com.evbedor.atrusslite.obj.TrussObj;
import com.evbedor.atrusslite.utils.KValues;
import com.evbedor.atrusslite.utils.TF;
import com.evbedor.atrusslite.utils.TrussBridge;
import com.evbedor.atrusslite.view.NewTrussView;

/**
 * New truss: the list of built-in layouts, then either the dimension form of a generated layout
 * or the three custom builders. The list position is the layout id of TrussObj's generators.
 */
public class TrussTemplateActivity extends Activity {

    private DB db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truss_template);
        // The same DB holder serves both paths and the save.
        db = DB.getInstance(getApplicationContext());

        ListView lstTemplate = (ListView) findViewById(R.id.lstTemplate);
        lstTemplate.setAdapter(new TrussTemplateAdapter(this));
        lstTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the Truss_Template string array directly, so that array
                // must hold at least as many entries, in the same order, as the adapter's list.
                TrussBridge.setTrussTemplateIndex(position);
                setTitle(getResources().getStringArray(R.array.Truss_Template)[position]);
                // Only the kTruss_Custom position opens the builders; any other position goes on
                // as the layout type of the generator.
                if (position == KValues.kTruss_Custom) showCustom();
                else showGenerated(position);
            }
        });
    }

    /**
     * Dimensions are typed in the default template's length unit and generated in base units.
     */
    private void showGenerated(final int trussType) {
        // Replacing the content view drops the list, and the form's views are looked up in the new
        // layout from here on.
        setContentView(R.layout.truss_generate);
        // The cursor is read at its current row without moving it, stays open, and is handed to
        // every generate call along with its unit name.
        final Cursor template = db.getDefaultTemplate();
        // unitX fills the two labels and is also the key for TF.getK, so the numbers the user
        // types are in this unit.
        final String unitX = template.getString(template.getColumnIndex("templateUnitX"));
        ((TextView) findViewById(R.id.lblW)).setText("w1, w2 (" + unitX + ") ");
        ((TextView) findViewById(R.id.lblH)).setText("h1, h2 (" + unitX + ") ");
        final NewTrussView trussView = (NewTrussView) findViewById(R.id.NewTrussView);

        // Each zoom button passes a fixed factor of 0.9 or 1.1 to the preview, and reset goes back
        // to the view's own default.
        findViewById(R.id.btnZoomOut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { trussView.zoomWith(0.9f); }
        });
        findViewById(R.id.btnZoomReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { trussView.zoomReset(); }
        });
        findViewById(R.id.btnZoomIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { trussView.zoomWith(1.1f); }
        });
        // Preview discards the returned truss, so nothing is stored until Save.
        findViewById(R.id.btnPreview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { generate(trussView, trussType, template, unitX); }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save generates again from the fields as they are now, so edits made after
                // Preview are included; a null result from bad input keeps the form open.
                TrussObj truss = generate(trussView, trussType, template, unitX);
                if (truss != null) {
                    db.addNewTruss(truss);
                    finish();
                }
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { finish(); }
        });
    }

    private TrussObj generate(NewTrussView trussView, int trussType, Cursor template, String unitX) {
        // Lengths are multiplied by the unit factor to reach stored units; with a factor of 100, a
        // typed 4 becomes 400.
        float kX = TF.getK(unitX);
        try {
            // N1 and N2 are parsed as floats and cast to int, so 3.7 gives 3; a blank or
            // non-numeric field in any of the six aborts the whole call.
            return trussView.setTrussType(trussType, number(R.id.txtW1) * kX, number(R.id.txtW2) * kX,
                    number(R.id.txtH1) * kX, number(R.id.txtH2) * kX,
                    (int) number(R.id.txtN1), (int) number(R.id.txtN2), template);
        } catch (NumberFormatException e) {
            // The toast is the only feedback, and generate returns null so that Save does nothing.
            Toast.makeText(this, "Enter the truss dimensions.", Toast.LENGTH_LONG).show();
            return null;
        }
    }

    private float number(int id) {
        // An empty field makes Float.parseFloat throw NumberFormatException, which generate
        // catches.
        return Float.parseFloat(((EditText) findViewById(id)).getText().toString());
    }

    /**
     * The three builders read the current truss when they are constructed, so it is set first.
     */
    private void showCustom() {
        setContentView(R.layout.truss_custom);
        TrussBridge.setCurTruss(new TrussObj(db.getDefaultTemplate()));
        // The three pages are created once here and the buttons reuse the same instances, so each
        // replace brings back an existing fragment instead of a new one.
        final Fragment[] pages = {new FragmentNodeGen(), new FragmentMemberGen(), new FragmentLoadGen()};
        int[] buttons = {R.id.btnNodes, R.id.btnMembers, R.id.btnLoads};
        for (int i = 0; i < pages.length; i++) {
            final Fragment page = pages[i];
            findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { showPage(page); }
            });
        }
        // The node builder is shown first.
        showPage(pages[0]);
    }

    private void showPage(Fragment page) {
        // replace removes whatever fragment is in the container, and commit applies the change
        // later, on the main thread.
        getFragmentManager().beginTransaction().replace(R.id.container, page).commit();
    }
}
