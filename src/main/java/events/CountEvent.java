package events;

/**
 * A count of the counter.
 */
public final class CountEvent {
}
