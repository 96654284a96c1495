/*
 * Lets the user view and edit the lyrics of one song, found by the id in the launching intent.
 * Saving writes the lyrics into the audio file's lyrics tag and also into a separate lyrics file.
 * onCreate binds the views, looks up the song and fills the editor through setupViews, which uses
 * readLyrics: the lyrics file first, then the tag. The accept button compares the edited text with
 * freshly read lyrics, and only when they differ does it pass a one-entry tag map to
 * LyricsTagWriter. That writer's callback writes the lyrics file and posts EDIT_LYRICS_TAG_SUCCESS
 * on the default EventBus. A bottom banner ad loads when AdHelper allows it and follows the
 * activity's pause, resume and destroy.
 */
package com.media.music.ui.tageditor;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.media.music.data.models.ArtworkInfo;
import com.media.music.data.models.Song;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.main.MainActivity;
import com.utility.DebugLog;
import com.media.music.mp3.musicplayer.pro.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;

import ads.AdHelper;
import ads.MediaActions;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.core.DataManager;
import org.greenrobot.eventbus.EventBus;
import app.event.BusEvent;
import app.event.EventType;

public class EditLyricsActivity extends BaseActivity {
    @BindView(com.media.music.mp3.musicplayer.pro.R.id.toolbar)
    Toolbar toolbarEditLyrics;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(R.id.container)
    View container;
    @BindView(com.media.music.mp3.musicplayer.pro.R.id.tv_clear_hint)
    TextView tv_clear_hint;
    @BindView(com.media.music.mp3.musicplayer.pro.R.id.tv_search_hint)
    TextView tv_search_hint;
    @BindView(com.media.music.mp3.musicplayer.pro.R.id.tv_paste_hint)
    TextView tv_paste_hint;
    @BindView(com.media.music.mp3.musicplayer.pro.R.id.et_lyric)
    EditText et_lyric;
    @BindView(com.media.music.mp3.musicplayer.pro.R.id.tv_toolbar_title)
    TextView toolbarTitle;
    @BindView(com.media.music.mp3.musicplayer.pro.R.id.iv_bt_accept)
    ImageView iv_bt_accept;
    /**
     * Stays null when the intent has no song id or the lookup finds nothing; setupViews,
     * getSongPaths and btActionClick each handle that case.
     */
    private Song song = null;
    int bannerState = 0;

    private Context context;
    AdView bannerView;

