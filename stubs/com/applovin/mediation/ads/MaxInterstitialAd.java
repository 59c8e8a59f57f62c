// Stand-in for the AppLovin ad SDK: the interstitial ad (see StandInAd).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public final class MaxInterstitialAd extends StandInAd {
    /**
     * Ignores both arguments, unlike the real SDK.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
        listen(listener);
    }
}
