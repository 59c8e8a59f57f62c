/*
 * Handles a tap on one theme row and ends by posting exactly one event on the default EventBus. It
 * checks premium access through AccessChecker and the row's visible flag. A locked theme tapped by
 * a non-premium user yields a MainNavigationEvent whose source is adapter.premiumMessage, and
 * nothing is saved or redrawn. Any other tap records the position, redraws the adapter and posts a
 * DuaThemeChangedEvent that carries the position and the theme.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import events.DuaThemeChangedEvent;
import events.MainNavigationEvent;
import org.greenrobot.eventbus.EventBus;
import app.eventbus.PremiumDialog;
import app.util.AccessChecker;
import app.util.AppPrefs;

/**
 * Click handler for one ThemeListAdapter row. It posts exactly one event: either navigation to
 * premium or a theme selection.
 */
public final class DuaThemeClickListener implements View.OnClickListener {
    public final ThemeListAdapter adapter;
    /**
     * Fixed when the listener is built, and used at click time as the index into adapter.themes.
     */
    public final int position;

    public DuaThemeClickListener(final ThemeListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void onClick(View v) {
        Object data;
        // Locked themes send non-premium users to the premium screen
        if (!AccessChecker.isPremium(adapter.context) && adapter.themes.get(position).visible){
            MainNavigationEvent event = new MainNavigationEvent();
            event.source = adapter.premiumMessage;
            data = event;
        } else{
            Integer currentDuaThemeIndex = position;
            Context context = adapter.context;
            // The choice is saved to prefs only for premium users. For others it lives in the
            // static selectedThemeIndex only.
            if (AccessChecker.isPremium(context)){
                // Same file and key that AppPrefs.getActiveDuaThemeIndex reads for premium users,
                // so a saved choice outlasts the process.
                SharedPreferences prefs = context.getSharedPreferences("APP_SETTING_PREFS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("activeDuaThemePosition", currentDuaThemeIndex);
                editor.apply();
            }
            // Set for every user, premium too, but getActiveDuaThemeIndex reads it only for
            // non-premium users.
            AppPrefs.selectedThemeIndex = currentDuaThemeIndex;
            // Redraws the rows before the event is posted, so the highlight moves right away.
            adapter.notifyDataSetChanged();
            DuaThemeChangedEvent event = new DuaThemeChangedEvent();
            // Sends both the index and the item, so a receiver needs no lookup into the list.
            event.theme = new PremiumDialog(position, adapter.themes.get(position));
            data = event;
        }
        // Posted last, after the prefs, the static field and the redraw are already updated.
        EventBus.getDefault().post(data);
    }
}
