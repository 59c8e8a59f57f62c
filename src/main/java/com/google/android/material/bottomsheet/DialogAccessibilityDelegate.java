package com.google.android.material.bottomsheet;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Accessibility delegate that offers dismissing the bottom sheet dialog while it is cancelable
 */
public final class DialogAccessibilityDelegate extends AccessibilityDelegateCompat {

    public final BottomSheetDialog dialog;

    public DialogAccessibilityDelegate(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Dismiss is handled here only while cancelable is set; every other action goes to the superclass.
        if (action == AccessibilityNodeInfo.ACTION_DISMISS && dialog.cancelable) {
            dialog.cancel();
            return true;
        }
        return super.performAccessibilityAction(host, action, args);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        // Base node info is filled first, and the dismiss action is added on top only while cancelable
        // is set.
        super.onInitializeAccessibilityNodeInfo(host, info);
        if (dialog.cancelable) {
            info.addAction(AccessibilityNodeInfo.ACTION_DISMISS);
        }
        info.setDismissable(dialog.cancelable);
    }
}
