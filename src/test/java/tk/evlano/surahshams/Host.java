/*
 * Stands in for what the device and process give the app between tests. freshStart puts the static
 * state of AppState, AppPrefs, HomeActivity and the EventBus back as at a first start, and
 * registers lengths for the raw sounds with ShadowMediaPlayer. openDuaPage builds both pages, and
 * idle, idleFor and run move the main looper's clock so that posted work and frames run.
 */
package tk.evlano.surahshams;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import app.model.AdCounters;
import app.util.AccessChecker;
import app.util.AppPrefs;
import app.util.AppState;

/**
 * What the device gives the app: a fresh process, and the media of its raw sounds.
 */
final class Host {
    /**
     * The length in ms of the shamsaudio recitation; tests run past it to reach completion.
     */
    static final int RECITATION_MS = 10000;

    /** A new process: the app's static state as at first start, and the raw sounds playable. */
    static void freshStart() throws Exception {
        // Nulling the singletons through reflection makes the next AppState.getInstance and
        // EventBus.getDefault build new ones, so no player or subscriber carries over from an
        // earlier test in the same JVM.
        setStatic(AppState.class, "instance", null);
        setStatic(EventBus.class, "defaultInstance", null);
        AppState.adCallCount = 0;
        AppState.ayats = new ArrayList<>();
        AppState.activeAyat = new AdCounters(0, 0);
        AppState.count = 0;
        AppState.loopCount = 0;
        AppState.counterLocked = false;
        AppState.vibrationEnabled = true;
        AppState.soundEnabled = true;
        AppState.numberStyle = "arabic";
        AppState.reopenCounter = false;
        AppState.alignment = "normal";
        AppState.fontSize = 28;
        AppState.fontFamily = null;
        AppState.engTranslationVisible = true;
        AppState.engTransliterationVisible = true;
        AppState.urduTranslationVisible = false;
        AppState.hindiTranslationVisible = false;
        AppState.hindiTransliterationVisible = false;
        AppState.urduHindiRomanVisible = false;
        AppPrefs.selectedThemeIndex = null;
        AppPrefs.selectedThemePosition = null;
        AppPrefs.counterThemes = new ArrayList<>();
        HomeActivity.adCounter = 0;
        HomeActivity.rewardCounter = 0;
        HomeActivity.adShowed = false;
        HomeActivity.adFlag = false;
        HomeActivity.interstitialAd = null;
        HomeActivity.rewardedAd = null;
        // ShadowMediaPlayer needs a MediaInfo registered for each data source before a player can
        // use it.
        media(R.raw.shamsaudio, RECITATION_MS);
        media(R.raw.counterbeep, 100);
        media(R.raw.doublebeep, 400);
        media(R.raw.complete, 600);
    }

    /** Starts the app and opens the dua page; from then on frames run only as time passes. */
    static MainActivity openDuaPage() {
        // The home page is set up before the pause, with frames running. idleFor(100) afterwards
        // lets the dua list lay out its rows.
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowChoreographer.setPaused(true);
        MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(100);
        return page;
    }

    static void media(int raw, int durationMs) {
        // The data source is the android.resource URI of the package plus the resource id, and a
        // preparation delay of 0 makes prepare complete at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://tk.evlano.surahshams/" + raw),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** Moves the start of the free premium period back past its end. */
    static void endFreePeriod(Context context) {
        // A missing start reads as 0. commit writes synchronously, so an activity built next reads
        // the new value.
        SharedPreferences prefs = context.getSharedPreferences("Premium", Context.MODE_PRIVATE);
        long start = prefs.getLong("freePremiumTime", 0);
        prefs.edit().putLong("freePremiumTime", start - AccessChecker.FREE_PREMIUM_PERIOD).commit();
    }

    static void idle() {
        // Runs the tasks due now without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms pass in steps of a tenth of a second, as a running device would. */
    static void run(long ms) {
        // The last step takes whatever remains, so run(250) idles for 100, 100 and then 50 ms.
        for (long left = ms; left > 0; left -= 100) {
            idleFor(Math.min(100, left));
        }
    }

    static void idleFor(long ms) {
        // Moves the looper clock forward by ms and runs every task that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds private fields, setAccessible lets them be written, and the null
        // receiver suits a static field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
