/*
 * Runs the ayat screen. It fills a RecyclerView from JSON that AppState.loadAyatsJson supplies and
 * plays one shared audio track, while a polling runnable scrolls to the ayat under the playback
 * position. It also hosts a small counter and a fullscreen three-loop counter, with theme and
 * number-style sheets. The MediaPlayer, handler, runnable, ayat list and counter values live in
 * AppState, so a recreated activity reuses them. Many buttons post EventBus events that this
 * activity's @Subscribe methods apply, so onCreate registers last and onDestroy unregisters.
 * updateCounterDisplay always advances the loop count by one, so callers that only redraw subtract
 * one first.
 */
package tk.evlano.surahshams;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;

import base.BaseActivity;

import premium.PremiumDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import app.adapter.Ayat;
import app.adapter.ThemeAdapter;
import app.adapter.AyatsAdapter;
import app.adapter.ThemeListAdapter;

import app.model.AdCounters;
import app.model.CounterTheme;
import app.model.ThemeItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import events.ActiveCounterThemeEvent;
import events.AdShownEvent;
import events.CounterChangedEvent;
import events.CounterThemeListUpdatedEvent;
import events.DuaThemeChangedEvent;
import events.FreePremiumEnabledEvent;
import events.GenericEvent;
import events.InterstitialAdPausedEvent;
import events.MainNavigationEvent;
import events.ThemeChangeEvent;
import events.CountEvent;
import events.IsPlayingEvent;

import app.util.AppState;
import app.util.AccessChecker;
import app.util.AppPrefs;
import app.util.AttrColorResolver;

public class MainActivity extends BaseActivity  {
    /**
     * Both lists live inside bottom sheets rather than the activity layout: counter themes scroll
     * horizontally in counterThemeSheet, and dua themes in duaThemeSheet.
     */
    public RecyclerView counterThemesRecyclerView,
                        themesRecyclerView;

    /**
     * The three loop icons are checkboxes in the fullscreen dialog, tinted with the active counter
     * theme color. duaBackgroundImage shows the active dua theme's image, or is hidden.
     */
    public ImageView firstLoopIcon,
                    secondLoopIcon,
                    thirdLoopIcon,
                    duaBackgroundImage;

    /**
     * Fullscreen dialog texts: the current loop name, tasbeehTxt tinted to the counter theme, the
     * total written as count/total, and the three loop labels that locking mutes.
     */
    public TextView currentLoopTxt,
                   tasbeehTxt,
                   totalCounterTxt,
                   firstLoopTxt,
                   secondLoopTxt,
                   thirdLoopTxt;

    /**
     * The three loop sizes are read from these fields on every redraw, so an edit takes effect on
     * the next count. setCounterLocked disables them while the counter is locked.
     */
    public EditText firstLoopLimit,
                    secondLoopLimit,
                    thirdLoopLimit;

    /**
     * counterProgressBar shows progress within the current loop; scrollProgressBar shows how far
     * the ayat list has been scrolled.
     */
    public ProgressBar counterProgressBar,
                        scrollProgressBar;

    /**
     * Clickable containers gathered from the activity layout, the fullscreen counter dialog, the
     * counter theme sheet and the two reset dialogs. The reset dialogs share one layout and
     * therefore share view ids.
     */
    public RelativeLayout showCounterBtn,
                        counterBodySm,
                        incCounterBtn,
                        decFullscreenBtn,
                        incFullscreenBtn,
                        resetFullscreenBtn,
                        hideFullscreenBtn,
                        draggableIcon,
                        playOrPauseBtn,
                        ayatRewindBtn,
                        ayatForwardBtn,
                        toggleLockBtn,
                        togglePaletteBtn,
                        toggleVibrationBtn,
                        toggleSoundBtn,
                        arabicNumbersIconParent,
                        persianNumbersIconParent,
                        resetLoopConfirmBtn,
                        resetLoopCancelBtn,
                        resetCounterConfirmBtn,
                        resetCounterCancelBtn,
                        duaBackgroundThemeBtn;

    public MaterialCardView persianNumbersCard,
                            arabicNumbersCard;

    public ImageView soundIcon,
                    vibrationIcon,
                    lockIcon,
                    playOrPauseIcon,
                    persianNumbersIcon,
                    arabicNumbersIcon;

    /**
     * fullscreenCounterTxt shows the count within the current loop, while counterTxt shows the
     * separate small counter held in AppState.count.
     */
    public TextView fullscreenCounterTxt,
                    counterTxt;

    public ImageButton  decCounterBtn,
            fullScreenCounterBtn,
            resetCounterBtn,
            hideCounterBodyBtn,
                        duaAlignBtn;

    public ImageButton goToHomeBtnId;
    public TextView errorMsgTxt;

    /**
     * Display height in pixels, taken once in onCreate. The drag handler keeps the icon at least
     * dragTopLimit away from this bottom edge.
     */
    public Integer screenHeightPx;
    /**
     * Recomputed on each drag move as the action bar height plus 150 px, and used as the clear
     * margin at both the top and the bottom.
     */
    public Integer dragTopLimit;

    /**
     * Every dialog is built once in onCreate and only shown or dismissed afterwards, so the views
     * looked up from them stay valid for the activity's life.
     */
    public Dialog fullScreenDialog,
            resetCounterDialog,
            resetLoopDialog,
            expiredPremiumDialog;

    public BottomSheetDialog counterThemeSheet,
                            duaThemeSheet;

    public ThemeAdapter counterThemeAdapter;
    public ThemeListAdapter duaThemeAdapter;

    public TextView appNameTxt;

    /**
     * Static, and reassigned in every onCreate from the application context's "MyPref" file;
     * onShowedAdsListEvent writes the shown ad ids into it.
     */
    public static SharedPreferences sharedPrefs;
    /** The premium dialog of the latest dua page and its watch-ad button; onCreate replaces them. */
    public static PremiumDialog premiumModal;
    public static View premiumWatchAdBtn;

    /**
     * Holds only "show" or "hide". animateThemeBackground runs an animation only when the
     * requested direction differs from this state, so a stream of scroll callbacks in one
     * direction animates once.
     */
    public String themeBgState = "show";
    /**
     * While false, scrolling skips the theme button animation. Non-premium users get false for the
     * first 20 seconds after onCreate.
     */
    public Boolean scrollAnimAllowed;
    /** Runs the theme button's pulse loop; onDestroy clears it. */
    public Handler duaBgHandler;

