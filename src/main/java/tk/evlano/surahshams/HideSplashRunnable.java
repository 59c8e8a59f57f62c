/*
 * Hides the home loading overlay, clears the splash flag in AppState and dismisses the splash
 * dialog, using the static views HomeActivity.onCreate assigns.
 */
package tk.evlano.surahshams;

import android.view.View;

import app.util.AppState;

public final class HideSplashRunnable implements Runnable{
    @Override
    public void run() {
        HomeActivity.homeLoading.setVisibility(View.INVISIBLE);
        AppState.getInstance().showSplash = false;
        HomeActivity.splashDialog.dismiss();
    }
}
