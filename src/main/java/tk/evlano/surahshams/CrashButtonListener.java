/*
 * Each click throws an unchecked RuntimeException, crashing the app when nothing catches it.
 */
package tk.evlano.surahshams;

import android.view.View;

public final class CrashButtonListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        throw new RuntimeException("Test Crash");
    }
}