    /**
     * Empties the app cache directory and deletes the directory itself as well; any exception is
     * printed and swallowed, so callers such as onDestroy carry on.
     */
    public static void clearCache(final Context context) {
        try {
            deleteRecursive(context.getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first: every child is removed before its parent, in the order list() returns
     * them. The first failed deletion stops the walk and returns false, and the remaining entries
     * stay in place. Also returns false for null or for a path that is neither a directory nor a
     * file, for example one that no longer exists.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                if (!deleteRecursive(new File(fileOrDirectory, children[i]))) return false;
            }
            return fileOrDirectory.delete();
        }
        if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        }
        return false;
    }

    /**
     * Returns an empty AudioFile instead of null when jaudiotagger cannot read the path, so
     * callers can chain tag calls without a null check; failures inside those calls are left to
     * the callers' own catch blocks.
     */
    public static AudioFile readAudioFile(String filePath) {
        try {
            return AudioFileIO.read(new File(filePath));
        } catch (Exception e) {
            DebugLog.loge("Could not read audio file " + filePath);
            return new AudioFile();
        }
    }

    /**
     * Returns the lyrics file's contents when that file exists and reads without error; otherwise
     * the first LYRICS tag value of the audio file. Returns null for a null song, an id of -1, or
     * any failure outside the file read.
     */
    public static String readLyrics(Song song){
        String result = null;
        try {
            if (song != null && song.getId() != -1) {
                try{
                    // The lyrics file saved under the song id, else the cached copy.
                    String lyricsPat = MediaActions.getLyricsPathOrDefault(song.getCursorId(), song.getId());

                    File sourceFiles = new File(lyricsPat);
                    if(sourceFiles.exists()){
                        // A file with the two lines "a" and "b" gives "a\nb\n", and this holds
                        // even when the file has no trailing newline.
                        StringBuilder contents = new StringBuilder();
                        BufferedReader reader = null;
                        try {
                            reader = new BufferedReader(new FileReader(sourceFiles));
                            String text = null;

                            // repeat until all lines is read
                            while ((text = reader.readLine()) != null) {
                                contents.append(text).append('\n');
                            }
                            return contents.toString();
                        } catch (Exception ignored){

                        } finally {
                            // If close throws, the surrounding catch takes it and control still
                            // reaches the tag fallback below.
                            if(reader != null)
                                reader.close();
                        }
                    }
                } catch (Exception ignored){

                }

                // Fall back to the lyrics tag of the audio file
                AudioFile audioFile = readAudioFile(song.data);
                return audioFile.getTagOrCreateAndSetDefault().getFirst(FieldKey.LYRICS);
            }
        } catch (Exception ignored){

        }
        // result is only ever null, so reaching this line means no lyrics were found.
        return result;
    }

    /**
     * Must run after ButterKnife.bind and after song has been loaded, because it reads the bound
     * views and the song. For a song titled "Song A" by "Artist B", the title becomes the
     * edit-lyrics string followed by ": Song A Artist B"; without a song, nothing follows the
     * colon.
     */
    private void setupViews() {
        setSupportActionBar(toolbarEditLyrics);
        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // bound toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String extraTxt = "";
        if(song!=null){
            extraTxt = song.title + " " + song.artistName;
        }

        setToolbarTitle(getString(com.media.music.mp3.musicplayer.pro.R.string.edit_lyrics_txt)+": "+ extraTxt);
        applyThemeBackground(container);

        String oldLyrics = readLyrics(song);
        // A null result from readLyrics becomes an empty editor.
        oldLyrics = oldLyrics != null ? oldLyrics: "";
        et_lyric.setText(oldLyrics);

        tv_clear_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_lyric.setText("");
            }
        });

        // Copied into an effectively final local so the anonymous listener can capture it, since
        // extraTxt is reassigned above.
        String finalExtraTxt = extraTxt;
        tv_search_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.encode escapes spaces and reserved characters, so "lyrics Song A Artist B"
                // travels as one query value.
                String url = "https://www.google.com/search?q="+ Uri.encode("lyrics "+ finalExtraTxt);
                openInBrowser(url);
            }
        });

        tv_paste_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Pastes only when the clip is plain text, and then only the first item, which
                // replaces the editor contents rather than being inserted.
                if (clipboard.hasPrimaryClip() &&
                        clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    String clipboardText = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                    et_lyric.setText(clipboardText);
                }
            }
        });
    }

    /**
     * Creates a banner only when AdHelper.loaded is false, ads are visible, the screen is large
     * and AdHelper.canShowAds agrees; otherwise nothing happens. Before a new banner is created,
     * an old banner that is still attached is detached from its parent.
     */
    private void loadBanner(String adPosition, Context context) {
        if((!AdHelper.loaded) && AdHelper.visible && MainActivity.isLargeScreen && AdHelper.canShowAds(getActivityContext())) {
            if (bannerView != null && bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            bannerView = AdHelper.createBannerAd(this, adPosition, new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // On failure the bottom container is emptied and the banner hidden; any
                    // exception here is swallowed so it cannot escape the ad callback.
                    try {
                        super.onAdFailedToLoad(adError);
                        llBannerBottom.removeAllViews();
                        if(bannerView != null) {
                            bannerView.setVisibility(View.GONE);
                        }
                    } catch (Exception ignored){

                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if(bannerView != null) {
                        bannerView.setVisibility(View.VISIBLE);
                    }
                    // Placing the banner into llBannerBottom is left to AdHelper and happens only
                    // after a successful load.
                    AdHelper.showBannerIfNotNull(getActivityContext(), llBannerBottom, bannerView);
                    bannerState = 0;
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            });
        }
    }

    /**
     * Treats null and "" as equal, so a song with no stored lyrics and an empty editor count as
     * unchanged. Example: isSameText(null, "") is true, while isSameText("a", "a ") is false
     * because nothing is trimmed.
     */
    private boolean isSameText(String left, String right){
        if(left == null){
            left = "";
        }
        if(right == null){
            right = "";
        }
        return left.equals(right);
    }

    /**
     * The tag gets the trimmed text, but the lyrics file in onSave gets the text untrimmed. A null
     * lyric skips saving entirely.
     */
    private void saveLyrics(final String lyric) {
        if(lyric == null){
            return;
        }
        final Map<FieldKey, String> commitKeyValues = new EnumMap<>(FieldKey.class);
        commitKeyValues.put(FieldKey.LYRICS, lyric.trim());

        // No artwork is passed, so only the lyrics map goes to the writer.
        executeTagging(song, commitKeyValues, null, new TagEditorDialogFragment.SaveCallback() {
            @Override
            public void onSave() {
                // Save lyrics to a local file
                if(song != null && song.getId() != -1 && song.getId() != null) {
                    try {
                        String lyricsPath = MediaActions.getLyricsPath(String.valueOf(song.getId()));
                        File sourceFile = new File(lyricsPath);
                        if(!sourceFile.exists()){
                            sourceFile.createNewFile();
                        }
                        FileOutputStream fOut = null;
                        try {
                            // Opening with append set to false overwrites any earlier lyrics
                            // stored under this song id.
                            fOut = new FileOutputStream(sourceFile, false);
                            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                            myOutWriter.append(lyric);
                            // Closing the writer pushes its buffered characters into the file;
                            // without it the text could stay in the buffer.
                            myOutWriter.close();
                            fOut.flush();
                        } catch (IOException e) {
                        } finally {
                            if(fOut != null)
                                fOut.close();
                        }
                    } catch (Exception ig){

                    }
                    // Posted after the file attempt whatever its outcome, but only for a song with
                    // a usable id.
                    EventBus.getDefault().post(new BusEvent(EventType.EDIT_LYRICS_TAG_SUCCESS));
                }
            }

            @Override
            public void onComplete() {
                // onComplete posts the same event type as onSave.
                EventBus.getDefault().post(new BusEvent(EventType.EDIT_LYRICS_TAG_SUCCESS));
            }
        });
    }

    /**
     * Holds at most one path, and is empty when song is null.
     */
    protected List<String> getSongPaths() {
        List<String> list = new ArrayList<>(1);
        if(song != null)
            list.add(song.data);
        return list;
    }

    @OnClick(com.media.music.mp3.musicplayer.pro.R.id.ll_bt_accept)
    public void btActionClick(){
        // The accept icon switches to a loading image before any check, including the null-song
        // return below.
        iv_bt_accept.setImageResource(com.media.music.mp3.musicplayer.pro.R.drawable.loading);

        if(song == null) {
            return;
        }

        String newLyric = et_lyric.getText().toString();
        // Lyrics are read again rather than reusing the text loaded in setupViews, so the
        // comparison is against what is stored now.
        String oldLyics = readLyrics(song);
        boolean isSame = isSameText(oldLyics, newLyric);
        if(!isSame){
            saveLyrics(newLyric);
        }

        // Closes the screen whether or not a save was started.
        onBackPressed();
    }

    /**
     * When no app can handle ACTION_VIEW for the URL, nothing happens; a SecurityException from
     * startActivity is swallowed.
     */
    public void openInBrowser(String url) {
        Uri webpage = Uri.parse(url);
        Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
        if (myIntent.resolveActivity(getPackageManager()) != null) {
            try {
                startActivity(myIntent);
            } catch (SecurityException ignored) {

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.media.music.mp3.musicplayer.pro.R.layout.activity_edit_lyrics);
        ButterKnife.bind(this);
        this.context = this;
        // -1 marks "no song" and is the same value that readLyrics and saveLyrics check for.
        long songId = -1;
        if (getIntent() != null) {
            songId = getIntent().getLongExtra("LONG_SONG_ID_KEY", -1);
        }
        if (songId != -1) {
            song = DataManager.getInstance().getDaoHelper().getSong(songId);
        }
        // Runs even with a null song, which leaves an empty editor and an empty title suffix.
        setupViews();
        if (AdHelper.canShowAds(this)) {
            loadBottomBanner();
        }else{
            // When ads are not allowed, the container is emptied so no leftover view takes up
            // space.
            llBannerBottom.removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Removes the whole app cache directory each time this screen is destroyed, not only
            // files it created.
            clearCache(this);
        } catch (Exception ignored){

        }
        super.onDestroy();
        // Releases the banner's resources; pause and resume below keep the banner in step with the
        // activity's lifecycle.
        if(bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(bannerView != null) {
            bannerView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(bannerView != null) {
            bannerView.resume();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private Activity getHostActivity(){
        return this;
    }

    protected void loadBottomBanner() {
        loadBanner(getString(com.media.music.mp3.musicplayer.pro.R.string.banner_adaptive_bottom), context);
    }

    /**
     * Builds a LyricsTagWriter for this activity with the given callback, and WriteParams holding
     * the song, the single path from getSongPaths, the tag map and the artwork, then starts the
     * write.
     */
    protected void executeTagging(final Song song, final Map<FieldKey, String> commitKeyValues, final ArtworkInfo artworkInfo, TagEditorDialogFragment.SaveCallback saveCallback) {
        LyricsTagWriter lyricsTagWriter = new LyricsTagWriter(getHostActivity(), saveCallback);
        LyricsTagWriter.WriteParams params = new LyricsTagWriter.WriteParams(song, getSongPaths(), commitKeyValues, artworkInfo);
        lyricsTagWriter.execute(params);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void setToolbarTitle(String text) {
        toolbarTitle.setText(text);
    }
}
