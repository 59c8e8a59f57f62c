package events;

/**
 * A plain event.
 */
public final class GenericEvent {
}
