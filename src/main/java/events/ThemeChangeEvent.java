/*
 * The same strings that AppPrefs stores under "theme".
 */
package events;

/**
 * The app theme chosen: "white" or "dark".
 */
public final class ThemeChangeEvent {
    public String value;
}
