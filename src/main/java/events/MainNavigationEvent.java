/*
 * DuaThemeClickListener fills source from adapter.premiumMessage.
 */
package events;

/**
 * Asks the page named by source ("main" or "setting") to open its premium dialog.
 */
public final class MainNavigationEvent {
    public String source;
}
