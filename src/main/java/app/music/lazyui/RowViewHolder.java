/*
 * Base RecyclerView row holder: bindPosition stores the position in a private field, then calls
 * the subclass hook onPositionBound.
 */
package app.music.lazyui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RowViewHolder extends RecyclerView.ViewHolder {

    private int position;

    public void bindPosition(int position) {
        this.position = position;
        onPositionBound();
    }

    protected abstract void onPositionBound();

    public RowViewHolder(View itemView) {
        super(itemView);
    }
}
