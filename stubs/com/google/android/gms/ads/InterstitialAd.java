// Stand-in for Google's ad SDK (see MobileAds): a full-screen ad that is never filled.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports failure synchronously inside loadAd; the real SDK reports load results later,
     * asynchronously.
     */
    public void loadAd(AdRequest request) {
        Log.i(MobileAds.TAG, "no ad served for " + adUnitId);
        if (listener != null)
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    public void show() {
        Log.i(MobileAds.TAG, "no ad loaded for " + adUnitId);
    }
}
