/*
 * One boxed flag, null until the sender sets it.
 */
package events;

/**
 * Shows or hides the Urdu translation of the ayats.
 */
public final class UrduTranslationEvent {
    public Boolean show;
}
