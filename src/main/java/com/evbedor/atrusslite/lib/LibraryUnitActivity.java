/*
 * Lets the user choose the measurement units stored on the current material library and saves them
 * back. onCreate loads unit lists from string-array resources into six spinners and preselects
 * each one with the unit held by the shared MatLibObj from TrussBridge. saveUnitSetting reads the
 * chosen strings, writes them onto that same object, persists it through DB and closes the screen.
 * cancelUnitSetting closes without touching anything. The spinner fields link onCreate to the
 * click handlers, so the handlers depend on onCreate having assigned them.
 */
package com.evbedor.atrusslite.lib;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.data.DB;
import com.evbedor.atrusslite.obj.MatLibObj;
import com.evbedor.atrusslite.utils.TrussBridge;

import java.util.Arrays;

public class LibraryUnitActivity extends Activity {

    /**
     * Spinner fields are assigned in onCreate and read again in saveUnitSetting, which is why they
     * are fields rather than locals.
     */
    private Spinner spUnitE;
    private Spinner spUnitFy;
    private Spinner spUnitA;
    private Spinner spUnitI;
    private Spinner spUnitR;
    private Spinner spUnitW;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs full screen with the soft keyboard kept hidden, since this screen has only spinners
        // and no text entry.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.fragment_library_unit);

        // get current material library property
        MatLibObj curMatLib = TrussBridge.getCurMatLib();


        // find spinners
        spUnitE = (Spinner) findViewById(R.id.spE);
        spUnitFy = (Spinner) findViewById(R.id.spFy);
        spUnitA = (Spinner) findViewById(R.id.spA);
        spUnitI = (Spinner) findViewById(R.id.spI);
        spUnitR = (Spinner) findViewById(R.id.spR);
        spUnitW = (Spinner) findViewById(R.id.spW);

        // get Unit arrays
        String[] arrUnitDistance = getResources().getStringArray(R.array.Unit_Distance);
        String[] arrUnitForce = getResources().getStringArray(R.array.Unit_Force);
        String[] arrUnitPressure = getResources().getStringArray(R.array.Unit_Pressure);
        String[] arrUnitArea = getResources().getStringArray(R.array.Unit_Area);
        String[] arrUnitI = getResources().getStringArray(R.array.Unit_I);
        String[] arrUnitWeight = getResources().getStringArray(R.array.Unit_Weight);

        // create adaptor for Unit arrays
        ArrayAdapter<String> adtUnitDistance = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.spinner_item, arrUnitDistance);
        ArrayAdapter<String> adtUnitPressure = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.spinner_item, arrUnitPressure);
        ArrayAdapter<String> adtUnitArea = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.spinner_item, arrUnitArea);
        ArrayAdapter<String> adtUnitI = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.spinner_item, arrUnitI);
        ArrayAdapter<String> adtUnitWeight = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.spinner_item, arrUnitWeight);

        adtUnitDistance.setDropDownViewResource(R.layout.spinner_select_item);
        adtUnitPressure.setDropDownViewResource(R.layout.spinner_select_item);
        adtUnitArea.setDropDownViewResource(R.layout.spinner_select_item);
        adtUnitI.setDropDownViewResource(R.layout.spinner_select_item);
        adtUnitWeight.setDropDownViewResource(R.layout.spinner_select_item);

        // Populate to spinner
        spUnitE.setAdapter(adtUnitPressure);
        spUnitFy.setAdapter(adtUnitPressure);
        spUnitA.setAdapter(adtUnitArea);
        spUnitI.setAdapter(adtUnitI);
        spUnitR.setAdapter(adtUnitDistance);
        spUnitW.setAdapter(adtUnitWeight);

        // retrieve units from current library and set it to spinner
        int intUnitPos_E =  Arrays.asList(arrUnitPressure).indexOf(curMatLib.unitE);
        spUnitE.setSelection(intUnitPos_E);

        int intUnitPos_Fy =  Arrays.asList(arrUnitPressure).indexOf(curMatLib.unitFy);
        spUnitFy.setSelection(intUnitPos_Fy);

        int intUnitPos_A =  Arrays.asList(arrUnitArea).indexOf(curMatLib.unitA);
        spUnitA.setSelection(intUnitPos_A);

        int intUnitPos_I =  Arrays.asList(arrUnitI).indexOf(curMatLib.unitI);
        spUnitI.setSelection(intUnitPos_I);

        int intUnitPos_R =  Arrays.asList(arrUnitDistance).indexOf(curMatLib.unitR);
        spUnitR.setSelection(intUnitPos_R);

        int intUnitPos_W =  Arrays.asList(arrUnitWeight).indexOf(curMatLib.unitW);
        spUnitW.setSelection(intUnitPos_W);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.library_unit, menu);
        // Returning true makes the inflated library_unit menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //                             ON BUTTON CLICK
    /////////////////////////////////////////////////////////////////////////////////////////
    public void saveUnitSetting(View view) {

        // Update DB and original MatLibObj
        String newUnitE = (String) spUnitE.getAdapter().getItem(spUnitE.getSelectedItemPosition());
        String newUnitFy = (String) spUnitFy.getAdapter().getItem(spUnitFy.getSelectedItemPosition());
        String newUnitA = (String) spUnitA.getAdapter().getItem(spUnitA.getSelectedItemPosition());
        String newUnitI = (String) spUnitI.getAdapter().getItem(spUnitI.getSelectedItemPosition());
        String newUnitR = (String) spUnitR.getAdapter().getItem(spUnitR.getSelectedItemPosition());
        String newUnitW = (String) spUnitW.getAdapter().getItem(spUnitW.getSelectedItemPosition());

        // The library object is fetched again and changed in place, so any code holding the same
        // TrussBridge instance sees the new units. It is then passed to DB.updateLibrary to
        // persist the change.
        MatLibObj curMatLib = TrussBridge.getCurMatLib();
        curMatLib.unitE = newUnitE;
        curMatLib.unitFy = newUnitFy;
        curMatLib.unitA = newUnitA;
        curMatLib.unitI = newUnitI;
        curMatLib.unitR = newUnitR;
        curMatLib.unitW = newUnitW;

        // update to database

        DB.getInstance(this).updateLibrary(curMatLib);

        // finish is called only after both the in-memory update and the database update have run.
        this.finish();
    }

    /**
     * Discards the spinner choices: neither the shared MatLibObj nor the database is written.
     */
    public void cancelUnitSetting (View view) {
        this.finish();
    }


    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * An empty public constructor lets the framework re-create the fragment by reflection.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // Inflates the same layout the activity uses, with attachToRoot false so the container
            // attaches the view itself.
            View rootView = inflater.inflate(R.layout.fragment_library_unit, container, false);
            return rootView;
        }
    }
}
