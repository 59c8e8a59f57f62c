/*
 * Keeps the theme lists and the rules for the active theme in static state shared by all screens,
 * backed by the "APP_SETTING_PREFS" file. The dua and counter indexes follow one rule. A premium
 * user gets the position saved in prefs. Anyone else gets this session's static choice, or the
 * default when there is none. The app theme name is stored under "theme" and read back with
 * "white" as the default.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

import app.model.CounterTheme;
import app.model.ThemeItem;
import tk.evlano.surahshams.R;

/**
 * App settings in the prefs file "APP_SETTING_PREFS", and the dua and counter theme lists.
 * Premium users' theme choices are saved there; other users' choices last for the session.
 */
public final class AppPrefs {
    /**
     * Dua background themes: plain ones (subtitle set) and image ones (order is the drawable). The
     * first theme of each kind is free (visible false), the rest are locked.
     */
    public static ArrayList<ThemeItem> duaThemes = new ArrayList<>(Arrays.asList(
            new ThemeItem("Plain", 0, "Theme colours", false),
            new ThemeItem("Sand", R.drawable.dua_bg_1, null, false),
            new ThemeItem("Sky", R.drawable.dua_bg_2, null, true),
            new ThemeItem("Meadow", R.drawable.dua_bg_3, null, true)));
    /** Counter colour themes for the current app theme; MainActivity fills it. */
    public static ArrayList<CounterTheme> counterThemes = new ArrayList<>();

    /**
     * Position 0, the free "Plain" entry of duaThemes.
     */
    public static Integer defaultDuaThemeIndex = 0;
    /**
     * The counter theme used when nothing was chosen or saved.
     */
    public static Integer currentThemeIndex = 0;
    /** This session's counter theme choice, or null. */
    public static Integer selectedThemePosition;
    /** This session's dua theme choice, or null. */
    public static Integer selectedThemeIndex;

    /**
     * Every read and write in this class goes through this one file name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("APP_SETTING_PREFS", Context.MODE_PRIVATE);
    }

    /** "white" or "dark". */
    public static String getCurrentTheme(Context context) {
        return prefs(context).getString("theme", "white");
    }

    public static void changeSwitchTheme(Context context, String theme) {
        prefs(context).edit().putString("theme", theme).apply();
    }

    /**
     * Example: a non-premium user who tapped position 1 gets 1 until the process ends and 0 after
     * that. A premium user with no saved value gets defaultDuaThemeIndex.
     */
    public static Integer getActiveDuaThemeIndex(Context context) {
        if (AccessChecker.isPremium(context)) {
            return prefs(context).getInt("activeDuaThemePosition", defaultDuaThemeIndex);
        }
        return selectedThemeIndex != null ? selectedThemeIndex : defaultDuaThemeIndex;
    }

    /**
     * Same rule, using "activeCounterThemePosition" and selectedThemePosition. A user who loses
     * premium after saving a choice drops back to the session choice, not the saved one.
     */
    public static Integer getActiveCounterThemeIndex(Context context) {
        if (AccessChecker.isPremium(context)) {
            return prefs(context).getInt("activeCounterThemePosition", currentThemeIndex);
        }
        return selectedThemePosition != null ? selectedThemePosition : currentThemeIndex;
    }

    /**
     * Returns the shared list itself, not a copy, so any change made through it changes duaThemes
     * for every caller.
     */
    public static ArrayList<ThemeItem> getDuaThemesList() {
        return duaThemes;
    }
}
