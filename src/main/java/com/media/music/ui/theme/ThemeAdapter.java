/*
 * Lists colour themes as swatch rows, with a check box marking the theme the listener reports as
 * selected. Each bind paints either a solid or a two-colour gradient swatch. It then asks
 * listener.getSelectedTheme for the current pick. Clicks are forwarded to listener.onThemeChanged.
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

import ads.MediaActions;
import app.music.lazyui.RowViewHolder;
import app.theme.ThemeColor;
import app.theme.ThemeListener;

public class ThemeAdapter extends RecyclerView.Adapter<RowViewHolder> {
    private List<ThemeColor> themes;
    private Context context;
    private ThemeListener listener;


    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RowViewHolder {
        @BindView(R.id.iv_item_theme_art)
        ImageView ivItemThemeArt;

        @BindView(R.id.rbSelected)
        CheckBox rbSelected;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        private void onThemeClicked(final ThemeColor theme, View view) {
            if (listener != null) {
                listener.onThemeChanged(theme);
            }
        }

        @Override
        protected void onPositionBound() {
            rbSelected.setChecked(false);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final ThemeColor theme = themes.get(position);
            // Equal left and right values are used as one resource for a plain background;
            // otherwise MediaActions builds a gradient from the pair.
            if (theme.leftColor == theme.rightColor) {
                ivItemThemeArt.setBackgroundResource(theme.leftColor);
            } else {
                ivItemThemeArt.setBackground(MediaActions.createGradientBackground(context, theme.leftColor, theme.rightColor));
            }
            // The listener is queried on every bind, so the check mark follows whatever it holds
            // at that moment. Any value that is not a ThemeColor leaves every row unchecked.
            Object obj = listener.getSelectedTheme();
            ThemeColor selectTheme = obj instanceof ThemeColor ? (ThemeColor) obj : null;
            // Themes match by name, so two entries sharing a name would both show as checked.
            if (selectTheme != null && theme.name.equals(selectTheme.name)) {
                rbSelected.setChecked(true);
            } else {
                rbSelected.setChecked(false);
            }
            itemView.setOnClickListener(v -> onThemeClicked(theme, v));
        }
    }

    public ThemeAdapter(Context context, List<ThemeColor> themes, ThemeListener listener) {
        this.context = context;
        this.themes = themes;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }
}
