package events;

/**
 * The recitation started or stopped playing.
 */
public final class IsPlayingEvent {
}
