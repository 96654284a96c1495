/*
 * Shows the user's custom background slots. A slot is either empty, with an add button, or filled
 * with a stored image plus edit, delete and select controls. The constructor keeps only entries
 * with isCustom set. Each bind asks MediaActions whether a file exists for the slot's key and
 * routes add, edit, delete and select taps to the shared ThemeListener. The check box marks the
 * slot whose id matches listener.getSelectedTheme, and the delete icon is hidden while a slot is
 * checked.
 */
package com.media.music.ui.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.mp3.musicplayer.pro.R;

import java.util.ArrayList;
import java.util.List;

import ads.MediaActions;
import app.music.lazyui.RowViewHolder;
import app.theme.ThemeBackground;
import app.theme.ThemeListener;

public class YourCusThemeAdapter extends RecyclerView.Adapter<RowViewHolder> {
    private List<ThemeBackground> customThemes;
    private Context context;
    private ThemeListener listener;

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_theme_yphoto, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RowViewHolder {
        @BindView(R.id.iv_item_theme_art)
        ImageView ivItemThemeArt;

        @BindView(R.id.rbSelected)
        CheckBox rbSelected;

        @BindView(R.id.ivAddIcon)
        ImageView imgAdd;
        @BindView(R.id.ivEditIcon)
        ImageView imgEdit;
        @BindView(R.id.ivDelIcon)
        ImageView imgDel;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        private void onCustomThemeClicked(ThemeBackground bg, View view) {
            if (listener != null) {
                listener.onThemeChanged(bg);
            }
        }

        @Override
        protected void onPositionBound() {
            rbSelected.setChecked(false);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final ThemeBackground bg = customThemes.get(position);
            String key = bg.getCustomKey();
            // Existence is checked by key on every bind, so a slot switches between empty and
            // filled only when it is bound again.
            if (!MediaActions.customThemeExists(key)) {
                // INVISIBLE rather than GONE keeps the art view occupying its space in the layout.
                ivItemThemeArt.setVisibility(View.INVISIBLE);
                imgAdd.setVisibility(View.VISIBLE);
                imgEdit.setVisibility(View.GONE);
                imgDel.setVisibility(View.GONE);
                rbSelected.setVisibility(View.GONE);
                // Empty slots clear any itemView click listener left by a filled binding.
                itemView.setOnClickListener(null);
                imgAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the value captured at bind time; it is passed to the
                        // listener together with the slot.
                        listener.onImageSelected(bg, position);
                    }
                });
            } else {
                ivItemThemeArt.setVisibility(View.VISIBLE);
                MediaActions.loadFileImage(
                        context,
                        MediaActions.getCustomThemePath(key),
                        R.color.black,
                        ivItemThemeArt);

                imgAdd.setVisibility(View.GONE);
                imgEdit.setVisibility(View.VISIBLE);
                imgEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onImageUpdated(bg, position);
                    }
                });

                imgDel.setVisibility(View.VISIBLE);
                imgDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onImageRemoved(bg, position);
                    }
                });
                rbSelected.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(v -> onCustomThemeClicked(bg, v));
            }
            // This runs for empty slots too, whose check box is GONE but still gets checked if the
            // ids match.
            Object obj = listener.getSelectedTheme();
            ThemeBackground selectTheme = obj instanceof ThemeBackground ? (ThemeBackground) obj : null;
            if (selectTheme != null && bg.id == selectTheme.id) {
                rbSelected.setChecked(true);
                // This hides the delete icon after the filled branch has made it visible, so the
                // selected slot offers no delete icon.
                imgDel.setVisibility(View.GONE);
            } else {
                rbSelected.setChecked(false);
            }
            // This replaces any listener from an earlier bind of this holder. From then on,
            // checking hides the delete icon and unchecking shows it.
            rbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        imgDel.setVisibility(View.GONE);
                    } else {
                        imgDel.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public YourCusThemeAdapter(Context context, List<ThemeBackground> customThemes, ThemeListener listener) {
        this.context = context;
        // Filtered copy: entries without isCustom are dropped, so positions count custom slots
        // only. For example, a list of 5 with 2 custom entries gives 2 rows, at positions 0 and 1.
        this.customThemes = new ArrayList<>();
        for (ThemeBackground themeBg : customThemes) {
            if (themeBg.isCustom) {
                this.customThemes.add(themeBg);
            }
        }
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return customThemes.size();
    }
}
