/*
 * One boxed flag, null until the sender sets it.
 */
package events;

/**
 * Shows or hides the English transliteration of the ayats.
 */
public final class EngTransliterationEvent {
    public Boolean show;
}
