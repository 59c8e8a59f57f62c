/*
 * Same quarter-line alignment as the other scrollers, at 500/densityDpi ms per pixel, about 1.19
 * ms per pixel at 420 dpi. The playback tracker uses it when the target ayat is at most 15 rows
 * from the top visible one.
 */
package tk.evlano.surahshams;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class SlowSmoothScroller extends LinearSmoothScroller {
    public SlowSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public final int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int preferredSnapPreference) {
        return (boxStart + (boxEnd - boxStart) / 4) - (viewStart + (viewEnd - viewStart) / 4);
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics disMetric) {
        return 500f / disMetric.densityDpi;
    }
}
