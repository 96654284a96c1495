/*
 * Lists equalizer presets in a RecyclerView, one row per preset, showing its name. The row at
 * selectedPosition gets a highlighted background. A click hands the preset and its position to the
 * listener. The adapter keeps the caller's list and selection but triggers no refresh itself, so
 * callers notify it after changing either.
 */
package com.media.music.ui.equalizer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.mp3.musicplayer.pro.R;

import java.util.List;

import app.music.lazyui.RowViewHolder;

import audioeffect.EqualizerPreset;

public class PresetAdapter extends RecyclerView.Adapter<RowViewHolder> {

    private List<EqualizerPreset> presets;
    private Context context;
    private PresetSelectListener listener;

    /**
     * Defaults to 0, so the first row is highlighted until set. setSelectedPosition does not
     * refresh rows; the caller must notify the adapter.
     */
    private int selectedPosition = 0;

    public PresetAdapter(Context context, List<EqualizerPreset> presets, PresetSelectListener listener) {
        this.context = context;
        this.presets = presets;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        // Works because every holder comes from onCreateViewHolder below, whose ViewHolder
        // overrides bindPosition.
        holder.bindPosition(position);
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent supplies layout params, and RecyclerView attaches the
        // row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_item_equalizer_preset, parent, false));
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so the count reflects outside changes, but rows update
        // only after a notify call.
        int size = presets.size();
        return size;
    }

    public class ViewHolder extends RowViewHolder {
        @BindView(R.id.tvTitle)TextView tvTitle;
        @BindView(R.id.item_main) LinearLayout item_main;

        View itemView;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            itemView = view;
        }
        @Override
        protected void onPositionBound() {

        }
        @Override
        public void bindPosition(int position) {
            EqualizerPreset preset = presets.get(position);
            tvTitle.setText(preset.getPresetName());
            // Both branches set a background because recycled holders would otherwise keep a
            // previous row's highlight.
            if(selectedPosition == position){
                tvTitle.setBackgroundResource(R.drawable.bg_eq_item_selected);
            }else{
                tvTitle.setBackgroundResource(R.drawable.bg_eq_item);
            }
            // The position is captured at bind time, so a click reports the position as of the
            // last bind.
            itemView.setOnClickListener(v -> onItemClicked(preset, position, v));
        }

        private void onItemClicked(EqualizerPreset preset, int position, View v) {
            // The listener is not null-checked; the constructor must receive one.
            listener.onPresetSelected(preset, position);
        }
    }

    public interface PresetSelectListener {
        void onPresetSelected(EqualizerPreset preset, int position);
    }
}
