/*
 * Shows theme background images as RecyclerView rows and lets the listener choose one. Each row is
 * an inner ViewHolder that loads the theme's drawable through Glide, checks its box when the
 * listener's selected theme has the same id, and reports taps back through onThemeChanged. Binding
 * passes through RowViewHolder.bindPosition, so each row draws itself from its position in themes.
 */
package com.media.music.ui.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.mp3.musicplayer.pro.R;

import java.util.List;

import app.music.lazyui.RowViewHolder;

import app.theme.ThemeBackground;
import app.theme.ThemeListener;

import com.bumptech.glide.Glide;

public class ImageThemeAdapter extends RecyclerView.Adapter<RowViewHolder> {
    private Context context;
    private List<ThemeBackground> themes;
    private ThemeListener listener;

    public ImageThemeAdapter(Context context, List<ThemeBackground> themes, ThemeListener listener) {
        this.context = context;
        this.themes = themes;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        // Binding is delegated to the holder, which reads its theme from the list by position.
        holder.bindPosition(position);
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to parent, as RecyclerView adds it itself.
        return new ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public class ViewHolder extends RowViewHolder {
        @BindView(R.id.iv_item_theme_art)
        ImageView ivItemThemeArt;
        @BindView(R.id.rbSelected)
        CheckBox rbSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void onThemeClicked(ThemeBackground theme, View view) {
            if (listener != null){
                listener.onThemeChanged(theme);
            }
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final ThemeBackground theme = themes.get(position);
            Glide.with(context).load(theme.getDrawableResId())
                    .centerCrop().dontAnimate().into(ivItemThemeArt);

            // The selected theme is compared by id, and anything that is not a ThemeBackground
            // leaves every box unchecked.
            Object selectedTheme = listener.getSelectedTheme();
            ThemeBackground selected = null;
            if (selectedTheme instanceof ThemeBackground) {
                selected = (ThemeBackground) selectedTheme;
            }
            if (selected != null && theme.id == selected.id) {
                rbSelected.setChecked(true);
            } else {
                rbSelected.setChecked(false);
            }

            // Set again on every bind, so a recycled row always reports the theme it currently
            // shows.
            itemView.setOnClickListener(view -> onThemeClicked(theme, view));
        }

        @Override
        protected void onPositionBound() {
            rbSelected.setChecked(false);
        }

    }
}
