/*
 * Adapter that shows playlists in a RecyclerView, each row with a name, track count and duration,
 * artwork, a more button and an optional drag handle. onCreateViewHolder inflates item_playlist
 * into a ViewHolder, and binding goes through RowViewHolder.bindPosition, which the inner
 * ViewHolder overrides to fill the row from the shared list. As the SwipeListener, onItemMoved
 * reorders that same list and tells the listener. setItemTouchHelper must be called before drag is
 * enabled, because the handle's touch listener starts drags through it.
 */
package com.media.music.ui.playlist.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ui.playlist.PlaylistActionListener;
import com.media.music.data.models.Playlist;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.songs.SongSwipeCallback;
import app.music.lazyui.RowViewHolder;
import app.prefs.SettingsStore;
import ads.MediaActions;
import ads.ThrottledClickListener;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<RowViewHolder>
    implements SongSwipeCallback.SwipeListener {

  /**
   * List held by reference and changed in place by reordering and clearing, so the caller's list
   * sees the same changes.
   */
  private List<Playlist> playlists;
  private PlaylistActionListener listener;
  private Context context;
  private int lastPosition = 0;
  private boolean dragEnabled = false;
  private ItemTouchHelper touchHelper;

  public PlaylistAdapter(Context context, List<Playlist> playlists,
      PlaylistActionListener listener) {
    this.context = context;
    this.playlists = playlists;
    this.listener = listener;
  }

  public void setDragEnabled(boolean enabled) {
    dragEnabled = enabled;
  }

  public void setItemTouchHelper(ItemTouchHelper touchHelper) {
    this.touchHelper = touchHelper;
  }

  @Override
  public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false));
  }

  @Override
  public void onBindViewHolder(RowViewHolder holder, final int position) {
    // Row filling is left to the holder; ViewHolder overrides bindPosition to read playlists at
    // this index.
    holder.bindPosition(position);
  }

  @Override
  public int getItemCount() {
    return playlists.size();
  }

  @Override
  public void onItemMoved(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
    // Both positions are read before the list changes, and removing then inserting shifts the
    // items in between. For example, moving 0 to 2 in [A,B,C] gives [B,C] and then [B,C,A].
    int srcPosition = source.getAdapterPosition();
    int targetPosition = target.getAdapterPosition();

    Playlist playlist = playlists.remove(srcPosition);

    playlists.add(targetPosition, playlist);

    notifyItemMoved(srcPosition, targetPosition);

    if (listener != null) {
      listener.onPlaylistsReordered();
    }
  }

  @Override
  public void onItemSwiped(final int position) {

  }

  /**
   * Compares by reference rather than equals, and falls back to 0 when the object is not found, so
   * a missing playlist is reported as the first row.
   */
  private int indexOfPlaylist(Playlist playlist) {
    for (int i = 0; i < playlists.size(); i++) {
      if (playlists.get(i) == playlist) {
        return i;
      }
    }
    return 0;
  }

  public void clearPlaylists() {
    playlists.clear();
  }

  public class HViewHolder extends RowViewHolder {

    protected HViewHolder() {
      super(null);
    }

    protected void onPositionBound() {
      throw new AbstractMethodError();
    }
  }

  public class ViewHolder extends RowViewHolder {

    @BindView(R.id.v_div_line)
    View vDivLine;
    @BindView(R.id.iv_playlist_art)
    ImageView ivPlaylistArt;
    @BindView(R.id.tv_playlist_name)
    TextView tvPlaylistName;
    @BindView(R.id.tv_playlist_info)
    TextView tvPlaylistInfo;
    @BindView(R.id.ib_item_playlist_more)
    ImageButton ibItemPlaylistMore;
    @BindView(R.id.iv_item_drag)
    ImageView ivDrag;

    public ViewHolder(View itemView) {
      super(itemView);

      ButterKnife.bind(this, itemView);
    }

    @Override
    protected void onPositionBound() {
      tvPlaylistName.setText("");
      tvPlaylistInfo.setText("");
    }

    /**
     * Called again each time a recycled holder is reused, so every view state is set in both
     * branches below.
     */
    @Override
    public void bindPosition(final int position) {
      super.bindPosition(position);

      final Playlist playlist = playlists.get(position);

      // The static divLineHidden setting is read on each bind, so a change shows on rows as they
      // are rebound.
      if (SettingsStore.divLineHidden) {
        vDivLine.setVisibility(View.GONE);
      } else {
        vDivLine.setVisibility(View.VISIBLE);
      }

      // For example, 12 tracks gives "12 " followed by the plural string, while a count of 0 or 1
      // takes the singular one.
      String infoContent = "";
      infoContent += (long) playlist.getNoOfTracks() + " ";
      if (playlist.getNoOfTracks() <= 1) {
        infoContent += context.getString(R.string.info_song_one);
      } else {
        infoContent += context.getString(R.string.info_song_multi);
      }

      // The bracketed total duration is appended only below 500 tracks; at 500 or more the text
      // ends after the song word.
      if (playlist.getNoOfTracks() < 500) {
        infoContent += " [" + MediaActions.formatDuration(playlist.totalTime) + "]";
      }

      // Artwork order: the playlist's own cover file when it has one, then the avatar song's
      // custom cover, then a cover loaded from the avatar song's data path.
      if (playlist.getCphoto()) {
        MediaActions.loadFileImage(context,
            MediaActions.getCoverPlaylistPath(playlist.getId() + ""),
            R.drawable.ic_img_playlist_default,
            ivPlaylistArt);
      } else {
        if (playlist.getSongAvatar() != null && playlist.getSongAvatar().getCphoto()) {
          MediaActions.loadFileImage(context, MediaActions.getCoverPathOrDefault(
              playlist.getSongAvatar().getCursorId(),
              playlist.getSongAvatar().getId(),
              playlist.getSongAvatar().getPhotoName()), R.drawable.ic_img_playlist_default,
              ivPlaylistArt);
        } else {
          // Without an avatar song, an empty path and a dateModified of 0 are passed along with
          // the default drawable.
          long dateModified = playlist.getSongAvatar() != null ? playlist.getSongAvatar().dateModified : 0;
          MediaActions.loadCoverImage(context,
              playlist.getSongAvatar() != null ? playlist.getSongAvatar().data : "",
              R.drawable.ic_img_playlist_default,
              ivPlaylistArt, dateModified);
        }
      }

      tvPlaylistName.setText(playlist.getShowedPlaylistName());
      tvPlaylistInfo.setText(infoContent);

      // The position is captured at bind time and can be stale after drag reorders, which
      // onMoreClicked accounts for.
      ibItemPlaylistMore.setOnClickListener(v -> {
        onMoreClicked(playlist, position, v);
      });

      // The row click passes the playlist object itself, not its index, to the listener.
      itemView.setOnClickListener(new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
          if (listener != null) {
            listener.onPlaylistClick(playlist);
          }
        }
      });

      if (dragEnabled) {
        ivDrag.setVisibility(View.VISIBLE);
        ivDrag.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {

            // A drag starts on the first finger-down through the shared ItemTouchHelper, which
            // must be set by now. Returning false leaves the event unconsumed.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
              touchHelper.startDrag(ViewHolder.this);
            }

            return false;
          }
        });
      } else {
        ivDrag.setVisibility(View.GONE);
      }
    }

    /**
     * With drag on, the index is looked up again by reference, since a reorder may have moved the
     * row. Otherwise the position captured at bind time is used.
     */
    private void onMoreClicked(Playlist playlist, int position, View v) {
      if (listener != null) {
        if (dragEnabled) {
          listener.onMoreClick(v, playlist, indexOfPlaylist(playlist));
        } else {
          listener.onMoreClick(v, playlist, position);
        }
      }
    }
  }
}
