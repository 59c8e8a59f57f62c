package com.google.android.material.bottomsheet;

import android.animation.ValueAnimator;

import com.google.android.material.shape.MaterialShapeDrawable;

/**
 * Passes the animated value of a sheet animator on to the behavior's shape drawable, if it has one.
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
        MaterialShapeDrawable shape = sheet.getMaterialShapeDrawable();
        if (shape != null) shape.setInterpolation(value);
    }
}
