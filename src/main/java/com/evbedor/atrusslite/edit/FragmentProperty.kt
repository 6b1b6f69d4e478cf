/*
 * Shows a summary screen for the current truss: the truss taken from TrussBridge when the fragment
 * is built is drawn in a TrussView, and its name, description and node, member and material counts
 * are written into text views. onCreateView sets the window fullscreen, inflates the layout and
 * loads a banner ad with a local placeholder image. onViewCreated then wires the zoom buttons, the
 * settings screen, the delete and copy buttons (which only toast) and a toggle bound to the
 * "trussAutoCal" shared preference. onResume rewrites the labels from the same truss object each
 * time the fragment comes back into view.
 */
package com.evbedor.atrusslite.edit

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import com.evbedor.atrusslite.R
import com.evbedor.atrusslite.data.DB
import com.evbedor.atrusslite.obj.TrussObj
import com.evbedor.atrusslite.utils.TrussBridge
import com.evbedor.atrusslite.view.TrussView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

class FragmentProperty() : Fragment() {

    private lateinit var mAdView: AdView
    private lateinit var mImageView: ImageView
    /**
     * Number of retries after failed banner loads, capped at 3 in onAdFailedToLoad; it is never
     * reset, so one fragment instance makes at most four load attempts in total.
     */
    private var adCount = 0

    private var db: DB
    /**
     * Captured once in init, so this fragment keeps showing the truss that was current when it was
     * constructed even if TrussBridge later returns another one.
     */
    private var truss: TrussObj

