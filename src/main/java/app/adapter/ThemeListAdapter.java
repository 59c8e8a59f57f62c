/*
 * A RecyclerView adapter that shows dua themes as cards. Each bind sets the card's text and
 * background and outlines the active dua theme with a check icon. Other cards show a lock icon
 * unless the user is premium or the theme is marked not visible. Clicks go to
 * DuaThemeClickListener with the row position. The adapter registers itself on the EventBus, so a
 * CounterThemeListUpdatedEvent re-binds every row.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

import events.CounterThemeListUpdatedEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.model.ThemeItem;
import app.util.AccessChecker;
import app.util.AppPrefs;
import app.util.AttrColorResolver;
import tk.evlano.surahshams.R;

public final class ThemeListAdapter extends RecyclerView.Adapter {

    /**
     * The row position is compared directly with AppPrefs.getActiveDuaThemeIndex, so this list's
     * order must follow that index.
     */
    public ArrayList<ThemeItem> themes = new ArrayList<>();
    public Context context;
    public String premiumMessage;

    public ThemeListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.themes_list_item, parent, false);
        return new ThemeViewHolder(view);
    }
    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ThemeViewHolder gridHolder = (ThemeViewHolder) holder;
        gridHolder.childText.setText(themes.get(position).title);
        int colorTextPrimary = AttrColorResolver.resolve(R.attr.textPrimary, gridHolder.grandParent);
        // A theme with a subtitle gets a plain card in the bgPrimary and textPrimary colors. A
        // theme without one shows its image, taken from the order field as a drawable resource id,
        // with fixed dark text.
        if (themes.get(position).subtitle != null) {
            int colorBgPrimary = AttrColorResolver.resolve(R.attr.bgPrimary, gridHolder.grandParent);
            gridHolder.cardViewChild.setBackgroundColor(colorBgPrimary);
            gridHolder.backgroundImage.setVisibility(View.INVISIBLE);
            gridHolder.ayatName.setTextColor(colorTextPrimary);
            gridHolder.ayatTranslation.setTextColor(colorTextPrimary);
        } else {
            gridHolder.ayatName.setTextColor(Color.parseColor("#222222"));
            gridHolder.ayatTranslation.setTextColor(Color.parseColor("#222222"));
            gridHolder.backgroundImage.setVisibility(View.VISIBLE);
            gridHolder.backgroundImage.setImageResource(themes.get(position).order);
        }
        // This is reset to visible on each bind because holders are recycled, and a previous row
        // may have hidden it.
        gridHolder.checkIconParent.setVisibility(View.VISIBLE);
        if (AppPrefs.getActiveDuaThemeIndex(context) == position) {
            int color = AttrColorResolver.resolve(R.attr.textTheme, gridHolder.grandParent);
            // The active theme gets a 3-px stroke in the textTheme color plus the check icon;
            // every other row gets a 1-px textMuted stroke.
            gridHolder.cardView.setStrokeWidth(3);
            gridHolder.cardView.setStrokeColor(color);
            gridHolder.checkIcon.setImageResource(R.drawable.ic_baseline_check_24);
            gridHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            int color = AttrColorResolver.resolve(R.attr.textMuted, gridHolder.grandParent);
            gridHolder.cardView.setStrokeWidth(1);
            gridHolder.cardView.setStrokeColor(color);
            // Premium users see no marker on unselected cards. Otherwise a theme with visible set
            // to false has its icon container removed from the layout (GONE), and the rest show
            // the lock.
            if (AccessChecker.isPremium(context)){
                gridHolder.checkIcon.setVisibility(View.INVISIBLE);
                gridHolder.checkIconParent.setVisibility(View.INVISIBLE);
            }
            else{
                if (!themes.get(position).visible){
                    gridHolder.checkIcon.setVisibility(View.VISIBLE);
                    gridHolder.checkIconParent.setVisibility(View.GONE);
                }else{
                    gridHolder.checkIcon.setVisibility(View.VISIBLE);
                    gridHolder.checkIconParent.setVisibility(View.VISIBLE);
                    gridHolder.checkIcon.setImageResource(R.drawable.ic_baseline_lock_24);
                }
            }
        }
        // A new listener on each bind keeps the captured position current for the recycled holder.
        gridHolder.cardView.setOnClickListener(new DuaThemeClickListener(this, position));
        // Register once for list update events
        EventBus bus = EventBus.getDefault();
        // Binding runs once per row, and EventBus throws if the same subscriber registers twice,
        // so this check limits registration to one.
        if (!bus.isRegistered(this)){
            bus.register(this);
        }
    }

    @Override
    public final int getItemCount() { return themes.size(); }

    @Subscribe
    @SuppressLint("NotifyDataSetChanged")
    public void onCounterThemeListUpdatedEvent(CounterThemeListUpdatedEvent event){
        // Re-binds every row so lock icons and the active outline follow premium changes, such as
        // the one PremiumRewardListener posts after a reward.
        notifyDataSetChanged();
    }
    /**
     * Holds the looked-up views of one themes_list_item so binding does not search for them again.
     */
    public final class ThemeViewHolder extends RecyclerView.ViewHolder {
        public TextView childText;
        public MaterialCardView cardView;
        public ImageView backgroundImage;
        public ImageView checkIcon;
        public RelativeLayout checkIconParent, grandParent;
        public RelativeLayout cardViewChild;
        public TextView ayatName;
        public TextView ayatTranslation;

        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            grandParent = itemView.findViewById(R.id.grandParent);
            childText = itemView.findViewById(R.id.childTxt);
            backgroundImage = itemView.findViewById(R.id.backgroundImage);
            cardView = itemView.findViewById(R.id.cardId);
            checkIcon = itemView.findViewById(R.id.checkIcon);
            checkIconParent = itemView.findViewById(R.id.checkIconParent);
            cardViewChild = itemView.findViewById(R.id.cardViewChild);
            ayatName = itemView.findViewById(R.id.ayatName);
            ayatTranslation = itemView.findViewById(R.id.ayatEngTranslation);
        }
    }
}
