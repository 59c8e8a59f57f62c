/*
 * Handles the rewarded ad that unlocks free premium. While the ad is on screen, playback is paused
 * through an InterstitialAdPausedEvent, and HomeActivity.adFlag records that playback must resume
 * when the ad closes. Closing the ad or a display failure reloads the rewarded ad, and a failed
 * load retries with capped backoff. When the user earns the reward, premium flags are written to
 * the "Premium" preferences and events are posted so theme screens and lists refresh.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import events.ActiveCounterThemeEvent;
import events.CounterThemeListUpdatedEvent;
import events.DuaThemeChangedEvent;
import events.FreePremiumEnabledEvent;
import events.InterstitialAdPausedEvent;
import events.ThemeChangeEvent;
import org.greenrobot.eventbus.EventBus;
import app.eventbus.PremiumDialog;
import app.model.CounterTheme;
import app.model.ThemeItem;
import app.util.AccessChecker;
import app.util.AppPrefs;
import app.util.AppState;
import tk.evlano.surahshams.HomeActivity;

public final class PremiumRewardListener implements MaxRewardedAdListener {
    public final Activity activity;
    public PremiumRewardListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdClicked(MaxAd maxAd) {

    }

    @Override
    public final void onAdLoaded(MaxAd maxAd) {
        Log.d("TAGHellow_world", "Reward Ad Loaded");
    }

    @Override
    public final void onAdDisplayed(MaxAd maxAd) {
        // Pause playback while the ad is shown and remember to resume it afterwards
        if (AppState.getInstance().mediaPlayer != null && AppState.getInstance().mediaPlayer.isPlaying()) {
            InterstitialAdPausedEvent adPausedEvent = new InterstitialAdPausedEvent();
            // Here the event carries paused set to false; onAdHidden posts the same event type
            // with true to resume playback.
            adPausedEvent.paused = false;
            EventBus.getDefault().post(adPausedEvent);
            HomeActivity.adFlag = true;
        }
    }

    @Override
    public final void onAdHidden(MaxAd maxAd) {
        // Playback resumes only if onAdDisplayed set adFlag, so audio the user had stopped before
        // the ad stays stopped; clearing the flag keeps a later hide from resuming it again.
        if (HomeActivity.adFlag && AppState.getInstance().mediaPlayer != null && !AppState.getInstance().mediaPlayer.isPlaying()) {
            InterstitialAdPausedEvent adPausedEvent = new InterstitialAdPausedEvent();
            adPausedEvent.paused = true;
            EventBus.getDefault().post(adPausedEvent);
            HomeActivity.adFlag = false;
        }
        // Reloads at once so a rewarded ad is ready for the next request.
        HomeActivity.rewardedAd.loadAd();
    }

    @Override
    public final void onRewardedVideoStarted(MaxAd maxAd) {

    }

    @Override
    public final void onRewardedVideoCompleted(MaxAd maxAd) {

    }

    @Override
    public final void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        Boolean premiumStatus = AccessChecker.premiumStatus;
        SharedPreferences sharedPref = activity.getBaseContext().getSharedPreferences("APP_SETTING_PREFS", Context.MODE_PRIVATE);
        // The "" + prefix always yields a String, even if the stored value is null; the same holds
        // for the next line.
        String currentTheme = "" + sharedPref.getString("theme", "white");
        String theme = "" + AppPrefs.getCurrentTheme(activity.getBaseContext());
        Integer dua_position = sharedPref.getInt("activeDuaThemePosition", AppPrefs.defaultDuaThemeIndex);
        Integer dua_action_theme = AppPrefs.getActiveDuaThemeIndex(activity.getBaseContext());
        Integer counter_position = sharedPref.getInt("activeCounterThemePosition", AppPrefs.currentThemeIndex);
        Integer counter_action_theme = AppPrefs.getActiveCounterThemeIndex(activity.getBaseContext());
        // These flags are written before any event is posted, so subscribers that read premium
        // state already see free premium enabled; apply() writes to disk later but updates the
        // in-memory preferences at once.
        SharedPreferences.Editor editor = activity.getBaseContext().getSharedPreferences("Premium", Context.MODE_PRIVATE).edit();
        editor.putString("premium", "false");
        editor.putBoolean("freePremiumEnabled", true);
        editor.putLong("freePremiumTime", System.currentTimeMillis());
        editor.apply();
        // Each check below compares a value stored in APP_SETTING_PREFS with the one AppPrefs
        // reports as current, and posts a change event only when they differ.
        if (!Objects.equals(currentTheme, theme)) {
            ThemeChangeEvent changeEvent = new ThemeChangeEvent();
            changeEvent.value = currentTheme;
            EventBus.getDefault().post(changeEvent);
        }
        // Integer.equals compares values; == on these boxed Integers could fail for numbers
        // outside the small cached range.
        if (!dua_position.equals(dua_action_theme)) {
            // The index from AppPrefs must lie within duaThemes, or get throws
            // IndexOutOfBoundsException.
            ThemeItem duaTheme = AppPrefs.duaThemes.get(AppPrefs.getActiveDuaThemeIndex(activity.getBaseContext()));
            DuaThemeChangedEvent duaThemeEvent = new DuaThemeChangedEvent();
            duaThemeEvent.theme = new PremiumDialog(dua_position, duaTheme);
            EventBus.getDefault().post(duaThemeEvent);
        }
        if (!counter_position.equals(counter_action_theme)) {
            CounterTheme counterTheme = AppPrefs.counterThemes.get(AppPrefs.getActiveCounterThemeIndex(activity.getBaseContext()));
            ActiveCounterThemeEvent counterThemeEvent = new ActiveCounterThemeEvent(counter_position);
            EventBus.getDefault().post(counterThemeEvent);
        }
        // This event is posted every time, so subscribers such as ThemeListAdapter re-bind their
        // rows with the new premium state.
        CounterThemeListUpdatedEvent event = new CounterThemeListUpdatedEvent();
        EventBus.getDefault().post(event);
        FreePremiumEnabledEvent freePremiumEvent = new FreePremiumEnabledEvent();
        EventBus.getDefault().post(freePremiumEvent);
        Toast.makeText(activity, "Premium Mode Enabled", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onAdLoadFailed(String s, MaxError maxError) {
        // Retry with exponential backoff, capped at 2^6 seconds
        ++HomeActivity.rewardCounter;
        // For example, after the first failure rewardCounter is 1, giving 2^1 = 2 s = 2000 ms;
        // from the sixth failure on, the exponent stays at 6, so the delay is 64000 ms. Nothing in
        // this class resets the counter.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, HomeActivity.rewardCounter)));
        new Handler(Looper.getMainLooper()).postDelayed(new RewardLoadRetryTask(), delayMillis);
    }

    @Override
    public final void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        // Loads a fresh ad so the next attempt to show one has an ad ready.
        HomeActivity.rewardedAd.loadAd();
    }
}