    public RelativeLayout expiredWatchAdBtn;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final void onCreate(Bundle savedInstanceState) {
        String currentTheme = AppPrefs.getCurrentTheme(getBaseContext());
        // The style must be chosen before super.onCreate and setContentView so the inflated views
        // resolve this theme's attributes. Any stored name other than "white" gets the dark style.
        if (Objects.equals(currentTheme, "white")) {
            setTheme(R.style.Theme_MyApplication_light);
        } else {
            setTheme(R.style.Theme_MyApplication_dark);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        screenHeightPx = this.getBaseContext().getResources().getDisplayMetrics().heightPixels;

        // The fullscreen counter is a dialog whose views are looked up right after its content is
        // set; it is only shown and dismissed later.
        fullScreenDialog =  new Dialog(this, R.style.FullScreen_Dialog);
        fullScreenDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fullScreenDialog.setCancelable(true);
        fullScreenDialog.setContentView(R.layout.counter_fullscreen_dialog);

        counterThemeSheet = new BottomSheetDialog(this);
        counterThemeSheet.setContentView(R.layout.counter_theme_bottom_sheet);

        duaThemeSheet = new BottomSheetDialog(this);
        duaThemeSheet.setContentView(R.layout.dua_theme_bottom_sheet);

        // The number-style cards live in the counter theme sheet, so they are looked up through
        // that dialog rather than through the activity.
        arabicNumbersCard = counterThemeSheet.findViewById(R.id.arabicNumbersCard);
        persianNumbersCard = counterThemeSheet.findViewById(R.id.persianNumbersCard);
        persianNumbersIcon = counterThemeSheet.findViewById(R.id.persianNumbersIcon);
        arabicNumbersIcon = counterThemeSheet.findViewById(R.id.arabicNumbersIcon);
        arabicNumbersIconParent = counterThemeSheet.findViewById(R.id.arabicNumbersIconParent);
        persianNumbersIconParent = counterThemeSheet.findViewById(R.id.persianNumbersIconParent);


        // Full Screen Elements
        toggleLockBtn = fullScreenDialog.findViewById(R.id.toggleCounterIncLockBtn);
        togglePaletteBtn = fullScreenDialog.findViewById(R.id.toggleCounterIncPaletteBtn);
        toggleVibrationBtn = fullScreenDialog.findViewById(R.id.toggleCounterIncVibrationBtn);
        toggleSoundBtn = fullScreenDialog.findViewById(R.id.toggleCounterIncSoundBtn);

        soundIcon = fullScreenDialog.findViewById(R.id.counterSoundIcon);
        vibrationIcon = fullScreenDialog.findViewById(R.id.counterVibrationIcon);
        lockIcon = fullScreenDialog.findViewById(R.id.counterLockIcon);
        counterProgressBar = fullScreenDialog.findViewById(R.id.counterCircleProgressBar);

        firstLoopIcon = fullScreenDialog.findViewById(R.id.firstLoopIcon);
        secondLoopIcon = fullScreenDialog.findViewById(R.id.secondLoopIcon);
        thirdLoopIcon = fullScreenDialog.findViewById(R.id.thirdLoopIcon);

        currentLoopTxt = fullScreenDialog.findViewById(R.id.currentLoopTxt);
        tasbeehTxt = fullScreenDialog.findViewById(R.id.tasbeehTxt);
        totalCounterTxt = fullScreenDialog.findViewById(R.id.totCounterTxtLg);

        firstLoopTxt = fullScreenDialog.findViewById(R.id.firstLoopTxt);
        secondLoopTxt = fullScreenDialog.findViewById(R.id.secondLoopTxt);
        thirdLoopTxt = fullScreenDialog.findViewById(R.id.thirdLoopTxt);

        firstLoopLimit = fullScreenDialog.findViewById(R.id.counterLimitFirst);
        secondLoopLimit = fullScreenDialog.findViewById(R.id.counterLimitSecond);
        thirdLoopLimit = fullScreenDialog.findViewById(R.id.counterLimitThird);

        hideFullscreenBtn = fullScreenDialog.findViewById(R.id.hideCounterBodyBtnLg);
        decFullscreenBtn = fullScreenDialog.findViewById(R.id.decCounterBtnLg);
        incFullscreenBtn = fullScreenDialog.findViewById(R.id.incCounterBtnLg);
        resetFullscreenBtn = fullScreenDialog.findViewById(R.id.resetCounterBtnLg);
        fullscreenCounterTxt = fullScreenDialog.findViewById(R.id.counterTextLg);

        // Small Size Elements
        showCounterBtn = findViewById(R.id.showCounterBtn);
        counterBodySm = findViewById(R.id.counterBodySm);
        hideCounterBodyBtn = findViewById(R.id.hideCounterBodyBtnSm);
        incCounterBtn = findViewById(R.id.incCounterBtnSm);

        fullScreenCounterBtn = findViewById(R.id.fullScreenCounterBtn);
        decCounterBtn = findViewById(R.id.decCounterBtnSm);
        resetCounterBtn = findViewById(R.id.resetCounterBtnSm);
        counterTxt = findViewById(R.id.counterTextSm);

        String themeName = AppPrefs.getCurrentTheme(getBaseContext());

        // Initiate PremiumDialog
        Dialog premiumDialog = new Dialog(this,android.R.style.Theme_Material_Light_Dialog_MinWidth);
        premiumDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        premiumDialog.setCancelable(true);
        premiumDialog.setContentView(R.layout.premium_dialog);
        Objects.requireNonNull(premiumDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        premiumModal = new PremiumDialog(premiumDialog, themeName);
        premiumWatchAdBtn = premiumDialog.findViewById(R.id.dialogWatchRewardAdBtn);

        resetCounterDialog = new Dialog(this,android.R.style.Theme_Material_Light_Dialog_MinWidth);
        resetCounterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resetCounterDialog.setCancelable(true);
        resetCounterDialog.setContentView(R.layout.reset_counter_dialog);
        Objects.requireNonNull(resetCounterDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // A second dialog inflates the same reset layout, so each one has its own confirm and
        // cancel buttons even though their ids match.
        resetLoopDialog = new Dialog(this,android.R.style.Theme_Material_Light_Dialog_MinWidth);
        resetLoopDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resetLoopDialog.setCancelable(true);
        resetLoopDialog.setContentView(R.layout.reset_counter_dialog);
        Objects.requireNonNull(resetLoopDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        resetLoopConfirmBtn = resetLoopDialog.findViewById(R.id.confirmBtn);
        resetLoopCancelBtn = resetLoopDialog.findViewById(R.id.cancelBtn);
        resetCounterConfirmBtn = resetCounterDialog.findViewById(R.id.confirmBtn);
        resetCounterCancelBtn = resetCounterDialog.findViewById(R.id.cancelBtn);


        // Expired Premium Dialog
        expiredPremiumDialog = new Dialog(this,android.R.style.Theme_Material_Light_Dialog_MinWidth);
        expiredPremiumDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        expiredPremiumDialog.setCancelable(true);
        expiredPremiumDialog.setContentView(R.layout.free_premium_expired_dialog);
        Objects.requireNonNull(expiredPremiumDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        expiredWatchAdBtn = expiredPremiumDialog.findViewById(R.id.expiredDialogWatchRewardAdBtn);


        boolean premiumDialogAllowed = false;
        //Check for Premiums
        boolean premiumAddsAllowed = AccessChecker.isPremium(getBaseContext());
        SharedPreferences prefs = this.getBaseContext().getSharedPreferences("Premium",MODE_PRIVATE);
        boolean adsEnabled = prefs.getBoolean("freePremiumEnabled", false);

        // The expired dialog is shown only for a user who is not premium and whose
        // "freePremiumEnabled" flag in the "Premium" preferences is still true. premiumAddsAllowed
        // holds the isPremium result.
        if (Objects.equals(false, premiumAddsAllowed) && adsEnabled) {
            premiumDialogAllowed = true;
        }


        if (premiumDialogAllowed == true) {
            // The 100 ms post on the main looper runs only after onCreate has returned, so the
            // dialog opens over a fully built screen.
            new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    expiredPremiumDialog.show();
                }
            }, 100);
        }

        // Dismissing clears the flag, so later onCreate calls skip this dialog unless the flag is
        // set to true again.
        expiredPremiumDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SharedPreferences.Editor editor = getBaseContext().getSharedPreferences("Premium", MODE_PRIVATE).edit();
                editor.putBoolean("freePremiumEnabled", false);
                editor.apply();
            }
        });
        // HomeActivity.showRewardedAd receives this activity; the premium dialog's button below
        // makes the same call.
        expiredWatchAdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.showRewardedAd(MainActivity.this);
            }
        });

        // Initiate MediaPlayer
        if (AppState.getInstance().mediaPlayer == null) {
            // Created only when AppState has no player, so a recreated activity reuses the same
            // player and its playback position.
            AppState.getInstance().mediaPlayer = MediaPlayer.create(this.getBaseContext(), R.raw.shamsaudio);
        }
        // This main-looper handler drives the AyatPlaybackTracker polling, so the tracker's
        // scrolls run on the UI thread.
        if (AppState.getInstance().handler == null) {
            AppState.getInstance().handler = new Handler(Looper.getMainLooper());
        }

        draggableIcon = findViewById(R.id.draggableIcon);
        playOrPauseBtn = findViewById(R.id.playOrPauseBtn);
        ayatRewindBtn = findViewById(R.id.ayatRewindBtn);
        ayatForwardBtn = findViewById(R.id.ayatForwardBtn);
        playOrPauseIcon = findViewById(R.id.playOrPauseIcon);

        duaBackgroundThemeBtn = findViewById(R.id.duaBackgroundThemeBtn);
        duaBackgroundImage = findViewById(R.id.duaBackgroundImage);

        goToHomeBtnId = findViewById(R.id.goToHomeBtnId);
        errorMsgTxt = findViewById(R.id.errMsg);
        duaAlignBtn = findViewById(R.id.duaAlignBtn);
        appNameTxt = findViewById(R.id.appName);
        scrollProgressBar = findViewById(R.id.scrollProgressBar);


        sharedPrefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        // Adding Ayats to Dua Adapter
        AppState.getInstance().recyclerView = findViewById(R.id.ayatsRecView);

        // The adapter is kept in AppState across recreations, but the RecyclerView is new each
        // time, so the adapter is attached to it again below.
        if (AppState.getInstance().adapter == null) {
            AppState.getInstance().adapter = new AyatsAdapter(this);
        }
        AyatsAdapter duaAdapter = AppState.getInstance().adapter;

        // Ayats are parsed once; the list is only rebuilt when its size differs from the JSON
        try {
            JSONArray ayatsJson = (JSONArray) new JSONParser().parse(AppState.loadAyatsJson(this));
            if (AppState.ayats.size() != ayatsJson.size()) {
                // index counts entries in JSON order from 0. It becomes each ayat's adapter
                // position, which the tracker and the skip buttons use to scroll and to step.
                int index = 0;
                for (Object item : ayatsJson) {
                    JSONObject ayatJson = (JSONObject) item;
                    String arabic = (String) ayatJson.get("arabic");
                    String english = (String) ayatJson.get("english");
                    String transliterationEnglish = (String) ayatJson.get("transliteration_english");
                    String transliterationHindi = (String) ayatJson.get("transliteration_hindi");
                    String romanUrduHindi = (String) ayatJson.get("roman_urdu_hindi");
                    String hindi = (String) ayatJson.get("hindi");
                    String urdu = (String) ayatJson.get("urdu");
                    String infoTxt = (String) ayatJson.get("info_txt");
                    Boolean info = (Boolean) ayatJson.get("info");
                    // info and primary default to false when the key is absent.
                    if (info == null) {
                        info = false;
                    }
                    Boolean primary = (Boolean) ayatJson.get("primary");
                    if (primary == null) {
                        primary = false;
                    }
                    Boolean isMessage = false;

                    Integer start;
                    try {
                        // json-simple returns whole numbers as Long, so the value is unboxed and
                        // narrowed to int. If start is missing or not numeric, the entry is still
                        // added with start 100, and a toast shows the error.
                        start = (int) ((Long) ayatJson.get("start")).longValue();
                    } catch (Exception err) {
                        Toast.makeText(this, "ERROR UTILITIES" + err, Toast.LENGTH_SHORT).show();
                        start = 100;
                    }

                    Boolean part;
                    try {
                        part = (Boolean) ayatJson.get("part");
                    } catch (Exception err) {
                        part = false;
                    }

                    try {
                        // An entry with a msg key becomes a message row: english is replaced by
                        // the msg text, and arabic by the entry's urdu text.
                        if (ayatJson.get("msg") != null) {
                            isMessage = true;
                            english = (String) ayatJson.get("msg");
                            arabic = (String) ayatJson.get("urdu");
                        }
                    } catch (Exception err) {
                        isMessage = false;
                    }

                    Boolean headReadMore;
                    try {
                        // A missing key yields null, and unboxing it in the ternary throws, so the
                        // catch turns absence into false. lineDivider below works the same way.
                        headReadMore = (Boolean) ayatJson.get("headReadMore") ? true : false;
                    } catch (Exception err) {
                        headReadMore = false;
                    }

                    Boolean lineDivider;
                    try {
                        lineDivider = (Boolean) ayatJson.get("line_divider") ? true : false;
                    } catch (Exception err) {
                        lineDivider = false;
                    }

                    String language = null;
                    // head_txt, body_txt and language stay null when the key is absent.
                    String headTxt = null;
                    try {
                        headTxt = (String) ayatJson.get("head_txt");
                    } catch (Exception err) {
                    }
                    String bodyTxt = null;
                    try {
                        bodyTxt = (String) ayatJson.get("body_txt");
                    } catch (Exception err) {
                    }
                    try {
                        language = (String) ayatJson.get("language");
                    } catch (Exception err) {
                    }

                    AppState.ayats.add(new Ayat(arabic, english, transliterationEnglish, urdu, hindi, transliterationHindi,
                            romanUrduHindi, part, start, index, isMessage, headReadMore, headTxt, bodyTxt, language,
                            lineDivider, info, infoTxt, primary));
                    index++;
                }
            }
        } catch (Exception err) {
            System.out.println("HHH");
        }
        // Any failure in the loop jumps to the catch above and ends parsing. AppState.ayats keeps
        // the entries added before that point, and the adapter is given that same list object, not
        // a copy.
        duaAdapter.ayats = AppState.ayats;
        duaAdapter.notifyDataSetChanged();


        AppState.getInstance().recyclerView.setAdapter(AppState.getInstance().adapter);
        // A new LinearLayoutManager is stored in AppState because the tracker and the skip buttons
        // start their smooth scrolls through it.
        AppState.getInstance().layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        AppState.getInstance().recyclerView.setLayoutManager(AppState.getInstance().layoutManager);

        counterThemesRecyclerView = counterThemeSheet.findViewById(R.id.counterThemesRecyclerView);

        counterThemeAdapter = new ThemeAdapter(this);
        // The shared list is replaced with an empty one here, so the fill below runs on every
        // onCreate and follows the current app theme.
        AppPrefs.counterThemes = new ArrayList<>();
        Context themeContext = getBaseContext();
        if (AppPrefs.counterThemes == null) {
            AppPrefs.counterThemes = new ArrayList<>();
        }
        // Counter theme colors depend on the app theme
        if (AppPrefs.counterThemes.size() == 0) {
            // Each of the two themes gets 11 entries. A theme name other than "white" or "dark"
            // leaves the list empty.
            if (Objects.equals(AppPrefs.getCurrentTheme(themeContext), "white")) {
                AppPrefs.counterThemes.add(new CounterTheme("#750000", "2", false, "#FFFFFF"));
                AppPrefs.counterThemes.add(new CounterTheme("#0d1137", "13", true, "#FFFFFF"));
                AppPrefs.counterThemes.add(new CounterTheme("#0049B7", "7", true, "#FFFFFF"));
                AppPrefs.counterThemes.add(new CounterTheme("#e62739", "8", true, "#FFFFFF"));
                AppPrefs.counterThemes.add(new CounterTheme("#ff6d29", "1", true, "#FFFFFF"));
                AppPrefs.counterThemes.add(new CounterTheme("#476FAD", "3", true, "#FFFFFF"));
                AppPrefs.counterThemes.add(new CounterTheme("#1dbf73", "4", true, "#FFFFFF"));
                AppPrefs.counterThemes.add(new CounterTheme("#8458B3", "5", true, "#FFFFFF"));
                AppPrefs.counterThemes.add(new CounterTheme("#393939", "11", true, "#FFFFFF"));
                AppPrefs.counterThemes.add(new CounterTheme("#6b7b8c", "14", true, "#FFFFFF"));
                AppPrefs.counterThemes.add(new CounterTheme("#1e847f", "15", true, "#FFFFFF"));
            } else if (Objects.equals(AppPrefs.getCurrentTheme(themeContext), "dark")) {
                AppPrefs.counterThemes.add(new CounterTheme("#ff6d29", "1", false, "#000000"));
                AppPrefs.counterThemes.add(new CounterTheme("#476FAD", "2", true, "#000000"));
                AppPrefs.counterThemes.add(new CounterTheme("#1dbf73", "3", true, "#000000"));
                AppPrefs.counterThemes.add(new CounterTheme("#1e847f", "4", true, "#000000"));
                AppPrefs.counterThemes.add(new CounterTheme("#FFE400", "42", true, "#000000"));
                AppPrefs.counterThemes.add(new CounterTheme("#D0C9FF", "15", true, "#000000"));
                AppPrefs.counterThemes.add(new CounterTheme("#D662FF", "20", true, "#000000"));
                AppPrefs.counterThemes.add(new CounterTheme("#66FCF1", "36", true, "#000000"));
                AppPrefs.counterThemes.add(new CounterTheme("#DAAD86", "29", true, "#000000"));
                AppPrefs.counterThemes.add(new CounterTheme("#FFFFFF", "47", true, "#000000"));
                AppPrefs.counterThemes.add(new CounterTheme("#3AAFA9", "46", true, "#000000"));
            }
        }
        // Adapter positions match indexes into AppPrefs.counterThemes, which
        // ActiveCounterThemeEvent.index refers to.
        counterThemeAdapter.themes = AppPrefs.counterThemes;
        counterThemeAdapter.notifyDataSetChanged();
        counterThemesRecyclerView.setAdapter(counterThemeAdapter);
        counterThemesRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Applies the saved theme index by calling the subscriber directly, since EventBus
        // registration happens only at the end of onCreate.
        onCounterThemeChangedEvent(new ActiveCounterThemeEvent(AppPrefs.getActiveCounterThemeIndex(getBaseContext())));


        // Dua Theme Sheet Integration
        themesRecyclerView = duaThemeSheet.findViewById(R.id.themesRecyclerView);

        duaThemeAdapter = new ThemeListAdapter(this);
        duaThemeAdapter.themes = AppPrefs.getDuaThemesList();
        duaThemeAdapter.notifyDataSetChanged();
        duaThemeAdapter.premiumMessage = "main";
        themesRecyclerView.setAdapter(duaThemeAdapter);
        themesRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));


        try {
            appNameTxt.setText(R.string.app_name);
        } catch (Exception err) {
        }

        try {
            // Syncs the skip buttons, the play icon and the keep-screen-on flag with the shared
            // player, which may already be playing from an earlier visit.
            updatePlayControls(AppState.getInstance().mediaPlayer.isPlaying());
        } catch (Exception err) {
        }



        // Setting up Dua Theme
        try {
            // A theme with a subtitle shows no image; otherwise its order is used as the drawable
            // resource id. Any lookup failure, such as a stored index outside duaThemes, hides the
            // image.
            ThemeItem activeDuaTheme = AppPrefs.duaThemes.get(AppPrefs.getActiveDuaThemeIndex(this.getBaseContext()));
            if (activeDuaTheme.subtitle != null) {
                duaBackgroundImage.setVisibility(View.GONE);
            } else {
                duaBackgroundImage.setVisibility(View.VISIBLE);
                duaBackgroundImage.setImageResource(activeDuaTheme.order);
            }
        } catch (Exception err) {
            duaBackgroundImage.setVisibility(View.GONE);
        }

        premiumWatchAdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.showRewardedAd(MainActivity.this);
            }
        });



    //        Full Screen Counter behaviours


        setCounterLocked(AppState.counterLocked);
        // Lock state lives in AppState, so the fullscreen counter reopens locked or unlocked as it
        // was left.
        if (AppState.counterLocked) {
            lockIcon.setImageResource(R.drawable.ic_baseline_lock_24);
        } else {
            lockIcon.setImageResource(R.drawable.ic_lock_open);
        }
        toggleLockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old value is captured first because the branch flips AppState.counterLocked
                // before setCounterLocked receives the new state.
                Boolean prevLockState = AppState.counterLocked;
                if (prevLockState == true) {
                    lockIcon.setImageResource(R.drawable.ic_lock_open);
                    AppState.counterLocked = false;
                } else {
                    lockIcon.setImageResource(R.drawable.ic_baseline_lock_24);
                    AppState.counterLocked = true;
                }

                setCounterLocked(!prevLockState);
            }
        });

        // The vibration and sound toggles only flip AppState flags and icons. vibrate and
        // playSound read those flags on every short buzz or beep.
        if (AppState.vibrationEnabled) {
            vibrationIcon.setImageResource(R.drawable.ic_vibration);
        } else {
            vibrationIcon.setImageResource(R.drawable.ic_vibration_disabled);
        }
        toggleVibrationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppState.vibrationEnabled) {
                    vibrationIcon.setImageResource(R.drawable.ic_vibration_disabled);
                    AppState.vibrationEnabled = false;
                } else {
                    vibrationIcon.setImageResource(R.drawable.ic_vibration);
                    AppState.vibrationEnabled = true;
                }
            }
        });


        if (AppState.soundEnabled) {
            soundIcon.setImageResource(R.drawable.ic_volume);
        } else {
            soundIcon.setImageResource(R.drawable.ic_volume_off);
        }
        toggleSoundBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppState.soundEnabled) {
                    soundIcon.setImageResource(R.drawable.ic_volume_off);
                    AppState.soundEnabled = false;
                } else {
                    soundIcon.setImageResource(R.drawable.ic_volume);
                    AppState.soundEnabled = true;
                }
            }
        });

        togglePaletteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                counterThemeSheet.show();
            }
        });

        // Applies the saved number style, which also redraws the fullscreen counter.
        selectNumberStyle(AppState.numberStyle);

        persianNumbersCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a non-premium user, the tap posts a MainNavigationEvent with source "main",
                // which OnShowPremiumModalChangeEvent in this activity turns into the premium
                // dialog.
                if (Objects.equals(AccessChecker.isPremium(getBaseContext()), true)) {
                    selectNumberStyle("persian");
                } else {
                    MainNavigationEvent premiumModalEvent =new MainNavigationEvent();
                    premiumModalEvent.source = "main";
                    EventBus.getDefault().post(premiumModalEvent);
                }
            }
        });

        arabicNumbersCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNumberStyle("arabic");
            }
        });

        scrollAnimAllowed = true;
        if (Objects.equals(AccessChecker.isPremium(getBaseContext()), false)) {
            scrollAnimAllowed = false;
            new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollAnimAllowed = true;
                }
            }, 20000);
        }

        AppState.getInstance().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 means the list scrolled forward. Zero and negative dy both count as
                // "down".
                if (scrollAnimAllowed == true) {
                    if (dy > 0) {
                        animateThemeBackground("up");
                    } else {
                        animateThemeBackground("down");
                    }
                }


                // Progress is the first visible position plus 8, as an integer percentage of the
                // ayat count. With 200 ayats and position 42, the bar shows (50 * 100) / 200 = 25.
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                int totalItemCount = AppState.ayats.size();
                int progress = ((firstVisibleItem+8) * 100) / totalItemCount;

                scrollProgressBar.setProgress(progress);
            }
        });

        goToHomeBtnId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.transition.slide_in_left, R.transition.slide_out_right);
                } catch (Exception err) {
                }
            }
        });

        playOrPauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button acts on the shared player's live state. Both directions pass reset
                // true, so pausing from here offers an interstitial.
                if (AppState.getInstance().mediaPlayer.isPlaying()) {
                    playDua(false, true);
                } else {
                    playDua(true, true);
                }
            }
        });


        // Created only once; the rewind and forward listeners reuse this MediumSmoothScroller for
        // every step.
        if (AppState.getInstance().scroller == null) {
            AppState.getInstance().scroller = new MediumSmoothScroller(AppState.getInstance().recyclerView.getContext());
        }

        duaBackgroundThemeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                duaThemeSheet.show();
            }
        });


        ayatRewindBtn.setOnClickListener(new PreviousAyatClickListener());
        ayatForwardBtn.setOnClickListener(new NextAyatClickListener());
        draggableIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_MOVE repositions the icon. Returning true for every action keeps the
                // icon receiving the whole gesture.
                int action = motionEvent.getAction();

                if (action == MotionEvent.ACTION_MOVE) {
                    // A fresh LayoutParams with the old width and height carries only the margins
                    // set below.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getLayoutParams().width, view.getLayoutParams().height);

                    // set action bar height here
                    TypedValue tv = new TypedValue();
                    // dragTopLimit becomes the theme's action bar height plus 150 px, and the same
                    // distance is kept clear at the bottom. With a 168 px bar and a 2400 px
                    // screen, rawY must lie strictly between 318 and 2082.
                    if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                    {
                        dragTopLimit = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                    }
                    dragTopLimit = dragTopLimit + 150;

                    // Checks the bounds of drag
                    if ((int) motionEvent.getRawY() > dragTopLimit && ((int) motionEvent.getRawY()) < (screenHeightPx - dragTopLimit)) {
                        // The top margin centres the icon on the finger: rawY 1000 with a 120 px
                        // tall icon gives 940. The bottom margin is the params height minus that
                        // top margin.
                        params.setMargins(0, (int) (motionEvent.getRawY() - view.getHeight() / 2), 0, (int) (params.height - (motionEvent.getRawY() - view.getHeight() / 2)));
                        view.setLayoutParams(params);
                    }
                }
                return true;
            }
        });

        resetCounterCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCounterDialog.dismiss();
            }
        });
        resetLoopCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetLoopDialog.dismiss();
            }
        });

        resetCounterConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming posts a change only when the count is above zero; onCountEventSm then
                // stores 0 and updates the text.
                if (AppState.count > 0) {
                    CounterChangedEvent countEvent = new CounterChangedEvent();
                    countEvent.count=0;
                    EventBus.getDefault().post(countEvent);
                }
                resetCounterDialog.dismiss();
            }
        });
        resetLoopConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting -1 makes the redraw land on 0, because updateCounterDisplay adds one
                // before drawing.
                if (AppState.loopCount > 0) {
                    AppState.loopCount = -1;
                    updateCounterDisplay(false);
                }
                resetLoopDialog.dismiss();
            }
        });

        counterTxt.setText(AppState.count+"");
        // Subtracting one before redrawing keeps the stored loop count unchanged for a new
        // activity, because updateCounterDisplay adds one.
        AppState.loopCount = AppState.loopCount -1;
        updateCounterDisplay(false);

        decFullscreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer counterVal = AppState.loopCount;

                // Subtracting two and letting updateCounterDisplay add one moves the count back by
                // exactly one: 5 becomes 3, then 4 is stored and shown. It runs only above zero,
                // and the beep comes from here because the redraw receives false.
                if (counterVal > 0) {
                    counterVal = counterVal - 2;
                    AppState.loopCount = counterVal;

                    updateCounterDisplay(false);
                    playSound("short");
                }
            }
        });

        incFullscreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing true advances the count by one and lets the redraw beep, buzz and signal
                // loop boundaries.
                updateCounterDisplay(true);
            }
        });

        resetFullscreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetLoopDialog.show();
            }
        });

        fullScreenCounterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreenDialog.show();
            }
        });
        hideFullscreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreenDialog.dismiss();
            }
        });

        // Small size counter click behaviours
        counterBodySm.animate().translationY(500);
        // The small counter body starts 500 px below its place, so it stays hidden until
        // showCounterBtn slides it in.
        counterBodySm.animate().setDuration(160);
        showCounterBtn.animate().setDuration(120);
        duaBackgroundThemeBtn.animate().setDuration(15000);

        showCounterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
            public void onClick(View v) {
                // Showing swaps the two views: the body rises to 0, the show button drops 500 px,
                // and the theme button moves up by the body's measured height.
                counterBodySm.animate().translationY(0).setDuration(160);
                showCounterBtn.animate().translationY(500).setDuration(120);
                Integer counterBodyHeight = counterBodySm.getHeight() * -1;
                duaBackgroundThemeBtn.animate().translationY(counterBodyHeight).setDuration(385);
            }
        });
        hideCounterBodyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                counterBodySm.animate().translationY(500).setDuration(160);
                showCounterBtn.animate().translationY(0).setDuration(120);
                duaBackgroundThemeBtn.animate().translationY(0).setDuration(385);
            }
        });

        incCounterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new count is posted as a CounterChangedEvent rather than set here;
                // onCountEventSm applies it to AppState and to the text.
                Integer counterVal = AppState.count;

                counterVal = counterVal + 1;

                CounterChangedEvent countEvent = new CounterChangedEvent();
                countEvent.count=counterVal;
                EventBus.getDefault().post(countEvent);

                playSound("short");
                vibrate("short");
            }
        });

        decCounterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer counterVal = AppState.count;

                // The small counter never goes below zero, and decrementing only beeps, with no
                // vibration.
                if (counterVal > 0) {
                    counterVal = counterVal - 1;

                    CounterChangedEvent countEvent = new CounterChangedEvent();
                    countEvent.count=counterVal;
                    EventBus.getDefault().post(countEvent);
                    playSound("short");
                }
            }
        });
        resetCounterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCounterDialog.show();
            }
        });


        duaAlignBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips AppState.alignment between "normal" and "center", then rebinds every row
                // through notifyDataSetChanged.
                if (AppState.alignment == "normal") {
                    duaAlignBtn.setImageResource(R.drawable.ic_baseline_format_align_right_24);
                    AppState.alignment="center";
                } else {
                    duaAlignBtn.setImageResource(R.drawable.ic_baseline_format_align_center_24);
                    AppState.alignment="normal";
                }
                AppState.getInstance().adapter.notifyDataSetChanged();
                Log.d("TAG", "onClick: "+AppState.alignment);
            }
        });

        // New scrollers are built on every onCreate, but they reach AyatPlaybackTracker only when
        // AppState has no runnable yet.
        SlowSmoothScroller slowScroll = new SlowSmoothScroller(AppState.getInstance().recyclerView.getContext());
        FastSmoothScroller fastScroll = new FastSmoothScroller(AppState.getInstance().recyclerView.getContext());


        // Main dua background pulse animation
        if (!AccessChecker.isPremium(getBaseContext())) {
            duaBgHandler = new Handler(Looper.getMainLooper());
            // Every 2000 ms the theme button pulses twice. It shrinks to 0.4 and back over 120 ms
            // each way, then does the same again 120 ms later. The loop reposts itself only while
            // the user is still not premium, so it stops at the first tick after that changes.
            Runnable toggleAnimation = new Runnable() {
                @Override
                public void run() {
                    duaBackgroundThemeBtn.animate().scaleX(0.4f).scaleY(0.4f).setDuration(120).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            duaBackgroundThemeBtn.animate().scaleX(1f).scaleY(1f).setDuration(120);

                            new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    duaBackgroundThemeBtn.animate().scaleX(0.4f).scaleY(0.4f).setDuration(120).withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            duaBackgroundThemeBtn.animate().scaleX(1f).scaleY(1f).setDuration(120);
                                        }
                                    });
                                }
                            }, 120);
                        }
                    });


                    if (!AccessChecker.isPremium(getBaseContext())) {
                        duaBgHandler.postDelayed(this, 2000);
                    }
                }
            };
            if (!AccessChecker.isPremium(getBaseContext())) {
                duaBgHandler.postDelayed(toggleAnimation, 2000);
            }
        }


        // Initiate Handler and Runnable
        AppState.getInstance().handler.postDelayed(AppState.getInstance().runnable, 500);
        // Once it is set, the same runnable serves every later activity, because playDua and the
        // handler both fetch it from AppState.
        if (AppState.getInstance().runnable == null) {
            AppState.getInstance().runnable = new AyatPlaybackTracker(AppState.getAyats(), new AdCounters(0, 100), slowScroll, fastScroll);
        }

        if (AppState.getInstance().mediaPlayer != null) {
            // The listener is replaced on every onCreate, so completion updates the newest
            // activity's buttons and icon and then offers an interstitial. Errors from clearing
            // the screen flag or from the interstitial call are ignored.
            AppState.getInstance().mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    try {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } catch (Exception err) {

                    }
                    ayatForwardBtn.setVisibility(View.GONE);
                    ayatRewindBtn.setVisibility(View.GONE);

                    playOrPauseIcon.setImageResource(R.drawable.ic_baseline_play_circle_filled_24);
                    try {
                        HomeActivity.showInterstitialIfAllowed();
                    } catch (Exception err) {

                    }
                }
            });
        }

        // onThemeChangeEvent sets this flag when the fullscreen counter was open. After
        // recreation, the dialog and the theme sheet are shown again and the flag is cleared.
        if (AppState.reopenCounter == true) {
            fullScreenDialog.show();
            counterThemeSheet.show();
            AppState.reopenCounter=false;
        }

        // Registration comes last, so no @Subscribe method runs before every field it touches has
        // been assigned.
        EventBus.getDefault().register(this);
    }


    /**
     * Offers an interstitial first and ignores any failure, then opens SettingActivity with a
     * slide transition. A failed start writes the error into errorMsgTxt.
     */
    public void goToSetting(View view) {
        // Handle Ad
        try {
            HomeActivity.showInterstitialIfAllowed();
        } catch (Exception err) {

        }


        try {
            Intent intent = new Intent(MainActivity.this, SettingActivity.class);
            startActivity(intent);
            overridePendingTransition(R.transition.slide_in_right, R.transition.slide_out_left);
        } catch (Exception err) {
           errorMsgTxt.setText("ERROR "+err);
        }
    }

    /**
     * This overload and the lifecycle overrides below only log their name under the "Message" tag
     * and then delegate to the superclass.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        Log.d("Message", "onCreate");
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public final void onDestroy() {
        Log.d("Message", "onDestroy");
        // The page, its theme lists and its pulse loop end with it.
        EventBus bus = EventBus.getDefault();
        for (Object subscriber : new Object[]{this, counterThemeAdapter, duaThemeAdapter}) {
            if (bus.isRegistered(subscriber)) bus.unregister(subscriber);
        }
        if (duaBgHandler != null) duaBgHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        Log.d("Message", "onPause");
        super.onPause();
    }

    @Override
    public final void onResume() {
        Log.d("Message", "onResume");
        super.onResume();
    }

    @Override
    public final void onStart() {
        Log.d("Message", "onStart");
        super.onStart();
    }

    @Override
    public final void onStop() {
        Log.d("Message", "onStop");
        super.onStop();
    }

    @Override
    public final void recreate() {
        super.recreate();
    }

    /**
     * Builds a new filled oval on each call, so each caller that needs an independent background
     * gets its own drawable.
     */
    public static GradientDrawable createCircleDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        drawable.setColor(color); // Set the background color of the circle
        return drawable;
    }

    /**
     * A "short" buzz lasts 70 ms at amplitude 2 and is skipped when vibration is off. A "long"
     * buzz lasts 620 ms at amplitude 50 and ignores that setting. Any other value does nothing,
     * and devices before API 26 get the same durations without an amplitude.
     */
    public final void vibrate(String which) {
        // Handle vibration
        if (which.equals("short")) {
            if (AppState.vibrationEnabled == false) {
                return;
            }
            Vibrator vibr;
            vibr = (Vibrator) getBaseContext().getSystemService(VIBRATOR_SERVICE);
            if (vibr != null && vibr.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibr.vibrate(VibrationEffect.createOneShot(70, 2));
                } else {
                    vibr.vibrate(70);
                }
            }
        } else if (which.equals("long")) {
            Vibrator vibr;
            vibr = (Vibrator) getBaseContext().getSystemService(VIBRATOR_SERVICE);
            if (vibr != null && vibr.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibr.vibrate(VibrationEffect.createOneShot(620, 50));
                } else {
                    vibr.vibrate(620);
                }
            }
        }
    }

    @Subscribe
    public void OnShowPremiumModalChangeEvent(MainNavigationEvent event) {
        if (Objects.equals(event.source, "main")) {
            premiumModal.dialog.show();
        }
    }

    @Subscribe
    public void onActiveAyatEvent(AdCounters activeAyat) {
        if (activeAyat.seek) {
            AppState.getInstance().mediaPlayer.seekTo(activeAyat.position);
        }
    }

    @Subscribe
    public void onCountEvent(CountEvent countEvent) {

    }

    @Subscribe
    public void onCountEventSm(CounterChangedEvent countEvent) {
        AppState.count = countEvent.count;
        counterTxt.setText(AppState.count+"");
    }

    /**
     * Recolors the fullscreen counter from the chosen CounterTheme: its color fills the buttons
     * and tints the loop icons, tasbeehTxt and the progress track.
     */
    @Subscribe
    public void onCounterThemeChangedEvent(ActiveCounterThemeEvent themeEvent) {
        // index points into AppPrefs.counterThemes as built in onCreate.
        CounterTheme activeTheme = AppPrefs.counterThemes.get(themeEvent.index);
        GradientDrawable tasbeehCircle = MainActivity.createCircleDrawable(Color.parseColor(activeTheme.color));
        Integer color = Color.parseColor(activeTheme.color);
        Integer textColor = Color.parseColor(activeTheme.textColor);
        Integer bgColor = AttrColorResolver.resolve(R.attr.bgSecondary, arabicNumbersCard);

        // Increment gets its own drawable, while decrement and reset share one. The lock dimming
        // set through either of those two therefore dims both and never touches increment.
        incFullscreenBtn.setBackground(MainActivity.createCircleDrawable(Color.parseColor(activeTheme.color)));
        decFullscreenBtn.setBackground(tasbeehCircle);
        resetFullscreenBtn.setBackground(tasbeehCircle);

        firstLoopIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        secondLoopIcon.setColorFilter(color,PorterDuff.Mode.SRC_IN);
        thirdLoopIcon.setColorFilter(color,PorterDuff.Mode.SRC_IN);
        tasbeehTxt.setTextColor(color);
        // The filled part of the bar uses the theme attribute bgSecondary, and the track uses the
        // counter theme color.
        counterProgressBar.setProgressTintList(ColorStateList.valueOf(bgColor));
        counterProgressBar.setBackgroundTintList(ColorStateList.valueOf(color));


        // Fullscreen Items
        // New backgrounds start fully opaque, so the lock dimming is applied again.
        setCounterLocked(AppState.counterLocked);
    }

    @Subscribe
    @SuppressLint("NotifyDataSetChanged")
    public void onCounterThemeListUpdatedEvent(CounterThemeListUpdatedEvent themeEvent) {
        // Re-applying the number style redraws the number cards and the fullscreen counter after
        // the theme list changes.
        selectNumberStyle(AppState.numberStyle);
    }

    @Subscribe
    public void onDuaThemeChangedEvent(DuaThemeChangedEvent themeEvent) {
        Log.d("TAG", "onDuaThemeChangedEvent: event Changed");
        if (themeEvent.theme.value.subtitle != null) {
            duaBackgroundImage.setVisibility(View.GONE);
        } else {
            duaBackgroundImage.setVisibility(View.VISIBLE);
            duaBackgroundImage.setImageResource(themeEvent.theme.value.order);
        }
    }

    @Subscribe
    public void onEvent(GenericEvent themeEvent) {
        Log.d("TAG", "onEvent: Event Fired");
        throw null;
    }

    @Subscribe
    public void onFreePremiumEnabledEvent(FreePremiumEnabledEvent freePremiumEnabledEvent) {
        // Enabling free premium closes both the expired-premium dialog and the premium dialog.
        expiredPremiumDialog.dismiss();
        premiumModal.dialog.dismiss();
    }

    @Subscribe
    public void onIsPlayingEvent(IsPlayingEvent playingEvent) {
        throw null;
    }

    @Subscribe
    public void onInterstitialAdPausedDuaEventChanged(InterstitialAdPausedEvent pausedEvent) {
        // The event's paused value is passed as play: true starts playback and false pauses it.
        // reset is false, so this path never asks for an interstitial.
        playDua(pausedEvent.paused, false);
    }

    @Subscribe
    public void onShowedAdsListEvent(AdShownEvent shownEvent) {
        // Ad ids are stored as decimal strings in a set under "key" in MyPref. Duplicates collapse
        // in the set, and commit writes synchronously.
        ArrayList<Long> showed = shownEvent.shownAds;
        ArrayList<String> strList = new ArrayList<>();
        SharedPreferences.Editor editor = sharedPrefs.edit();
        for (Long lng : showed)
        {
            strList.add(lng + "");
        }

        Set<String> shownSet = new HashSet<>();
        shownSet.addAll(strList);
        editor.putStringSet("key", shownSet);
        editor.commit();
        Log.d("TAG", "onShowedAdsListEvent: Event List Updated size: "+shownEvent.shownAds.size());

    }

    /**
     * Each beep creates a new MediaPlayer that releases itself on completion. Only "short" honours
     * soundEnabled; "long" and "ready" always play, and any other name returns silently.
     */
    public final void playSound(String which) {
        MediaPlayer countSound;
        if (which.equals("short")) {
            if (AppState.soundEnabled == false) {
                return;
            }
            countSound = MediaPlayer.create(this.getBaseContext(), R.raw.counterbeep);
            countSound.setOnCompletionListener(new CounterBeepCompletionListener());
            countSound.start();
        } else if (which.equals("long")) {
            countSound = MediaPlayer.create(this.getBaseContext(), R.raw.doublebeep);
            countSound.setOnCompletionListener(new DoubleBeepCompletionListener());
            countSound.start();
        } else if (which.equals("ready")) {
            countSound = MediaPlayer.create(this.getBaseContext(), R.raw.complete);
            countSound.setOnCompletionListener(new ReadyBeepCompletionListener());
            countSound.start();
        } else {
            return;
        }
    }


    @Subscribe
    public void onThemeChangeEvent(ThemeChangeEvent themeEvent) {
        String themeName = themeEvent.value;
        AppPrefs.changeSwitchTheme(getBaseContext(), themeName);
        recreate();

        AppState.getInstance().adapter.notifyDataSetChanged();

        // Save and Restore All Themes elements
        if (fullScreenDialog.isShowing()) {
            fullScreenDialog.dismiss();
            counterThemeSheet.dismiss();
            AppState.reopenCounter=true;
        }

    }

    /**
     * Uses a view animation with fillAfter, so the button is drawn at the end offset while its
     * layout position stays unchanged. From "hide", "up" slides it from 0 to 500 px down and
     * stores "show". From "show", "down" slides it from 500 px back to 0 and stores "hide". Other
     * combinations do nothing.
     */
    public final void animateThemeBackground(String anim) {
        if (anim.equals("up") && Objects.equals(themeBgState, "hide")) {
            Animation animation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 500f);
            animation.setDuration(250);
            animation.setFillAfter(true);
            duaBackgroundThemeBtn.startAnimation(animation);
            themeBgState = "show";
            Log.d("TAG", "toggleThemeBackgroundBtn: Showed");
        }
        else if (anim.equals("down") && Objects.equals(themeBgState, "show")) {
            Animation animation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 500f, Animation.ABSOLUTE, 0f);
            animation.setDuration(250);
            animation.setFillAfter(true);
            duaBackgroundThemeBtn.startAnimation(animation);
            themeBgState = "hide";
            Log.d("TAG", "toggleThemeBackgroundBtn: Hided");
        }
    }

    /**
     * Adds one to AppState.loopCount and redraws the fullscreen counter from the three loop
     * limits. playSound turns on the boundary signals and the short beep and buzz.
     */
    public final void updateCounterDisplay(Boolean playSound) {
        Integer counterVal = AppState.loopCount;

        counterVal = counterVal + 1;


        Integer firstLoop, secondLoop,  thirdLoop;

        String firstLoopLimitStr = firstLoopLimit.getText().toString();
        String secondLoopLimitStr = secondLoopLimit.getText().toString();
        String thirdLoopLimitStr = thirdLoopLimit.getText().toString();

        // Empty limit fields are written back as "0" so the fields and the arithmetic agree.
        if (firstLoopLimitStr.equals("")) {
            firstLoopLimit.setText("0");
            firstLoopLimitStr = "0";
        }
        if (secondLoopLimitStr.equals("")) {
            secondLoopLimit.setText("0");
            secondLoopLimitStr = "0";
        }
        if (thirdLoopLimitStr.equals("")) {
            thirdLoopLimit.setText("0");
            thirdLoopLimitStr = "0";
        }


        firstLoop = Integer.valueOf(firstLoopLimitStr);
        secondLoop = Integer.valueOf(secondLoopLimitStr);
        thirdLoop = Integer.valueOf(thirdLoopLimitStr);

        // If the three limits add up to zero or less, they are reset to 34, 34 and 33, a total of
        // 101.
        if ((firstLoop + secondLoop + thirdLoop) <= 0) {
            firstLoop = 34;
            secondLoop = 34;
            thirdLoop = 33;
            firstLoopLimit.setText("34");
            secondLoopLimit.setText("34");
            thirdLoopLimit.setText("33");
        }


        Integer loopCounter = 0;

        Integer loopMax = 0;

        // Past the total, the counter wraps: all boxes are cleared and the count becomes 0. With
        // 34/34/33, a count of 102 becomes 0.
        if (counterVal > (firstLoop + secondLoop + thirdLoop)) {
            currentLoopTxt.setText("First Loop");
            AppState.loopCount = 0;
            firstLoopIcon.setImageResource(R.drawable.ic_check_box_outline_blank);
            secondLoopIcon.setImageResource(R.drawable.ic_check_box_outline_blank);
            thirdLoopIcon.setImageResource(R.drawable.ic_check_box_outline_blank);
            loopMax = firstLoop;
            counterVal = 0;
        } else if (counterVal == (firstLoop + secondLoop + thirdLoop)){
            firstLoopIcon.setImageResource(R.drawable.ic_check_box);
            secondLoopIcon.setImageResource(R.drawable.ic_check_box);
            thirdLoopIcon.setImageResource(R.drawable.ic_check_box);
            if (playSound) {
                Toast.makeText(this, "Counter Completed", Toast.LENGTH_SHORT).show();
                vibrate("long");
                playSound("ready");
            }
            loopMax = firstLoop;
        } else if (counterVal >= (firstLoop + secondLoop)) {
            currentLoopTxt.setText("Third Loop");
            loopMax  = thirdLoop;
            loopCounter = counterVal - (firstLoop+ secondLoop);

            firstLoopIcon.setImageResource(R.drawable.ic_check_box);
            secondLoopIcon.setImageResource(R.drawable.ic_check_box);
            thirdLoopIcon.setImageResource(R.drawable.ic_check_box_outline_blank);

            if (counterVal == (firstLoop + secondLoop) && playSound) {
                vibrate("long");
                playSound("long");
            }
        } else if (counterVal >= firstLoop) {
            currentLoopTxt.setText("Second Loop");
            loopMax = secondLoop;
            loopCounter = counterVal - firstLoop;

            firstLoopIcon.setImageResource(R.drawable.ic_check_box);
            secondLoopIcon.setImageResource(R.drawable.ic_check_box_outline_blank);
            thirdLoopIcon.setImageResource(R.drawable.ic_check_box_outline_blank);

            if (counterVal == firstLoop && playSound) {
                vibrate("long");
                playSound("long");
            }
        } else if (counterVal < firstLoop) {
            currentLoopTxt.setText("First Loop");
            loopMax = firstLoop;
            loopCounter = counterVal;
            firstLoopIcon.setImageResource(R.drawable.ic_check_box_outline_blank);
            secondLoopIcon.setImageResource(R.drawable.ic_check_box_outline_blank);
            thirdLoopIcon.setImageResource(R.drawable.ic_check_box_outline_blank);
        }
        // When the chosen loop's size is 0, the divisor falls back to the second limit if it is
        // positive, otherwise to the third. With limits 0/10/5, passing 15 wraps to 0, and loopMax
        // becomes 10.
        if (loopMax <= 0) {
            if (secondLoop > 0) {
                loopMax = secondLoop;
            } else {
                loopMax = thirdLoop;
            }
        }
        // Integer division: 17 of 34 gives 50.
        Integer  progress = (loopCounter * 100) / loopMax;

        counterProgressBar.setProgress(progress);
        // "arabic" keeps ASCII digits and "persian" converts them with toArabicDigits. Any other
        // style leaves both texts as they were.
        if (Objects.equals(AppState.numberStyle, "arabic")) {
            totalCounterTxt.setText(counterVal + "/" + (firstLoop + secondLoop + thirdLoop));
            fullscreenCounterTxt.setText(loopCounter+"");
        } else if (Objects.equals(AppState.numberStyle, "persian")) {
            totalCounterTxt.setText(toArabicDigits(counterVal + "/" + (firstLoop + secondLoop + thirdLoop)));
            fullscreenCounterTxt.setText(toArabicDigits(loopCounter+""));
        }
        // Stores the drawn value, which is 0 after a wrap, so callers that subtract one first get
        // the same value back.
        AppState.loopCount = counterVal;



        // The short beep and buzz come on every advancing call, on top of any boundary signal
        // above.
        if (playSound) {
            vibrate("short");
            playSound("short");
        }
    }

    /**
     * With play true, it starts the shared player, seeking to the stored ayat start when the
     * active index is above 0. It then runs the tracker once, and the tracker reposts itself every
     * 500 ms. With play false, it cancels pending tracker runs, pauses the player and restores the
     * idle controls; if reset is true, it then offers an interstitial.
     */
    public final void playDua(Boolean play, Boolean reset) {
        if (play) {
            Log.d("TAG", "playDua: PLAYING DUA");
            if (AppState.activeAyat.index > 0) {
                Integer currentPos = AppState.activeAyat.position;
                AppState.getInstance().mediaPlayer.start();
                AppState.getInstance().mediaPlayer.seekTo(currentPos);
            } else {
                AppState.getInstance().mediaPlayer.start();
            }
            AppState.getInstance().runnable.run();
            ayatForwardBtn.setVisibility(View.VISIBLE);
            ayatRewindBtn.setVisibility(View.VISIBLE);
            playOrPauseIcon.setImageResource(R.drawable.ic_baseline_pause_circle_filled_24);
            // The screen is kept on only while playing; pausing and completion clear the flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            Log.d("TAG", "playDua: STOPPING FROM DUA");
            AppState.getInstance().handler.removeCallbacks(AppState.getInstance().runnable);
            AppState.getInstance().mediaPlayer.pause();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ayatForwardBtn.setVisibility(View.GONE);
            ayatRewindBtn.setVisibility(View.GONE);
            playOrPauseIcon.setImageResource(R.drawable.ic_baseline_play_circle_filled_24);
            if (reset) {
                try {
                    HomeActivity.showInterstitialIfAllowed();
                } catch (Exception err) {

                }
            }
        }
    }
    /**
     * Changes only the controls and the keep-screen-on flag to match a playing or stopped state,
     * without touching the player.
     */
    public final void updatePlayControls(Boolean state) {
        if (state) {
            ayatForwardBtn.setVisibility(View.VISIBLE);
            ayatRewindBtn.setVisibility(View.VISIBLE);
            playOrPauseIcon.setImageResource(R.drawable.ic_baseline_pause_circle_filled_24);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            ayatForwardBtn.setVisibility(View.GONE);
            ayatRewindBtn.setVisibility(View.GONE);
            playOrPauseIcon.setImageResource(R.drawable.ic_baseline_play_circle_filled_24);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Locking mutes the loop labels and dims and disables the decrement button, the reset button
     * and the three limit fields, while increment stays active. Alpha goes onto the drawables
     * returned by getBackground(), so it applies to whatever backgrounds the current counter theme
     * set.
     */
    public final void setCounterLocked(Boolean isLocked) {
        Integer mutedCol = AttrColorResolver.resolve(R.attr.textMuted, firstLoopTxt);
        Integer pureCol = AttrColorResolver.resolve(R.attr.textPrimary, firstLoopTxt);
        if (isLocked) {

            firstLoopTxt.setTextColor(mutedCol);
            secondLoopTxt.setTextColor(mutedCol);
            thirdLoopTxt.setTextColor(mutedCol);

            resetFullscreenBtn.setEnabled(false);
            decFullscreenBtn.setEnabled(false);

            // When locked, the icons get image alpha 100 of 255, the limit fields view alpha 0.5,
            // and the two button backgrounds alpha 60 of 255.
            firstLoopIcon.setImageAlpha(100);
            secondLoopIcon.setImageAlpha(100);
            thirdLoopIcon.setImageAlpha(100);

            firstLoopLimit.setAlpha(0.5f);
            secondLoopLimit.setAlpha(0.5f);
            thirdLoopLimit.setAlpha(0.5f);

            decFullscreenBtn.getBackground().setAlpha(60);
            resetFullscreenBtn.getBackground().setAlpha(60);


            firstLoopLimit.setTextColor(mutedCol);
            secondLoopLimit.setTextColor(mutedCol);
            thirdLoopLimit.setTextColor(mutedCol);

            firstLoopLimit.setEnabled(false);
            secondLoopLimit.setEnabled(false);
            thirdLoopLimit.setEnabled(false);

        } else {
            firstLoopTxt.setTextColor(pureCol);
            secondLoopTxt.setTextColor(pureCol);
            thirdLoopTxt.setTextColor(pureCol);

            resetFullscreenBtn.setEnabled(true);
            decFullscreenBtn.setEnabled(true);

            decFullscreenBtn.getBackground().setAlpha(255);
            resetFullscreenBtn.getBackground().setAlpha(255);

            firstLoopLimit.setAlpha(1f);
            secondLoopLimit.setAlpha(1f);
            thirdLoopLimit.setAlpha(1f);


            firstLoopIcon.setImageAlpha(255);
            secondLoopIcon.setImageAlpha(255);
            thirdLoopIcon.setImageAlpha(255);


            firstLoopLimit.setTextColor(pureCol);
            secondLoopLimit.setTextColor(pureCol);
            thirdLoopLimit.setTextColor(pureCol);

            firstLoopLimit.setEnabled(true);
            secondLoopLimit.setEnabled(true);
            thirdLoopLimit.setEnabled(true);

        }
    }


    /**
     * Polls the shared player every 500 ms while it plays and scrolls the list to the ayat whose
     * start range holds the playback position. It compares against AppState.activeAyat but writes
     * matches into its own AdCounters and posts that object. Once the player is not playing, it
     * stops rescheduling itself.
     */
    private class AyatPlaybackTracker implements Runnable {
        private final ArrayList<Ayat> ayats;

        private final AdCounters activeAyat;
        private final LinearSmoothScroller slowScroller;
        private final LinearSmoothScroller fastScroller;

        AyatPlaybackTracker(ArrayList<Ayat> ayats, AdCounters activeAyat, SlowSmoothScroller slowScroll, FastSmoothScroller fastScroll) {
            this.ayats = ayats;
            this.activeAyat = activeAyat;

            slowScroller = slowScroll;
            fastScroller = fastScroll;
        }
        @Override
        public void run() {
            if (AppState.getInstance().mediaPlayer.isPlaying()) {
                Integer currentPos;
                currentPos = AppState.getInstance().mediaPlayer.getCurrentPosition();
                // Ayat i matches when its start ≤ position ≤ the next start, so the last ayat
                // serves only as the upper bound for the one before it. With starts 0, 4000 and
                // 9000 and position 5200, ayat 1 matches.
                for (Integer i = 0; i <= (ayats.size() - 2); i++) {
                    Ayat currentAyat = ayats.get(i);
                    Ayat nextAyat = ayats.get(i + 1);
                    if (nextAyat != null && (currentPos >= currentAyat.start && currentPos <= nextAyat.start)) {
                        // Scrolling and posting happen only when both the start and the index
                        // differ from AppState.activeAyat, so a steady position does not restart
                        // the scroll on every poll.
                        if (currentAyat.start != AppState.activeAyat.position && currentAyat.index != AppState.activeAyat.index) {
                            activeAyat.position = currentAyat.start;
                            activeAyat.index = currentAyat.index;

                            Integer firstVisibleItem = AppState.getInstance().layoutManager.findFirstVisibleItemPosition();

                            Integer scrollDiff = currentAyat.index - firstVisibleItem;

                            // More than 15 rows from the first visible row, in either direction,
                            // uses the fast scroller. For example, index 40 with row 20 on top
                            // gives 20 and scrolls fast, while index 30 gives 10 and scrolls
                            // slowly.
                            if ((scrollDiff > 15 && scrollDiff > 0) || (scrollDiff < -15 && scrollDiff < 0)) {
                                Log.d("TAG", "run: FAST Scroll diff: "+scrollDiff);
                                fastScroller.setTargetPosition(currentAyat.index);
                                AppState.getInstance().layoutManager.startSmoothScroll(fastScroller);
                            } else {
                                Log.d("TAG", "run: SLOW Scroll diff: "+scrollDiff);
                                slowScroller.setTargetPosition(currentAyat.index);
                                AppState.getInstance().layoutManager.startSmoothScroll(slowScroller);
                            }


                            EventBus.getDefault().post(activeAyat);

                            Log.d("TAG", "run: "+currentAyat.ayatText);
                        }
                    }
                }
                AppState.getInstance().handler.postDelayed(this, 500);
            }
        }
    }
    /**
     * Steps AppState.activeAyat back one entry and sets seek, so onActiveAyatEvent moves the
     * player to that ayat's start. It scrolls there with the shared MediumSmoothScroller, and it
     * does nothing at index 0 or when there is no active ayat.
     */
    private class PreviousAyatClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AdCounters activeAyat = AppState.activeAyat;
            ArrayList<Ayat> ayats = AppState.ayats;
            if (activeAyat != null && activeAyat.index > 0) {
                Ayat prevAyat = ayats.get(activeAyat.index - 1);
                activeAyat.index = prevAyat.index;
                activeAyat.position = prevAyat.start;
                activeAyat.seek = true;

                AppState.getInstance().scroller.setTargetPosition(prevAyat.index);
                AppState.getInstance().layoutManager.startSmoothScroll(AppState.getInstance().scroller);
                EventBus.getDefault().post(activeAyat);
            }
        }
    }

    /**
     * Mirrors the rewind listener going forward, guarded so that index + 1 stays below the list
     * size; on the last ayat it does nothing.
     */
    private class NextAyatClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AdCounters activeAyat = AppState.activeAyat;
            ArrayList<Ayat> ayats = AppState.ayats;
            if (activeAyat != null && activeAyat.index > -1 && activeAyat.index + 1 < ayats.size()) {
                Ayat nextAyat = ayats.get(activeAyat.index + 1);
                activeAyat.index = nextAyat.index;
                activeAyat.position = nextAyat.start;
                activeAyat.seek = true;

                AppState.getInstance().scroller.setTargetPosition(nextAyat.index);
                AppState.getInstance().layoutManager.startSmoothScroll(AppState.getInstance().scroller);
                EventBus.getDefault().post(activeAyat);
            }
        }
    }

    /**
     * The three beep listeners are identical: each resets and releases the one-shot player that
     * playSound started, since nothing else keeps a reference to it.
     */
    private class CounterBeepCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
    }
    private class DoubleBeepCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
    }
    private class ReadyBeepCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
    }

    /**
     * Stores the style and gives the chosen card a stroke width of 7 in the textTheme color, and
     * the other card width 1 in textMuted. It shows the check icon on the chosen card. Non-premium
     * users always see a lock on the persian card, selected or not. It ends by redrawing the
     * counter without advancing it.
     */
    public final void selectNumberStyle(String style) {
        AppState.numberStyle = style;
        Integer strokeColor = AttrColorResolver.resolve(R.attr.textTheme, arabicNumbersCard);
        Integer disableStrokeColor = AttrColorResolver.resolve(R.attr.textMuted, arabicNumbersCard);
        if (Objects.equals(style, "persian")) {
            persianNumbersCard.setStrokeWidth(7);
            persianNumbersCard.setStrokeColor(strokeColor);
            arabicNumbersCard.setStrokeWidth(1);
            arabicNumbersCard.setStrokeColor(disableStrokeColor);
            persianNumbersIcon.setImageResource(R.drawable.ic_baseline_check_24);
            persianNumbersIconParent.setVisibility(View.VISIBLE);
            arabicNumbersIconParent.setVisibility(View.GONE);
        } else if (Objects.equals(style, "arabic")) {
            persianNumbersCard.setStrokeWidth(1);
            persianNumbersCard.setStrokeColor(disableStrokeColor);
            arabicNumbersCard.setStrokeWidth(7);
            arabicNumbersCard.setStrokeColor(strokeColor);
            arabicNumbersIconParent.setVisibility(View.VISIBLE);
            arabicNumbersIcon.setImageResource(R.drawable.ic_baseline_check_24);
            persianNumbersIconParent.setVisibility(View.GONE);
        }

        if (!AccessChecker.isPremium(getBaseContext())) {
            persianNumbersIconParent.setVisibility(View.VISIBLE);
            persianNumbersIcon.setImageResource(R.drawable.ic_baseline_lock_24);
        }


        Integer counterVal = AppState.loopCount;
        AppState.loopCount = counterVal - 1;
        updateCounterDisplay(false);

    }

    /**
     * Replaces each ASCII digit with the Arabic-Indic digit of the same value and leaves other
     * characters alone, so "12/101" becomes "١٢/١٠١". Null input returns null.
     */
    public static String toArabicDigits(String numberInput) {
        String number = null;
        if (numberInput != null)
        {
            number = numberInput
                    .replaceAll("1","١").replaceAll("2","٢")
                    .replaceAll("3","٣").replaceAll("4","٤")
                    .replaceAll("5","٥").replaceAll("6","٦")
                    .replaceAll("7","٧").replaceAll("8","٨")
                    .replaceAll("9","٩").replaceAll("0","٠");
        }
        return number;
    }

}
