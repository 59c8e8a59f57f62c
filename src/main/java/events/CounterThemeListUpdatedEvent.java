package events;

/**
 * The theme lists are to be redrawn.
 */
public final class CounterThemeListUpdatedEvent {
}
