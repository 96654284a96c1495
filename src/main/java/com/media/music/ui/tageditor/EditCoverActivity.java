/*
 * Lets the user replace or reset the cover image of one song, an album or artist, a playlist, or a
 * group of songs, with editType choosing which (0, 1, 2 or 3) from the launching intent in
 * onCreate. A picked image goes through UCrop into a "_tmp" file beside its final path. A finished
 * crop sets coverChanged to 1 and previews the result, while the revert option sets it to 0. The
 * accept button then either deletes the stored files and clears the cover flags, or renames the
 * temp file to its final name and records it in the song database, the playing queue, the
 * playback-state database or the settings store, posting bus events so other screens reload. The
 * order is fixed: onCreate fills the fields before initViews reads them, and a pick, then a crop,
 * must finish before accept has anything to apply; a bottom banner ad is loaded alongside.
 */
package com.media.music.ui.tageditor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.main.MainActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.playback.MusicPlayer;

import ads.MediaActions;
import ads.AdHelper;

import app.prefs.SettingsStore;
import app.core.DataManager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import app.event.BusEvent;
import app.event.EventType;

import app.playback3.PlaybackStateDb;
import debug.BlurLog;

public class EditCoverActivity extends BaseActivity {

    /**
     * Request code for the image picker; onActivityResult tells it apart from UCrop.REQUEST_CROP,
     * which the crop screen returns under.
     */
    private static final int PICK_IMAGE_REQUEST_CODE = 1001;

    @BindView(R.id.toolbar)
    Toolbar toolbarEditLyrics;
    @BindView(R.id.tv_toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_search_hint)
    TextView tv_search_hint;
    @BindView(R.id.tv_song_names)
    TextView tv_song_names;
    @BindView(R.id.tv_revert_default)
    TextView tv_revert_default;
    @BindView(R.id.tv_use_phone_photo)
    TextView tv_use_phone_photo;
    @BindView(R.id.iv_bt_accept)
    ImageView iv_bt_accept;
    @BindView(R.id.iv_item_song_avatar)
    ImageView ivItemSongAvatar;
    @BindView(R.id.cb_apply_to_songs)
    CheckBox cb_apply_to_songs;
    @BindView(R.id.container)
    View container;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;

    private Song song = null;
    private Context context;
    /**
     * 0 single song (also the value when the extra is missing), 1 album or artist, 2 playlist, 3
     * several songs.
     */
    private int editType = 0;
    /**
     * Only set for type 1; every use checks it with instanceof against both Album and Artist, so
     * any other Parcelable matches neither branch.
     */
    private Parcelable editTarget = null;
    private ArrayList<Song> songs;
    private Playlist playlist;
    /**
     * -99 is the default when the intent carries no playlist id.
     */
    private long playlistId = -99;
    /**
     * Base name for album, artist and multi-song cover files: a millisecond timestamp for type 1,
     * "m_" plus one for type 3, and unset for types 0 and 2, which use the song or playlist id
     * instead. Example: key "12345" gives a temp file "12345_tmp".
     */
    private String coverKey;
    /**
     * -1 means nothing to apply, 0 means revert to the default was chosen, 1 means a cropped image
     * is waiting in the temp file.
     */
    private int coverChanged = -1;
    AdView bannerView;
    /**
     * Reset to 0 whenever a banner loads.
     */
    int bannerFailCount = 0;
    private Handler handler;

