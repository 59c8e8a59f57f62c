/*
 * One boxed flag, null until the sender sets it.
 */
package events;

/**
 * An ad paused (false) or may resume (true) the recitation; MainActivity passes the value to
 * playDua.
 */
public final class InterstitialAdPausedEvent {
    public Boolean paused;
}
