/*
 * Holds state for the whole process in two layers. A lazily created singleton keeps the player,
 * its handler, the runnable and the list views. Static fields keep the ayat list, the counter
 * values and the reading settings, each starting from the default given here when the class loads.
 * Nothing here clears either layer, so the values last until the process ends. loadAyatsJson reads
 * the bundled ayat file whole and returns it for the caller to parse.
 */
package app.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.adapter.Ayat;
import app.adapter.AyatsAdapter;
import app.model.AdCounters;
import app.model.FontOption;

/**
 * State shared by the screens for the life of the process, so it survives recreate(): the player
 * and its tracker, the ayat list, the counter and the reading settings.
 */
public final class AppState {
    /**
     * Created by the first getInstance call and reused after that.
     */
    private static AppState instance;

    /**
     * True only for a new process, because the instance holding it is never replaced.
     */
    public Boolean showSplash = true;
    public MediaPlayer mediaPlayer;
    public Handler handler;
    public RecyclerView recyclerView;
    public AyatsAdapter adapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView.SmoothScroller scroller;
    public Runnable runnable;

    public static Integer adCallCount = 0;
    public static ArrayList<Ayat> ayats = new ArrayList<>();
    /** The ayat being played; never null. */
    public static AdCounters activeAyat = new AdCounters(0, 0);

    /**
     * The counter value, which CounterTest reads after clicks, for example 2 after two plus
     * clicks.
     */
    public static Integer count = 0;
    public static Integer loopCount = 0;
    public static Boolean counterLocked = false;
    public static Boolean vibrationEnabled = true;
    public static Boolean soundEnabled = true;
    /**
     * Stays "arabic" when a non-premium user picks another digit style.
     */
    public static String numberStyle = "arabic";
    public static Boolean reopenCounter = false;

    public static String alignment = "normal";
    /**
     * Size in sp, the unit FontSizeChangedEvent uses.
     */
    public static Integer fontSize = 28;
    /** null until a font family is chosen in the settings. */
    public static FontOption fontFamily;
    /**
     * The English lines start visible; the Urdu, Hindi and Roman lines start hidden.
     */
    public static Boolean engTranslationVisible = true;
    public static Boolean engTransliterationVisible = true;
    public static Boolean urduTranslationVisible = false;
    public static Boolean hindiTranslationVisible = false;
    public static Boolean hindiTransliterationVisible = false;
    public static Boolean urduHindiRomanVisible = false;

    /**
     * Every call after the first returns the same object.
     */
    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    public static ArrayList<Ayat> getAyats() {
        return ayats;
    }

    /**
     * The ayat data file, assets/ayats.json, as text.
     */
    public static String loadAyatsJson(Context context) throws IOException {
        // try-with-resources closes the asset stream even when a read throws. An IOException, for
        // example from a missing file, reaches the caller.
        try (InputStream in = context.getAssets().open("ayats.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads up to 4096 bytes at a time until read returns -1, so a file of any size is
            // read whole. A 10000-byte file needs at least three reads before the -1.
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decodes only once all bytes are in, so a multi-byte UTF-8 character split across two
            // chunks still decodes whole.
            return out.toString("UTF-8");
        }
    }
}
