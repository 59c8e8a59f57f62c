package ui.sheet;

import android.content.res.TypedArray;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Cancels only when j is set, the dialog is showing and the theme allows closing on outside touch.
 */
public final class DialogOutsideClickListener implements View.OnClickListener {

    public final BottomSheetDialog dialog;

    public DialogOutsideClickListener(
            BottomSheetDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.j && dialog.isShowing()) {
            // Read windowCloseOnTouchOutside from the theme only once and cache it.
            if (!dialog.l) {
                TypedArray a =
                        dialog
                                .getContext()
                                .obtainStyledAttributes(new int[] {android.R.attr.windowCloseOnTouchOutside});
                // A theme without the attribute yields true, so the dialog cancels.
                dialog.k = a.getBoolean(0, true);
                a.recycle();
                dialog.l = true;
            }
            if (dialog.k) {
                dialog.cancel();
            }
        }
    }

}
