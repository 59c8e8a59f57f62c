/*
 * Builds a home page, pauses frames and opens a dua page, then checks the dua page's background
 * themes against premium access. openDuaPage builds a fresh MainActivity whenever a test needs a
 * page that reads saved state on creation. rewarded() grants the reward by calling
 * PremiumRewardListener.onUserRewarded directly. themeCard reopens the theme sheet and returns one
 * card. Restarts are imitated by nulling the AppPrefs fields that keep the current choice, and
 * expiry by Host.endFreePeriod; the tests then check what a new page restores.
 */
package tk.evlano.surahshams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.android.material.card.MaterialCardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import app.adapter.PremiumRewardListener;
import app.util.AccessChecker;
import app.util.AppPrefs;

/**
 * Dua background themes, the premium dialogs, and free premium earned by a rewarded ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h2400dp")
public class ThemePremiumTest {
    /**
     * Built before the dua page in setUp, and passed to PremiumRewardListener and
     * MaxRewardedAd.getInstance.
     */
    private HomeActivity home;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.freshStart();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowChoreographer.setPaused(true);
        main = openDuaPage();
    }

    private MainActivity openDuaPage() {
        // A new dua page on each call, so it reads any state changed before the call.
        MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idleFor(100);
        return page;
    }

    /** The reward as the ad SDK reports it once the user watched the rewarded ad. */
    private void rewarded() {
        // Both arguments are null, so this relies on the listener's reward path not reading them.
        new PremiumRewardListener(home).onUserRewarded(null, null);
        Host.idleFor(100);
    }

    private MaterialCardView themeCard(MainActivity page, int position) {
        // The theme button is pressed on every call, so the sheet is opened again and its list
        // laid out before the card is looked up.
        page.findViewById(R.id.duaBackgroundThemeBtn).performClick();
        Host.idleFor(500);
        RecyclerView themes = page.themesRecyclerView;
        return themes.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cardId);
    }

    private static int background(ImageView image) {
        // Reads the drawable's resource id through Robolectric's shadow, for comparing with
        // R.drawable ids.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void freeThemesChangeTheBackgroundForTheSessionAndLockedOnesAskForPremium() {
        ImageView background = main.findViewById(R.id.duaBackgroundImage);
        // No background image until a theme is chosen; position 0 hides it again, as the end of
        // this test shows.
        assertEquals(View.GONE, background.getVisibility());

        themeCard(main, 1).performClick();
        Host.idleFor(100);
        assertEquals(View.VISIBLE, background.getVisibility());
        assertEquals(R.drawable.dua_bg_1, background(background));
        // The chosen card gets stroke width 3 and the rest 1.
        assertEquals(3, themeCard(main, 1).getStrokeWidth());
        assertEquals(1, themeCard(main, 0).getStrokeWidth());

        MaterialCardView locked = themeCard(main, 2);
        ImageView lock = ((View) locked.getParent()).findViewById(R.id.checkIcon);
        assertEquals(R.drawable.ic_baseline_lock_24, shadowOf(lock.getDrawable()).getCreatedFromResId());
        // A locked theme opens the dua page's premium dialog and leaves the background on
        // dua_bg_1.
        locked.performClick();
        assertTrue(MainActivity.premiumModal.dialog.isShowing());
        assertEquals(R.drawable.dua_bg_1, background(background));

        // Without clearing AppPrefs.selectedThemeIndex, as the next test does, a new page still
        // shows dua_bg_1.
        MainActivity again = openDuaPage();
        assertEquals(R.drawable.dua_bg_1, background((ImageView) again.findViewById(R.id.duaBackgroundImage)));
        themeCard(again, 0).performClick();
        Host.idleFor(100);
        assertEquals(View.GONE, again.findViewById(R.id.duaBackgroundImage).getVisibility());
    }

    @Test
    public void premiumChoiceIsSavedAcrossRestarts() throws Exception {
        // Premium comes first, since position 3 is locked without it.
        rewarded();
        themeCard(main, 3).performClick();
        Host.idleFor(100);
        assertEquals(R.drawable.dua_bg_3, background((ImageView) main.findViewById(R.id.duaBackgroundImage)));

        AppPrefs.selectedThemeIndex = null; // a new process
        // With the cached index cleared, the new page can only get dua_bg_3 from what was saved.
        MainActivity later = openDuaPage();
        assertEquals(R.drawable.dua_bg_3, background((ImageView) later.findViewById(R.id.duaBackgroundImage)));
    }

    @Test
    public void ayatTextColoursFollowTheActiveTheme() {
        // The dark theme is saved first, so the page built next opens dark and its ayat text is
        // #EEEEEE.
        AppPrefs.changeSwitchTheme(main, "dark");
        MainActivity dark = openDuaPage();
        RecyclerView list = dark.findViewById(R.id.ayatsRecView);
        TextView ayat = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ayatName);
        assertEquals(Color.parseColor("#EEEEEE"), ayat.getCurrentTextColor());

        themeCard(dark, 1).performClick();
        Host.idleFor(100);
        // The holder is looked up again because choosing a theme may rebind the row; a background
        // theme then sets #222222 even in dark mode.
        ayat = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ayatName);
        assertEquals(Color.parseColor("#222222"), ayat.getCurrentTextColor());
    }

    @Test
    public void watchAdButtonShowsTheRewardedAdOnlyWhenItIsReady() {
        themeCard(main, 2).performClick();
        // A new ad with no listener and no loadAd is not ready, so the button shows the not-loaded
        // toast.
        HomeActivity.rewardedAd = MaxRewardedAd.getInstance("reward", home); // still loading
        MainActivity.premiumWatchAdBtn.performClick();
        assertEquals("The video is not yet loaded. Please try again after a few seconds.", ShadowToast.getTextOfLatestToast());

        // The listener is set before loadAd because the stub posts listener.onAdLoaded to the main
        // looper; idling lets that run and makes the ad ready.
        HomeActivity.rewardedAd.setListener(new PremiumRewardListener(home));
        HomeActivity.rewardedAd.loadAd();
        Host.idleFor(100);
        MainActivity.premiumWatchAdBtn.performClick();
        assertFalse(HomeActivity.rewardedAd.isReady()); // shown

        // With no ad at all, the button shows the playback error toast instead.
        HomeActivity.rewardedAd = null;
        MainActivity.premiumWatchAdBtn.performClick();
        assertEquals("Error while playing video. Try again after a few seconds or close & reopen the app",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardGrantsFreePremiumAndClosesThePremiumDialogs() {
        themeCard(main, 2).performClick();
        assertTrue(MainActivity.premiumModal.dialog.isShowing());
        rewarded();

        SharedPreferences prefs = main.getSharedPreferences("Premium", Context.MODE_PRIVATE);
        // The reward writes freePremiumEnabled and a start time within the last minute to the
        // Premium preferences.
        assertTrue(prefs.getBoolean("freePremiumEnabled", false));
        assertTrue(System.currentTimeMillis() - prefs.getLong("freePremiumTime", 0) < 60_000);
        assertFalse(MainActivity.premiumModal.dialog.isShowing());
        assertEquals("Premium Mode Enabled", ShadowToast.getTextOfLatestToast());
        assertTrue(AccessChecker.isPremium(main));
        // the locked themes are open now
        themeCard(main, 2).performClick();
        Host.idleFor(100);
        assertEquals(R.drawable.dua_bg_2, background((ImageView) main.findViewById(R.id.duaBackgroundImage)));
        // Locked themes now open: position 2 sets dua_bg_2, and the lock holder at position 3 is
        // INVISIBLE.
        assertEquals(View.INVISIBLE, main.themesRecyclerView.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.checkIconParent).getVisibility());
    }

    @Test
    public void rewardBringsBackTheSavedBackgroundAndCounterColour() {
        rewarded();
        themeCard(main, 3).performClick();
        main.counterThemeSheet.show();
        Host.idleFor(500);
        // Position 4 of the counter list is picked so its colour, #ff6d29, can be checked after
        // expiry.
        main.counterThemesRecyclerView.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.cardId).performClick();
        // Premium is ended, and both cached AppPrefs fields are cleared so the next page reads
        // saved state.
        Host.endFreePeriod(main);
        AppPrefs.selectedThemeIndex = null; // the app starts again
        AppPrefs.selectedThemePosition = null;
        MainActivity expired = openDuaPage();
        assertEquals(View.GONE, expired.findViewById(R.id.duaBackgroundImage).getVisibility());
        assertTrue(expired.expiredPremiumDialog.isShowing());

        // A new reward closes the expired dialog and brings back dua_bg_3 and the counter colour,
        // so both choices were kept while premium was off.
        rewarded();
        assertFalse(expired.expiredPremiumDialog.isShowing());
        assertEquals(R.drawable.dua_bg_3, background((ImageView) expired.findViewById(R.id.duaBackgroundImage)));
        assertEquals(Color.parseColor("#ff6d29"), expired.tasbeehTxt.getCurrentTextColor());
    }

    @Test
    public void premiumEndsWithItsFreePeriod() {
        rewarded();
        assertTrue(AccessChecker.isPremium(main));
        Host.endFreePeriod(main);
        assertFalse(AccessChecker.isPremium(main));
        // nor does a start in the future count
        main.getSharedPreferences("Premium", Context.MODE_PRIVATE).edit()
                .putLong("freePremiumTime", System.currentTimeMillis() + 60_000).commit();
        assertFalse(AccessChecker.isPremium(main));
    }

    @Test
    public void premiumStopsThePulseOfTheThemeButton() {
        rewarded();
        // A page built after the reward opens as premium.
        MainActivity premium = openDuaPage();
        View button = premium.findViewById(R.id.duaBackgroundThemeBtn);
        // Fifty steps of 100 ms, five seconds in all, with scaleX held at 1 on each.
        for (int i = 0; i < 50; i++) {
            Host.idleFor(100);
            assertEquals(1f, button.getScaleX(), 0.001);
        }
    }
}
