/*
 * Drives MainActivity's tasbeeh counter through real clicks under Robolectric. Each test checks
 * the text, progress, icons, sounds and vibration that every step leaves. Each test starts from
 * Host.freshStart and a newly opened dua page. A create listener records every MediaPlayer so
 * sounds() can report which raw resources were started. The fullscreen tests rely on the default
 * loop limits 34, 34 and 33, which total 101. Premium-only features are unlocked partway through a
 * test with PremiumRewardListener.
 */
package tk.evlano.surahshams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.List;

import app.adapter.PremiumRewardListener;
import app.util.AppPrefs;
import app.util.AppState;

/**
 * The tasbeeh counter: the small panel, the fullscreen counter, its toggles, digits and colours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CounterTest {
    private MainActivity main;
    /**
     * Filled by the create listener and emptied by every sounds() call.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ShadowVibrator vibrator;

    @Before
    public void setUp() throws Exception {
        Host.freshStart();
        main = Host.openDuaPage();
        // Registered after the page opens, so players created while the page opens are never
        // recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // getMilliseconds on this shadow gives the length of the last vibration.
        vibrator = shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE));
    }

    /** The raw sounds started since the last call. */
    private List<Integer> sounds() {
        // Only players in the STARTED state count, and the list is then cleared. Each call
        // therefore reports the sounds since the previous call, and a player that was created but
        // never started is dropped unreported.
        List<Integer> started = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            if (player.getState() == ShadowMediaPlayer.State.STARTED) {
                started.add(player.getSourceResId());
            }
        }
        players.clear();
        return started;
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    /**
     * Works while the dialog is hidden too, as the minus test shows when it clicks plus five times
     * without opening the dialog.
     */
    private void clickLarge(int id) {
        main.fullScreenDialog.findViewById(id).performClick();
    }

    private String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void smallPanelCountsUpWithBeepAndVibrationAndDownToZero() {
        View body = main.findViewById(R.id.counterBodySm);
        // Opening slides the body to translationY 0 once the 300 ms animation has run; hiding
        // slides it back to 500.
        click(R.id.showCounterBtn);
        Host.idleFor(300);
        assertEquals(0f, body.getTranslationY(), 0.01);

        click(R.id.incCounterBtnSm);
        assertEquals("1", text(main.counterTxt));
        assertEquals(List.of(R.raw.counterbeep), sounds());
        assertEquals(70, vibrator.getMilliseconds());
        click(R.id.incCounterBtnSm);
        assertEquals(2, (int) AppState.count);

        // The count does not go below zero: from 2, three minus clicks leave 0, not -1.
        click(R.id.decCounterBtnSm);
        click(R.id.decCounterBtnSm);
        click(R.id.decCounterBtnSm);
        assertEquals("0", text(main.counterTxt));

        click(R.id.hideCounterBodyBtnSm);
        Host.idleFor(300);
        assertEquals(500f, body.getTranslationY(), 0.01);
    }

    @Test
    public void smallPanelResetAsksFirstAndCancelKeepsTheCount() {
        // Cancelling the reset dialog closes it and keeps 2. Confirming sets both the text and
        // AppState.count to 0.
        click(R.id.incCounterBtnSm);
        click(R.id.incCounterBtnSm);
        click(R.id.resetCounterBtnSm);
        assertTrue(main.resetCounterDialog.isShowing());
        main.resetCounterCancelBtn.performClick();
        assertFalse(main.resetCounterDialog.isShowing());
        assertEquals("2", text(main.counterTxt));

        click(R.id.resetCounterBtnSm);
        main.resetCounterConfirmBtn.performClick();
        assertEquals("0", text(main.counterTxt));
        assertEquals(0, (int) AppState.count);
    }

    @Test
    public void fullscreenCounterWalksTheThreeLoopsToTheTotalAndWraps() {
        click(R.id.fullScreenCounterBtn);
        assertTrue(main.fullScreenDialog.isShowing());
        // With limits of 34 and 33 shown for the first and third loops, the total 101 leaves 34
        // for the second.
        assertEquals("34", text(main.firstLoopLimit));
        assertEquals("33", text(main.thirdLoopLimit));
        assertEquals("0/101", text(main.totalCounterTxt));

        // 17 of the 34 in the first loop fills half the bar, so progress reads 50. Calling
        // sounds() then drops the beeps so far, and the next check sees only what the 34th click
        // plays.
        for (int i = 0; i < 17; i++) {
            clickLarge(R.id.incCounterBtnLg);
        }
        assertEquals("First Loop", text(main.currentLoopTxt));
        assertEquals("17", text(main.fullscreenCounterTxt));
        assertEquals(50, main.counterProgressBar.getProgress());
        sounds();
        // The 34th click ends the first loop. The display shows 0 for the second loop, doublebeep
        // plays and the first box is ticked.
        for (int i = 0; i < 17; i++) {
            clickLarge(R.id.incCounterBtnLg);
        }
        assertEquals("Second Loop", text(main.currentLoopTxt));
        assertEquals("0", text(main.fullscreenCounterTxt));
        assertEquals("34/101", text(main.totalCounterTxt));
        assertTrue(sounds().contains(R.raw.doublebeep));
        assertEquals(70, vibrator.getMilliseconds()); // the long one, then the short one
        assertIcon(R.drawable.ic_check_box, main.firstLoopIcon);
        assertIcon(R.drawable.ic_check_box_outline_blank, main.secondLoopIcon);

        // 34 more clicks end the second loop at 68. Then 33 more end the third at 101, which shows
        // a toast, plays complete and ticks the third box.
        for (int i = 0; i < 34; i++) {
            clickLarge(R.id.incCounterBtnLg);
        }
        assertEquals("Third Loop", text(main.currentLoopTxt));
        for (int i = 0; i < 33; i++) {
            clickLarge(R.id.incCounterBtnLg);
        }
        assertEquals("101/101", text(main.totalCounterTxt));
        assertEquals("Counter Completed", ShadowToast.getTextOfLatestToast());
        assertTrue(sounds().contains(R.raw.complete));
        assertIcon(R.drawable.ic_check_box, main.thirdLoopIcon);

        // One click past 101 wraps the total back to 0/101 and returns to the first loop.
        clickLarge(R.id.incCounterBtnLg);
        assertEquals("0/101", text(main.totalCounterTxt));
        assertEquals("First Loop", text(main.currentLoopTxt));

        clickLarge(R.id.hideCounterBodyBtnLg);
        assertFalse(main.fullScreenDialog.isShowing());
    }

    @Test
    public void fullscreenMinusStepsBackAndResetLoopAsksFirst() {
        // Five plus clicks and one minus leave 4. Like the small reset, the reset-loop dialog
        // changes nothing on cancel and sets the total to 0 on confirm.
        for (int i = 0; i < 5; i++) {
            clickLarge(R.id.incCounterBtnLg);
        }
        clickLarge(R.id.decCounterBtnLg);
        assertEquals("4/101", text(main.totalCounterTxt));

        clickLarge(R.id.resetCounterBtnLg);
        assertTrue(main.resetLoopDialog.isShowing());
        main.resetLoopCancelBtn.performClick();
        assertEquals("4/101", text(main.totalCounterTxt));
        clickLarge(R.id.resetCounterBtnLg);
        main.resetLoopConfirmBtn.performClick();
        assertEquals("0/101", text(main.totalCounterTxt));
        assertFalse(main.resetLoopDialog.isShowing());
    }

    @Test
    public void emptyLimitsCountAsZeroAndAllZeroGoBackToTheDefaults() {
        // An empty limit is read as 0, so with limits 0, 10 and 0 the first click goes straight to
        // the second loop and the total shows 1/10.
        main.firstLoopLimit.setText("");
        main.secondLoopLimit.setText("10");
        main.thirdLoopLimit.setText("");
        clickLarge(R.id.incCounterBtnLg);
        assertEquals("0", text(main.firstLoopLimit));
        assertEquals("1/10", text(main.totalCounterTxt));
        assertEquals("Second Loop", text(main.currentLoopTxt));

        // With every limit at 0, the next click restores the defaults 34, 34 and 33.
        main.secondLoopLimit.setText("0");
        clickLarge(R.id.incCounterBtnLg);
        assertEquals("34", text(main.firstLoopLimit));
        assertEquals("34", text(main.secondLoopLimit));
        assertEquals("33", text(main.thirdLoopLimit));
    }

    @Test
    public void lockKeepsPlusButDisablesTheRestAndTogglesSilenceTheirEffect() {
        // While the counter is locked only plus stays usable. Minus, reset and the limit fields
        // are disabled, the limits are drawn at half alpha, and plus still counts.
        clickLarge(R.id.toggleCounterIncLockBtn);
        assertTrue(AppState.counterLocked);
        assertIcon(R.drawable.ic_baseline_lock_24, main.lockIcon);
        assertFalse(main.decFullscreenBtn.isEnabled());
        assertFalse(main.resetFullscreenBtn.isEnabled());
        assertFalse(main.firstLoopLimit.isEnabled());
        assertEquals(0.5f, main.thirdLoopLimit.getAlpha(), 0.001);
        clickLarge(R.id.incCounterBtnLg);
        assertEquals("1/101", text(main.totalCounterTxt));

        clickLarge(R.id.toggleCounterIncLockBtn);
        assertTrue(main.decFullscreenBtn.isEnabled());
        assertEquals(1f, main.thirdLoopLimit.getAlpha(), 0.001);

        clickLarge(R.id.toggleCounterIncSoundBtn);
        clickLarge(R.id.toggleCounterIncVibrationBtn);
        assertIcon(R.drawable.ic_volume_off, main.soundIcon);
        assertIcon(R.drawable.ic_vibration_disabled, main.vibrationIcon);
        // sounds() drops the earlier players, and the 1000 ms idle lets any earlier vibration end,
        // so neither can affect the checks on the silent click.
        sounds();
        Host.idleFor(1000);
        click(R.id.incCounterBtnSm);
        assertTrue(sounds().isEmpty());
        assertFalse(vibrator.isVibrating());

        clickLarge(R.id.toggleCounterIncSoundBtn);
        clickLarge(R.id.toggleCounterIncVibrationBtn);
        assertIcon(R.drawable.ic_volume, main.soundIcon);
        assertIcon(R.drawable.ic_vibration, main.vibrationIcon);
        click(R.id.incCounterBtnSm);
        assertEquals(List.of(R.raw.counterbeep), sounds());
        assertTrue(vibrator.isVibrating());
    }

    @Test
    public void persianDigitsArePremiumAndOtherwiseOpenThePremiumDialog() {
        // Twelve counts come first so the digit styles can be compared. A non-premium tap on
        // Persian opens the premium dialog and keeps Arabic digits, the count and the lock icon.
        for (int i = 0; i < 12; i++) {
            clickLarge(R.id.incCounterBtnLg);
        }
        main.persianNumbersCard.performClick();
        assertTrue(MainActivity.premiumModal.dialog.isShowing());
        assertEquals("arabic", AppState.numberStyle);
        assertEquals("12/101", text(main.totalCounterTxt));
        assertIcon(R.drawable.ic_baseline_lock_24, main.persianNumbersIcon);

        // A reward with null arguments is enough to grant premium here. After it, the Persian
        // style shows 12 as ١٢, and the Arabic card brings back 12/101.
        new PremiumRewardListener(main).onUserRewarded(null, null);
        main.persianNumbersCard.performClick();
        assertEquals("١٢/١٠١", text(main.totalCounterTxt));
        assertEquals("١٢", text(main.fullscreenCounterTxt));
        assertIcon(R.drawable.ic_baseline_check_24, main.persianNumbersIcon);
        main.arabicNumbersCard.performClick();
        assertEquals("12/101", text(main.totalCounterTxt));
    }

    @Test
    public void paletteCardsRecolourTheCounterAndLockedOnesAskForPremium() {
        clickLarge(R.id.toggleCounterIncPaletteBtn);
        assertTrue(main.counterThemeSheet.isShowing());
        // The idle lets the sheet's list bind its cards. The active card, 0 at first, has stroke
        // width 7.
        Host.idleFor(500);
        RecyclerView cards = main.counterThemesRecyclerView;
        assertEquals(AppPrefs.counterThemes.size(), cards.getAdapter().getItemCount());
        assertEquals("#750000", AppPrefs.counterThemes.get(0).color);
        assertEquals(7, card(cards, 0).getStrokeWidth());

        // Card 1 is locked for a non-premium user, so the tap opens the premium dialog and the
        // active index stays 0.
        card(cards, 1).performClick();
        assertTrue(MainActivity.premiumModal.dialog.isShowing());
        assertEquals(0, (int) AppPrefs.getActiveCounterThemeIndex(main));

        new PremiumRewardListener(main).onUserRewarded(null, null);
        Host.idleFor(100);
        // After the reward, card 2 applies #0049B7 to the counter text and the progress bar tint
        // and moves the width-7 stroke from card 0 to card 2, which leaves card 0 at 1.
        card(cards, 2).performClick();
        Host.idleFor(100);
        int blue = Color.parseColor("#0049B7");
        assertEquals(ColorStateList.valueOf(blue), main.tasbeehTxt.getTextColors());
        assertEquals(ColorStateList.valueOf(blue), main.counterProgressBar.getBackgroundTintList());
        assertEquals(7, card(cards, 2).getStrokeWidth());
        assertEquals(1, card(cards, 0).getStrokeWidth());

        // A new MainActivity shows the same colour, because a premium user's choice is saved in
        // prefs.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ColorStateList.valueOf(blue), again.tasbeehTxt.getTextColors());
    }

    @Test
    public void darkThemeHasItsOwnCounterColours() {
        // Saving "dark" and building a new activity refills counterThemes, whose first colour
        // becomes #ff6d29 in place of the light #750000.
        AppPrefs.changeSwitchTheme(main, "dark");
        MainActivity dark = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("#ff6d29", AppPrefs.counterThemes.get(0).color);
        assertEquals(ColorStateList.valueOf(Color.parseColor("#ff6d29")), dark.tasbeehTxt.getTextColors());
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
     * idle first to let the list bind its rows.
     */
    private static MaterialCardView card(RecyclerView cards, int position) {
        return cards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cardId);
    }

    /**
     * Compares the resource id the drawable was created from, read through its Robolectric shadow,
     * because drawables themselves have no useful equality.
     */
    private static void assertIcon(int drawable, android.widget.ImageView view) {
        assertEquals(drawable, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
