/*
 * Hosts the truss editor: a navigation drawer chooses which section fragment fills the container,
 * and the last two drawer positions run the truss calculation instead of showing a section. For
 * positions 4 and 5 the current truss is checked through DB, then DoCalculation runs the
 * calculation off the main thread and on completion opens the result screen (4) or builds and
 * opens a PDF (5). The showAds flag links these flows to onResume: when set, the next resume shows
 * the preloaded interstitial or falls back to InterstitialActivity, then loads a new one.
 * loadInterstitial runs in onCreate, so mInterstitialAd is set before any resume reads it.
 */
package com.evbedor.atrusslite.edit

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.StrictMode
import android.support.v4.app.FragmentActivity
import android.support.v4.widget.DrawerLayout
import android.widget.Toast

import com.evbedor.atrusslite.R
import com.evbedor.atrusslite.calculation.TrussCalculation
import com.evbedor.atrusslite.data.DB
import com.evbedor.atrusslite.pdf.Pdf
import com.evbedor.atrusslite.results.InterstitialActivity
import com.evbedor.atrusslite.results.ResultActivity
import com.evbedor.atrusslite.utils.TrussBridge
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

class TrussActivity : FragmentActivity(), NavigationDrawerFragment.NavigationDrawerCallbacks {
    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private var mNavigationDrawerFragment: NavigationDrawerFragment? = null
    /**
     * Used to store the last screen title.
     */
    private var mTitle: CharSequence? = null
    /**
     * Set when a calculation or PDF is requested and consumed by the next onResume, which clears
     * it before showing an ad.
     */
    private var showAds = false
    /**
     * Last drawer position; DoCalculation reads it in both onPreExecute and onPostExecute, so a
     * selection made while the task runs changes which follow-up happens.
     */
    private var curPosition: Int = 0

    private lateinit var mInterstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_truss)

        val actionBar = getActionBar()
        actionBar!!.setDisplayShowHomeEnabled(false)

        // The drawer comes from the framework fragment manager, while the section fragments below
        // go through the support fragment manager; the two keep separate lookups and back stacks.
        mNavigationDrawerFragment = fragmentManager.findFragmentById(R.id.navigation_drawer) as NavigationDrawerFragment
        mTitle = getTitle()

        // Set up the drawer.
        mNavigationDrawerFragment!!.setUp(
                R.id.navigation_drawer,
                findViewById<DrawerLayout>(R.id.drawer_layout))

        //init ads
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        this.loadInterstitial()
    }

    /**
     * Positions 0 to 3 replace the container with a new fragment each time, so FragmentProperty
     * reads TrussBridge's current truss again on every selection.
     */
    override fun onNavigationDrawerItemSelected(position: Int) {

        val fragmentManager = getSupportFragmentManager()
        curPosition = position

        when (position) {
            0 -> {
                fragmentManager.beginTransaction()
                        .replace(R.id.container, FragmentProperty())
                        .commit()
                mTitle = "Properties"
            }
            1 -> {
                fragmentManager.beginTransaction()
                        .replace(R.id.container, FragmentNode())
                        .commit()
                mTitle = "Nodes"
            }
            2 -> {
                fragmentManager.beginTransaction()
                        .replace(R.id.container, FragmentMember())
                        .commit()
                mTitle = "Members"
            }
            3 -> {
                fragmentManager.beginTransaction()
                        .replace(R.id.container, FragmentMaterial())
                        .commit()
                mTitle = "Materials"
            }
            4, 5 -> {
                // check data first and do the calculation
                showAds = true
                if (DB.getInstance(applicationContext).checkTrussData(TrussBridge.getCurTruss())!!) {
                    DoCalculation().execute()
                } else {
                    // On a failed check nothing is calculated; the message TrussBridge provides is
                    // shown as a long toast.
                    val errMsg = TrussBridge.getErrorMessage()
                    Toast.makeText(applicationContext.getApplicationContext(), errMsg, Toast.LENGTH_LONG).show()
                }
            }
        }

        // set title
        setTitle(mTitle)
    }

    /**
     * Numbers 1 to 4 map to the section title strings; any other number keeps the current title
     * but still reapplies it.
     */
    fun onSectionAttached(number: Int) {
        when (number) {
            1 -> mTitle = getString(R.string.title_section1)
            2 -> mTitle = getString(R.string.title_section2)
            3 -> mTitle = getString(R.string.title_section3)
            4 -> mTitle = getString(R.string.title_section4)
        }
        setTitle(mTitle)
    }

    override fun onResume() {
        super.onResume()


        // try to show ads if needed
        if (showAds) {
            showAds = false
            if (mInterstitialAd.isLoaded)
                mInterstitialAd.show()
            else {
                val intent = Intent(applicationContext, InterstitialActivity::class.java)
                startActivity(intent)
            }
            // A fresh InterstitialAd is built and requested for the next time, since a shown
            // interstitial is not shown again.
            this.loadInterstitial()
        }

    }

    fun loadInterstitial() {
        // Each call replaces the previous InterstitialAd object with a new one and starts a new
        // load request.
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"

        val adRequest = AdRequest.Builder()
                .build()

        mInterstitialAd.loadAd(adRequest)
    }

    inner class DoCalculation : AsyncTask<Void, Void, Boolean>() {
        private var pd: ProgressDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()

            pd = ProgressDialog(this@TrussActivity)
            // Position 4 gives "Truss Calculation"; any other position, in practice 5, gives
            // "Prepare PDF".
            pd!!.setTitle(if (curPosition == 4) "Truss Calculation" else "Prepare PDF")
            pd!!.setMessage("please wait...")
            pd!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            pd!!.show()

        }

        override fun doInBackground(vararg params: Void): Boolean? {
            //do calculation
            TrussCalculation(applicationContext, TrussBridge.getCurTruss()).startCalculation()
            return null
        }

        override fun onPostExecute(result: Boolean?) {
            if (curPosition == 4) {
                val intent = Intent(applicationContext, ResultActivity::class.java)
                startActivity(intent)
            } else if (curPosition == 5) {
                // Raised again so that returning from the PDF viewer shows an ad on the next
                // resume.
                showAds = true
                var tpdf: Uri
                val policy = StrictMode.VmPolicy.Builder().build()
                StrictMode.setVmPolicy(policy)
                val pdf = Pdf(applicationContext).createPdf()
                if (pdf.exists()) {
                    tpdf = Uri.fromFile(pdf)
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(tpdf, "application/pdf")
                    // CLEAR_TOP ends any activities above an existing instance of the target in
                    // the task instead of stacking a new one on them.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                } else {
                    Toast.makeText(applicationContext, "File not found", Toast.LENGTH_SHORT).show()
                }
            }
            // The dialog is dismissed after the follow-up activity is started, for every value of
            // curPosition.
            pd!!.dismiss()
            super.onPostExecute(result)
        }
    }
}
