/*
 * One boxed flag, null until the sender sets it.
 */
package events;

/**
 * Shows or hides the Hindi transliteration of the ayats.
 */
public final class HindiTransliterationEvent {
    public Boolean show;
}
