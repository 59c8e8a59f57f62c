/*
 * Carries the position as a primitive int, so it is never null.
 */
package events;

/**
 * The counter colour theme to apply: an index into AppPrefs.counterThemes.
 */
public final class ActiveCounterThemeEvent {
    public int index;

    public ActiveCounterThemeEvent(int index) {
        this.index = index;
    }
}
