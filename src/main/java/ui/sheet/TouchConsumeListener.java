/*
 * Returning true from onTouch marks each event handled, so the view's own touch handling never
 * sees it.
 */
package ui.sheet;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch event
 */
public final class TouchConsumeListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
