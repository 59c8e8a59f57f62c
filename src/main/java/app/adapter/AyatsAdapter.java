/*
 * Binds a list of Ayat items into a RecyclerView in which every row inflates one layout with three
 * panels: a collapsible heading panel, an ayat panel with its translation and transliteration
 * lines, and an info panel. onBindViewHolder shows exactly one panel per item and hides the other
 * two. Display settings live in static AppState fields. The @Subscribe handlers overwrite those
 * fields from EventBus events and call notifyDataSetChanged, so every visible row rebinds against
 * the new values. The adapter registers itself on the default EventBus the first time a row is
 * bound. Row taps change the selected or expanded flags stored on the Ayat items themselves and
 * then rebind the whole list.
 */
package app.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

import app.model.AdCounters;
import app.model.ThemeItem;
import events.DuaThemeChangedEvent;
import events.EngTransliterationEvent;
import events.EngTranslationEvent;
import events.FontFamilyEvent;
import events.FontSizeChangedEvent;
import events.HindiTranslationEvent;
import events.UrduTranslationEvent;
import events.HindiTransliterationEvent;
import events.IsPlayingEvent;
import events.UrduHindiRomanEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.util.AppPrefs;
import app.util.AttrColorResolver;
import app.util.AppState;
import tk.evlano.surahshams.R;

