/*
 * Accessibility command that moves the given bottom sheet behavior to the fixed state it was built
 * with whenever the action is performed.
 */
package ui.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.view.accessibility.AccessibilityViewCommand;

public final class SheetStateClickListener implements AccessibilityViewCommand {

    public final BottomSheetBehavior sheet;
    public final int state;

    public SheetStateClickListener(BottomSheetBehavior sheet, int state) {
        this.sheet = sheet;
        this.state = state;
    }

    @Override
    public boolean perform(View view, CommandArguments arguments) {
        sheet.setState(state);
        // Reports the action as handled whatever state the sheet reaches.
        return true;
    }
}
