package events;

/**
 * Free premium was granted.
 */
public final class FreePremiumEnabledEvent {
}