    init {
        truss = TrussBridge.getCurTruss()
        db = DB.getInstance(activity)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getView().findViewById<TrussView>(R.id.trussView).setViewMode(1)
        getView().findViewById<TrussView>(R.id.trussView).setTruss(truss)

        // Both calls use getView(), which is non-null here because onViewCreated runs only after
        // onCreateView has returned the root view.
        setZooming()
        // The labels are filled here and again in onResume, which follows on first display, so
        // they are written twice when the screen first appears.
        refreshTrussView()

        getView().findViewById<ImageButton>(R.id.btnSettingTruss).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When the settings activity closes, this fragment's onResume runs and rewrites
                // the labels from the truss object.
                val intent = Intent(activity, TrussSettingsActivity::class.java)
                startActivity(intent)
            }
        })

        getView().findViewById<ImageButton>(R.id.btnDeleteTruss).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Toast.makeText(activity, "This is a demo version.\nTo get full feature please get full version.", Toast.LENGTH_LONG).show()
            }
        })

        // check truss auto calculation
        // trussAutoCal = true is calculation is auto
        // trussAutoCal = false is manual calculation
        val myPrefs = activity.getSharedPreferences("AtrussLite", FragmentActivity.MODE_PRIVATE)
        // Seeds the preference with false on first run so any reader sees an explicit value;
        // commit writes synchronously, so the stored value exists before it is read just below.
        if (!myPrefs.contains("trussAutoCal")) {
            val editor = myPrefs.edit()
            editor.putBoolean("trussAutoCal", false)
            editor.commit()
        }
        val trussAutoCal = myPrefs.getBoolean("trussAutoCal", false)
        // The checked state is set before the listener is attached, so restoring it does not
        // trigger a write back to the preferences.
        getView().findViewById<ToggleButton>(R.id.tgCalculation).isChecked = trussAutoCal

        // truss auto calculation toggle button
        getView().findViewById<ToggleButton>(R.id.tgCalculation).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                val editor = myPrefs.edit()
                editor.putBoolean("trussAutoCal", isChecked)
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, unlike the synchronous commit used for the initial seed.
                editor.apply()
            }
        })

        getView().findViewById<ImageButton>(R.id.btnCopy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                Toast.makeText(activity, "This is a demo version.\nTo create more Truss please get full version.", Toast.LENGTH_LONG).show()
            }
        })

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val activity: FragmentActivity = getActivity()
        // The flag goes on the host activity's window, so it affects the whole screen, not only
        // this fragment's view.
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val rootView = inflater.inflate(R.layout.property_edit, container, false)

        // The banner is set up on the freshly inflated root, since getView() still returns null
        // until this method returns.
        loadBannerAd(rootView)

        return rootView
    }


    /**
     * Initialises Mobile Ads, puts a local banner image inside the AdView as a placeholder,
     * requests a real ad and removes the placeholder once one loads; failed loads are retried
     * through the listener.
     */
    private fun loadBannerAd(rootView: View) {
        MobileAds.initialize(this.context, "ca-app-pub-0000000000000000~0000000000")
        mAdView = rootView.findViewById(R.id.adView) as AdView
        // The placeholder is a child of the AdView and stays visible until onAdLoaded removes it;
        // if every load fails it remains as the only banner.
        mImageView = ImageView(context)
        mImageView.setImageResource(R.drawable.banner320x50)
        mImageView.scaleType = ImageView.ScaleType.FIT_CENTER

        //set onTouch
        mImageView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, motionEvent: MotionEvent?): Boolean {
                // One tap opens the store page once, on its lift; a device with no store does nothing.
                if (motionEvent?.action == MotionEvent.ACTION_UP) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("market://details?id=com.example.atruss")
                    try { startActivity(intent) } catch (e: ActivityNotFoundException) { }
                }
                // Returning true consumes the gesture from ACTION_DOWN on; returning false there
                // would stop later events, including ACTION_UP, from reaching this listener.
                return true
            }
        })
        mAdView.addView(mImageView)

        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        mAdView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                //ads have been loaded
                mAdView.removeView(mImageView)
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // retry up to three times unless there is no ad to fill
                if (errorCode != AdRequest.ERROR_CODE_NO_FILL && adCount < 3) {
                    adCount++
                    val adRequest = AdRequest.Builder().build()
                    mAdView.loadAd(adRequest)
                }

            }
        })


        //set onTouch
        mImageView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, motionEvent: MotionEvent?): Boolean {
                // One tap opens the store page once, on its lift; a device with no store does nothing.
                if (motionEvent?.action == MotionEvent.ACTION_UP) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("market://details?id=com.example.atruss")
                    try { startActivity(intent) } catch (e: ActivityNotFoundException) { }
                }
                return true
            }
        })

    }

    override fun onResume() {
        super.onResume()
        refreshTrussView()
    }

    /**
     * Reads every label from the truss held by this fragment; the three counts are the sizes of
     * its node and member collections and of the collection returned by materials().
     */
    private fun refreshTrussView() {
        val txtPropTrussName = getView().findViewById<TextView>(R.id.txtPropTrussName)
        txtPropTrussName.text = truss.trussName
        val txtPropTrussDescription = getView().findViewById<TextView>(R.id.txtPropTrussDescription)
        txtPropTrussDescription.text = truss.trussDescription
        val txtTotalNodes = getView().findViewById<TextView>(R.id.txtTotalNodes)
        txtTotalNodes.text = truss.nodes.size.toString()
        val txtTotalMembers = getView().findViewById<TextView>(R.id.txtTotalMembers)
        txtTotalMembers.text = truss.members.size.toString()
        val txtTotalMaterials = getView().findViewById<TextView>(R.id.txtTotalMaterials)
        txtTotalMaterials.text = truss.materials().size.toString()
    }

    /**
     * Each button looks up the TrussView at click time and passes a factor to zoomWith, 0.9 for
     * the zoom-out button and 1.1 for zoom-in, or asks it to reset.
     */
    fun setZooming() {
        getView().findViewById<ImageButton>(R.id.btnZoomOut).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val trussView = getView().findViewById<TrussView>(R.id.trussView)
                trussView.zoomWith(0.9f)
            }
        })
        getView().findViewById<ImageButton>(R.id.btnReset).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val trussView = getView().findViewById<TrussView>(R.id.trussView)
                trussView.zoomReset()
            }
        })
        getView().findViewById<ImageButton>(R.id.btnZoomIn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val trussView = getView().findViewById<TrussView>(R.id.trussView)
                trussView.zoomWith(1.1f)
            }
        })

    }
}
