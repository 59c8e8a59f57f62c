/*
 * The boxed size stays null until the sender sets it.
 */
package events;

/**
 * The ayat text size chosen, in sp.
 */
public final class FontSizeChangedEvent {
    public Integer size;
}
