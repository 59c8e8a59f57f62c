/*
 * Checks HomeActivity under Robolectric: the splash and its timeout, loading and retrying the
 * interstitial and rewarded ads, and how often the dua button shows an interstitial given the
 * stored show times. It also covers the remove-ads, share, rate, crash and theme controls. The
 * page keeps splashDialog, the ads, prefs and its counters in static fields, so Host.freshStart
 * resets them before each test. launch builds the activity only through create, and show then
 * starts, resumes and shows it. Between the two calls a test can swap in a MaxAdListener that
 * counts or ignores what the ad SDK reports.
 */
package tk.evlano.surahshams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.adapter.PremiumRewardListener;
import app.adapter.RewardAdLoadListener;
import app.util.AppState;
import events.InterstitialAdPausedEvent;
import events.ThemeChangeEvent;

/**
 * The home page: splash, ads, the dua button, remove ads, share, rate, and the theme.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The controller is kept so that show can drive the rest of the lifecycle and the theme test
     * can compare the activity after recreation.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Host.freshStart();
    }

    /** Opens the page; with the frames not paused, the looper runs the splash to its end. */
    private void launch(boolean framesPaused) {
        // With frames paused, animations advance only when the looper's clock is moved.
        ShadowChoreographer.setPaused(framesPaused);
        controller = Robolectric.buildActivity(HomeActivity.class).create();
        home = controller.get();
    }

    /** Brings the created page on screen; the looper then runs what was posted. */
    private void show() {
        // postCreate(null) passes no saved state, as on a first start.
        controller.start().postCreate(null).resume().visible();
    }

    /**
     * show loads the interstitial. The splash is still up 450 ms later but gone at 550 ms, so it
     * hides about half a second after the load, also hiding homeLoading and clearing showSplash. A
     * second HomeActivity then shows no splash, because showSplash stays false in the AppState
     * that survives in the process.
     */
    @Test
    public void splashHidesHalfASecondAfterTheInterstitialLoadsAndNotAgainAfterRecreate() {
        launch(true);
        assertTrue(HomeActivity.splashDialog.isShowing());
        assertFalse(HomeActivity.interstitialAd.isReady());
        show(); // the ad SDK reports the interstitial loaded
        assertTrue(HomeActivity.interstitialAd.isReady());
        Host.idleFor(450);
        assertTrue(HomeActivity.splashDialog.isShowing());
        Host.idleFor(100);
        assertFalse(HomeActivity.splashDialog.isShowing());
        assertEquals(View.INVISIBLE, HomeActivity.homeLoading.getVisibility());
        assertFalse(AppState.getInstance().showSplash);

        Robolectric.buildActivity(HomeActivity.class).setup();
        assertFalse(HomeActivity.splashDialog.isShowing());
    }

    /**
     * SilentListener replaces the page's listener, so no load reaches the page. The splash falls
     * back to its timeout: still up at 6400 ms and gone by 6600 ms.
     */
    @Test
    public void splashHidesAfterSixAndAHalfSecondsWhenNoAdLoads() {
        launch(true);
        HomeActivity.interstitialAd.setListener(new SilentListener());
        show();
        Host.idleFor(6400);
        assertTrue(HomeActivity.splashDialog.isShowing());
        Host.idleFor(200);
        assertFalse(HomeActivity.splashDialog.isShowing());
        assertFalse(AppState.getInstance().showSplash);
    }

    /**
     * rewardedAd is still null after create alone and is set during show. With frames running, the
     * splash bar's animation reaches its max.
     */
    @Test
    public void launchLoadsBothAdsAndAnimatesTheSplashBarToItsMaximum() {
        launch(false);
        assertNull(HomeActivity.rewardedAd);
        show();
        assertTrue(HomeActivity.interstitialAd.isReady());
        assertTrue(HomeActivity.rewardedAd.isReady());
        ProgressBar bar = HomeActivity.progressBar;
        assertEquals(bar.getMax(), bar.getProgress());
    }

    @Test
    public void failedLoadsAreRetriedWithBackoffForBothAdKinds() {
        launch(false);
        show();
        // ads whose loads the ad SDK reports failed
        HomeActivity.rewardedAd = MaxRewardedAd.getInstance("reward", home);
        HomeActivity.rewardedAd.setListener(new PremiumRewardListener(home));
        HomeActivity.interstitialAd = new MaxInterstitialAd("interstitial", home);
        HomeActivity.interstitialAd.setListener(new RewardAdLoadListener(home));

        // The rewarded ad's failure makes it ready again between 1900 and 2100 ms, about 2 s
        // later. With adCounter at 7, the interstitial becomes ready again between 63900 and 64100
        // ms, about 64 s later.
        new PremiumRewardListener(home).onAdLoadFailed("reward", null);
        Host.idleFor(1900);
        assertFalse(HomeActivity.rewardedAd.isReady());
        Host.idleFor(200);
        assertTrue(HomeActivity.rewardedAd.isReady());

        HomeActivity.adCounter = 7;
        new RewardAdLoadListener(home).onAdLoadFailed("interstitial", null);
        Host.idleFor(63900);
        assertFalse(HomeActivity.interstitialAd.isReady());
        Host.idleFor(200);
        assertTrue(HomeActivity.interstitialAd.isReady());
    }

    /**
     * Each of the five taps opens MainActivity; the ad is reloaded and the looper idled after each
     * tap so the ad can be shown again. Only calls 1 and 5 display, that is every fourth call
     * counted from the first, while adCallCount counts all five. The page enters with
     * slide_in_left and leaves with slide_out_right.
     */
    @Test
    public void duaButtonShowsTheInterstitialOnEveryFourthCallAndOpensTheDuaPage() {
        launch(false);
        show();
        AdListener shown = new AdListener();
        HomeActivity.interstitialAd.setListener(shown);
        for (int i = 0; i < 5; i++) {
            home.findViewById(R.id.goToDuaBtnId).performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
            HomeActivity.interstitialAd.loadAd();
            Host.idle();
        }
        assertEquals(2, shown.displayed);
        assertEquals(5, (int) AppState.adCallCount);
        assertEquals(R.transition.slide_in_left, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.transition.slide_out_right, shadowOf(home).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void shownAdTimesAreStoredByTheDuaPageAndRecentOnesHoldTheNextAdBack() {
        launch(false);
        show();
        // The test calls this the page that stores shown-ad times under key. Six times within the
        // last six minutes hold the ad back: it stays ready and adCallCount stays 0. Six times
        // about 4,000,000 ms (roughly 67 minutes) old let it show, and the new time joins them,
        // giving seven stored entries.
        Robolectric.buildActivity(MainActivity.class).setup();
        long now = System.currentTimeMillis();
        Set<String> recent = new HashSet<>();
        for (int i = 1; i <= 6; i++) {
            recent.add(String.valueOf(now - i * 60_000L));
        }
        HomeActivity.prefs.edit().putStringSet("key", recent).commit();

        HomeActivity.showInterstitialIfAllowed();
        assertTrue(HomeActivity.interstitialAd.isReady());
        assertEquals(0, (int) AppState.adCallCount);

        Set<String> old = new HashSet<>();
        for (int i = 1; i <= 6; i++) {
            // Subtracting i ms keeps the six strings distinct, since a Set drops duplicates.
            old.add(String.valueOf(now - 4000_000L - i));
        }
        HomeActivity.prefs.edit().putStringSet("key", old).commit();
        HomeActivity.showInterstitialIfAllowed();
        assertFalse(HomeActivity.interstitialAd.isReady());
        assertEquals(1, (int) AppState.adCallCount);
        Set<String> stored = home.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getStringSet("key", null);
        assertEquals(7, stored.size());
        assertTrue(stored.containsAll(old));
    }

    @Test
    public void duaPageOpensWhenTheAdCheckThrows() {
        launch(false);
        show();
        // A null interstitialAd makes the ad check throw; the tap still opens MainActivity with
        // slide_in_left.
        HomeActivity.interstitialAd = null;
        home.findViewById(R.id.goToDuaBtnId).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.transition.slide_in_left, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void removeAdsDialogSkipsAndDonatesOrSaysWhyItCannot() {
        launch(false);
        show();
        home.findViewById(R.id.removeAdBtn).performClick();
        Dialog dialog = home.removeAdDialog;
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.skipRemoveAdDialogBtn).performClick();
        assertFalse(dialog.isShowing());

        home.findViewById(R.id.removeAdBtn).performClick();
        dialog.findViewById(R.id.donateButton).performClick();
        Intent donate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, donate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=tk.evlano.surahshams.pro", donate.getDataString());

        // checkActivities(true) makes startActivity throw ActivityNotFoundException when no
        // activity resolves the intent, so the second donate tap takes the page's error path and
        // shows its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dialog.findViewById(R.id.donateButton).performClick();
        assertEquals("Error! Code: S0-9574979 Failed To Open Pro Version", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndRateSendTheStoreLink() {
        launch(false);
        show();
        String link = "https://play.google.com/store/apps/details?id=tk.evlano.surahshams";
        // Share wraps an ACTION_SEND carrying the store link in a chooser; rate opens the same
        // link with ACTION_VIEW.
        home.findViewById(R.id.shareBtn).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));

        home.findViewById(R.id.rateBtn).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(link, rate.getDataString());
    }

    @Test
    public void testCrashButtonThrows() {
        launch(false);
        show();
        // The exception from the click handler propagates out of performClick, so fail runs only
        // if nothing is thrown.
        try {
            home.findViewById(R.id.testCrashBtn).performClick();
            fail();
        } catch (RuntimeException e) {
            assertEquals("Test Crash", e.getMessage());
        }
    }

    @Test
    public void themeChangeRecreatesTheHomePage() {
        launch(false);
        show();
        Dialog before = HomeActivity.splashDialog;
        ThemeChangeEvent event = new ThemeChangeEvent();
        event.value = "dark";
        // The event goes on the default bus. The page is then recreated, so the controller holds a
        // new activity and the static splashDialog is a new dialog.
        EventBus.getDefault().post(event);
        Host.idle();
        assertNotSame(home, controller.get());
        assertNotSame(before, HomeActivity.splashDialog);
    }

    /**
     * A recitation is started on a dua page, and then each ad is shown. Each show posts two
     * InterstitialAdPausedEvents, paused false and then true. The recorder therefore ends with
     * false, true, false, true, and the player is playing once both shows are done.
     */
    @Test
    public void adsPauseThePlayingRecitationAndResumeItWhenHidden() {
        launch(false);
        show();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.playOrPauseBtn).performClick();
        assertTrue(AppState.getInstance().mediaPlayer.isPlaying());
        PauseRecorder recorder = new PauseRecorder();
        // The recorder is registered after play starts, so only the events from the two ad shows
        // are recorded.
        EventBus.getDefault().register(recorder);

        HomeActivity.interstitialAd.showAd();
        HomeActivity.rewardedAd.showAd();

        List<Boolean> expected = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            expected.add(false);
            expected.add(true);
        }
        assertEquals(expected, recorder.values);
        assertTrue(AppState.getInstance().mediaPlayer.isPlaying());
    }

    /** Records the values of the pause events. */
    public static final class PauseRecorder {
        /**
         * Values are appended in posting order.
         */
        final List<Boolean> values = new ArrayList<>();

        /**
         * EventBus delivers only to public methods marked with Subscribe, and by default on the
         * posting thread.
         */
        @Subscribe
        public void onPaused(InterstitialAdPausedEvent event) {
            values.add(event.paused);
        }
    }

    /** Counts the interstitials shown. */
    private static final class AdListener extends SilentListener {
        /**
         * Read after the loop; only onAdDisplayed increments it.
         */
        int displayed;

        @Override
        public void onAdDisplayed(MaxAd ad) {
            displayed++;
        }
    }

    /** A listener that ignores what the ad SDK reports. */
    private static class SilentListener implements MaxAdListener {
        /**
         * Every callback does nothing, so no load, show or failure reaches the page while this
         * listener is set.
         */
        public void onAdLoaded(MaxAd ad) { }
        public void onAdDisplayed(MaxAd ad) { }
        public void onAdHidden(MaxAd ad) { }
        public void onAdClicked(MaxAd ad) { }
        public void onAdLoadFailed(String adUnitId, MaxError error) { }
        public void onAdDisplayFailed(MaxAd ad, MaxError error) { }
    }
}
