/*
 * Bundles a font choice with the settings views that show it. AppState.fontFamily holds the
 * current choice, and FontFamilyEvent carries a new one; all four fields are stored unchecked.
 */
package app.model;

import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A font family choice of the settings page: its typeface, its row, its check icon and its name.
 */
public final class FontOption {
    public Typeface typeface;
    public RelativeLayout layout;
    public ImageView icon;
    public String name;

    public FontOption(Typeface typeface, RelativeLayout layout, ImageView icon, String name) {
        this.typeface = typeface;
        this.layout = layout;
        this.icon = icon;
        this.name = name;
    }
}
