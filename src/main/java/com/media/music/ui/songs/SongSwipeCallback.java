package com.media.music.ui.songs;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Lets rows be swiped away or dragged, and passes both events to the SwipeListener given at
 * construction.
 */
public class SongSwipeCallback extends ItemTouchHelper.Callback {
    private SwipeListener listener;


    public interface SwipeListener {

        void onItemSwiped(int position);

        void onItemMoved(RecyclerView.ViewHolder fromHolder, RecyclerView.ViewHolder toHolder);
    }

    public SongSwipeCallback(SwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only in the swipe state does the row fade as it moves. For example, a 300px drag across a
        // 1200px list gives an alpha of 0.75.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            //Set fading effect
            final float alpha = 1.0f - Math.abs(dX) / (float) recyclerView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        listener.onItemMoved(viewHolder, target);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows are dragged up and down; swiping is off.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Returning false here turns off one built-in gesture of the helper.
        return false;
    }
}
