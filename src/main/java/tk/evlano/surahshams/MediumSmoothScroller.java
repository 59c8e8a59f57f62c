/*
 * Same quarter-line alignment as FastSmoothScroller, but at 350/densityDpi ms per pixel, about
 * 0.83 ms per pixel at 420 dpi. The ayat rewind and forward buttons use it for their one-step
 * scrolls.
 */
package tk.evlano.surahshams;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class MediumSmoothScroller extends LinearSmoothScroller {
    public MediumSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public final int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int preferredSnapPreference) {
        return (boxStart + (boxEnd - boxStart) / 4) - (viewStart + (viewEnd - viewStart) / 4);
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics disMetric) {
        return 350f / disMetric.densityDpi;
    }
}
