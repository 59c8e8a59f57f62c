/*
 * Drives MainActivity's dua page under Robolectric and checks its ayat list, recitation controls,
 * scrolling, theme button, drag handle, navigation and expired premium dialog. Each test starts
 * with Host.freshStart, which resets the app's static state. Host.openDuaPage then leaves the
 * Choreographer paused, so frames, animations and posted work advance only when a test calls
 * Host.idleFor or Host.run. Rows are read through row and text, while selection and playback are
 * read straight from AppState, which the page and its adapter share. A row's views are looked up
 * again after every idle, because a rebind may give the position a different holder.
 */
package tk.evlano.surahshams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.applovin.mediation.ads.MaxRewardedAd;

import app.util.AppState;
import app.adapter.PremiumRewardListener;

/**
 * The dua page: the ayat list, the recitation and the page's controls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class DuaPageTest {
    private MainActivity main;
    private RecyclerView list;

    /**
     * The order matters: freshStart must run before any activity is built, because the activities
     * that openDuaPage builds read the AppState fields and media durations it sets.
     */
    @Before
    public void setUp() throws Exception {
        Host.freshStart();
        main = Host.openDuaPage();
        list = main.findViewById(R.id.ayatsRecView);
    }

    /**
     * A holder exists only for a laid-out position; for any other position
     * findViewHolderForAdapterPosition returns null and this throws NullPointerException, so
     * callers must ask only for rows that are laid out.
     */
    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The row is looked up on every call rather than cached, so a rebind between two calls is
     * seen.
     */
    private TextView text(int position, int id) {
        return row(position).findViewById(id);
    }

    /**
     * Row 0 is a header with a body. A click on headParent toggles it between one line with Read
     * More... and 100 lines with Hide, and the idle lets the rebind run before the new holder is
     * read. Row 1 is a header whose body is empty, so its body and its Read More... are both gone
     * rather than collapsed.
     */
    @Test
    public void headerRowsShowOneLineUntilReadMoreAndHideAnEmptyBody() {
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("About this surah", text(0, R.id.headTxt).getText().toString());
        TextView body = text(0, R.id.bodyTxt);
        assertEquals(1, body.getMaxLines());
        assertEquals("Read More...", text(0, R.id.readMoreTxt).getText().toString());
        // parent, the view that an ayat tap lands on, is hidden in a header row.
        assertEquals(View.GONE, row(0).findViewById(R.id.parent).getVisibility());

        row(0).findViewById(R.id.headParent).performClick();
        Host.idleFor(100);
        assertEquals(100, text(0, R.id.bodyTxt).getMaxLines());
        assertEquals("Hide", text(0, R.id.readMoreTxt).getText().toString());
        row(0).findViewById(R.id.headParent).performClick();
        Host.idleFor(100);
        assertEquals("Read More...", text(0, R.id.readMoreTxt).getText().toString());

        assertEquals(View.GONE, text(1, R.id.bodyTxt).getVisibility());
        assertEquals(View.GONE, text(1, R.id.readMoreTxt).getVisibility());
    }

    /**
     * Row 3 is an ayat. ayatName equals sp(28), the same value that freshStart gives
     * AppState.fontSize, while the Urdu, English and Hindi translations sit at 20, 16 and 18 sp.
     * Visibility matches the freshStart flags: English translation and transliteration are on, and
     * Urdu translation and Hindi transliteration are off.
     */
    @Test
    public void ayatRowsAreNumberedUnderlinedSizedAndShowTheChosenLines() {
        TextView name = text(3, R.id.ayatName);
        assertEquals("3", text(3, R.id.ayatNum).getText().toString());
        assertEquals("Placeholder ayat one with a marked word", name.getText().toString());
        Spanned spanned = (Spanned) name.getText();
        // There is exactly one UnderlineSpan, and its range covers only the word marked, not the
        // whole line.
        UnderlineSpan[] underlines = spanned.getSpans(0, spanned.length(), UnderlineSpan.class);
        assertEquals(1, underlines.length);
        assertEquals("marked", spanned.subSequence(spanned.getSpanStart(underlines[0]), spanned.getSpanEnd(underlines[0])).toString());
        // getTextSize returns pixels, so each expected size is first converted by sp; the 0.01
        // delta absorbs float rounding.
        assertEquals(sp(28), name.getTextSize(), 0.01);
        assertEquals(sp(20), text(3, R.id.urduTranslation).getTextSize(), 0.01);
        assertEquals(sp(16), text(3, R.id.ayatEngTranslation).getTextSize(), 0.01);
        assertEquals(sp(18), text(3, R.id.ayatHindiTranslation).getTextSize(), 0.01);
        assertEquals(View.VISIBLE, text(3, R.id.ayatEngTranslation).getVisibility());
        assertEquals(View.VISIBLE, text(3, R.id.ayatEngTransliteration).getVisibility());
        assertEquals(View.GONE, text(3, R.id.urduTranslation).getVisibility());
        assertEquals(View.GONE, text(3, R.id.ayatHindiTransliteration).getVisibility());
        // the border shows above an ayat unless a divider row follows it
        assertEquals(View.VISIBLE, text(3, R.id.borderTop).getVisibility());
        // Row 5 is followed by the divider at row 6, so its border is gone.
        assertEquals(View.GONE, text(5, R.id.borderTop).getVisibility());
    }

    /**
     * Row 2 is a section, row 7 a message, rows 8 and 9 two consecutive notes, and row 6 a
     * divider. A message puts its Urdu text in ayatName and its other text in ayatEngTranslation.
     * Notes show infoParent instead of parent. The first note gets 30 px of top padding and no
     * border; the last gets 30 px of bottom padding and keeps its border.
     */
    @Test
    public void sectionMessageInfoAndDividerRowsShowTheirOwnViews() {
        assertEquals("Placeholder section title", text(2, R.id.ayatName).getText().toString());
        assertEquals(View.GONE, text(2, R.id.ayatEngTranslation).getVisibility());

        assertEquals("Placeholder Urdu message", text(7, R.id.ayatName).getText().toString());
        assertEquals("Placeholder message", text(7, R.id.ayatEngTranslation).getText().toString());

        assertEquals(View.VISIBLE, row(8).findViewById(R.id.infoParent).getVisibility());
        assertEquals(View.GONE, row(8).findViewById(R.id.parent).getVisibility());
        assertEquals("Placeholder note, first line", text(8, R.id.infoTxt).getText().toString());
        assertEquals(30, text(8, R.id.infoTxt).getPaddingTop());
        assertEquals(View.GONE, text(8, R.id.borderTop).getVisibility());
        assertEquals(30, text(9, R.id.infoTxt).getPaddingBottom());
        assertEquals(View.VISIBLE, text(9, R.id.borderTop).getVisibility());

        assertEquals(View.VISIBLE, row(6).findViewById(R.id.lineDivider).getVisibility());
        assertEquals(View.GONE, text(6, R.id.ayatName).getVisibility());
        assertEquals(View.GONE, row(3).findViewById(R.id.lineDivider).getVisibility());
    }

    /**
     * Removing from the end and notifying the adapter rebinds the new last row. An ayat at 10
     * keeps its border. Once 10 is removed too, the note at 9, now last, keeps its bottom padding
     * of 30 and its border. Removing 11 before 10 leaves the indices of the rows being checked
     * unchanged.
     */
    @Test
    public void anAyatOrANoteMayEndTheList() {
        AppState.ayats.remove(11);
        list.getAdapter().notifyDataSetChanged();
        Host.idleFor(100);
        assertEquals(View.VISIBLE, text(10, R.id.borderTop).getVisibility());

        AppState.ayats.remove(10);
        list.getAdapter().notifyDataSetChanged();
        Host.idleFor(100);
        assertEquals(30, text(9, R.id.infoTxt).getPaddingBottom());
        assertEquals(View.VISIBLE, text(9, R.id.borderTop).getVisibility());
    }

    /**
     * Selection lives on the model objects in AppState.ayats, so it is checked there rather than
     * on views that rebinds may recycle. A tap on row 4 clears row 3 and gives row 4's parent the
     * colour that background reads.
     */
    @Test
    public void tappingAnAyatSelectsItAloneAndSectionsAndMessagesCannotBeSelected() {
        row(3).findViewById(R.id.parent).performClick();
        Host.idleFor(100);
        assertTrue(AppState.ayats.get(3).selected);
        row(4).findViewById(R.id.parent).performClick();
        Host.idleFor(100);
        assertFalse(AppState.ayats.get(3).selected);
        assertTrue(AppState.ayats.get(4).selected);
        assertEquals(Color.parseColor("#5542aaf5"), background(row(4).findViewById(R.id.parent)));

        // rows rebound after the taps, whichever holders they got
        row(2).findViewById(R.id.parent).performClick();
        row(7).findViewById(R.id.parent).performClick();
        row(1).findViewById(R.id.headParent).performClick();
        Host.idleFor(100);
        // Taps on the section, the message and the header with an empty body leave only row 4
        // selected and expand nothing; the loop checks all twelve models.
        for (int i = 0; i < 12; i++) {
            assertEquals(i == 4, AppState.ayats.get(i).selected);
            assertFalse(AppState.ayats.get(i).expanded);
        }
    }

    /**
     * Play starts the MediaPlayer held by AppState, shows the step buttons and sets
     * FLAG_KEEP_SCREEN_ON. Host.run(3600) advances in 100 ms steps, so work the page posts runs as
     * time passes. The player then sits past the 3000 ms start of the ayat at row 4, which becomes
     * active and is drawn white, while row 3 is not.
     */
    @Test
    public void playingHighlightsAndScrollsToTheAyatBeingRecitedUntilPaused() {
        main.findViewById(R.id.playOrPauseBtn).performClick();
        assertTrue(AppState.getInstance().mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ayatForwardBtn).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ayatRewindBtn).getVisibility());
        assertTrue(keepsScreenOn());

        Host.run(3600); // the recitation is in the second ayat
        // activeAyat pairs the row index with that ayat's start position in ms: 3000 here, not the
        // player's 3600.
        assertEquals(4, (int) AppState.activeAyat.index);
        assertEquals(3000, (int) AppState.activeAyat.position);
        assertEquals(Color.WHITE, text(4, R.id.ayatName).getCurrentTextColor());
        assertNotEquals(Color.WHITE, text(3, R.id.ayatName).getCurrentTextColor());

        // Pausing hides the step buttons and clears the keep-screen-on flag.
        main.findViewById(R.id.playOrPauseBtn).performClick();
        assertFalse(AppState.getInstance().mediaPlayer.isPlaying());
        assertEquals(View.GONE, main.findViewById(R.id.ayatForwardBtn).getVisibility());
        assertFalse(keepsScreenOn());
        // the pause is the first call of the session, so it shows the interstitial
        assertEquals(1, (int) AppState.adCallCount);
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theListScrollsToTheAyatBeingRecited() {
        // On the 320 by 470 dp screen, row 10 starts below the visible rows. After 8600 ms row 10
        // is the active ayat. After the pause and 3000 ms for the scroll to settle, row 10 must
        // lie between the first and last visible positions.
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        assertTrue(rows.findLastVisibleItemPosition() < 10);
        main.findViewById(R.id.playOrPauseBtn).performClick();
        Host.run(8600);
        assertEquals(10, (int) AppState.activeAyat.index);
        main.findViewById(R.id.playOrPauseBtn).performClick();
        Host.run(3000); // the scroll ends
        assertTrue(rows.findFirstVisibleItemPosition() <= 10 && rows.findLastVisibleItemPosition() >= 10);
    }

    /**
     * Running 500 ms past RECITATION_MS, the shamsaudio length set by Host, lets the player
     * complete. Completion then hides the step buttons and clears the screen flag, just as a pause
     * does.
     */
    @Test
    public void completionResetsTheControls() {
        main.findViewById(R.id.playOrPauseBtn).performClick();
        Host.run(Host.RECITATION_MS + 500);
        assertFalse(AppState.getInstance().mediaPlayer.isPlaying());
        assertEquals(View.GONE, main.findViewById(R.id.ayatRewindBtn).getVisibility());
        assertFalse(keepsScreenOn());
    }

    /**
     * At 1500 ms the active row is 3. Forward moves to row 4 and seeks the player to its 3000 ms
     * start, within 100 ms; two rewinds reach row 2 at 0 ms. Setting the index by hand to 0 and
     * then 11, the first and last positions, shows that both buttons stop at the ends. No idle is
     * needed for those two checks, because the index is read straight after the click.
     */
    @Test
    public void previousAndNextStepTheActiveAyatAndSeekTheRecitation() {
        main.findViewById(R.id.playOrPauseBtn).performClick();
        Host.run(1500);
        assertEquals(3, (int) AppState.activeAyat.index);

        main.findViewById(R.id.ayatForwardBtn).performClick();
        Host.idleFor(50);
        assertEquals(4, (int) AppState.activeAyat.index);
        assertEquals(3000, AppState.getInstance().mediaPlayer.getCurrentPosition(), 100);
        main.findViewById(R.id.ayatRewindBtn).performClick();
        main.findViewById(R.id.ayatRewindBtn).performClick();
        Host.idleFor(50);
        assertEquals(2, (int) AppState.activeAyat.index);
        assertEquals(0, AppState.getInstance().mediaPlayer.getCurrentPosition(), 100);

        AppState.activeAyat.index = 0;
        main.findViewById(R.id.ayatRewindBtn).performClick();
        assertEquals(0, (int) AppState.activeAyat.index);
        AppState.activeAyat.index = 11;
        main.findViewById(R.id.ayatForwardBtn).performClick();
        assertEquals(11, (int) AppState.activeAyat.index);
    }

    /**
     * Each tap flips AppState.alignment between normal and center and rebinds the rows. The
     * button's icon, read back through the drawable's resource id, shows the alignment the next
     * tap will give: the right icon while centred and the centre icon while normal.
     */
    @Test
    public void alignButtonCentresTheAyatsAndBack() {
        ImageButton align = main.findViewById(R.id.duaAlignBtn);
        align.performClick();
        Host.idleFor(100);
        assertEquals("center", AppState.alignment);
        assertEquals(R.drawable.ic_baseline_format_align_right_24, shadowOf(align.getDrawable()).getCreatedFromResId());
        assertEquals(Gravity.CENTER, text(3, R.id.ayatName).getGravity());

        align.performClick();
        Host.idleFor(100);
        assertEquals("normal", AppState.alignment);
        assertEquals(R.drawable.ic_baseline_format_align_center_24, shadowOf(align.getDrawable()).getCreatedFromResId());
        assertNotEquals(Gravity.CENTER, text(3, R.id.ayatName).getGravity());
    }

    /**
     * On the small screen, scrolls within the first 20 s neither animate the theme button nor
     * change themeBgState. After 20 s, a downward scroll sets the bar to (first + 8) * 100 / 12 in
     * integer division; if first were 2, that is 1000 / 12 = 83. Scrolling up then slides the
     * button with a TranslateAnimation and sets hide, and scrolling down again sets show.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void scrollingMovesTheProgressAndSlidesTheThemeButtonAfterTwentySeconds() {
        ProgressBar progress = main.findViewById(R.id.scrollProgressBar);
        View themeButton = main.findViewById(R.id.duaBackgroundThemeBtn);
        list.scrollBy(0, 400);
        list.scrollBy(0, -100);
        assertNull(themeButton.getAnimation());
        assertEquals("show", main.themeBgState);

        Host.idleFor(20_000);
        list.scrollToPosition(0);
        Host.idleFor(100);
        list.scrollBy(0, 400);
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals((first + 8) * 100 / 12, progress.getProgress());
        list.scrollBy(0, -100);
        assertTrue(themeButton.getAnimation() instanceof TranslateAnimation);
        assertEquals("hide", main.themeBgState);
        list.scrollBy(0, 100);
        assertEquals("show", main.themeBgState);
    }

    /**
     * The loop samples every 100 ms for 5 s and counts each time scaleX first drops below 1. small
     * stops a shrink that spans several samples from counting twice, so two pulses fit one pulse
     * every two seconds.
     */
    @Test
    public void themeButtonPulsesEveryTwoSecondsWithoutPremium() {
        View themeButton = main.findViewById(R.id.duaBackgroundThemeBtn);
        int pulses = 0;
        boolean small = false;
        for (int i = 0; i < 50; i++) {
            Host.idleFor(100);
            if (!small && themeButton.getScaleX() < 1f) {
                pulses++;
            }
            small = themeButton.getScaleX() < 1f;
        }
        assertEquals(2, pulses);

        // a page that is gone sets up no pulse of 120 ms steps
        ActivityController<MainActivity> gone = Robolectric.buildActivity(MainActivity.class).setup();
        gone.destroy();
        Host.idleFor(3000);
        // animate() returns the view's single ViewPropertyAnimator, so its duration would still
        // show 120 ms if a pulse step had been set on it.
        assertNotEquals(120, gone.get().findViewById(R.id.duaBackgroundThemeBtn).animate().getDuration());
    }

    /**
     * A move to y 1000 sets topMargin so the handle's centre sits under the finger, at 1000 minus
     * half its height. A move to y 5, which is outside the handle's bounds, keeps the previous
     * margin.
     */
    @Test
    public void draggableHandleFollowsTheFingerWithinItsBounds() {
        View handle = main.findViewById(R.id.draggableIcon);
        long now = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 1000, 0));
        int top = ((RelativeLayout.LayoutParams) handle.getLayoutParams()).topMargin;
        assertEquals(1000 - handle.getHeight() / 2, top);

        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 5, 0));
        assertEquals(top, ((RelativeLayout.LayoutParams) handle.getLayoutParams()).topMargin);
    }

    @Test
    public void homeButtonOpensTheHomePageAndSettingsControlOpensSettings() {
        main.findViewById(R.id.goToHomeBtnId).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The settings control is found as the last child of topBar. Together, the two navigations
        // raise adCallCount to 1, and settings opens with slide_in_right.
        ViewGroup bar = main.findViewById(R.id.topBar);
        bar.getChildAt(bar.getChildCount() - 1).performClick(); // the layout's settings control
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.transition.slide_in_right, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        assertEquals(1, (int) AppState.adCallCount);
    }

    /**
     * onUserRewarded turns the free premium on, and endFreePeriod moves its stored start back a
     * full period, so the next MainActivity finds it expired. The rewarded ad is new and not
     * loaded, so the dialog's watch-ad button only shows a toast. Dismissing the dialog writes
     * freePremiumEnabled as false, and the third page therefore shows no dialog.
     */
    @Test
    public void expiredFreePremiumShowsItsDialogOnOpeningUntilDismissed() {
        new PremiumRewardListener(main).onUserRewarded(null, null);
        HomeActivity.rewardedAd = MaxRewardedAd.getInstance("reward", main); // not loaded yet
        Host.endFreePeriod(main);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idleFor(200);
        assertTrue(again.expiredPremiumDialog.isShowing());

        again.expiredWatchAdBtn.performClick();
        assertEquals("The video is not yet loaded. Please try again after a few seconds.", ShadowToast.getTextOfLatestToast());

        again.expiredPremiumDialog.dismiss();
        Host.idleFor(50);
        // The default passed to getBoolean is true, so reading false proves the value was written.
        assertFalse(again.getSharedPreferences("Premium", Context.MODE_PRIVATE).getBoolean("freePremiumEnabled", true));
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idleFor(200);
        assertFalse(third.expiredPremiumDialog.isShowing());
    }

    private boolean keepsScreenOn() {
        // FLAG_KEEP_SCREEN_ON is one bit of the window flags, and the mask tests that bit alone.
        return (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    private float sp(int size) {
        // Converts sp to pixels with the page's display metrics, the unit that getTextSize
        // returns.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, main.getResources().getDisplayMetrics());
    }

    private static int background(View view) {
        // Assumes the background is a ColorDrawable; any other kind of drawable throws
        // ClassCastException.
        return ((android.graphics.drawable.ColorDrawable) view.getBackground()).getColor();
    }
}
