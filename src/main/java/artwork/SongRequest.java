/*
 * Builds a Glide bitmap request for a song's artwork in two steps. Builder.from takes the request
 * manager and the song, ignoreMediaStore picks the fallback source, and asBitmap passes the
 * settings to BitmapBuilder. BitmapBuilder.build chooses the source and applies the shared
 * options. The custom cover file wins over both other sources whenever song.getCphoto() is true.
 */
package artwork;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;

import java.io.File;

import ads.MediaActions;
import q9.LocalFileModel;

/**
 * The artwork of a song as the notification, widgets and lock screen load it: the user's own
 * cover when the song has one, else the picture inside the file (ignoreMediaStore) or the media
 * store's album art.
 */
public class SongRequest {

    public static class Builder {
        final RequestManager requestManager;
        final Song song;
        /**
         * Defaults to false, so the media store album art is used unless the caller opts in.
         */
        boolean ignoreMediaStore;

        private Builder(RequestManager requestManager, Song song) {
            this.requestManager = requestManager;
            this.song = song;
        }

        public static Builder from(RequestManager requestManager, Song song) {
            return new Builder(requestManager, song);
        }

        /**
         * Returns the same builder so calls can be chained.
         */
        public Builder ignoreMediaStore(boolean ignoreMediaStore) {
            this.ignoreMediaStore = ignoreMediaStore;
            return this;
        }

        public BitmapBuilder asBitmap() {
            return new BitmapBuilder(this);
        }
    }

    public static class BitmapBuilder {
        private final Builder builder;

        /**
         * Package-private, so callers reach it only through Builder.asBitmap.
         */
        BitmapBuilder(Builder builder) {
            this.builder = builder;
        }

        public BitmapRequestBuilder<?, Bitmap> build() {
            Song song = builder.song;
            DrawableTypeRequest<?> request;
            // The sources are tried in a fixed order: the custom cover file, then the audio file
            // itself through LocalFileModel, then the media store album art.
            if (song.getCphoto()) {
                request = builder.requestManager.load(new File(MediaActions.getCoverPathOrDefault(song.getCursorId(), song.getId(), song.getPhotoName())));
            } else if (builder.ignoreMediaStore) {
                request = builder.requestManager.load(new LocalFileModel(song.data));
            } else {
                // song.albumId is appended as the last path segment of the album art base URI.
                request = builder.requestManager.load(ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), song.albumId));
            }
            // Disk caching is off and the signature carries song.dateModified, so a changed file
            // gets a new cache key instead of a stale picture. A failed load shows the default
            // song icon.
            return request.asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.ic_img_song_default)
                    .signature(new MediaStoreSignature("", song.dateModified, 0));
        }
    }
}
