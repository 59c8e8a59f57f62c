/*
 * The boxed count stays null until the sender sets it.
 */
package events;

/**
 * The new value of the small counter.
 */
public final class CounterChangedEvent {
    public Integer count;
}
