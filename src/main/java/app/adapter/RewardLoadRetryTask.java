/*
 * Reloads the shared rewarded ad; it is posted after a failed rewarded load.
 */
package app.adapter;

import tk.evlano.surahshams.HomeActivity;

public final class RewardLoadRetryTask implements Runnable {
    @Override
    public final void run() {
        HomeActivity.rewardedAd.loadAd();
    }
}
