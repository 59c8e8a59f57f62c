/*
 * Callbacks for the ad reloaded through HomeActivity.interstitialAd. Each successful load also
 * creates and loads the rewarded ad and finishes the splash progress. The display and hide
 * callbacks pause and resume playback, using HomeActivity.adShowed to remember whether a resume is
 * owed. Failed loads retry with capped exponential backoff counted in HomeActivity.adCounter.
 */
package app.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.concurrent.TimeUnit;

import events.InterstitialAdPausedEvent;
import org.greenrobot.eventbus.EventBus;
import app.util.AppState;
import tk.evlano.surahshams.HomeActivity;
import tk.evlano.surahshams.R;

public final class RewardAdLoadListener implements MaxAdListener {
    public final Activity activity;

    public RewardAdLoadListener(HomeActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onAdLoaded(MaxAd maxAd) {
        // This runs on every successful load, so each load fetches the rewarded-ad instance again,
        // attaches a new PremiumRewardListener and starts another rewarded load.
        HomeActivity.rewardedAd = MaxRewardedAd.getInstance(activity.getResources().getString(R.string.reward_id), activity);
        HomeActivity.rewardedAd.setListener(new PremiumRewardListener(activity));
        HomeActivity.rewardedAd.loadAd();
        // HideProgressTask runs after 500 ms, which matches the first argument passed to
        // animateProgress; that call drives the bar from its current value to its maximum.
        new Handler(Looper.getMainLooper()).postDelayed(new HideProgressTask(), 500);
        HomeActivity.animateProgress(500, HomeActivity.progressBar.getProgress(), HomeActivity.progressBar.getMax());
    }
    @Override
    public final void onAdDisplayed(MaxAd maxAd) {
        // Pause playback while the ad is shown and remember to resume it afterwards
        if (AppState.getInstance().mediaPlayer != null && AppState.getInstance().mediaPlayer.isPlaying()) {
            InterstitialAdPausedEvent adPausedEvent = new InterstitialAdPausedEvent();
            adPausedEvent.paused = false;
            EventBus.getDefault().post(adPausedEvent);
            HomeActivity.adShowed = true;
        }
    }

    @Override
    public final void onAdClicked(MaxAd maxAd) {

    }

    @Override
    public final void onAdHidden(MaxAd maxAd) {
        // The reload comes before the resume check, so the next ad is fetched whatever the
        // playback state.
        HomeActivity.interstitialAd.loadAd();
        if (HomeActivity.adShowed && AppState.getInstance().mediaPlayer != null && !AppState.getInstance().mediaPlayer.isPlaying()) {
            InterstitialAdPausedEvent adPausedEvent = new InterstitialAdPausedEvent();
            adPausedEvent.paused = true;
            EventBus.getDefault().post(adPausedEvent);
            HomeActivity.adShowed = false;
        }
    }

    @Override
    public final void onAdLoadFailed(String s, MaxError maxError) {
        // Retry with exponential backoff, capped at 2^6 seconds
        ++HomeActivity.adCounter;
        // The schedule is the same as in PremiumRewardListener but uses adCounter: the third
        // failure gives 2^3 = 8 s = 8000 ms, and the cap holds the delay at 64000 ms.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, HomeActivity.adCounter)));
        new Handler(Looper.getMainLooper()).postDelayed(new AdRetryTask(), delayMillis);
    }

    @Override
    public final void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

    }
}
