package ui.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import h0.k_2;

/**
 * Passes its fixed state to the sheet on every call and always reports the action as handled.
 */
public final class SheetStateClickListener implements k_2 {

    public final BottomSheetBehavior sheet;
    public final int state;

    public SheetStateClickListener(BottomSheetBehavior sheet, int state) {
        this.sheet = sheet;
        this.state = state;
    }

    @Override
    public boolean a(View view) {
        sheet.E(state);
        return true;
    }
}
