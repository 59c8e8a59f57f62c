/*
 * Handles a tap on a theme card by either requesting main navigation or applying the tapped theme
 * position. When premium access is present, an applied choice is written to SharedPreferences.
 * Every applied choice also goes into AppPrefs.selectedThemePosition, after which the adapter
 * rebinds and an ActiveCounterThemeEvent is posted on the default EventBus.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import events.ActiveCounterThemeEvent;
import events.MainNavigationEvent;
import org.greenrobot.eventbus.EventBus;
import app.util.AccessChecker;
import app.util.AppPrefs;

public final class ThemeClickListener implements View.OnClickListener {

    public final ThemeAdapter adapter;
    /**
     * This is the bind-time position, used on click to read the theme back from adapter.themes.
     */
    public final int position;

    public ThemeClickListener(ThemeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void onClick(View view) {
        Object event;
        // without access, a flagged theme opens the premium dialog instead of being applied
        if (!AccessChecker.isPremium(adapter.context) && adapter.themes.get(this.position).visible) {
            MainNavigationEvent mainNavigationEvent = new MainNavigationEvent();
            event = mainNavigationEvent;
            mainNavigationEvent.source = "main";
        } else {
            Integer position = this.position;
            Context context = adapter.context;
            // update shared preferences
            if (AccessChecker.isPremium(context)) {
                SharedPreferences.Editor editor = context.getSharedPreferences("APP_SETTING_PREFS", Context.MODE_PRIVATE).edit();
                editor.putInt("activeCounterThemePosition", position);
                editor.apply();
            }
            AppPrefs.selectedThemePosition = position;
            // The rebind is requested before the event is posted.
            adapter.notifyDataSetChanged();
            event = new ActiveCounterThemeEvent(this.position);
        }
        // Exactly one event is posted per click: either opening of the premium dialog or the new
        // theme position.
        EventBus.getDefault().post(event);
    }
}
