/*
 * Keeps a built dialog together with the theme name it was made in; both are stored as given.
 */
package premium;

import android.app.Dialog;

/**
 * A page's premium dialog and the app theme it was built in.
 */
public final class PremiumDialog {
    public Dialog dialog;
    public String theme;

    public PremiumDialog(Dialog dialog, String theme) {
        this.dialog = dialog;
        this.theme = theme;
    }
}
