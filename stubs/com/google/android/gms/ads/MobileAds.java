// Stand-in for Google's ad SDK (play-services-ads), which no registry here serves: it starts,
// logs what it is asked and serves no ad. Only the members this app calls are here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    static final String TAG = "MobileAds";

    public static void initialize(Context context, String applicationId) {
        Log.i(TAG, "initialized for " + applicationId);
    }
}
