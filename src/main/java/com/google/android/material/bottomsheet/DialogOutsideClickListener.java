package com.google.android.material.bottomsheet;

import android.view.View;

/**
 * Cancels only when cancelable is set, the dialog is showing and the theme allows closing on outside touch.
 */
public final class DialogOutsideClickListener implements View.OnClickListener {

    public final BottomSheetDialog dialog;

    public DialogOutsideClickListener(
            BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.cancelable && dialog.isShowing()) {
            // The dialog reads windowCloseOnTouchOutside from the theme only once and caches it;
            // a theme without the attribute yields true, so the dialog cancels.
            if (dialog.shouldWindowCloseOnTouchOutside()) {
                dialog.cancel();
            }
        }
    }

}
