// Stand-in for the AppLovin ad SDK: the rewarded ad (see StandInAd). It never calls
// onUserRewarded: only the real SDK, or a test acting for it, grants a reward.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;

public final class MaxRewardedAd extends StandInAd {
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        // New ad per call; the real SDK reuses one per unit.
        return new MaxRewardedAd();
    }

    public void setListener(MaxRewardedAdListener listener) {
        listen(listener);
    }
}
