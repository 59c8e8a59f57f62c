/*
 * No constructor, so the list stays null until the sender sets it.
 */
package events;

import java.util.ArrayList;

/**
 * The times, in epoch milliseconds, of the interstitials shown lately, the newest included.
 */
public final class AdShownEvent {
    public ArrayList<Long> shownAds;
}
