/*
 * Shows a list of CounterTheme entries as cards, each with three color swatches, a name and a
 * check or lock badge. Binding compares each position with the active counter theme index from
 * AppPrefs to outline the active card, and asks AccessChecker whether the other cards show a lock.
 * Each card gets a ThemeClickListener holding this adapter and the bound position, and the
 * listener reads the themes list back through the adapter when the card is tapped. The adapter
 * registers on the default EventBus at its first bind and rebinds everything when a
 * CounterThemeListUpdatedEvent arrives.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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

import app.model.CounterTheme;
import events.CounterThemeListUpdatedEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.util.AccessChecker;
import app.util.AppPrefs;
import app.util.AttrColorResolver;
import tk.evlano.surahshams.R;

public final class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by position during binding and by ThemeClickListener at click time. An entry's visible
     * flag makes its card show a lock for users without premium access.
     */
    public ArrayList<CounterTheme> themes = new ArrayList<>();

    /**
     * ThemeClickListener also reads this context for access checks and for the shared preferences.
     */
    public Context context;

    public ThemeAdapter(Context context) {
        this.context = context;
    }

    /**
     * The event carries no data that is used. Every card rebinds against the current themes list
     * and the stored active index.
     */
    @Subscribe
    @SuppressLint("NotifyDataSetChanged")
    public void onCounterThemeListUpdatedEvent(CounterThemeListUpdatedEvent event) {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.counter_theme_list_item, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ThemeViewHolder themeViewHolder = (ThemeViewHolder) holder;
        // color must be a color string that Color.parseColor accepts. An invalid one throws here,
        // and this method does not catch it.
        themeViewHolder.themePreviewColor.setBackground(makeBackground(Color.parseColor(themes.get(position).color)));
        // All three swatches use the same theme color, and each gets its own new oval drawable.
        themeViewHolder.resetBtnThemePreviewColor.setBackground(makeBackground(Color.parseColor(themes.get(position).color)));
        themeViewHolder.decBtnThemePreviewColor.setBackground(makeBackground(Color.parseColor(themes.get(position).color)));
        themeViewHolder.themeNameTxt.setText((themes.get(position).subtitle) + "");

        // The stored index is a position in this list. If the themes are reordered, the outline
        // moves to whichever theme lands at that position.
        int currentThemeIndex = AppPrefs.getActiveCounterThemeIndex(context);
        if (currentThemeIndex == position) {
            int color = AttrColorResolver.resolve(R.attr.textTheme, themeViewHolder.grandParent);
            // MaterialCardView stroke width is in pixels: 7 outlines the active card and 1
            // outlines the others.
            themeViewHolder.cardId.setStrokeWidth(7);
            themeViewHolder.cardId.setStrokeColor(color);
            themeViewHolder.checkIcon.setImageResource(R.drawable.ic_baseline_check_24);
            themeViewHolder.checkIcon.setVisibility(View.VISIBLE);
            themeViewHolder.checkIconParent.setVisibility(View.VISIBLE);
        } else {
            // applying muted stroke color
            int color = AttrColorResolver.resolve(R.attr.textMuted, themeViewHolder.grandParent);
            themeViewHolder.cardId.setStrokeWidth(1);
            themeViewHolder.cardId.setStrokeColor(color);
            // Without premium, a card whose visible flag is false hides its badge by collapsing
            // the badge's parent, while visible true shows a lock. With premium, every inactive
            // card's badge is INVISIBLE, so it keeps its space.
            if (!AccessChecker.isPremium(context)) {
                if (!themes.get(position).visible) {
                    themeViewHolder.checkIcon.setVisibility(View.VISIBLE);
                    themeViewHolder.checkIconParent.setVisibility(View.GONE);
                } else {
                    themeViewHolder.checkIcon.setVisibility(View.VISIBLE);
                    themeViewHolder.checkIconParent.setVisibility(View.VISIBLE);
                    themeViewHolder.checkIcon.setImageResource(R.drawable.ic_baseline_lock_24);
                }
            } else {
                themeViewHolder.checkIcon.setVisibility(View.INVISIBLE);
                themeViewHolder.checkIconParent.setVisibility(View.INVISIBLE);
            }
        }
        // A new listener is created on each bind so it captures the position this holder now
        // shows.
        themeViewHolder.cardId.setOnClickListener(new ThemeClickListener(this, position));

        // register once for the theme list events
        EventBus eventBus = EventBus.getDefault();
        // Because registration happens here, list update events reach this adapter only after its
        // first card is bound.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    /**
     * Builds a filled oval in the given color. The zero corner radii leave the oval shape
     * unchanged.
     */
    public static GradientDrawable makeBackground(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        shape.setColor(color);
        return shape;
    }

    @Override
    public final int getItemCount() {
        return themes.size();
    }

    public final class ThemeViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout grandParent;
        public RelativeLayout themePreviewColor, resetBtnThemePreviewColor, decBtnThemePreviewColor;
        public TextView themeNameTxt;
        public ImageView checkIcon;
        public RelativeLayout checkIconParent;
        public MaterialCardView cardId;

        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            grandParent = itemView.findViewById(R.id.grandParent);
            themePreviewColor = itemView.findViewById(R.id.themePreviewColor);
            resetBtnThemePreviewColor = itemView.findViewById(R.id.resetBtnThemePreviewColor);
            decBtnThemePreviewColor = itemView.findViewById(R.id.decBtnThemePreviewColor);
            themeNameTxt = itemView.findViewById(R.id.themeNameTxt);
            checkIcon = itemView.findViewById(R.id.checkIcon);
            checkIconParent = itemView.findViewById(R.id.checkIconParent);
            cardId = itemView.findViewById(R.id.cardId);
        }
    }

}
