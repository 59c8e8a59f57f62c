// Stand-in for the AppLovin ad SDK: a full-screen ad that shows nothing. loadAd makes it ready
// and reports onAdLoaded on the main looper; showAd of a ready ad reports onAdDisplayed, then
// onAdHidden, and leaves it not ready. It never fails and never rewards by itself.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

abstract class StandInAd implements MaxAd {
    private MaxAdListener listener;
    private boolean ready;

    void listen(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        listener.onAdDisplayed(this);
        listener.onAdHidden(this);
    }
}
