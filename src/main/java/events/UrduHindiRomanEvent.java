/*
 * One boxed flag, null until the sender sets it.
 */
package events;

/**
 * Shows or hides the Roman Urdu and Hindi line of the ayats.
 */
public final class UrduHindiRomanEvent {
    public Boolean show;
}