public final class AyatsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // array list to store all ayats
    public ArrayList<Ayat> ayats = new ArrayList<>();

    /**
     * Used during binding to load bundled fonts, to look up the active dua theme index and to show
     * the error toast.
     */
    public Context context;

    /**
     * Each handler writes the event's value into AppState, then notifyDataSetChanged rebinds every
     * row so the change shows at once.
     */
    @Subscribe
    @SuppressLint("NotifyDataSetChanged")
    public void OnFontSizeChangedEvent(FontSizeChangedEvent event) {
        // event.size is copied as is. Binding subtracts up to 12 sp from it for the smaller lines.
        Log.d("TAG", "onEvent: Event Fired : " + event.size);
        AppState.fontSize = event.size;
        notifyDataSetChanged();
    }

    @Subscribe
    @SuppressLint("NotifyDataSetChanged")
    public void OnShowEngTranslationEvent(EngTranslationEvent event) {
        AppState.engTranslationVisible = event.show;
        notifyDataSetChanged();
    }

    @Subscribe
    @SuppressLint("NotifyDataSetChanged")
    public void OnShowEngTransliteration(EngTransliterationEvent event) {
        AppState.engTransliterationVisible = event.show;
        notifyDataSetChanged();
    }

    @Subscribe
    @SuppressLint("NotifyDataSetChanged")
    public void OnShowHindiTranslationEvent(HindiTranslationEvent event) {
        AppState.hindiTranslationVisible = event.show;
        notifyDataSetChanged();
    }

    @Subscribe
    @SuppressLint("NotifyDataSetChanged")
    public void OnShowHindiTransliterationEvent(HindiTransliterationEvent event) {
        AppState.hindiTransliterationVisible = event.show;
        notifyDataSetChanged();
    }

    @Subscribe
    @SuppressLint("NotifyDataSetChanged")
    public void OnShowUrduTranslationEvent(UrduTranslationEvent event) {
        AppState.urduTranslationVisible = event.show;
        notifyDataSetChanged();
    }

    @Subscribe
    @SuppressLint("NotifyDataSetChanged")
    public void OnUrduHindiRomanEventChanged(UrduHindiRomanEvent event) {
        AppState.urduHindiRomanVisible = event.show;
        notifyDataSetChanged();
    }

    /**
     * The active ayat is found during binding by comparing its index with each item's index.
     * The matching row gets the highlight colors.
     */
    @Subscribe
    @SuppressLint("NotifyDataSetChanged")
    public void onActiveAyatEvent(AdCounters event) {
        AppState.activeAyat = event;
        notifyDataSetChanged();
    }

    @Subscribe
    public void onFontFamilyEventChanged(FontFamilyEvent event) {
        // Only the ayat text line takes this family. Heading and info rows keep their language
        // fonts.
        AppState.fontFamily = event.fontFamily;
        notifyDataSetChanged();
    }

    // constructor which takes the context
    public AyatsAdapter(Context context) {
        this.context = context;
    }

    @Subscribe
    @SuppressLint("NotifyDataSetChanged")
    public void onDuaThemeChangedEvent(DuaThemeChangedEvent event) {
        // Nothing is stored from the event. The rebind picks up the new theme because the color
        // block reads the active dua theme index from AppPrefs and resolves the theme attributes
        // again on every bind.
        notifyDataSetChanged();
    }

    @Subscribe
    public void onIsPlayingEvent(IsPlayingEvent event) {
        throw null;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing attachToRoot false lets RecyclerView attach the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ayats_list_item, parent, false);
        return new AyatViewHolder(view);
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        // The cast holds because onCreateViewHolder creates only AyatViewHolder, whatever the view
        // type.
        AyatViewHolder holder = (AyatViewHolder) viewHolder;

        // The number shown is the adapter position itself, not a count of ayats. Position 0 and
        // items with null or empty text show no number. For example, an ayat at position 3 shows
        // "3" even when positions 0 to 2 are a heading and two info items.
        if (ayats.get(position).ayatText == null || Objects.equals(ayats.get(position).ayatText, "") || position <= 0)
            holder.ayatNum.setText("");
        else holder.ayatNum.setText(position + "");

        // The header check comes first, so an item flagged both header and info binds as a header.
        if (ayats.get(position).isHeader) {
            holder.headParent.setVisibility(View.VISIBLE);
            holder.parent.setVisibility(View.GONE);
            holder.infoParent.setVisibility(View.GONE);

            holder.headTxt.setText(ayats.get(position).heading);
            holder.borderTop.setVisibility(View.GONE);

            // The full body is set in both cases, and only the line limit changes: 100 lines when
            // expanded, 1 line when collapsed, with the toggle label to match.
            if (ayats.get(position).expanded) {
                holder.bodyTxt.setText(ayats.get(position).body);
                holder.bodyTxt.setMaxLines(100);
                holder.readMoreTxt.setText("Hide");
            } else {
                holder.bodyTxt.setText(ayats.get(position).body);
                holder.bodyTxt.setMaxLines(1);
                holder.readMoreTxt.setText("Read More...");
            }
            // An empty body hides both the body and its toggle, and the listener below is not
            // attached, so such a heading cannot expand.
            if (Objects.equals(ayats.get(position).body, "")) {
                holder.readMoreTxt.setVisibility(View.GONE);
                holder.bodyTxt.setVisibility(View.GONE);
            } else {
                holder.readMoreTxt.setVisibility(View.VISIBLE);
                holder.bodyTxt.setVisibility(View.VISIBLE);
            }
            // ayatName sits in the ayat panel, which is hidden here. Centering it matters only if
            // this holder is later reused for an ayat row, and the alignment block there sets its
            // gravity again anyway.
            holder.ayatName.setGravity(Gravity.CENTER);

            // The language must be exactly "english" or "urdu". Any other value leaves the heading
            // and body fonts and sizes as this holder had them from its last bind.
            if (Objects.equals(ayats.get(position).language, "english")) {
                // set english font
                Typeface poppins_regular = ResourcesCompat.getFont(context, R.font.poppins_regular);
                holder.headTxt.setTypeface(poppins_regular);
                holder.bodyTxt.setTypeface(poppins_regular);
                holder.headTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.bodyTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else if (Objects.equals(ayats.get(position).language, "urdu")) {
                Typeface urduFont = ResourcesCompat.getFont(context, R.font.urdu);
                Typeface quranfont = ResourcesCompat.getFont(context, R.font.quran_majeed);
                holder.headTxt.setTypeface(quranfont);
                holder.bodyTxt.setTypeface(urduFont);
                holder.headTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                holder.bodyTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
            // A recycled holder may still carry another row's listener.
            holder.headParent.setOnClickListener(null);
            if (ayats.get(position).isHeader && !Objects.equals(ayats.get(position).body, "")) {
                // The lambda captures this bind's position, flips expanded on that item, and
                // rebinds every row so the line limit and the label follow the new state.
                holder.headParent.setOnClickListener(v -> {
                    if (ayats.get(position).expanded) ayats.get(position).expanded = false;
                    else ayats.get(position).expanded = true;
                    notifyDataSetChanged();
                });
            }
            holder.ayatHindiTransliteration.setVisibility(View.GONE);
            holder.ayatHindiTranslation.setVisibility(View.GONE);
            holder.urduTranslation.setVisibility(View.GONE);
            holder.ayatUrduHindiRoman.setVisibility(View.GONE);
            holder.ayatEngTranslation.setVisibility(View.GONE);
            holder.ayatEngTransliteration.setVisibility(View.GONE);

        } else if (!ayats.get(position).isInfo) {
            // view part
            holder.parent.setVisibility(View.VISIBLE);
            holder.headParent.setVisibility(View.GONE);
            holder.infoParent.setVisibility(View.GONE);

            // Each line's visibility follows its AppState toggle here. Section rows and message
            // rows then override some of these choices below.
            if (AppState.engTranslationVisible)
                holder.ayatEngTranslation.setVisibility(View.VISIBLE);
            else holder.ayatEngTranslation.setVisibility(View.GONE);
            if (AppState.engTransliterationVisible)
                holder.ayatEngTransliteration.setVisibility(View.VISIBLE);
            else holder.ayatEngTransliteration.setVisibility(View.GONE);
            if (AppState.urduTranslationVisible)
                holder.urduTranslation.setVisibility(View.VISIBLE);
            else holder.urduTranslation.setVisibility(View.GONE);
            if (AppState.hindiTranslationVisible)
                holder.ayatHindiTranslation.setVisibility(View.VISIBLE);
            else holder.ayatHindiTranslation.setVisibility(View.GONE);
            if (AppState.hindiTransliterationVisible)
                holder.ayatHindiTransliteration.setVisibility(View.VISIBLE);
            else holder.ayatHindiTransliteration.setVisibility(View.GONE);
            if (AppState.urduHindiRomanVisible)
                holder.ayatUrduHindiRoman.setVisibility(View.VISIBLE);
            else holder.ayatUrduHindiRoman.setVisibility(View.GONE);


            // isSection is a nullable Boolean, and null counts as not a section. Section rows
            // still set the translation texts, but then hide every translation line and the top
            // border whatever the toggles say, so only the ayat text remains.
            if (ayats.get(position).isSection != null && ayats.get(position).isSection) {
                holder.ayatName.setText(ayats.get(position).ayatText);
                holder.urduTranslation.setText(ayats.get(position).urduTranslation);
                holder.ayatEngTranslation.setText(ayats.get(position).engTranslation);
                holder.ayatEngTransliteration.setText(ayats.get(position).engTransliteration);

                holder.ayatName.setVisibility(View.VISIBLE);

                holder.ayatHindiTransliteration.setVisibility(View.GONE);
                holder.ayatHindiTranslation.setVisibility(View.GONE);
                holder.ayatUrduHindiRoman.setVisibility(View.GONE);
                holder.urduTranslation.setVisibility(View.GONE);
                holder.ayatEngTranslation.setVisibility(View.GONE);
                holder.ayatEngTransliteration.setVisibility(View.GONE);
                holder.borderTop.setVisibility(View.GONE);

            } else {
                // add or remove top border lines
                if (position + 1 < ayats.size() && ayats.get(position + 1).showDivider) holder.borderTop.setVisibility(View.GONE);
                else holder.borderTop.setVisibility(View.VISIBLE);

                // The text is shown again because a holder last used for a divider item had it
                // hidden. The showDivider check at the end of binding hides it once more when
                // needed.
                holder.ayatName.setVisibility(View.VISIBLE);

                // Message rows show the English translation even when that toggle is off. The quran
                // font set here is replaced below whenever AppState.fontFamily is set.
                if (ayats.get(position).isMessage) {
                    Typeface typeface = ResourcesCompat.getFont(context, R.font.quran_majeed);
                    holder.ayatName.setTypeface(typeface);
                    holder.ayatEngTranslation.setVisibility(View.VISIBLE);
                }
                String ayatTxt = ayats.get(position).ayatText;
                if (ayatTxt != null) {
                    // Only the first <u>...</u> pair is underlined, although every tag is
                    // stripped. For example, "ab<u>cd</u>e" gives startIndex 2 and an end tag at
                    // 7, so endIndex becomes 7 - 4 + 1 = 4 and the span covers "cd" in "abcde".
                    int startIndex = ayatTxt.indexOf("<u>");
                    // the "<u>" tag is stripped before the end tag, so the end shifts back by its length
                    int endIndex = ayatTxt.indexOf("</u>");
                    endIndex = endIndex - 4;
                    endIndex = endIndex + 1;
                    String newAyat = ayatTxt.replace("<u>", "").replace("</u>", "");
                    SpannableString spannableText = new SpannableString(newAyat);
                    // Text with no tags gives startIndex -1 and endIndex -1 - 4 + 1 = -4. setSpan
                    // rejects those bounds with an exception, which the catch absorbs.
                    try {
                        spannableText.setSpan(new UnderlineSpan(), startIndex, endIndex, 0);
                    } catch (Exception e) {
                        // text without complete underline tags is shown as is
                    }
                    holder.ayatName.setText(spannableText);
                } else {
                    holder.ayatName.setText(ayatTxt);
                }
                holder.urduTranslation.setText(ayats.get(position).urduTranslation);
                holder.ayatEngTranslation.setText(ayats.get(position).engTranslation);
                holder.ayatUrduHindiRoman.setText(ayats.get(position).urduHindiRoman);
                holder.ayatEngTransliteration.setText(ayats.get(position).engTransliteration);
                holder.ayatHindiTransliteration.setText(ayats.get(position).hindiTransliteration);
                holder.ayatHindiTranslation.setText(ayats.get(position).hindiTranslation);

                // setPadding takes raw pixels, so the row's spacing on screen changes with display
                // density. Section rows skip this call.
                holder.parent.setPadding(20, 28, 20, 28);

                // With no family chosen, ayat text falls back to the bundled quran font.
                if (AppState.fontFamily != null) {
                    holder.ayatName.setTypeface(AppState.fontFamily.typeface);
                } else {
                    Typeface typeface = ResourcesCompat.getFont(context, R.font.quran_majeed);
                    holder.ayatName.setTypeface(typeface);
                }
            }

            // now adjust the font sizes
            // Sizes are offsets from AppState.fontSize in sp. With 28, the Urdu translation is 20,
            // the English and roman lines are 16, and the Hindi lines are 18. fontSize must exceed
            // 12 for every size to stay positive.
            holder.ayatName.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.fontSize);
            holder.urduTranslation.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.fontSize - 8);
            holder.ayatEngTranslation.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.fontSize - 12);
            holder.ayatUrduHindiRoman.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.fontSize - 12);
            holder.ayatEngTransliteration.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.fontSize - 12);

            holder.ayatHindiTranslation.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.fontSize - 10);
            holder.ayatHindiTransliteration.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.fontSize - 10);

            // now set the font family
            // Repeated here so section rows, which skip the block above, also get the chosen
            // family.
            if (AppState.fontFamily != null) {
                holder.ayatName.setTypeface(AppState.fontFamily.typeface);
            }

            // Any alignment other than "center", including null, clears gravity on all seven text
            // lines. Because of this, every bind sets the gravity a reused holder had.
            if (Objects.equals(AppState.alignment, "center")) {
                holder.ayatName.setGravity(Gravity.CENTER);
                holder.urduTranslation.setGravity(Gravity.CENTER);
                holder.ayatEngTranslation.setGravity(Gravity.CENTER);
                holder.ayatEngTransliteration.setGravity(Gravity.CENTER);
                holder.ayatUrduHindiRoman.setGravity(Gravity.CENTER);
                holder.ayatHindiTranslation.setGravity(Gravity.CENTER);
                holder.ayatHindiTransliteration.setGravity(Gravity.CENTER);
            } else {
                holder.ayatName.setGravity(Gravity.NO_GRAVITY);
                holder.urduTranslation.setGravity(Gravity.NO_GRAVITY);
                holder.ayatEngTranslation.setGravity(Gravity.NO_GRAVITY);
                holder.ayatEngTransliteration.setGravity(Gravity.NO_GRAVITY);
                holder.ayatUrduHindiRoman.setGravity(Gravity.NO_GRAVITY);
                holder.ayatHindiTranslation.setGravity(Gravity.NO_GRAVITY);
                holder.ayatHindiTransliteration.setGravity(Gravity.NO_GRAVITY);
            }

        } else {
            holder.parent.setVisibility(View.GONE);
            holder.headParent.setVisibility(View.GONE);
            holder.infoParent.setVisibility(View.VISIBLE);
            holder.infoTxt.setText(ayats.get(position).info);

            // Only the info text is styled per language. Other language values leave its font and
            // size from the holder's last bind.
            if (Objects.equals(ayats.get(position).language, "urdu")) {
                Typeface urduFont = ResourcesCompat.getFont(context, R.font.urdu);
                holder.infoTxt.setTypeface(urduFont);
                holder.infoTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else if (Objects.equals(ayats.get(position).language, "english")) {
                Typeface poppins = ResourcesCompat.getFont(context, R.font.poppins_regular);
                holder.infoTxt.setTypeface(poppins);
                holder.infoTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            // Reads the items on both sides; the list's ends count as rows that are not info rows.
            // The first info row of a run gets 30 px top padding and no border.
            // The last row of a run gets 30 px bottom padding and the top border. Rows in between
            // only hide the border.
            if (position == 0 || !ayats.get(position - 1).isInfo) {
                holder.infoTxt.setPadding(0, 30, 0, 0);
                holder.borderTop.setVisibility(View.GONE);
            } else {
                // For example, with items [ayat, info, info, info, ayat], the info row at 1 gets
                // top padding and no border, the row at 2 only hides the border, and the row at 3
                // gets bottom padding and shows the border.
                if (position + 1 < ayats.size() && ayats.get(position + 1).isInfo) {
                    holder.borderTop.setVisibility(View.GONE);
                } else {
                    holder.infoTxt.setPadding(0, 0, 0, 30);
                    holder.borderTop.setVisibility(View.VISIBLE);
                }
            }
        }

        // now find text color based on current theme
        try {
            // Any exception in this block is caught below and shown as a toast. Examples are a
            // null AppState.activeAyat or a titleColor string that Color.parseColor rejects. The
            // catch also skips the selection listener for this row.
            ThemeItem activeThemeItem;
            // bgColor is used only as the starting color of the highlight animation. accentColor
            // colors the transliteration and roman lines, and the theme check below may replace
            // it.
            int bgColor = AttrColorResolver.resolve(R.attr.bgPrimary, holder.parent);
            int accentColor = AttrColorResolver.resolve(R.attr.textTheme, holder.parent);
            // The indexes are compared by value, and two null indexes count as a match. Only the
            // row whose item matches gets the fixed highlight text colors.
            if (Objects.equals(AppState.activeAyat.index, ayats.get(position).index)) {
                holder.ayatName.setTextColor(Color.parseColor("#ffffff"));
                holder.urduTranslation.setTextColor(Color.parseColor("#ffffff"));
                holder.ayatEngTranslation.setTextColor(Color.parseColor("#ffffff"));
                holder.ayatEngTransliteration.setTextColor(Color.parseColor("#FFC107"));
                holder.ayatUrduHindiRoman.setTextColor(Color.parseColor("#FFC107"));
                holder.ayatNum.setTextColor(Color.parseColor("#ffffff"));
                holder.ayatHindiTranslation.setTextColor(Color.parseColor("#ffffff"));
                // The row background is animated from the theme's bgPrimary to a fixed opaque
                // highlight color over 50 ms. ObjectAnimator reaches it through
                // setBackgroundColor, and the animation restarts every time the active row
                // rebinds.
                final ObjectAnimator animation = ObjectAnimator.ofObject(holder.parent, "backgroundColor", new ArgbEvaluator(), bgColor, 0xFF750000);
                animation.setDuration(50);
                animation.start();
            } else {
                // Other rows take their colors from the ThemeItem found at the active dua theme
                // index stored in AppPrefs.
                activeThemeItem = AppPrefs.duaThemes.get(AppPrefs.getActiveDuaThemeIndex(context));
                int textColor;
                // A theme without a subtitle supplies its own titleColor string for the text and
                // switches the accent to a fixed color. A theme with a subtitle uses the current
                // theme's textPrimary attribute instead.
                if (activeThemeItem.subtitle == null) {
                    textColor = Color.parseColor(activeThemeItem.titleColor);
                    accentColor = Color.parseColor("#750000");
                } else {
                    textColor = AttrColorResolver.resolve(R.attr.textPrimary, holder.parent);
                }
                // check is the ayat selected or not
                if (ayats.get(position).selected) {
                    holder.parent.setBackgroundColor(Color.parseColor("#5542aaf5"));
                } else {
                    // Unselected rows clear both the row and its outer layout to alpha 0, which is
                    // fully transparent. A selected row changes only the inner layout.
                    holder.parent.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                    holder.grandParent.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                }
                // Heading, body, toggle, border and divider are colored here too, so a holder
                // reused across item kinds already matches the theme whichever panel it shows.
                holder.ayatNum.setTextColor(textColor);
                holder.ayatName.setTextColor(textColor);
                holder.ayatEngTranslation.setTextColor(textColor);
                holder.ayatEngTransliteration.setTextColor(accentColor);
                holder.ayatUrduHindiRoman.setTextColor(accentColor);
                holder.urduTranslation.setTextColor(textColor);
                holder.ayatHindiTranslation.setTextColor(textColor);
                holder.ayatHindiTransliteration.setTextColor(textColor);
                holder.headTxt.setTextColor(textColor);
                holder.bodyTxt.setTextColor(textColor);
                holder.readMoreTxt.setTextColor(textColor);
                holder.borderTop.setBackgroundColor(textColor);
                holder.lineDivider.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
            }
            // Only rows that are neither sections nor messages become selectable. Tapping one
            // selects it and rebinds the list.
            holder.parent.setOnClickListener(null);
            if (ayats.get(position).isSection == null || !ayats.get(position).isSection) {
                if (!ayats.get(position).isMessage) {
                    // The lambda captures the bind-time position. The rebind that follows recolors
                    // both the old selection and the new one.
                    holder.parent.setOnClickListener(v -> {
                        // only the tapped ayat stays selected
                        for (int i = 0; i < ayats.size(); i++) {
                            if (ayats.get(i).selected)
                                ayats.get(i).selected = false;
                        }
                        ayats.get(position).selected = true;
                        notifyDataSetChanged();
                    });
                }
            }
        } catch (Exception e) {
            // The toast shows the exception's toString. Binding then continues with the divider
            // check below.
            Toast.makeText(context, "Error! Null Pointer" + e, Toast.LENGTH_SHORT).show();
        }

        // This runs after every branch, so showDivider applies to heading and info items as well
        // as ayats. It swaps the ayat text for the divider image.
        if (ayats.get(position).showDivider) {
            holder.lineDivider.setVisibility(View.VISIBLE);
            holder.ayatName.setVisibility(View.GONE);
        } else {
            holder.lineDivider.setVisibility(View.GONE);
            holder.ayatName.setVisibility(View.VISIBLE);
        }
        // register once for the settings events
        EventBus eventBus = EventBus.getDefault();
        // Registration happens on the first bind, so no events reach the adapter before any row is
        // bound.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public final int getItemCount() {
        // Counts every item, including headings, info rows and dividers.
        return ayats.size();
    }

    // view holder for the ayats content
    public final class AyatViewHolder extends RecyclerView.ViewHolder {
        /**
         * ayatName holds the ayat text itself. The holder keeps views from all three panels so
         * that any kind of item can bind to any holder.
         */
        public TextView ayatName;
        public TextView ayatEngTransliteration, ayatEngTranslation;

        public TextView ayatUrduHindiRoman;

        public TextView ayatNum;
        public RelativeLayout parent;

        public TextView urduTranslation;

        public TextView ayatHindiTransliteration;
        public TextView ayatHindiTranslation;

        public RelativeLayout headParent;
        public TextView bodyTxt;
        public TextView headTxt;
        public TextView readMoreTxt;

        public RelativeLayout infoParent;
        public TextView infoTxt;
        public TextView borderTop;
        public RelativeLayout grandParent;

        public ImageView lineDivider;

        /**
         * The view lookups run once per inflated row. Binding then only changes the content,
         * visibility and colors of these references.
         */
        public AyatViewHolder(@NonNull View itemView) {
            super(itemView);
            ayatName = itemView.findViewById(R.id.ayatName);
            parent = itemView.findViewById(R.id.parent);
            ayatEngTranslation = itemView.findViewById(R.id.ayatEngTranslation);
            ayatEngTransliteration = itemView.findViewById(R.id.ayatEngTransliteration);

            ayatUrduHindiRoman = itemView.findViewById(R.id.ayatUrduHindiRoman);

            ayatNum = itemView.findViewById(R.id.ayatNum);
            urduTranslation = itemView.findViewById(R.id.urduTranslation);
            ayatHindiTransliteration = itemView.findViewById(R.id.ayatHindiTransliteration);
            ayatHindiTranslation = itemView.findViewById(R.id.ayatHindiTranslation);

            headParent = itemView.findViewById(R.id.headParent);
            bodyTxt = itemView.findViewById(R.id.bodyTxt);
            headTxt = itemView.findViewById(R.id.headTxt);
            readMoreTxt = itemView.findViewById(R.id.readMoreTxt);
            grandParent = itemView.findViewById(R.id.grandParent);

            lineDivider = itemView.findViewById(R.id.lineDivider);
            borderTop = itemView.findViewById(R.id.borderTop);

            infoParent = itemView.findViewById(R.id.infoParent);
            infoTxt = itemView.findViewById(R.id.infoTxt);
        }
    }
}
