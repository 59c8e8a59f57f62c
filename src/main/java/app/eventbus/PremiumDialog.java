/*
 * Pairs a dua theme with its list index for DuaThemeChangedEvent; both values are stored as given.
 */
package app.eventbus;

import app.model.ThemeItem;

/**
 * A dua theme and its position in the theme list.
 */
public final class PremiumDialog {
    public Integer index;
    public ThemeItem value;

    public PremiumDialog(Integer index, ThemeItem value) {
        this.index = index;
        this.value = value;
    }
}
