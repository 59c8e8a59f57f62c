/*
 * Looks up a colour attribute through the view's own context, so the result follows whichever
 * theme that context carries.
 */
package app.util;

import android.util.TypedValue;
import android.view.View;

/**
 * Resolves a colour attribute against the theme of a view's context.
 */
public final class AttrColorResolver {

    /**
     * The colour that attr has in the theme of view's context.
     */
    public static int resolve(int attr, View view) {
        TypedValue value = new TypedValue();
        // The true flag follows references, so an attribute that points to a colour resource
        // yields the colour itself, not the resource id.
        view.getContext().getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
