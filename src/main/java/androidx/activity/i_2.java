package androidx.activity;

import android.view.View;

import premium.PremiumDialog;

/**
 * Shared holders: the premium dialogs of the dua page (J, K) and the settings page (L, M), and the
 * marker of a LazyValue that is not initialized yet (M0).
 */
public final class i_2 {
    public static PremiumDialog J, L;
    public static View K, M;
    public static final Object M0 = new Object();
}
