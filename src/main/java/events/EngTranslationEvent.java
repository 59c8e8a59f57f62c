/*
 * One boxed flag, null until the sender sets it.
 */
package events;

/**
 * Shows or hides the English translation of the ayats.
 */
public final class EngTranslationEvent {
    public Boolean show;
}
