/*
 * Shows an artist's albums as a list of rows, each with a cover, the album name and a bracketed
 * track count, and opens the album on tap. onCreateViewHolder inflates a row, and its ViewHolder
 * binds the views. onBindViewHolder passes the position to the holder, whose bindPosition reads
 * that album from the shared list and fills the row.
 */
package com.media.music.ui.artist.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.music.lazyui.RowViewHolder;
import app.prefs.SettingsStore;
import ads.MediaActions;
import ads.ThrottledClickListener;

import com.media.music.data.models.Album;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.main.MainActivity;

import java.util.List;

public class AlbumOfArtistAdapter extends RecyclerView.Adapter<RowViewHolder> {
  private Context context;
  /**
   * Held by reference, not copied; its size is the item count, so any change to the list needs a
   * matching notify call on the adapter.
   */
  private List<Album> albums;


  public AlbumOfArtistAdapter(Context context, List<Album> albums) {
    this.context = context;
    this.albums = albums;
  }

  @Override
  public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_album_of_artist, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RowViewHolder holder, int position) {
    holder.bindPosition(position);
  }

  @Override
  public int getItemCount() {
    return albums.size();
  }

  /**
   * Non-static so that binding can read the adapter's albums and context.
   */
  public class ViewHolder extends RowViewHolder {
    @BindView(R.id.tv_item_album_title)
    TextView tvItemAlbumTitle;
    @BindView(R.id.iv_item_album_cover)
    ImageView ivItemAlbumAvatar;
    @BindView(R.id.tv_number_track)
    TextView tvNumberTrack;

    public ViewHolder(View itemView) {
      super(itemView);

      ButterKnife.bind(this, itemView);
    }

    @Override
    protected void onPositionBound() {

    }

    @Override
    public void bindPosition(int position) {
      super.bindPosition(position);

      // Throws if position is outside the list, so the list must not shrink without the adapter
      // being notified.
      Album album = albums.get(position);

      // A user-chosen cover takes precedence over the album art from the media store
      String albumCover = SettingsStore.getAlbumCover(context, album.getAlbumName());
      if (null != albumCover) {
        MediaActions.loadFileImageDefault(context, MediaActions.getAlbumCoverPath(albumCover), ivItemAlbumAvatar);
      } else {
        MediaActions.loadObjectImage(context, album.getAlbumArtUri(), R.drawable.ic_img_album_default, ivItemAlbumAvatar);
      }

      tvItemAlbumTitle.setText(album.getAlbumName());
      // For example, an album with 12 tracks shows as (12).
      String number = "(" + album.getNoOfTracks() + ")";
      tvNumberTrack.setText(number);

      // Each bind replaces the previous listener, so a recycled row opens the album it currently
      // shows.
      itemView.setOnClickListener(new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
          // The tap does nothing when the adapter was built with a context other than
          // MainActivity.
          if (context instanceof MainActivity)
            ((MainActivity) context).openAlbum(album);
        }
      });
    }
  }

}
