/*
 * One boxed flag, null until the sender sets it.
 */
package events;

/**
 * Shows or hides the Hindi translation of the ayats.
 */
public final class HindiTranslationEvent {
    public Boolean show;
}
