/*
 * Shows a list of accent styles as swatch rows and reports the user's pick to a listener. Each
 * holder gets its accent colour by applying the row's style to a new Theme and reading
 * home_accent_color from it. The selected style is shared state: a click replaces it, binding
 * tints the background of the row whose styleId matches it, and getSelectedAccent returns it.
 */
package com.media.music.ui.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.mp3.musicplayer.pro.R;

import java.util.List;

import ads.MediaActions;
import app.music.lazyui.RowViewHolder;
import app.theme.ThemeStyle;

public class MStyleAdapter extends RecyclerView.Adapter<RowViewHolder> {
    private List<ThemeStyle> accents;
    private Context context;
    private OnAccentSelectedListener listener;
    /**
     * Must be non-null before any bind, because bindPosition reads its styleId for every row.
     */
    private ThemeStyle selectedAccent;

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_accent_theme, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RowViewHolder {
        @BindView(R.id.v_accent)
        View cirAccent;

        @Override
        protected void onPositionBound() {

        }

        private void onAccentClicked(ThemeStyle accent, View v) {
            // Only the field changes here, so rows already on screen keep their old highlight
            // until they are bound again.
            selectedAccent = accent;
            listener.onAccentSelected(accent);
        }

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final ThemeStyle accent = accents.get(position);

            Drawable background = itemView.getBackground();
            // A new Theme built from the app resources, with the accent's style applied, gives
            // home_accent_color as that style defines it, without changing the activity's own
            // theme.
            Resources.Theme theme = context.getResources().newTheme();
            theme.applyStyle(accent.styleResId, true);
            int accentColor = ContextCompat.getColor(context, MediaActions.getThemeAttrResId(theme, R.attr.home_accent_color));
            // Matching is by styleId, so a different ThemeStyle object with the same id still
            // counts as selected.
            if (accent.styleId == selectedAccent.styleId) {
                background.setColorFilter(new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN));
            } else {
                // Colour 0 is fully transparent, so SRC_IN with it hides the background. Setting
                // it explicitly also removes a highlight left from an earlier binding of this
                // recycled view.
                background.setColorFilter(new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_IN));
            }
            cirAccent.getBackground().setColorFilter(new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN));
            itemView.setOnClickListener(v -> onAccentClicked(accent, v));
        }
    }

    public interface OnAccentSelectedListener {
        void onAccentSelected(ThemeStyle accentStyle);
    }

    public MStyleAdapter(Context context, List<ThemeStyle> accents,
                         OnAccentSelectedListener listener, ThemeStyle selectedAccent) {
        this.context = context;
        this.accents = accents;
        this.listener = listener;
        this.selectedAccent = selectedAccent;
    }

    public ThemeStyle getSelectedAccent() {
        return selectedAccent;
    }

    @Override
    public int getItemCount() {
        return accents.size();
    }
}
