package my.panda.face.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import my.panda.face.app.Ads;

/**
 * Shows a full-screen ad over an activity as soon as the ad SDK serves one.
 */
public class MyBigAd {

    /**
     * afterAd, when not null, runs once the ad is closed or when none is served.
     */
    public static void show(Activity activity, final Runnable afterAd) {
        final InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId(Ads.INTERSTITIAL_AD_UNIT_ID);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ad.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                onAdClosed();
            }

            @Override
            public void onAdClosed() {
                if (afterAd != null)
                    afterAd.run();
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }
}
