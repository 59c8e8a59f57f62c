package ui.sheet;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import h0.g_2;

/**
 * Accessibility delegate that offers dismissing the bottom sheet dialog while it is cancelable
 */
public final class DialogAccessibilityDelegate extends g0.a_2 {

    public final BottomSheetDialog dialog;

    public DialogAccessibilityDelegate(BottomSheetDialog _dialog) {

        dialog = _dialog;
    }

    @Override
    public boolean g(View host, int action, Bundle args) {
        // Dismiss is handled here only while j is set; every other action goes to the superclass.
        if (action == AccessibilityNodeInfo.ACTION_DISMISS && dialog.j) {
            dialog.cancel();
            return true;
        }
        return super.g(host, action, args);
    }

    @Override
    public void d(View host, g_2 info) {
        // Base node info is filled first, and the dismiss action is added on top only while j is
        // set.
        a.onInitializeAccessibilityNodeInfo(host, info.a);
        if (dialog.j) {
            info.a(AccessibilityNodeInfo.ACTION_DISMISS);
        }
        info.i(dialog.j);
    }
}
