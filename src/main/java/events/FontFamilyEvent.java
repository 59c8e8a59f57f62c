/*
 * Carries the chosen option, which the constructor sets.
 */
package events;

import app.model.FontOption;

/**
 * The font family chosen for the ayat text.
 */
public final class FontFamilyEvent {
    public FontOption fontFamily;

    public FontFamilyEvent(FontOption fontFamily) {
        this.fontFamily = fontFamily;
    }
}
