/*
 * Decides premium access afresh on every call by reading the "Premium" prefs and the clock. A
 * change in the prefs or the time therefore shows up on the next call. premiumStatus only keeps
 * the last answer.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Premium access, kept in the prefs file "Premium": a bought premium ("premium" is "true"), or a
 * free period that a rewarded ad starts ("freePremiumEnabled" and its start "freePremiumTime").
 */
public final class AccessChecker {
    /** How long the free premium of one rewarded ad lasts. */
    public static final long FREE_PREMIUM_PERIOD = TimeUnit.HOURS.toMillis(24);

    /** The result of the last check. */
    public static Boolean premiumStatus = false;

    public static boolean isPremium(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("Premium", Context.MODE_PRIVATE);
        // With no stored start the default is 0, so the elapsed time equals the whole epoch time,
        // which lies far beyond the period.
        long freeFor = System.currentTimeMillis() - prefs.getLong("freePremiumTime", 0);
        // A bought premium wins outright. A free period counts only while 0 <= elapsed < 24 h: a
        // start 23 h ago gives true and one 25 h ago gives false. A start in the future gives a
        // negative elapsed time and also false.
        premiumStatus = Objects.equals(prefs.getString("premium", "false"), "true")
                || (prefs.getBoolean("freePremiumEnabled", false)
                && freeFor >= 0 && freeFor < FREE_PREMIUM_PERIOD);
        return premiumStatus;
    }
}
