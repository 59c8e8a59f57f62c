/*
 * Carries the chosen theme and its position, as DuaThemeClickListener posts them.
 */
package events;

import app.eventbus.PremiumDialog;

/**
 * A dua background theme was chosen.
 */
public final class DuaThemeChangedEvent {
    public PremiumDialog theme;
}
