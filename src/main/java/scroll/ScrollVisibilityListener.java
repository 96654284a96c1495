package scroll;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onHide once the list has scrolled down past a small distance and onShow once it has
 * scrolled back up as far, so a bar above the list can collapse and return.
 */
public abstract class ScrollVisibilityListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 20;
    private int scrolled = 0;
    private boolean visible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only scrolling toward the next switch adds up. While shown, upward scrolls are ignored;
        // while hidden, downward ones are.
        if ((visible && dy > 0) || (!visible && dy < 0)) {
            scrolled += dy;
        }
        // With THRESHOLD 20, down scrolls of 15 and 10 reach 25 and hide the bar. The count then
        // restarts at 0 for the way back.
        if (visible && scrolled > THRESHOLD) {
            onHide();
            visible = false;
            scrolled = 0;
        } else if (!visible && scrolled < -THRESHOLD) {
            onShow();
            visible = true;
            scrolled = 0;
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
