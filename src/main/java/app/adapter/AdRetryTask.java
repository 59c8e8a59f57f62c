/*
 * Reloads the shared interstitial ad; it is posted on the main looper after a failed load.
 */
package app.adapter;

import tk.evlano.surahshams.HomeActivity;

public final class AdRetryTask implements Runnable{
    @Override
    public final void run() {
        HomeActivity.interstitialAd.loadAd();
    }
}
