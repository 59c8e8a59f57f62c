/*
 * Builds the settings page and turns each user choice into an EventBus post for other subscribers
 * to apply. onCreate picks the light or dark style from AppPrefs, inflates the page plus three
 * dialogs (font size, translation lines, premium), wires each control, and registers the activity
 * on the bus last; onDestroy takes it off again. The translation checkboxes and the font-size bar
 * are refreshed from AppState each time their dialog opens, and this file only reads AppState,
 * never writes it. The theme switch posts a ThemeChangeEvent that this activity itself receives to
 * store the choice, then recreates the page so the new style applies.
 */
package tk.evlano.surahshams;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.Objects;

import app.adapter.ThemeListAdapter;

import app.model.FontOption;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import events.EngTransliterationEvent;
import events.EngTranslationEvent;
import events.FontFamilyEvent;
import events.FontSizeChangedEvent;
import events.FreePremiumEnabledEvent;
import events.HindiTransliterationEvent;
import events.HindiTranslationEvent;
import events.MainNavigationEvent;
import events.ThemeChangeEvent;
import events.UrduHindiRomanEvent;
import events.UrduTranslationEvent;

import app.util.AppPrefs;
import app.util.AppState;

/**
 * Settings screen: theme, font size, font family and which translation lines are shown. Each
 * change is sent out as an event object through EventBus.getDefault().post rather than applied here.
 */
public class SettingActivity extends BaseActivity {

    public ImageButton goToDuaBtn;
    public RelativeLayout changeFontSizeBtn, changeTranslationBtn;
    public PopupMenu optionsMenu;
    public ImageButton threeDotMenuBtn;
    public RecyclerView themesRecyclerView;
    public ThemeListAdapter themeAdapter;
    /**
     * Holds six options in a fixed order, filled in onCreate. Each row's click handler walks this
     * list so that only the chosen option's check icon stays visible.
     */
    public ArrayList<FontOption> fontFamilies;
    /**
     * Each line's event object is created once and posted again on every change with its show flag
     * overwritten, so subscribers receive the same instance each time.
     */
    public EngTranslationEvent translationEvent;
    public EngTransliterationEvent transliterationEvent;

