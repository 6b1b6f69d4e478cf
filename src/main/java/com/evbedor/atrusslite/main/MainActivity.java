/*
 * Serves as the app's start screen. It shows a banner ad behind a static placeholder image, lists
 * the stored trusses, and sends its buttons to the settings, unit template, material library and
 * new-truss screens. On creation it reads preferences, adds two unit templates if none exist,
 * fills the truss list, and, when no library exists yet, imports the AISC section CSV assets into
 * the database on a worker thread behind a progress dialog. Choosing a truss stores it through
 * TrussBridge, may run TrussCalculation off the UI thread, then opens TrussActivity.
 */
package com.evbedor.atrusslite.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evbedor.atrusslite.R;
import com.evbedor.atrusslite.adapter.TrussListAdapter;
import com.evbedor.atrusslite.calculation.TrussCalculation;
import com.evbedor.atrusslite.data.DB;
import com.evbedor.atrusslite.edit.AppSettingsActivity;
import com.evbedor.atrusslite.edit.TrussActivity;
import com.evbedor.atrusslite.lib.LibraryActivity;
import com.evbedor.atrusslite.obj.MatLibObj;
import com.evbedor.atrusslite.obj.MatSectObj;
import com.evbedor.atrusslite.obj.MatSizeObj;
import com.evbedor.atrusslite.obj.TrussObj;
import com.evbedor.atrusslite.template.TemplateActivity;
import com.evbedor.atrusslite.truss.TrussTemplateActivity;
import com.evbedor.atrusslite.utils.TF;
import com.evbedor.atrusslite.utils.TrussBridge;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity {

    // AdMob
    private AdView mAdView;
    /**
     * Placeholder banner shown inside mAdView until a real ad arrives; onAdLoaded takes it out
     * again.
     */
    private ImageView mImageView;
    /**
     * Counts reloads after failed ad loads for the life of the activity; it is only ever
     * incremented, so the three-retry limit is shared by every load request, including those from
     * onResume.
     */
    private Integer adCount = 0;
    /// Objects
    private DB dbManager;
    /// Values
    private Boolean isAutoCal;

    /**
     * Order matters here: the layout must be inflated before findViewById, and dbManager must be
     * set before setDefaultValues, refreshTrussList and addStandardLib, which all query it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /// Full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        // Set AdMob
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // Get ad banner view
        mAdView = findViewById(R.id.adView);
        // Ad Image view
        mImageView = new ImageView(this);
        mImageView.setImageResource(R.drawable.banner320x50);
        // Fits the placeholder inside the ad view's bounds while keeping its aspect ratio.
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Consumes every touch event, so the banner view itself doesn't get the touch. One
                // tap opens the store page once, on its lift; a device with no store does nothing.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent goRefLink = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.atruss"));
                    try { startActivity(goRefLink); } catch (ActivityNotFoundException e) { }
                }
                return true;
            }
        });
        // Show static ad until a real ad is loaded
        mAdView.addView(mImageView);
        // These callbacks swap the placeholder for the loaded ad and reload after failures.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Remove static ad when receive loaded ad
                mAdView.removeView(mImageView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Retry up to 3 times unless there is no fill
                if ((errorCode != AdRequest.ERROR_CODE_NO_FILL) && (adCount < 3)) {
                    // Incremented before reloading, so with adCount starting at 0 the retries run
                    // at counts 1, 2 and 3; a fourth failure finds adCount equal to 3 and stops,
                    // and a no-fill failure stops at once.
                    adCount++;
                    // Create an ad request.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // Start loading the ad.
                    mAdView.loadAd(adRequest);
                }
            }
        });
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad.
        mAdView.loadAd(adRequest);

        // Get objects
        this.dbManager = DB.getInstance(this.getApplicationContext());

        // Set default values
        this.setDefaultValues();

        // Refresh Truss List
        this.refreshTrussList();

        // Add standard material library (Only first time)
        this.addStandardLib();
    }

    /**
     * Also runs right after onCreate, so on first start the list is built and an ad requested a
     * second time; on return from other screens it picks up trusses added or changed there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.refreshTrussList();

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad.
        mAdView.loadAd(adRequest);
    }

    /**
     * Reads every truss and binds a new adapter on each call; the click listener captures this
     * call's list, so a tapped position maps into the list as loaded here.
     */
    private void refreshTrussList() {

        final ArrayList<TrussObj> trusses = this.dbManager.getAllTrusses();

        TrussListAdapter trussListAdapter = new TrussListAdapter(getApplicationContext(), trusses);

        ListView lstMaterial = findViewById(R.id.lstTruss);
        lstMaterial.setAdapter(trussListAdapter);

        lstMaterial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the same trusses list that backs the adapter.
                final TrussObj truss = trusses.get(i);
                // Set truss which user touched
                TrussBridge.setCurTruss(truss);
                // Perform calculation value and pass value to next activity
                final ProgressDialog pd = new ProgressDialog(MainActivity.this);
                pd.setTitle("Truss Loading");
                pd.setMessage("please wait...");
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.show();

                // The work runs on a separate thread so the spinner keeps turning; startActivity
                // and dismiss are then called from that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // With the trussAutoCal preference off, the truss is calculated here
                        // before its screen opens; with it on, nothing is calculated at this
                        // point.
                        if (!isAutoCal) {
                            TrussCalculation trussCalculation = new TrussCalculation(getApplicationContext(), truss);
                            trussCalculation.startCalculation();
                        }

                        // No extras are passed; the truss screen depends on the truss set in
                        // TrussBridge above.
                        Intent intent = new Intent(MainActivity.this, TrussActivity.class);
                        startActivity(intent);

                        // Dismissed only after startActivity returns, so the spinner covers the
                        // whole calculation.
                        pd.dismiss();
                    }
                }).start();
            }
        });
    }

    /* ---------------------------------------|
    *
    *       Set default values
    *
    ------------------------------------------|*/
    private void setDefaultValues() {

        // isAutoCal is read only here, from onCreate, so a change to trussAutoCal is seen only
        // once the activity is created again.
        SharedPreferences sharedPreferences = this.getSharedPreferences("AtrussLite", Context.MODE_PRIVATE);

        // Get App Settings and set default value if not exist
        this.isAutoCal = sharedPreferences.getBoolean("trussAutoCal", false);
        // Set App Settings for prefix and running number
        if (sharedPreferences.getString("trussPrefix", null) == null) {
            // Written only when the key is absent, so a prefix already stored is kept.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("trussPrefix", "T");
            editor.commit();
        }
        // A missing key reads as 0, so both a missing number and any stored value of 0 or below
        // are reset to 1.
        if (sharedPreferences.getInt("trussNumber", 0) <= 0) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("trussNumber", 1);
            editor.commit();
        }

        // Set default unit template
        Cursor templateCursor = this.dbManager.getAllTemplates(null);
        // Templates are added only when the table is empty, so deleting one of the two later does
        // not restore it, while deleting all of them does.
        if (templateCursor.getCount() == 0) {

            // Add SI Unit template
            HashMap<String, String> sIvalues = new HashMap<String, String>();
            // Keys are template column names; the values are unit labels, using superscript two
            // and four characters for area and inertia.
            sIvalues.put("templates", "SI");
            sIvalues.put("templateUnitA", "m\u00B2");
            sIvalues.put("templateUnitDef", "m");
            sIvalues.put("templateUnitE", "GPa");
            sIvalues.put("templateUnitF", "kN");
            sIvalues.put("templateUnitFy", "MPa");
            sIvalues.put("templateUnitI", "m\u2074");
            sIvalues.put("templateUnitLoad", "kN");
            sIvalues.put("templateUnitR", "m");
            sIvalues.put("templateUnitReaction", "kN");
            sIvalues.put("templateUnitW", "kg/m");
            sIvalues.put("templateUnitX", "m");

            this.dbManager.addNewTemplate(sIvalues);

            // Add US Unit template
            HashMap<String, String> usValues = new HashMap<String, String>();
            // Same keys as the SI template with US labels; note that X uses ft while Def and R use
            // in.
            usValues.put("templates", "US");
            usValues.put("templateUnitA", "in\u00B2");
            usValues.put("templateUnitDef", "in");
            usValues.put("templateUnitE", "ksi");
            usValues.put("templateUnitF", "kip");
            usValues.put("templateUnitFy", "ksi");
            usValues.put("templateUnitI", "in\u2074");
            usValues.put("templateUnitLoad", "kip");
            usValues.put("templateUnitR", "in");
            usValues.put("templateUnitReaction", "kip");
            usValues.put("templateUnitW", "lb/ft");
            usValues.put("templateUnitX", "ft");

            this.dbManager.addNewTemplate(usValues);
        }
        // Closed on both paths, after the count has been checked.
        templateCursor.close();
    }

    // Get App Settings
    public void appSetting(View view) {
        // Go to App Settings Activity
        Intent toAppSettings = new Intent(this, AppSettingsActivity.class);
        // The View parameter gives the signature Android requires for a handler named in a
        // layout's onClick attribute; the same holds for the three methods below.
        startActivity(toAppSettings);
    }

    // Unit Template
    public void unitTemplate(View view) {
        // Go to Unit Template Activity
        Intent toUnitTemplate = new Intent(this, TemplateActivity.class);
        startActivity(toUnitTemplate);
    }

    // Material Library
    public void matLib(View view) {
        // Go to Material Library Activity
        Intent toMaterialLibrary = new Intent(this, LibraryActivity.class);
        startActivity(toMaterialLibrary);
    }

    // New Truss
    // Add new truss
    public void addNewTruss(View view) {
        // Go to Truss Template Activity
        Intent intent = new Intent(this, TrussTemplateActivity.class);
        // A new truss starts from the template picker; it appears in the list through onResume on
        // return.
        startActivity(intent);
    }


    /// Load AISC data
    private void addStandardLib() {
        // Check fist time
        Cursor checkCountLibs = this.dbManager.getLibraries();
        // An empty library table is taken as the first run; if any library exists, the whole
        // import is skipped.
        if (checkCountLibs.getCount() == 0) {


            // Create new library for AISC
            final String[] aiscFiles = getResources().getStringArray(R.array.AISC_US_ABB);
            // aiscFiles and aiscNames are parallel: index i gives both the CSV file suffix and the
            // section name, so the names array must be at least as long as the files array.
            final String[] aiscNames = getResources().getStringArray(R.array.AISC_US_NAME);

            // Create CSV Input Stream
            int maxForProgress = 0;
            // First pass only counts the lines of every file, header lines included, to set the
            // progress bar's maximum.
            for (int i = 0; i < aiscFiles.length; i++) {
                InputStream inputStreamCSV = null;
                try {
                    // The asset name is built as AISC-US-, then the abbreviation, then .csv; the
                    // second pass opens the same names.
                    inputStreamCSV = getAssets().open("AISC-US-" + aiscFiles[i] + ".csv");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Get max number of line from all steel sections
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStreamCSV, StandardCharsets.UTF_8));
                try {
                    while (bufferedReader.readLine() != null) {
                        maxForProgress++;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // k holds the factor TF.getK returns for ksi; it scales the E and Fy values below.
            final float[] k = {1};
            new TF();
            k[0] = TF.getK("ksi");

            // E is 29000 and Fy is 36, each times the ksi factor, stored with the US unit labels
            // and a dec of 2.
            MatLibObj matLibObjAISC = new MatLibObj("AISC", k[0] * 29000, k[0] * 36, "ksi", "ksi", "in\u00B2", "in\u2074", "in", "lb/ft", 2);
            // Add new library and get new libId
            final Cursor newLib = this.dbManager.addNewLibrary(matLibObjAISC);

            // Read each section data
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setTitle("Material Libraries");
            pd.setMessage("Prepare material libraries for the first time...");
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            final int finalMaxForProgress = maxForProgress;
            // The bar runs from 0 to the total line count of all the files.
            pd.setMax(finalMaxForProgress);
            pd.setProgress(0);
            // Not cancelable, so the dialog cannot be dismissed before the import ends.
            pd.setCancelable(false);
            pd.show();

            // Read AISC shape data (US units: ksi, in)
            final int[] iProgress = {0};

            // Second pass, off the UI thread: for each file it adds a section row under the new
            // library, then one size row for each data line.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < aiscFiles.length; i++) {
                        // Start with section
                        MatSectObj matSectObjAISC = new MatSectObj(newLib.getInt(newLib.getColumnIndex("matLibId")), aiscFiles[i], aiscNames[i]);
                        // Add standard section
                        int newSectId = dbManager.addNewSection(matSectObjAISC);

                        // Get/check private libraryID for AISC
                        Cursor matLib = dbManager.getLibrary(matSectObjAISC.libId);

                        // A null library cursor returns from run() here, before pd.dismiss, so
                        // later sections are not added.
                        if (matLib == null) {
                            return;
                        } else {
                            // Make MatLibObj
                            MatLibObj matLibObj = new MatLibObj(matLib);
                            // Unit factors come from the library row just read back and scale each
                            // CSV column to that library's units.
                            final float[] kA = {1};
                            final float[] kI = {1};
                            final float[] kR = {1};
                            final float[] kW = {1};
                            new TF();
                            kA[0] = TF.getK(matLibObj.unitA);
                            kI[0] = TF.getK(matLibObj.unitI);
                            kR[0] = TF.getK(matLibObj.unitR);
                            kW[0] = TF.getK(matLibObj.unitW);

                            InputStream inputStreamCSV = null;
                            try {
                                inputStreamCSV = getAssets().open("AISC-US-" + aiscFiles[i] + ".csv");
                                //Create a reader
                                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStreamCSV, StandardCharsets.UTF_8));

                                String line = "";
                                // Created again for each file; while it is still empty, the line
                                // being read is taken as that file's header.
                                ArrayList<String> continentList = new ArrayList<String>();
                                while ((line = bufferedReader.readLine()) != null) {
                                    //Keys are in first line
                                    String[] row = line.split(",");
                                    //Values are in the other lines
                                    if (continentList.size() == 0) {
                                        for (String key : row) {
                                            continentList.add(key);
                                        }
                                    } else {
                                        // Columns are read by position: name, A, w, Ix, Iy, rx,
                                        // ry; a row with fewer than seven fields or a non-numeric
                                        // value throws, and only IOException is caught below.
                                        String sectName = row[0];
                                        float A = Float.parseFloat(row[1]) * kA[0];
                                        float w = Float.parseFloat(row[2]) * kW[0];
                                        float Ix = Float.parseFloat(row[3]) * kI[0];
                                        float Iy = Float.parseFloat(row[4]) * kI[0];
                                        float rx = Float.parseFloat(row[5]) * kR[0];
                                        float ry = Float.parseFloat(row[6]) * kR[0];

                                        // Add standard size into database
                                        MatSizeObj matSizeObjAISC = new MatSizeObj(newSectId, sectName, A, Ix, Iy, rx, ry, 0, 0, w);
                                        // Sx and Sy are passed as 0, since only the seven columns
                                        // above are read.
                                        dbManager.addNewSize(matSizeObjAISC);

                                        // Post-increment: the first data row sets the bar to 0,
                                        // the second to 1, and so on across all files.
                                        pd.setProgress(iProgress[0]++);
                                    }
                                }
                            } catch (IOException e) {
                                // An IOException ends only the current file; the loop goes on with
                                // the next section, whose row has already been added.
                                e.printStackTrace();
                            }
                        }
                    }
                    pd.dismiss();
                }
            };
            new Thread(runnable).start();
        }
        // Only the count was needed from this cursor; the worker uses the separate newLib cursor.
        checkCountLibs.close();
    }
}
