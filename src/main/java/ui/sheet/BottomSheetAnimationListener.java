package ui.sheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import m2.f_2;

/**
 * Passes the animated value of a sheet animator on to the behavior's {@code h}, if it is set.
 */
public final class BottomSheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final BottomSheetBehavior sheet;

    public BottomSheetAnimationListener(BottomSheetBehavior sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast assumes a float animator such as ValueAnimator.ofFloat; any other value type
        // throws ClassCastException here.
        float value = (float) animation.getAnimatedValue();
        f_2 c = sheet.h;
        if (c != null) c.n(value);
    }
}