    public ThemeChangeEvent themeChangeEvent;
    /**
     * Each dialog is built once in onCreate and reused on every opening. Its inner views are
     * looked up once and kept in the fields below.
     */
    public Dialog fontSizeDialog, translationDialog;
    public CheckBox engTranslationCheckBox, engTransliterationCheckBox, urduTranslationCheckBox,
            hindiTranslationCheckBox, hindiTransliterationCheckBox, urduHindiRomanCheckBox;
    public TextView engTranslationPreview, engTransliterationPreview, urduTranslationPreview,
            hindiTranslationPreview, hindiTransliterationPreview, urduHindiRomanPreview;
    public RelativeLayout fontSizeDoneBtn, translationDoneBtn;
    public ImageButton fontSizeCloseBtn, translationCloseBtn;
    public Switch themeSwitch;
    public SeekBar fontSizeSeekBar;
    /** The premium dialog of the latest settings page and its watch-ad button. */
    public static premium.PremiumDialog premiumModal;
    public static View premiumWatchAdBtn;
    /**
     * The size is bar progress plus 20, so progress 0 gives 20sp and progress 12 gives 32sp.
     * fromUser is ignored, so the preview updates and a FontSizeChangedEvent is posted on every
     * change, including changes made in code.
     */
    public SeekBar.OnSeekBarChangeListener fontSizeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int fontSize = progress + 20; // Minimum 20sp
            TextView fontSizePreview = fontSizeDialog.findViewById(R.id.fontSizePreview);
            fontSizePreview.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            FontSizeChangedEvent event = new FontSizeChangedEvent();
            event.size = fontSize;
            EventBus.getDefault().post(event);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

    };


    /**
     * Shows the static premiumModal, which belongs to the settings page whose onCreate ran most
     * recently.
     */
    @Subscribe
    public void OnShowPremiumModalChangeEvent(MainNavigationEvent event) {
        // Only events whose source is "setting" open the dialog here. That is the string this
        // screen gives themeAdapter.premiumMessage, so the two must match.
        if (Objects.equals(event.source, "setting")) {
            premiumModal.dialog.show();
        }
    }

    /**
     * setTheme must run before super.onCreate and setContentView so the inflated views take the
     * chosen style. Any stored value other than "white" yields the dark style.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Set the theme based on the user's preference
        String selectedTheme = AppPrefs.getCurrentTheme(getBaseContext());
        int theme;
        if (Objects.equals(selectedTheme, "white")) {
            theme = R.style.Theme_MyApplication_light;
        } else {
            theme = R.style.Theme_MyApplication_dark;
        }
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        goToDuaBtn = findViewById(R.id.goToDuaBtnId);
        changeFontSizeBtn = findViewById(R.id.changeFontSizeBtn);
        changeTranslationBtn = findViewById(R.id.changeTranslationBtn);
        threeDotMenuBtn = findViewById(R.id.threeDotMenuBtn);
        // Both dialogs use a full-screen style. Their layouts are set below and must be in place
        // before findViewById on a dialog can return its inner views.
        fontSizeDialog = new Dialog(this, R.style.FullScreen_Dialog);
        translationDialog = new Dialog(this, R.style.FullScreen_Dialog);
        String currentTheme = AppPrefs.getCurrentTheme(getBaseContext());

        // Uses a platform light dialog style whatever the page theme is; the current theme string
        // goes to PremiumDialog instead.
        Dialog premiumDialog = new Dialog(SettingActivity.this, android.R.style.Theme_Material_Light_Dialog_MinWidth);
        // Android requires requestWindowFeature before setContentView, and it throws otherwise;
        // the same order is kept for the other two dialogs.
        premiumDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        premiumDialog.setCancelable(true);
        premiumDialog.setContentView(R.layout.premium_dialog);
        // The transparent window background stops the default dialog frame color from showing
        // around the layout.
        premiumDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // These are static fields of SettingActivity. Each run of onCreate, including after
        // recreate(), replaces them with this activity's dialog and button.
        premiumModal = new premium.PremiumDialog(premiumDialog, currentTheme);
        // Must be assigned before the click listener is set on premiumWatchAdBtn further down.
        premiumWatchAdBtn = premiumDialog.findViewById(R.id.dialogWatchRewardAdBtn);


        translationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        translationDialog.setCancelable(true);
        translationDialog.setContentView(R.layout.translation_dialog);

        fontSizeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fontSizeDialog.setCancelable(true);
        fontSizeDialog.setContentView(R.layout.adjustfontsize_modal);

        themeSwitch = findViewById(R.id.themeSwitch);

        // These lookups search each dialog's content view, so they depend on the setContentView
        // calls above.
        fontSizeDoneBtn = fontSizeDialog.findViewById(R.id.fontSizeDoneBtn);
        fontSizeCloseBtn = fontSizeDialog.findViewById(R.id.fontSizeChangeCloseBtn);
        translationDoneBtn = translationDialog.findViewById(R.id.translationChangeDoneBtn);
        translationCloseBtn = translationDialog.findViewById(R.id.translationChangeCloseBtn);
        engTranslationCheckBox = translationDialog.findViewById(R.id.ayatEngTranslationCheckBox);
        engTransliterationCheckBox = translationDialog.findViewById(R.id.ayatEngTransliterationCheckBox);
        urduTranslationCheckBox = translationDialog.findViewById(R.id.ayatUrduTranslationCheckBox);
        urduHindiRomanCheckBox = translationDialog.findViewById(R.id.ayatUrduHindiRomanCheckBox);
        hindiTranslationCheckBox = translationDialog.findViewById(R.id.ayatHindiTranslationCheckBox);
        hindiTransliterationCheckBox = translationDialog.findViewById(R.id.ayatHindiTransliterationCheckBox);
        engTranslationPreview = translationDialog.findViewById(R.id.ayatEngTranslationPreviewTxt);
        engTransliterationPreview = translationDialog.findViewById(R.id.ayatEngTransliterationPreviewTxt);
        urduTranslationPreview = translationDialog.findViewById(R.id.ayatUrduTranslationPreviewTxt);
        urduHindiRomanPreview = translationDialog.findViewById(R.id.ayatUrduHindiRomanPreviewTxt);
        hindiTranslationPreview = translationDialog.findViewById(R.id.ayatHindiTranslationPreviewTxt);
        hindiTransliterationPreview = translationDialog.findViewById(R.id.ayatHindiTransliterationPreviewTxt);
        translationEvent = new EngTranslationEvent();
        transliterationEvent = new EngTransliterationEvent();
        UrduTranslationEvent urduTranslationEvent = new UrduTranslationEvent();
        HindiTranslationEvent hindiTranslationEvent = new HindiTranslationEvent();
        HindiTransliterationEvent hindiTransliterationEvent = new HindiTransliterationEvent();
        UrduHindiRomanEvent urduHindiRomanEvent = new UrduHindiRomanEvent();

        themeChangeEvent = new ThemeChangeEvent();
        // The menu is anchored to the three-dot button and inflated once; item clicks go to the
        // listener below.
        optionsMenu = new PopupMenu(getBaseContext(), threeDotMenuBtn);
        MenuInflater inflater = optionsMenu.getMenuInflater();
        inflater.inflate(R.menu.setting_menu, optionsMenu.getMenu());
        optionsMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Both links are built on each click: the store page from the package name, and
                // the feedback page from a string resource. Every path returns false.
                int id = menuItem.getItemId();
                String appLink = "https://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName();
                String feedbackLink = getBaseContext().getResources().getString(R.string.feedback_link);
                if (id == R.id.rateBtn) {
                    // startActivity throws when no installed app handles the link; the catch turns
                    // that into a short toast instead of a crash.
                    try {
                        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
                        startActivity(rateIntent);
                        return false;
                    } catch (Exception e) {
                        Toast.makeText(SettingActivity.this, "Error! Code: S0-9574979 (Rate!)", Toast.LENGTH_SHORT).show();
                    }


                } else if (id == R.id.feedbackBtn) {
                    try {
                        Intent feedbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(feedbackLink));
                        startActivity(feedbackIntent);
                        return false;
                    } catch (Exception e) {
                        Toast.makeText(SettingActivity.this, "Error! Code: S0-9574982 (feedback!)  " + e, Toast.LENGTH_SHORT).show();
                    }


                } else if (id == R.id.shareBtn) {
                    try {
                        // ACTION_SEND with text/plain, wrapped in a chooser, lets the user pick
                        // any app that accepts plain text for the store link.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, appLink);

                        // Start the sharing activity
                        startActivity(Intent.createChooser(shareIntent, "Share App Link via"));
                        return false;
                    } catch (Exception e) {
                        Toast.makeText(SettingActivity.this, "Error! Code: S0-9574981 (Share)", Toast.LENGTH_SHORT).show();
                    }

                }


                return false;
            }
        });

        threeDotMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsMenu.show();
            }
        });

        // Get all the themes
        themesRecyclerView = findViewById(R.id.themesRecyclerView);

        themeAdapter = new ThemeListAdapter(SettingActivity.this);
        // The theme list comes from AppPrefs and is set before the adapter is attached to the
        // RecyclerView.
        themeAdapter.themes = AppPrefs.getDuaThemesList();
        themeAdapter.notifyDataSetChanged();
        themeAdapter.premiumMessage = "setting";
        themesRecyclerView.setAdapter(themeAdapter);
        // The list scrolls horizontally.
        themesRecyclerView.setLayoutManager(new LinearLayoutManager(SettingActivity.this, LinearLayoutManager.HORIZONTAL, false));


        // Set the checkBox events
        engTranslationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Code to be executed when the checkbox state changes
                String isCheckedText = isChecked ? "true" : "false";
                Log.d("TAG", "onCheckedChanged: " + isCheckedText);
                // Each box posts its event and toggles its own preview line. setChecked in the
                // translation opener also lands here when it changes a box, which re-posts that
                // line with the AppState value.
                translationEvent.show = isChecked;
                EventBus.getDefault().post(translationEvent);
                setPreviewVisibility(engTranslationPreview, isChecked);
            }
        });


        engTransliterationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                String isCheckedText = isChecked ? "true" : "false";
                Log.d("TAG", "onCheckedChanged BNN 2nd: " + isCheckedText);
                transliterationEvent.show = isChecked;
                EventBus.getDefault().post(transliterationEvent);
                setPreviewVisibility(engTransliterationPreview, isChecked);
            }
        });


        urduTranslationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Log.d("TAG", "onCheckedChanged: Urdu Translation");
                urduTranslationEvent.show = isChecked;
                EventBus.getDefault().post(urduTranslationEvent);
                setPreviewVisibility(urduTranslationPreview, isChecked);
            }
        });


        hindiTranslationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Log.d("TAG", "onCheckedChanged: Translation");
                hindiTranslationEvent.show = isChecked;
                EventBus.getDefault().post(hindiTranslationEvent);
                setPreviewVisibility(hindiTranslationPreview, isChecked);
            }
        });


        hindiTransliterationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Log.d("TAG", "onCheckedChanged: Hindi Transliteration");
                hindiTransliterationEvent.show = isChecked;
                EventBus.getDefault().post(hindiTransliterationEvent);
                setPreviewVisibility(hindiTransliterationPreview, isChecked);
            }
        });


        urduHindiRomanCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                urduHindiRomanEvent.show = isChecked;
                EventBus.getDefault().post(urduHindiRomanEvent);
                setPreviewVisibility(urduHindiRomanPreview, isChecked);
            }
        });


        // handle goToDua page button press
        goToDuaBtn.setOnClickListener(v -> {
            try {
                // A failed start is caught and shown as a toast; the slide transition is applied
                // right after a successful start.
                Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                startActivity(intent);
                // Add custom transition animation
                overridePendingTransition(R.transition.slide_in_right, R.transition.slide_out_left);
            } catch (Exception e) {
                Toast.makeText(SettingActivity.this, "Error Occured", Toast.LENGTH_SHORT).show();
            }
        });


        changeFontSizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TAG", "onClick: Change font size");
                // Failures while opening the font dialog are only logged, so an error leaves the
                // button with no visible effect.
                try {
                    showFontSizeModal();
                } catch (Exception ex) {
                    Log.d("TAG", "Error: " + ex);
                }
            }
        });

        changeTranslationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TAG", "onClick: Translation");
                // setChecked fires a checkbox listener only when the state actually changes. The
                // explicit preview calls below cover boxes that were already in the right state.
                engTransliterationCheckBox.setChecked(AppState.engTransliterationVisible);
                engTranslationCheckBox.setChecked(AppState.engTranslationVisible);
                urduTranslationCheckBox.setChecked(AppState.urduTranslationVisible);
                urduHindiRomanCheckBox.setChecked(AppState.urduHindiRomanVisible);
                hindiTranslationCheckBox.setChecked(AppState.hindiTranslationVisible);
                hindiTransliterationCheckBox.setChecked(AppState.hindiTransliterationVisible);
                setPreviewVisibility(engTransliterationPreview, AppState.engTransliterationVisible);
                setPreviewVisibility(engTranslationPreview, AppState.engTranslationVisible);
                setPreviewVisibility(urduTranslationPreview, AppState.urduTranslationVisible);
                setPreviewVisibility(hindiTransliterationPreview, AppState.hindiTransliterationVisible);
                setPreviewVisibility(hindiTranslationPreview, AppState.hindiTranslationVisible);
                setPreviewVisibility(urduHindiRomanPreview, AppState.urduHindiRomanVisible);
                // The boxes are synced to AppState on every open, so edits from elsewhere show
                // up here.
                translationDialog.show();
            }
        });

        // The done and close buttons on both dialogs only dismiss, because each setting was
        // already posted as its control changed, so there is nothing to commit or roll back.
        fontSizeDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontSizeDialog.dismiss();
            }
        });

        translationDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translationDialog.dismiss();
            }
        });

        translationCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translationDialog.dismiss();
            }
        });

        fontSizeCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontSizeDialog.dismiss();
            }
        });

        // The listener goes on the static button from this run of onCreate;
        // HomeActivity.showRewardedAd receives this activity as its context.
        premiumWatchAdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.showRewardedAd(SettingActivity.this);
            }
        });

        // showFontSizeModal uses fontSizeSeekBar, so it depends on this assignment having run in
        // onCreate.
        fontSizeSeekBar = fontSizeDialog.findViewById(R.id.adjustFontSizeSeekBarId);
        fontSizeSeekBar.setOnSeekBarChangeListener(fontSizeListener);


        ImageView fontFamilyQuranMajeedIcon = findViewById(R.id.changeFontFamilyQuranMajeedIcon);
        ImageView fontFamilyAlQalamQuranIcon = findViewById(R.id.changeFontFamily_al_qalam_quranIcon);
        ImageView fontFamilyAmiriIcon = findViewById(R.id.changeFontFamily_amiriIcon);
        ImageView fontFamilyMeQuranIcon = findViewById(R.id.changeFontFamily_me_quranIcon);
        ImageView fontFamilyNoorehiraIcon = findViewById(R.id.changeFontFamily_noorehiraIcon);
        ImageView fontFamilyOthmaniIcon = findViewById(R.id.changeFontFamily_othmaniIcon);

        fontFamilies = new ArrayList<>();
        RelativeLayout fontFamilyQuranMajeed = findViewById(R.id.changeFontFamilyQuranMajeed);
        RelativeLayout fontFamilyAlQalamQuran = findViewById(R.id.changeFontFamily_al_qalam_quran);
        RelativeLayout fontFamilyAmiri = findViewById(R.id.changeFontFamily_amiri);
        RelativeLayout fontFamilyMeQuran = findViewById(R.id.changeFontFamily_me_quran);
        RelativeLayout fontFamilyNoorehira = findViewById(R.id.changeFontFamily_noorehira);
        RelativeLayout fontFamilyOthmani = findViewById(R.id.changeFontFamily_othmani);

        // Each FontOption pairs a loaded typeface with its row, its check icon and a name string.
        // A click posts the whole option inside a FontFamilyEvent.
        fontFamilies.add(new FontOption(
                ResourcesCompat.getFont(getBaseContext(), R.font.quran_majeed),
                fontFamilyQuranMajeed,
                fontFamilyQuranMajeedIcon,
                "quran_majeed"
        ));
        fontFamilies.add(new FontOption(
                ResourcesCompat.getFont(getBaseContext(), R.font.al_qalam_quran),
                fontFamilyAlQalamQuran,
                fontFamilyAlQalamQuranIcon,
                "al_qalam_quran"
        ));
        fontFamilies.add(new FontOption(
                ResourcesCompat.getFont(getBaseContext(), R.font.amiri),
                fontFamilyAmiri,
                fontFamilyAmiriIcon,
                "amiri"
        ));
        fontFamilies.add(new FontOption(
                ResourcesCompat.getFont(getBaseContext(), R.font.me_quran),
                fontFamilyMeQuran,
                fontFamilyMeQuranIcon,
                "me_quran"
        ));
        fontFamilies.add(new FontOption(
                ResourcesCompat.getFont(getBaseContext(), R.font.noorehira),
                fontFamilyNoorehira,
                fontFamilyNoorehiraIcon,
                "noorehira"
        ));
        fontFamilies.add(new FontOption(
                ResourcesCompat.getFont(getBaseContext(), R.font.othmani),
                fontFamilyOthmani,
                fontFamilyOthmaniIcon,
                "othmani"
        ));

        // A click posts the option and then walks all six icons, comparing them by reference. The
        // clicked icon is shown and the rest are set to GONE, so one check remains after any
        // click.
        for (final FontOption fontOption : fontFamilies) {
            fontOption.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FontFamilyEvent event = new FontFamilyEvent(fontOption);
                    EventBus.getDefault().post(event);
                    ImageView selectedIcon = fontOption.icon;
                    for (FontOption option : fontFamilies) {
                        ImageView otherIcon = option.icon;
                        otherIcon.setVisibility(selectedIcon == otherIcon ? View.VISIBLE : View.GONE);
                    }
                }
            });
            // At start this only shows the icon of the option matching AppState.fontFamily and
            // hides none, so the other icons keep the state given by the layout.
            if (AppState.fontFamily != null && AppState.fontFamily.name == fontOption.name) {
                fontOption.icon.setVisibility(View.VISIBLE);
            }
        }

        // When no font has been chosen yet, the first option's icon is shown as the default.
        if (AppState.fontFamily == null) {
            fontFamilyQuranMajeedIcon.setVisibility(View.VISIBLE);
        }

        // Set the default state for themeSwitch
        themeSwitch.setChecked(Objects.equals(AppPrefs.getCurrentTheme(getBaseContext()), "dark"));

        // Set a listener to handle theme switch changes
        themeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // If the theme switch is toggled, update the theme dynamically
                String value = isChecked ? "dark" : "white";
                // The switch is set checked before this listener is attached, so setting the
                // initial state posts nothing. With EventBus's default posting-thread mode,
                // onThemeChangeEvent runs inside this post, so the new theme is stored before
                // recreate() reads it.
                themeChangeEvent.value = value;
                EventBus.getDefault().post(themeChangeEvent);
                // recreate() runs onCreate again, which picks light or dark from AppPrefs.getCurrentTheme.
                recreate();
            }
        });

        // Registering last means the subscriber methods, which use premiumModal, are reached only
        // after it is assigned; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }


    /**
     * Closes whichever dialog premiumModal holds, which is the one from the latest settings page.
     */
    @Subscribe
    public void onFreePremiumEnabledEvent(FreePremiumEnabledEvent event) {
        premiumModal.dialog.dismiss();
    }

    /**
     * Stores the theme value through AppPrefs. It receives the event this page posts from its own
     * switch as well as any posted elsewhere while the page is registered.
     */
    @Subscribe
    public void onThemeChangeEvent(ThemeChangeEvent event) {
        Log.d("TAG", "onThemeChangeEvent: Triggerd: " + event.value);
        AppPrefs.changeSwitchTheme(getBaseContext(), event.value);
    }

    /**
     * Syncs the preview and the bar to AppState.fontSize before showing, with the bar offset by
     * 20: a size of 28 sets progress 8. When that differs from the bar's current progress,
     * setProgress runs fontSizeListener, which posts the same size again.
     */
    public final void showFontSizeModal() {
        Log.d("TAG", "showAdjustFontSizeModal: Showing Dialog");
        TextView fontSizePreview = fontSizeDialog.findViewById(R.id.fontSizePreview);
        fontSizePreview.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.fontSize);
        fontSizeSeekBar.setProgress(AppState.fontSize - 20);
        fontSizeDialog.show();
    }

    /**
     * A null Boolean would throw on unboxing. true shows the preview; false sets it to GONE, which
     * also removes its space from the layout.
     */
    public static void setPreviewVisibility(TextView preview, Boolean isChecked) {
        preview.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Plays the slide transition whenever finish runs on this page.
     */
    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(R.transition.slide_in_right, R.transition.slide_out_left);
    }


    @Override
    public final void onStart() {
        super.onStart();
    }


    /**
     * Also plays the slide transition when the page stops, for example when another activity
     * covers it.
     */
    @Override
    public final void onStop() {
        super.onStop();
        overridePendingTransition(R.transition.slide_in_right, R.transition.slide_out_left);
    }

    /**
     * Each subscriber is unregistered only if the bus currently holds it.
     */
    @Override
    public final void onDestroy() {
        // The page and its theme list leave the bus with it.
        EventBus bus = EventBus.getDefault();
        for (Object subscriber : new Object[]{this, themeAdapter}) {
            if (bus.isRegistered(subscriber)) bus.unregister(subscriber);
        }
        super.onDestroy();
    }

    /**
     * Only forwards to the framework. Declaring it final stops subclasses from changing the
     * recreate used by the theme switch.
     */
    @Override
    public final void recreate() {
        super.recreate();
    }
}
