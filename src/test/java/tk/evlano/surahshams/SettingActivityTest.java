/*
 * Drives the settings page the way the app reaches it. A home page is built and stopped, then the
 * dua page is built and its settings method fires an intent. The dua page is then stopped, and
 * SettingActivity is built from that intent. The home, dua and settings controllers stay in fields
 * so tests can see changes land on the pages behind settings, chiefly row 3 of the dua page's ayat
 * list. Tests work the theme switch, font size, font family, translation boxes, overflow menu,
 * back button and premium dialog. They check the page itself, the static AppState and AppPrefs
 * values and that ayat row.
 */
package tk.evlano.surahshams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import app.util.AppPrefs;
import app.util.AppState;
import events.FreePremiumEnabledEvent;

/**
 * The settings page, opened from the dua page as the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h2400dp")
public class SettingActivityTest {
    /**
     * Kept as controllers, not activities, because the theme switch replaces each page and the
     * theme test reads get() afterwards to find the new instance.
     */
    private ActivityController<HomeActivity> home;
    private ActivityController<MainActivity> dua;
    private ActivityController<SettingActivity> controller;
    private SettingActivity settings;
    /**
     * The dua page's ayat list, found once in setUp; it belongs to the first dua instance, so only
     * tests that do not recreate pages read it.
     */
    private RecyclerView ayats;

    @Before
    public void setUp() throws Exception {
        Host.freshStart();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowChoreographer.setPaused(true);
        // Home is paused and stopped before the dua page is built, and the dua page likewise
        // before settings, so both sit stopped behind the page above them.
        home.pause().stop();
        dua = Robolectric.buildActivity(MainActivity.class).setup();
        ayats = dua.get().findViewById(R.id.ayatsRecView);
        // Called directly with a null argument; the intent it starts is then taken from the
        // shadow, so settings is built from exactly what the dua page sent, extras included.
        dua.get().goToSetting(null);
        Intent opened = shadowOf(dua.get()).getNextStartedActivity();
        dua.pause().stop();
        controller = Robolectric.buildActivity(SettingActivity.class, opened).setup();
        settings = controller.get();
        Host.idleFor(100);
    }

    /**
     * Returns a view inside the ayat row at adapter position 3; findViewHolderForAdapterPosition
     * gives null for a row that is not laid out, so this relies on the tall w800dp-h2400dp screen
     * keeping row 3 on it.
     */
    private TextView ayatLine(int id) {
        return ayats.findViewHolderForAdapterPosition(3).itemView.findViewById(id);
    }

    @Test
    public void opensInTheSavedThemeAndTheSwitchRecreatesEveryOpenPage() {
        // After setUp the saved theme gives the light style and the switch starts off.
        assertEquals(R.style.Theme_MyApplication_light, (int) shadowOf(settings).callGetThemeResId());
        assertFalse(settings.themeSwitch.isChecked());
        MainActivity duaBefore = dua.get();
        HomeActivity homeBefore = home.get();
        // Both dua theme sheets are shown so their adapters register on the bus as well; the loop
        // then checks that all six page parts are registered before the switch.
        duaBefore.counterThemeSheet.show();
        duaBefore.duaThemeSheet.show();
        Host.idleFor(500);
        Object[] pageParts = {settings, settings.themeAdapter, duaBefore, duaBefore.counterThemeAdapter,
                duaBefore.duaThemeAdapter, homeBefore};
        for (Object part : pageParts) assertTrue(EventBus.getDefault().isRegistered(part));

        // Frames, paused since setUp, are let run again just before the switch recreates the
        // pages.
        ShadowChoreographer.setPaused(false);
        settings.themeSwitch.setChecked(true);
        Host.idleFor(100);
        // the old pages and their theme lists left the bus
        for (Object part : pageParts) assertFalse(EventBus.getDefault().isRegistered(part));
        // Turning the switch on saves "dark", and every controller now holds a new activity; the
        // new settings page uses the dark style and shows the switch on.
        assertEquals("dark", AppPrefs.getCurrentTheme(settings));
        assertNotSame(settings, controller.get());
        assertNotSame(duaBefore, dua.get());
        assertNotSame(homeBefore, home.get());
        assertEquals(R.style.Theme_MyApplication_dark, (int) shadowOf(controller.get()).callGetThemeResId());
        assertTrue(controller.get().themeSwitch.isChecked());

        // Turning it off again saves "white", the name stored for the light style.
        controller.get().themeSwitch.setChecked(false);
        Host.idle();
        assertEquals("white", AppPrefs.getCurrentTheme(settings));
    }

    @Test
    public void fontSizeDialogStartsAtTheSizeAndSetsPreviewAndAyats() {
        settings.findViewById(R.id.changeFontSizeBtn).performClick();
        assertTrue(settings.fontSizeDialog.isShowing());
        SeekBar bar = settings.fontSizeSeekBar;
        // After setUp the bar opens at progress 8.
        assertEquals(8, bar.getProgress());

        // Progress 14 gives 34 sp at once: the dialog preview, AppState.fontSize and the ayat name
        // on the dua page all take 34, compared in pixels through sp().
        bar.setProgress(14);
        Host.idleFor(100);
        TextView preview = settings.fontSizeDialog.findViewById(R.id.fontSizePreview);
        assertEquals(sp(34), preview.getTextSize(), 0.01);
        assertEquals(34, (int) AppState.fontSize);
        assertEquals(sp(34), ayatLine(R.id.ayatName).getTextSize(), 0.01);

        // The size was already applied as the bar moved; Done closes the dialog.
        settings.fontSizeDoneBtn.performClick();
        assertFalse(settings.fontSizeDialog.isShowing());
    }

    @Test
    public void translationBoxesFollowTheStateAndShowOrHideTheirLines() {
        // Set before the dialog opens, so the box states below show that the dialog reads AppState
        // when it opens.
        AppState.urduTranslationVisible = true;
        settings.findViewById(R.id.changeTranslationBtn).performClick();
        assertTrue(settings.translationDialog.isShowing());
        assertTrue(settings.urduTranslationCheckBox.isChecked());
        assertTrue(settings.engTranslationCheckBox.isChecked());
        // Hindi translation starts off, so its preview is gone before any box is touched.
        assertFalse(settings.hindiTranslationCheckBox.isChecked());
        assertEquals(View.GONE, settings.hindiTranslationPreview.getVisibility());

        // The three arrays line up by index: box i, its preview in the dialog, and the id of its
        // line in the ayat row.
        CheckBox[] boxes = {settings.engTranslationCheckBox, settings.engTransliterationCheckBox,
                settings.urduTranslationCheckBox, settings.hindiTranslationCheckBox,
                settings.hindiTransliterationCheckBox, settings.urduHindiRomanCheckBox};
        TextView[] previews = {settings.engTranslationPreview, settings.engTransliterationPreview,
                settings.urduTranslationPreview, settings.hindiTranslationPreview,
                settings.hindiTransliterationPreview, settings.urduHindiRomanPreview};
        int[] lines = {R.id.ayatEngTranslation, R.id.ayatEngTransliteration, R.id.urduTranslation,
                R.id.ayatHindiTranslation, R.id.ayatHindiTransliteration, R.id.ayatUrduHindiRoman};
        // Each box is cleared and then set again, so the preview and the ayat line must follow it
        // both ways; all six boxes end checked.
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].setChecked(false);
            Host.idleFor(100);
            assertEquals(View.GONE, previews[i].getVisibility());
            assertEquals(View.GONE, ayatLine(lines[i]).getVisibility());
            boxes[i].setChecked(true);
            Host.idleFor(100);
            assertEquals(View.VISIBLE, previews[i].getVisibility());
            assertEquals(View.VISIBLE, ayatLine(lines[i]).getVisibility());
        }
        settings.translationDoneBtn.performClick();
        assertFalse(settings.translationDialog.isShowing());
    }

    @Test
    public void fontFamilyMarksTheChosenOneAndSetsTheAyatFont() {
        assertEquals(View.VISIBLE, settings.findViewById(R.id.changeFontFamilyQuranMajeedIcon).getVisibility());
        // Six families in a fixed order; index 2 is the one behind the amiri button.
        assertEquals(6, settings.fontFamilies.size());

        settings.findViewById(R.id.changeFontFamily_amiri).performClick();
        Host.idleFor(100);
        // Choosing amiri stores that very family object in AppState, marks only its icon and puts
        // its typeface on the ayat text.
        assertSame(settings.fontFamilies.get(2), AppState.fontFamily);
        for (int i = 0; i < 6; i++) {
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, settings.fontFamilies.get(i).icon.getVisibility());
        }
        assertSame(settings.fontFamilies.get(2).typeface, ayatLine(R.id.ayatName).getTypeface());

        // A settings page built afresh, with no intent, marks amiri and not the default, so the
        // choice outlives the page that made it.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.changeFontFamily_amiriIcon).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.changeFontFamilyQuranMajeedIcon).getVisibility());
    }

    @Test
    public void menuRatesGivesFeedbackAndSharesOrSaysWhyItCannot() {
        String link = "https://play.google.com/store/apps/details?id=tk.evlano.surahshams";
        settings.threeDotMenuBtn.performClick();
        // Rate goes through the popup's own click listener, the other items through clickMenu;
        // either way an intent is started.
        shadowOf(settings.optionsMenu).getOnMenuItemClickListener().onMenuItemClick(settings.optionsMenu.getMenu().findItem(R.id.rateBtn));
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(link, rate.getDataString());
        clickMenu(R.id.feedbackBtn);
        assertEquals(settings.getString(R.string.feedback_link), shadowOf(settings).getNextStartedActivity().getDataString());
        clickMenu(R.id.shareBtn);
        // Share starts a chooser whose EXTRA_INTENT is the send intent, carrying the same string
        // as the rate intent's data.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));

        // From here Robolectric throws ActivityNotFoundException for intents no activity resolves,
        // so rate and feedback must catch it and show their error toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickMenu(R.id.rateBtn);
        assertEquals("Error! Code: S0-9574979 (Rate!)", ShadowToast.getTextOfLatestToast());
        clickMenu(R.id.feedbackBtn);
        // Only the start of the feedback toast is compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error! Code: S0-9574982 (feedback!)"));
    }

    private void clickMenu(int id) {
        // Runs the item's action as a tap would, without going through the popup's listener.
        settings.optionsMenu.getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void backButtonOpensTheDuaPage() {
        settings.goToDuaBtn.performClick();
        // Checked by the started intent's component, so back must start MainActivity explicitly.
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockedThemeOpensThisPagesPremiumDialogUntilPremiumIsEnabled() {
        RecyclerView themes = settings.themesRecyclerView;
        // Position 2 of the theme list is locked while premium is off.
        themes.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cardId).performClick();
        // premiumModal and premiumWatchAdBtn are static fields on each page class; the locked
        // theme must open SettingActivity's dialog and leave MainActivity's closed.
        Dialog premium = SettingActivity.premiumModal.dialog;
        assertTrue(premium.isShowing());
        assertFalse(MainActivity.premiumModal.dialog.isShowing());

        SettingActivity.premiumWatchAdBtn.performClick();
        assertFalse(HomeActivity.rewardedAd.isReady()); // the rewarded ad was shown

        // The settings page listens for this event and closes its premium dialog when it arrives.
        EventBus.getDefault().post(new FreePremiumEnabledEvent());
        assertFalse(premium.isShowing());
    }

    private float sp(int size) {
        // Converts sp to pixels with the page's display metrics, the unit getTextSize reports.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, settings.getResources().getDisplayMetrics());
    }
}
