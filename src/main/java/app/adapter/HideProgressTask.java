/*
 * Ends the splash stage: hides the home loading view, clears the splash flag in AppState and
 * dismisses the splash dialog.
 */
package app.adapter;

import android.view.View;

import app.util.AppState;
import tk.evlano.surahshams.HomeActivity;

public final class HideProgressTask implements Runnable {
    @Override
    public final void run() {
        HomeActivity.homeLoading.setVisibility(View.INVISIBLE);
        AppState.getInstance().showSplash = Boolean.FALSE;
        HomeActivity.splashDialog.dismiss();
    }
}
