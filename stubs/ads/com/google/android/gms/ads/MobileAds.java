// Stand-in for the Google Mobile Ads SDK, which no registry serves: there is no ad network here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Nothing to set up without an ad network. */
    public static void initialize(Context context, String applicationId) {
    }
}
