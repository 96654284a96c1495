package com.media.music.ui.songs;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.f_2;

/**
 * Lets rows be swiped away or dragged, and passes both events to the SwipeListener given at
 * construction.
 */
public class SongSwipeCallback extends f_2.f_3 {
    private SwipeListener listener;


    public interface SwipeListener {

        void onItemSwiped(int position);

        void onItemMoved(RecyclerView.b0_2 fromHolder, RecyclerView.b0_2 toHolder);
    }

    public SongSwipeCallback(SwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public void u(Canvas c, RecyclerView recyclerView, RecyclerView.b0_2 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only for action state 1, the swipe state, does the row fade as it moves. For example, a
        // 300px drag across a 1200px list gives an alpha of 0.75.
        if (actionState == 1) {
            //Set fading effect
            final float alpha = 1.0f - Math.abs(dX) / (float) recyclerView.getWidth();
            viewHolder.n.setAlpha(alpha);
        }
        super.u(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean y(RecyclerView recyclerView, RecyclerView.b0_2 viewHolder, RecyclerView.b0_2 target) {
        listener.onItemMoved(viewHolder, target);
        return true;
    }

    @Override
    public void B(RecyclerView.b0_2 viewHolder, int direction) {
        listener.onItemSwiped(viewHolder.t());
    }

    @Override
    public int k(RecyclerView recyclerView, RecyclerView.b0_2 viewHolder) {
        // Movement flags are built from 3 and 0. The second argument is zero, so that category is
        // off.
        return f_2.f_3.t(3, 0);
    }

    @Override
    public boolean r() {
        // Returning false here turns off one built-in gesture of the helper.
        return false;
    }
}
