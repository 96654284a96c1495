/*
 * Renders a fixed set of tab labels for a theme preview and draws the first tab as selected. The
 * item count comes from the static tabTitles array. Each bind sets the label and shows either the
 * select line or the unselect line. It then applies whichever of the four colours the setters have
 * given.
 */
package com.media.music.ui.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.mp3.musicplayer.pro.R;

import app.music.lazyui.RowViewHolder;

public class PrevTabsAdapter extends RecyclerView.Adapter<RowViewHolder> {

    private Context context;
    /**
     * String resource ids, one per row in this order. position indexes straight into this array,
     * so getItemCount must stay equal to its length.
     */
    private static int[] tabTitles = {
            R.string.tab_song_title,
            R.string.tab_artist_title,
            R.string.tab_album_title,
            R.string.tab_playlist_title,
            R.string.book_tab_title,
            R.string.tab_folders_title,
            R.string.toolbar_settings
    };

    /**
     * 0 means unset: bindPosition leaves the layout's own colour in place for any value still at
     * 0. As a result, fully transparent black can never be applied through these fields.
     */
    private int selectedLineColor, unselectedLineColor, selectedTextColor, unselectedTextColor;

    public PrevTabsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_preview_tab, parent, false));
    }

    public class ViewHolder extends RowViewHolder {

        @BindView(R.id.tv_prev_tab_name)
        TextView tvTabName;

        @BindView(R.id.line_prev_tab_unselect)
        View lineUnselect;

        @BindView(R.id.line_prev_tab_select)
        View lineSelect;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void onPositionBound() {

        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            tvTabName.setText(tabTitles[position]);
            // Only position 0 is ever shown as selected; with the seven titles above, rows 1 to 6
            // show the unselect line.
            if (position == 0) {
                lineSelect.setVisibility(View.VISIBLE);
                lineUnselect.setVisibility(View.GONE);
                if (selectedTextColor != 0) {
                    tvTabName.setTextColor(selectedTextColor);
                }
            } else {
                lineSelect.setVisibility(View.GONE);
                lineUnselect.setVisibility(View.VISIBLE);
                if (unselectedTextColor != 0) {
                    tvTabName.setTextColor(unselectedTextColor);
                }

            }
            if (selectedLineColor != 0) {
                lineSelect.setBackgroundColor(selectedLineColor);
            }
            if (unselectedLineColor != 0) {
                lineUnselect.setBackgroundColor(unselectedLineColor);
            }
        }
    }

    /**
     * The setters only store the colour; rows already bound keep the old colour until they are
     * bound again.
     */
    public void setSelectedLineColor(int color) {
        selectedLineColor = color;
    }

    public void setUnselectedLineColor(int color) {
        unselectedLineColor = color;
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
    }

    public void setUnselectedTextColor(int color) {
        unselectedTextColor = color;
    }


    @Override
    public int getItemCount() {
        return tabTitles.length;
    }
}