    // A missing source file or a failing close of the source propagates to the caller.
    public static boolean copyFile(File source, File dest) throws java.io.IOException {
        // Copies in 1 KB chunks. The input stream is closed by the outer finally and the output
        // stream by the inner one, so both close on every path that opened them.
        InputStream is = new FileInputStream(source);
        try {
            OutputStream os = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop.
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
            } finally {
                os.close();
            }
        } catch (Exception e) {
            // Failures while opening the destination or copying give false; the outer finally
            // still closes the source before returning.
            return false;
        } finally {
            is.close();
        }
        return true;
    }

    /**
     * Copies the album cover file named by albumId into the song-cover folder as "album_" +
     * albumId, deleting any older copy first. Example: key "12345" yields "album_12345", the photo
     * name updateAlbumSongsCover gives each song. Any exception, including a missing source, gives
     * false.
     */
    private boolean copyAlbumCoverToCache(String albumId) {
        try {
            File fileCover = new File(MediaActions.getAlbumCoverPath(albumId));
            File copyCover = new File(MediaActions.getCoverPhotoPath("album_" + albumId));
            if (copyCover.exists()) {
                copyCover.delete();
            }
            return copyFile(fileCover, copyCover);
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Artist counterpart of copyAlbumCoverToCache, writing "artist_" + artistId into the
     * song-cover folder.
     */
    private boolean copyArtistCoverToCache(String artistId) {
        try {
            File fileCover = new File(MediaActions.getArtistCoverPath(artistId));
            File copyCover = new File(MediaActions.getCoverPhotoPath("artist_" + artistId));
            if (copyCover.exists()) {
                copyCover.delete();
            }
            return copyFile(fileCover, copyCover);
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Promotes the cropped temp file to its final name in the folder that matches editType.
     * Example: song id 42 renames "42_tmp" to "42" among cover photos. A type 1 target that is
     * neither Album nor Artist leaves both files null and gives false, as does any exception.
     */
    private boolean renameTempCover() {
        try {
            File fileTempImage = null;
            File fileFinalImage = null;

            if (editType == 0) {
                String tempKey = song.getId() + "_tmp";
                String finalKey = song.getId() + "";

                fileTempImage = new File(MediaActions.getCoverPhotoPath(tempKey));
                fileFinalImage = new File(MediaActions.getCoverPhotoPath(finalKey));
            } else if (editType == 1) {
                String tempKey = coverKey + "_tmp";
                String finalKey = coverKey;

                if (editTarget instanceof Album) {
                    fileTempImage = new File(MediaActions.getAlbumCoverPath(tempKey));
                    fileFinalImage = new File(MediaActions.getAlbumCoverPath(finalKey));
                }
                if (editTarget instanceof Artist) {
                    fileTempImage = new File(MediaActions.getArtistCoverPath(tempKey));
                    fileFinalImage = new File(MediaActions.getArtistCoverPath(finalKey));
                }
            } else if (editType == 2) {
                String tempKey = playlist.getId() + "_tmp";
                String finalKey = playlist.getId() + "";

                fileTempImage = new File(MediaActions.getCoverPlaylistPath(tempKey));
                fileFinalImage = new File(MediaActions.getCoverPlaylistPath(finalKey));
            } else if (editType == 3) {
                String tempKey = coverKey + "_tmp";
                String finalKey = coverKey;

                fileTempImage = new File(MediaActions.getCoverPhotoPath(tempKey));
                fileFinalImage = new File(MediaActions.getCoverPhotoPath(finalKey));
            }
            // True is returned once the temp file was found and renameTo was called.
            if (fileTempImage != null && fileTempImage.exists()) {
                fileTempImage.renameTo(fileFinalImage);
                return true;
            }
        } catch (Exception ignored) {

        }

        return false;
    }

    /**
     * Builds the toolbar title from the edit target, wires the search, revert and phone-photo
     * taps, then shows the current cover; it relies on onCreate having already set editType and
     * the matching target field.
     */
    private void initViews() {
        setSupportActionBar(toolbarEditLyrics);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String targetName = "";

        if (editType == 0) {
            if (song != null) {
                targetName = song.title + " " + song.artistName;
            }
        } else if (editType == 1 && editTarget != null) {
            if (editTarget instanceof Album) {
                targetName = ((Album) editTarget).getAlbumName();
            }
            if (editTarget instanceof Artist) {
                targetName = ((Artist) editTarget).getArtistName();
            }
        } else if (editType == 2) {
            targetName = playlist.getPlaylistName();
        } else if (editType == 3) {
            // Example: three songs give "<multi_songs> [3]". The revert option is hidden for this
            // type, so coverChanged can only reach 1 here.
            targetName = getString(R.string.multi_songs) + " [" + songs.size() + "]";
            tv_song_names.setVisibility(View.VISIBLE);
            tv_revert_default.setVisibility(View.GONE);
            StringBuilder songNames = new StringBuilder();
            songNames.append("[");
            // Every title, the last included, is followed by ", ", giving "[A, B, ]" for two
            // songs.
            for (Song song: songs) {
                songNames.append(song.title).append(", ");
            }
            songNames.append("]");
            tv_song_names.setText(songNames);

        }

        setToolbarTitle(getString(R.string.ch_cover_img) + ": " + targetName);

        applyThemeBackground(container);

        String searchName;

        // For several songs the search uses the first title, so songs must not be empty here.
        if (editType == 3) {
            searchName = songs.get(0).title;
        } else {
            searchName = targetName;
        }

        // Opens a web image search for the target name, encoded with Uri.encode so spaces and
        // symbols survive in the query.
        tv_search_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imageSearchUrl = "https://www.google.com/search?tbm=isch&q=" + Uri.encode(searchName);
                openImageSearch(imageSearchUrl);
            }
        });

        // Only previews the default image and marks the revert; files and database records are
        // changed later, in btActionClick.
        tv_revert_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overrides any earlier crop, so accept reverts even if a new image was previewed
                // before.
                coverChanged = 0;
                if (editType == 0) {
                    MediaActions.loadCoverImage(getActivityContext(), song.getData(), R.drawable.ic_img_song_normal_square, ivItemSongAvatar, song.dateModified);
                } else if (editType == 1) {
                    if (editTarget != null) {
                        if (editTarget instanceof Album) {
                            MediaActions.loadObjectImage(context, ((Album) editTarget).getAlbumArtUri(), R.drawable.ic_img_album_default, ivItemSongAvatar);
                        }
                        if (editTarget instanceof Artist) {
                            MediaActions.loadObjectImage(context, ((Artist) editTarget).getAlbumArtUri(), R.drawable.ic_img_artist_default, ivItemSongAvatar);
                        }
                    }
                } else if (editType == 2) {
                    // A playlist's default is its avatar song's cover: that song's custom file
                    // when it has one, otherwise art read from its data path keyed by
                    // dateModified, with an empty path and 0 when there is no avatar song.
                    if (playlist.getSongAvatar() != null && playlist.getSongAvatar().getCphoto()) {
                        MediaActions.loadFileImage(context, MediaActions.getCoverPathOrDefault(playlist.getSongAvatar().getCursorId(), playlist.getSongAvatar().getId(), playlist.getSongAvatar().getPhotoName()),
                                R.drawable.ic_img_playlist_default, ivItemSongAvatar);
                    } else {
                        MediaActions.loadCoverImage(context, playlist.getSongAvatar() != null ? playlist.getSongAvatar().data : "", R.drawable.ic_img_playlist_default, ivItemSongAvatar,
                                playlist.getSongAvatar() != null ? playlist.getSongAvatar().dateModified : 0);
                    }
                }

            }
        });

        tv_use_phone_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read-image permission is asked for here only on API 33 and up, and only after a
                // crop has failed for lack of it, which sets the flag in onActivityResult.
                // onRequestPermissionsResult opens the picker again under the same code, 2368.
                if (Build.VERSION.SDK_INT >= 33 && SettingsStore.isNeedRequestImagePermission(EditCoverActivity.this) && !MediaActions.hasImagePermission(EditCoverActivity.this)) {
                    EditCoverActivity.this.requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 2368);
                    return;
                }

                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                if (!MediaActions.isIntentResolvable(context, pickIntent)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    pickIntent = Intent.createChooser(intent, getString(R.string.select_photo));
                }
                try {
                    startActivityForResult(pickIntent, PICK_IMAGE_REQUEST_CODE);
                } catch (Exception ignored) {

                }
            }
        });
        loadCurrentCover();
    }

    /**
     * Returns early when a banner is already loaded, ads are hidden, the screen is not large, or
     * ads are not allowed. Any old banner is detached from its parent before a new one is created,
     * so the container never holds two.
     */
    private void loadBannerAd(String unitAdId, Context context) {
        if (AdHelper.loaded || !AdHelper.visible || !MainActivity.isLargeScreen  || !AdHelper.canShowAds(getActivityContext())) {
            return;
        }
        if (bannerView != null && bannerView.getParent() != null) {
            ViewGroup vp = (ViewGroup) bannerView.getParent();
            vp.removeView(bannerView);
        }
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                try {
                    super.onAdFailedToLoad(loadAdError);
                    // On failure the bottom container is emptied and the banner hidden, leaving no
                    // blank ad space.
                    llBannerBottom.removeAllViews();
                    if (bannerView != null) {
                        bannerView.setVisibility(View.GONE);
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (bannerView != null) {
                    bannerView.setVisibility(View.VISIBLE);
                }
                // On success the banner is made visible and placed into the bottom container by
                // AdHelper.
                AdHelper.showBannerIfNotNull(getActivityContext(), llBannerBottom, bannerView);
                bannerFailCount = 0;
            }


            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        };

        bannerView = AdHelper.createBannerAd(this, unitAdId, adListener);
    }

    /**
     * Shows the cover now in effect, preferring a custom file over embedded or default art. Albums
     * and artists look up the stored file name by name in SettingsStore, the same mapping
     * btActionClick saves. Playlists use their own file keyed by playlist id when flagged,
     * otherwise the avatar song as in revert. Type 3 shows nothing here.
     */
    private void loadCurrentCover() {
        if (editType == 0) {
            if (song == null) return;

            if (song.getCphoto()) {
                MediaActions.loadFileImageDefault(context, MediaActions.getCoverPathOrDefault(song.getCursorId(), song.getId(), song.getPhotoName()), ivItemSongAvatar);
            } else {
                MediaActions.loadSongCover(context, song.getData(), ivItemSongAvatar, song.getDateModified());
            }

        } else if (editType == 1) {
            if (editTarget != null) {
                if (editTarget instanceof Album) {
                    Album obj = (Album) editTarget;
                    String picName = SettingsStore.getAlbumCover(context, obj.getAlbumName());
                    if (picName != null) {
                        MediaActions.loadFileImageDefault(context, MediaActions.getAlbumCoverPath(picName), ivItemSongAvatar);
                    } else {
                        MediaActions.loadObjectImage(context, obj.getAlbumArtUri(), R.drawable.ic_img_album_default, ivItemSongAvatar);
                    }
                }
                if (editTarget instanceof Artist) {
                    Artist obj = (Artist) editTarget;
                    String picName = SettingsStore.getArtistCover(context, obj.getArtistName());
                    if (picName != null) {
                        MediaActions.loadFileImageDefault(context, MediaActions.getArtistCoverPath(picName), ivItemSongAvatar);
                    } else {
                        MediaActions.loadObjectImage(context, obj.getAlbumArtUri(), R.drawable.ic_img_artist_default, ivItemSongAvatar);
                    }
                }

            }
        } else if (editType == 2) {
            if (playlist.getCphoto()) {
                MediaActions.loadFileImageDefault(context, MediaActions.getCoverPlaylistPath(playlist.getId() + ""), ivItemSongAvatar);
            } else {
                if (playlist.getSongAvatar() != null && playlist.getSongAvatar().getCphoto()) {
                    MediaActions.loadFileImage(context, MediaActions.getCoverPathOrDefault(playlist.getSongAvatar().getCursorId(), playlist.getSongAvatar().getId(), playlist.getSongAvatar().getPhotoName()),
                            R.drawable.ic_img_playlist_default, ivItemSongAvatar);
                } else {
                    MediaActions.loadCoverImage(context, playlist.getSongAvatar() != null ? playlist.getSongAvatar().data : "", R.drawable.ic_img_playlist_default, ivItemSongAvatar,
                            playlist.getSongAvatar() != null ? playlist.getSongAvatar().dateModified : 0);
                }
            }
        }
    }

    /**
     * Shows a loading icon, applies the change recorded in coverChanged, then always closes the
     * screen; with -1 nothing is written.
     */
    @OnClick(R.id.ll_bt_accept)
    public void btActionClick() {
        iv_bt_accept.setImageResource(R.drawable.loading);
        if (coverChanged != -1) {
            if (coverChanged == 0) {
                //change cover to default
                if (editType == 0) {
                    //change 1 song
                    String imgSongName = String.valueOf(song.getId());
                    // The song's cover file is keyed by song id, but its cached copy by cursor id,
                    // so both keys are needed.
                    String imgSongThumb = String.valueOf(song.getCursorId());
                    MediaActions.deleteFileIfExists(MediaActions.getCoverPhotoPath(imgSongName));
                    MediaActions.deleteFileIfExists(MediaActions.getCacheFilePath(imgSongThumb));

                    // Temp files from a crop made earlier in this session are removed too.
                    MediaActions.deleteFileIfExists(MediaActions.getCoverPhotoPath(imgSongName + "_tmp"));
                    MediaActions.deleteFileIfExists(MediaActions.getCacheFilePath(imgSongThumb + "_tmp"));

                    // The database and queue are touched only if the song had a custom cover to
                    // clear.
                    if (song.getCphoto()) {
                        updateSongCover(false, null);
                        song.setCphoto(false);
                        song.setPhotoName(null);
                    }
                } else if (editType == 1) {
                    //change album or artist cover
                    if (editTarget instanceof Album) {
                        // Deletes this session's files under coverKey and also the file name
                        // stored in settings, which is the one actually in use, before removing
                        // the mapping and posting the event that makes album views reload.
                        MediaActions.deleteFileIfExists(MediaActions.getAlbumCoverPath(coverKey));
                        MediaActions.deleteFileIfExists(MediaActions.getAlbumCoverPath(coverKey + "_tmp"));

                        String finalName = SettingsStore.getAlbumCover(context, ((Album) editTarget).getAlbumName());
                        if (finalName != null) {
                            MediaActions.deleteFileIfExists(MediaActions.getAlbumCoverPath(finalName));
                        }
                        SettingsStore.removeAlbumCover(context, ((Album) editTarget).getAlbumName());
                        EventBus.getDefault().post(new BusEvent(EventType.COVER_ALBUM_CHANGED));
                    }
                    if (editTarget instanceof Artist) {
                        MediaActions.deleteFileIfExists(MediaActions.getArtistCoverPath(coverKey));
                        MediaActions.deleteFileIfExists(MediaActions.getArtistCoverPath(coverKey + "_tmp"));

                        String finalName = SettingsStore.getArtistCover(context, ((Artist) editTarget).getArtistName());
                        if (finalName != null) {
                            MediaActions.deleteFileIfExists(MediaActions.getArtistCoverPath(finalName));
                        }
                        SettingsStore.removeArtistCover(context, ((Artist) editTarget).getArtistName());
                        EventBus.getDefault().post(new BusEvent(EventType.COVER_ARTIST_CHANGED));
                    }
                } else if (editType == 2) {
                    //change playlist
                    MediaActions.deleteFileIfExists(MediaActions.getCoverPlaylistPath(playlist.getId() + ""));
                    MediaActions.deleteFileIfExists(MediaActions.getCoverPlaylistPath(playlist.getId() + "_tmp"));

                    // Clearing the flag and saving the playlist makes loadCurrentCover fall back
                    // to the avatar song next time.
                    playlist.setCphoto(false);
                    DataManager.getInstance().getDaoHelper().updatePlayList(playlist);
                }


            } else if (coverChanged == 1) {
                //update cover to the cropped photo
                boolean isRenameSuccess = renameTempCover();
                // Records are updated only after the rename succeeds, so none of them ever names a
                // file that was not produced; if no temp file exists, nothing changes.
                if (isRenameSuccess) {
                    if (editType == 0) {
                        // edit single song cover
                        updateSongCover(true, String.valueOf(song.getId()));
                        song.setCphoto(true);
                        song.setPhotoName(String.valueOf(song.getId()));
                    } else if (editType == 1) {
                        // edit album/artist cover
                        if (editTarget instanceof Album) {
                            // Maps the album name to coverKey; loadCurrentCover reads this mapping
                            // on the next visit.
                            SettingsStore.saveAlbumCover(context, ((Album) editTarget).getAlbumName(), coverKey);

                            if (cb_apply_to_songs.isChecked()) {
                                // The file copy runs on the io scheduler and the song updates on
                                // the main thread. The album event below is posted at once,
                                // without waiting for this copy.
                                Observable.<Boolean>create(emitter -> {
                                    saveAlbumCoverForSongs(emitter);
                                }).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                                            updateAlbumSongsCover(aBoolean);
                                        }, error -> {
                                            onCoverError(error);
                                        });
                            }


                            EventBus.getDefault().post(new BusEvent(EventType.COVER_ALBUM_CHANGED));
                        }
                        if (editTarget instanceof Artist) {
                            // Maps the artist name to coverKey, read back by loadCurrentCover.
                            SettingsStore.saveArtistCover(context, ((Artist) editTarget).getArtistName(), coverKey);

                            if (cb_apply_to_songs.isChecked()) {
                                Observable.<Boolean>create(emitter -> {
                                    saveArtistCoverForSongs(emitter);
                                }).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                                            updateArtistSongsCover(aBoolean);
                                        }, error -> {
                                            onArtistCoverError(error);
                                        });
                            }

                            EventBus.getDefault().post(new BusEvent(EventType.COVER_ARTIST_CHANGED));
                        }
                    } else if (editType == 2) {
                        // edit playlist cover
                        playlist.setCphoto(true);
                        DataManager.getInstance().getDaoHelper().updatePlayList(playlist);
                    } else if (editType == 3) {
                        //edit multi songs covers
                        for (Song song : songs) {
                            song.setCphoto(true);
                            song.setPhotoName(coverKey);
                        }
                        // Callers set cphoto and photoName on the songs first because
                        // updateSongsCover saves the song objects themselves.
                        updateSongsCover(songs, true, coverKey);
                    }
                }
            }
        } else {
            if(editType == 1) {
                if (editTarget instanceof Album) {
                    cb_apply_to_songs.isChecked();
                }
            }
        }

        // Closes the screen in every case, including when nothing changed.
        onBackPressed();
    }

    /**
     * Runs on the io scheduler; emits the copy result once and completes, unless the subscriber
     * has already gone.
     */
    private void saveAlbumCoverForSongs(ObservableEmitter<Boolean> emitter) {
        boolean isSuccess = copyAlbumCoverToCache(coverKey);
        if (!emitter.isDisposed()) {
            emitter.onNext(isSuccess);
            emitter.onComplete();
        }
    }

    /**
     * Runs on the main thread. On true it loads every song of the album by name and points them at
     * "album_" + coverKey, the copy saveAlbumCoverForSongs made; false or an empty list changes
     * nothing.
     */
    private void updateAlbumSongsCover(Boolean aBoolean) {
        if (aBoolean) {
            List<Song> songList = DataManager.getInstance().getDaoHelper().getSongListInAlbumWithoutSort(((Album) editTarget).getAlbumName());

            if (songList != null && songList.size() > 0) {
                for (Song song : songList) {
                    song.setCphoto(true);
                    song.setPhotoName("album_" + coverKey);
                }
                updateSongsCover(songList, true, "album_" + coverKey);
            }
        }
    }

    private static void onCoverError(Throwable throwable) {

    }

    /**
     * Artist counterpart: copies the artist cover into the song-cover folder, then emits the
     * result and completes.
     */
    private void saveArtistCoverForSongs(ObservableEmitter<Boolean> emitter) {
        boolean isSuccess = copyArtistCoverToCache(coverKey);
        emitter.onNext(isSuccess);
        emitter.onComplete();
    }

    /**
     * On true points every song of the artist at "artist_" + coverKey; false or no songs changes
     * nothing.
     */
    private void updateArtistSongsCover(Boolean aBoolean) {
        if (aBoolean) {
            List<Song> songList = DataManager.getInstance().getDaoHelper().getSongListInArtistWithoutSort(((Artist) editTarget).getArtistName());
            if (songList != null && songList.size() > 0) {
                for (Song song : songList) {
                    song.setCphoto(true);
                    song.setPhotoName("artist_" + coverKey);
                }
                updateSongsCover(songList, true, "artist_" + coverKey);
            }
        }
    }

    private static void onArtistCoverError(Throwable throwable) {

    }

    /**
     * Uses the field song. The first queue entry with the same cursor id gets the new flag and
     * name, an event is posted if that song is playing, and then the song table and playback-state
     * database are written. Only SQLiteConstraintException is caught and logged; other exceptions
     * reach the caller.
     */
    private void updateSongCover(boolean coverStatus, String coverName) {
        List<Song> dataList = MusicPlayer.getPlayingQueue();
        for (Song s : dataList) {
            if (s.getCursorId() == song.getCursorId()) {
                s.setCphoto(coverStatus);
                s.setPhotoName(coverName);
                break;
            }
        }
        if (MusicPlayer.getCurrentSong() != null) {
            if (MusicPlayer.getCurrentSong().getCursorId() == song.getCursorId()) {
                EventBus.getDefault().post(new BusEvent(EventType.COVER_IMAGE_CHANGED));
            }
        }
        try {
            DataManager.getInstance().getDaoHelper().updateCphotoSong(song.getId(), song.getCursorId(), coverStatus, coverName);

            PlaybackStateDb.getInstance(this).updateOriginalSongPhoto(song.getCursorId(), coverStatus, coverName);
        } catch (SQLiteConstraintException e) {
            BlurLog.logError(context, e);
        }
    }


    /**
     * Every queue entry is checked against every changed song, so cost grows with queue length
     * times list length; the inner break stops at the first match for each entry.
     */
    private void updateSongsCover(List<Song> songList, boolean coverStatus, String coverName) {
        List<Song> dataList = MusicPlayer.getPlayingQueue();
        for (Song s : dataList) {
            for (Song changedSong : songList) {
                if (s.getCursorId() == changedSong.getCursorId()) {
                    s.setCphoto(coverStatus);
                    s.setPhotoName(coverName);
                    break;
                }
            }
        }
        // At most one COVER_IMAGE_CHANGED is posted, however many changed songs match the current
        // one.
        for (Song changedSong : songList) {
            if (MusicPlayer.getCurrentSong() != null) {
                if (MusicPlayer.getCurrentSong().getCursorId() == changedSong.getCursorId()) {
                    EventBus.getDefault().post(new BusEvent(EventType.COVER_IMAGE_CHANGED));
                    break;
                }
            }
        }
        // The song objects already carry the new flags from the caller, and they are what gets
        // saved here.
        DataManager.getInstance().getDaoHelper().updateSongsWithContext(context, songList);

        PlaybackStateDb.getInstance(this).updateOriginalSongsPhoto(songList, coverStatus, coverName);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Uses the adaptive bottom banner unit id from string resources.
     */
    protected void loadBottomBanner() {
        loadBannerAd(getString(R.string.banner_adaptive_bottom), context);
    }

    /**
     * Handles two steps in turn: a picked image is sent to UCrop, and a finished crop is checked
     * and previewed. A crop error is then handled for any request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_IMAGE_REQUEST_CODE) {
            try {
                // If data is null this throws inside the try and is only logged; a null Uri simply
                // ends this step without a crop.
                final Uri selectedImage = data.getData();
                if (selectedImage == null) {
                    return;
                }

                File destinationFile = null;

                // The crop writes straight into the temp file for the current type, so the final
                // file stays as it was until accept.
                if (editType == 0) {
                    String key = song.getId() + "_tmp";
                    destinationFile = new File(MediaActions.getCoverPhotoPath(key));
                } else if (editType == 1) {
                    String key = coverKey + "_tmp";
                    if (editTarget instanceof Album) {
                        destinationFile = new File(MediaActions.getAlbumCoverPath(key));
                    }
                    if (editTarget instanceof Artist) {
                        destinationFile = new File(MediaActions.getArtistCoverPath(key));
                    }
                } else if (editType == 2) {
                    String key = playlist.getId() + "_tmp";
                    destinationFile = new File(MediaActions.getCoverPlaylistPath(key));
                } else if (editType == 3) {
                    String key = coverKey + "_tmp";
                    destinationFile = new File(MediaActions.getCoverPhotoPath(key));
                }

                //only crop image as square
                UCrop.of(selectedImage, Uri.fromFile(destinationFile))
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(512, 512)
                        .start(this);

            } catch (Exception e) {
                // Includes a null destination, for a type 1 target that is neither Album nor
                // Artist.
                Log.d("music player", "process result select image err: " + e.getMessage(), e);
            }
            return;
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (data != null) {
                final Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    // A crop counts only if the output's last path segment equals the expected
                    // temp key and that file exists. Example: song id 42 needs the segment to be
                    // exactly "42_tmp"; only then does coverChanged become 1.
                    if (editType == 0) {
                        String key = song.getId() + "_tmp";
                        if (key.equals(resultUri.getLastPathSegment())) {
                            File fileShowImage = new File(MediaActions.getCoverPhotoPath(key));
                            if (fileShowImage.exists()) {
                                coverChanged = 1;
                                MediaActions.loadFileImageDefault(context, MediaActions.getCoverPhotoPath(key), ivItemSongAvatar);
                            }
                        }
                    } else if (editType == 1) {
                        if (editTarget instanceof Album) {
                            // The apply-to-songs box appears only after a crop result arrives,
                            // labelled for album or artist songs.
                            cb_apply_to_songs.setVisibility(View.VISIBLE);
                            cb_apply_to_songs.setText(getString(R.string.apply_album_songs));
                            String key = coverKey + "_tmp";
                            if (key.equals(resultUri.getLastPathSegment())) {
                                File fileShowImage = new File(MediaActions.getAlbumCoverPath(key));
                                if (fileShowImage.exists()) {
                                    coverChanged = 1;
                                    MediaActions.loadFileImageDefault(context, MediaActions.getAlbumCoverPath(key), ivItemSongAvatar);
                                }
                            }
                        }
                        if (editTarget instanceof Artist) {
                            cb_apply_to_songs.setVisibility(View.VISIBLE);
                            cb_apply_to_songs.setText(getString(R.string.apply_artist_songs));
                            String key = coverKey + "_tmp";
                            if (key.equals(resultUri.getLastPathSegment())) {
                                File fileShowImage = new File(MediaActions.getArtistCoverPath(key));
                                if (fileShowImage.exists()) {
                                    coverChanged = 1;
                                    MediaActions.loadFileImageDefault(context, MediaActions.getArtistCoverPath(key), ivItemSongAvatar);
                                }
                            }
                        }
                    } else if (editType == 2) {
                        String key = playlist.getId() + "_tmp";
                        if (key.equals(resultUri.getLastPathSegment())) {
                            File fileShowImage = new File(MediaActions.getCoverPlaylistPath(key));
                            if (fileShowImage.exists()) {
                                coverChanged = 1;
                                MediaActions.loadFileImageDefault(context, MediaActions.getCoverPlaylistPath(key), ivItemSongAvatar);
                            }
                        }
                    } else if (editType == 3) {
                        String key = coverKey + "_tmp";
                        if (key.equals(resultUri.getLastPathSegment())) {
                            File fileShowImage = new File(MediaActions.getCoverPhotoPath(key));
                            if (fileShowImage.exists()) {
                                coverChanged = 1;
                                MediaActions.loadFileImageDefault(context, MediaActions.getCoverPhotoPath(key), ivItemSongAvatar);
                            }
                        }
                    }
                }
            }

        }
        // On API 33 and up without image permission, the flag makes the next tap on the
        // phone-photo option request permission first, and the user is asked to retry. Otherwise
        // the crop's own error message is shown, or a generic one.
        if(resultCode == UCrop.RESULT_ERROR) {
            if (Build.VERSION.SDK_INT >= 33 && !MediaActions.hasImagePermission(this)) {
                SettingsStore.setNeedRequestImagePermission(this, true);
                MediaActions.showToast(this, getString(R.string.msg_change_cover_require_grant_and_retry), "croperror3");
                return;
            }
            final Throwable cropError = UCrop.getError(data);
            if (cropError != null) {
                Log.e("EditCoverActivity", "handleCropError: ", cropError);
                MediaActions.showToast(this, cropError.getMessage(), "croperror1");
            } else {
                MediaActions.showToast(this, "crop get error", "croperror2");
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen before the default up handling runs.
        onBackPressed();

        return super.onSupportNavigateUp();
    }

    /**
     * Starts the browser only when some activity can handle the link; otherwise does nothing.
     */
    public void openImageSearch(String searchUrl){
        Uri uri = Uri.parse(searchUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cover);

        // Views must be bound before initViews touches them.
        ButterKnife.bind(this);

        context = EditCoverActivity.this;

        Intent intent = getIntent();
        if (intent != null) {
            editType = intent.getIntExtra("EDIT_COVER_TYPE_KEY", 0);
            if (editType == 1) {
                editTarget = intent.getParcelableExtra("EDIT_COVER_OBJ");
                // A new timestamp each session gives new album and artist file names, so an older
                // file under another key is not overwritten.
                coverKey = System.currentTimeMillis() + "";
            } else if (editType == 2) {
                playlistId = intent.getLongExtra("EDIT_COVER_PLID", -99);
                playlist = DataManager.getInstance().getDaoHelper().getPlaylist(playlistId);
            } else if (editType == 3) {
                // Ids arrive as Integers; every song in the table is scanned and kept if its id is
                // in the list. Math.toIntExact throws ArithmeticException for an id outside int
                // range.
                ArrayList<Integer> ids = getIntent().getExtras().getIntegerArrayList("EDIT_COVER_OBJ");
                songs = new ArrayList<>();
                long time = System.currentTimeMillis();
                for (Song song: DataManager.getInstance().getDaoHelper().getAllSongInSongTable()) {
                    if (ids.contains(Math.toIntExact(song.getId()))) {
                        songs.add(song);
                    }
                }
                coverKey = "m_" + System.currentTimeMillis();
            } else {
                // Any other type loads one song by id; -1 means none was given, and song stays
                // null.
                long songId = getIntent().getLongExtra("LONG_SONG_ID_KEY", -1);
                if (songId != -1) {
                    song = DataManager.getInstance().getDaoHelper().getSong(songId);
                }
            }
        }

        initViews();
        if (AdHelper.canShowAds(this)) {
            loadBottomBanner();
        } else {
            // When ads are not allowed, the banner area is emptied.
            llBannerBottom.removeAllViews();
        }
    }

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is destroyed, and any pending handler callbacks removed, when the screen goes
        // away.
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (bannerView != null) {
            // Pauses the banner while the screen is not in front; onResume resumes it.
            bannerView.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request 2368 from the phone-photo option is handled here. A grant opens the picker
        // exactly as that tap does, a denial shows a toast, and other codes go to super.
        if (requestCode == 2368) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent pickIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                if (!MediaActions.isIntentResolvable(context, pickIntent)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    pickIntent = Intent.createChooser(intent, getString(R.string.select_photo));
                }
                try {
                    startActivityForResult(pickIntent, PICK_IMAGE_REQUEST_CODE);
                } catch (Exception e) {
                }
            } else {
                MediaActions.showToast(this, getString(R.string.message_permission_denied), "croperror4");
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the banner paused in onPause.
        if (bannerView != null) {
            bannerView.resume();
        }

    }
}
