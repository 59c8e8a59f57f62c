/*
 * Runs the sheet helper listeners and the delegate against a real BottomSheetDialog under
 * Robolectric, with a new dialog built before each test. Outside clicks and the accessibility
 * dismiss action must close the dialog only when its cancel flags allow it. A state click listener
 * must leave its behaviour in the given state, and a touch listener must consume a touch. The
 * animation listener must pass the animated value to the sheet's shape when there is one and do
 * nothing harmful when there is none.
 */
package com.google.android.material.bottomsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.shape.MaterialShapeDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tk.evlano.surahshams.R;
import ui.sheet.SheetStateClickListener;
import ui.sheet.TouchConsumeListener;

@RunWith(RobolectricTestRunner.class)
/**
 * The bottom-sheet helpers on a real sheet dialog; the package lets the test read the sheet's shape.
 */
public class SheetHelpersTest {
    /**
     * Rebuilt before every test, so the cancel flags and the showing state do not carry over from
     * one test to the next.
     */
    private BottomSheetDialog dialog;
    private View content;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before the dialog is built, so the Material sheet's styled attributes
        // resolve against the app's light theme.
        activity.setTheme(R.style.Theme_MyApplication_light);
        dialog = new BottomSheetDialog(activity);
        content = new TextView(activity);
        dialog.setContentView(content);
    }

    @Test
    public void outsideClickCancelsOnlyAShowingCancelableDialogThatMayCloseOnOutsideTouch() {
        // The first click comes before show, so a hidden dialog stays hidden. Each flag then
        // changes in turn. Not cancelable keeps the dialog open, and cancelable without
        // cancel-on-outside keeps it open too. Only both flags true closes it.
        DialogOutsideClickListener listener = new DialogOutsideClickListener(dialog);
        listener.onClick(content);
        assertFalse(dialog.isShowing());

        dialog.show();
        dialog.setCancelable(false);
        listener.onClick(content);
        assertTrue(dialog.isShowing());

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        listener.onClick(content);
        assertTrue(dialog.isShowing());

        dialog.setCanceledOnTouchOutside(true);
        listener.onClick(content);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void accessibilityOffersAndPerformsDismissOnlyWhileCancelable() {
        DialogAccessibilityDelegate delegate = new DialogAccessibilityDelegate(dialog);
        dialog.show();
        AccessibilityNodeInfoCompat info = AccessibilityNodeInfoCompat.obtain();
        delegate.onInitializeAccessibilityNodeInfo(content, info);
        assertTrue(info.isDismissable());
        assertTrue((info.getActions() & AccessibilityNodeInfo.ACTION_DISMISS) != 0);

        // A new node is used for the locked check so that flags set on the first node cannot make
        // it pass.
        dialog.setCancelable(false);
        AccessibilityNodeInfoCompat locked = AccessibilityNodeInfoCompat.obtain();
        delegate.onInitializeAccessibilityNodeInfo(content, locked);
        assertFalse(locked.isDismissable());
        assertEquals(0, locked.getActions() & AccessibilityNodeInfo.ACTION_DISMISS);
        assertFalse(delegate.performAccessibilityAction(content, AccessibilityNodeInfo.ACTION_DISMISS, null));
        assertTrue(dialog.isShowing());

        dialog.setCancelable(true);
        assertTrue(delegate.performAccessibilityAction(content, AccessibilityNodeInfo.ACTION_DISMISS, null));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void stateCommandSetsItsStateAndTouchesAreConsumed() {
        BottomSheetBehavior<View> behavior = new BottomSheetBehavior<>();
        // perform must report the action as handled and leave the behaviour in the state it was
        // given at construction.
        assertTrue(new SheetStateClickListener(behavior, BottomSheetBehavior.STATE_EXPANDED).perform(content, null));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.getState());

        // A made-up ACTION_DOWN at the current uptime; a true return means the listener consumed
        // it.
        long now = SystemClock.uptimeMillis();
        assertTrue(new TouchConsumeListener().onTouch(content, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0)));
    }

    @Test
    public void animationPassesItsValueToTheSheetShapeWhenThereIsOne() {
        dialog.show();
        BottomSheetBehavior<?> behavior = dialog.getBehavior();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // A null interpolator makes the animator linear, so fraction 0.25 gives the value 0.25,
        // which the shape's interpolation must then match.
        animator.setInterpolator(null);
        animator.addUpdateListener(new BottomSheetAnimationListener(behavior));
        animator.setCurrentFraction(0.25f);
        MaterialShapeDrawable shape = behavior.getMaterialShapeDrawable();
        assertEquals(0.25f, shape.getInterpolation(), 0.001);

        // This behaviour is not attached to any sheet, so it has no shape. This part passes if the
        // update runs without throwing.
        ValueAnimator plain = ValueAnimator.ofFloat(0f, 1f);
        plain.addUpdateListener(new BottomSheetAnimationListener(new BottomSheetBehavior<>()));
        plain.setCurrentFraction(0.5f);
    }
}
