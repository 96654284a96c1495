/*
 * Lists tabs on a settings screen as reorderable rows, each with a checkbox, and edits the TabItem
 * objects of the supplied list in place. Dragging starts from a row's handle through the
 * ItemTouchHelper passed to setItemTouchHelper, and each move reaches onItemMoved, which reorders
 * the list and swaps order values. Checkbox toggles write straight into the tab. getTabs returns
 * that same list, so callers read the edited order and checked states from it.
 */
package com.media.music.ui.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.songs.SongSwipeCallback;

import java.util.List;

import app.model.TabItem;
import app.music.lazyui.RowViewHolder;

public class TabAdapter extends RecyclerView.Adapter<RowViewHolder> implements SongSwipeCallback.SwipeListener {
    private Context context;
    private List<TabItem> tabs;
    private ItemTouchHelper dragHelper;
    public TabAdapter(Context context, List<TabItem> tabs) {
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public void onItemMoved(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The two tabs' order values are swapped before the item moves, so order stays in step
        // with list position; e.g. dragging a tab with order 2 onto one with order 5 gives it 5
        // and the other 2.
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        TabItem from = tabs.get(fromPosition);
        TabItem to = tabs.get(toPosition);
        int order = from.getOrder();
        from.setOrder(to.getOrder());
        to.setOrder(order);
        TabItem item = tabs.remove(fromPosition);
        tabs.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemSwiped(int position) { }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        // Row filling is left to the holder, which reads the tab from tabs by position.
        holder.bindPosition(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tab, parent, false));
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        dragHelper = itemTouchHelper;
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    public class ViewHolder extends RowViewHolder {
        @BindView(R.id.tv_tab_name)
        TextView tvTabName;
        @BindView(R.id.checkbox_tab)
        CheckBox checkBoxTab;
        @BindView(R.id.v_div_line)
        View vDivLine;
        @BindView(R.id.iv_item_drag)
        ImageView ivDrag;
        /**
         * The checkbox drawable as inflated, kept so that a recycled holder which last showed a
         * fixed tab can get the normal look back.
         */
        private final Drawable defaultButtonDrawable;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            defaultButtonDrawable = CompoundButtonCompat.getButtonDrawable(checkBoxTab);
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final TabItem tab = tabs.get(position);
            tvTabName.setText(tab.getName());
            checkBoxTab.setOnCheckedChangeListener(null);
            // Fixed tabs are always marked shown and their checkbox is disabled with no listener,
            // so the user cannot change them.
            if (tab.isFixed()) {
                tab.showed = true;
                checkBoxTab.setChecked(tab.isChecked());
                checkBoxTab.setEnabled(false);
                checkBoxTab.setButtonDrawable(R.drawable.checked_disabled);
            } else {
                // The checkbox is set before the listener is attached here; any previous row's
                // listener was cleared above.
                checkBoxTab.setEnabled(true);
                // Restores the normal drawable that a fixed tab may have replaced on this recycled
                // holder.
                checkBoxTab.setButtonDrawable(defaultButtonDrawable);
                checkBoxTab.setChecked(tab.isChecked());
                checkBoxTab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        tab.setChecked(isChecked);
                    }
                });
            }
            ivDrag.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        // dragHelper must have been set through setItemTouchHelper before the
                        // first touch, or this throws a NullPointerException.
                        dragHelper.startDrag(ViewHolder.this);
                    }
                    // Returning false leaves the touch unconsumed for other handlers.
                    return false;
                }
            });
        }

        @Override
        protected void onPositionBound() {
            tvTabName.setText("");
        }

    }

    public List<TabItem> getTabs() {
        return tabs;
    }
}
