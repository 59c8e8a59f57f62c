/*
 * LinearSmoothScroller that aligns the point a quarter down the target row with the point a
 * quarter down the list. For example, box 0–1000 and view 2000–2400 give 250 − 2100 = −1850 px.
 * Speed is 10/densityDpi ms per pixel.
 */
package tk.evlano.surahshams;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class FastSmoothScroller extends LinearSmoothScroller {
    public FastSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public final int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int preferredSnapPreference) {
        return (boxStart + (boxEnd - boxStart) / 4) - (viewStart + (viewEnd - viewStart) / 4);
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics disMetric) {
        return 10f / disMetric.densityDpi;
    }
}
