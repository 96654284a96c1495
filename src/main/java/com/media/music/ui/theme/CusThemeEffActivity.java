/*
 * Lets the user turn a chosen picture into a custom theme background, previewed inside a
 * scaled-down mock of the music screen with vertical sliders for transparency and blur. onCreate
 * resolves the source image from the intent, then setupViews fills the mock lists, restores the
 * saved slider values and starts a DecodeTask that loads and blurs the image off the main thread.
 * Moving the blur slider schedules BlurTask runs on a one-thread scheduler, and both kinds of task
 * hand their result to processedBitmap on the UI thread. Accept writes processedBitmap as a PNG
 * with the transparency baked in, and stores both slider values.
 */
package com.media.music.ui.theme;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity;

import ui.BitmapBlurTask;

import app.core.DataManager;

import app.prefs.SettingsStore;

import ads.MediaActions;
import ads.ScreenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CusThemeEffActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbarChangeTheme;
    @BindView(R.id.sb_alpha_vertical)
    VerticalRangeSeekBar sbAlpha;
    @BindView(R.id.sb_blur_vertical)
    VerticalRangeSeekBar sbBlur;
    @BindView(R.id.fl_preview_root_container)
    ViewGroup rootContainer;
    @BindView(R.id.preview_container)
    View bgContainer;
    @BindView(R.id.iv_main_bg)
    ImageView imgBg;

    @BindView(R.id.rv_theme_prev_tabs)
    RecyclerView rvPrevTabs;
    @BindView(R.id.preview_rv_list_song)
    RecyclerView rvPrevListSong;
    @BindView(R.id.ib_song_search)
    ImageView icSearch;
    @BindView(R.id.prev_iv_shuffle)
    ImageView icShuffle;
    @BindView(R.id.prev_iv_sort)
    ImageView icSort;
    @BindView(R.id.txt_search_title)
    TextView tvSearch;

    @BindView(R.id.ll_player_main)
    View bgPlayer;
    @BindView(R.id.player_progress_active)
    View progress;
    @BindView(R.id.player_progress_inactive)
    View bgProgress;
    @BindView(R.id.tv_playing_song_title)
    TextView tvPlayerTitle;
    @BindView(R.id.tv_playing_song_author)
    TextView tvPlayerArtist;
    @BindView(R.id.prev_ic_pre)
    ImageView icPlayerPre;
    @BindView(R.id.prev_ic_play)
    ImageView icPlayerPlay;
    @BindView(R.id.prev_ic_next)
    ImageView icPlayerNext;
    @BindView(R.id.iv_queue_playing)
    ImageView icPlayerList;
    @BindView(R.id.tv_current_per_total)
    TextView tvPlayerList;
    @BindView(R.id.iv_wave)
    ImageView ivPlayerWave;
    @BindView(R.id.iv_bt_accept)
    ImageView iv_bt_accept;

    private PrevTabsAdapter prevTabsAdapter;
    private ThemePreviewSongAdapter previewSongAdapter;

    private File inputFile;
    /**
     * Key given to MediaActions to build both the output theme path and the saved-original path;
     * onCreate replaces it with the intent value.
     */
    private String outFileName = "a";
    /**
     * True when re-editing an existing theme: the source is then the saved original instead of an
     * intent path, and accept leaves that file where it is.
     */
    private boolean isEditMode = false;
    /**
     * Transparency slider value from 0 to 255, where 0 means fully opaque in the preview and in
     * the saved PNG.
     */
    int alpha = 0;
    /**
     * Decoded source image; every blur starts again from it, so repeated slider moves never blur
     * an already blurred result.
     */
    private Bitmap originalBitmap;
    /**
     * Latest blurred result shown in the preview; while it is null, before the first decode
     * finishes, accept does nothing.
     */
    private Bitmap processedBitmap;
    /**
     * Volatile because onDestroy sets it on the main thread while DecodeTask reads it on a
     * background thread.
     */
    private volatile boolean destroyed = false;
    /**
     * Blur slider value from 0 to 100; BlurTask reads it when it runs, not when it is scheduled,
     * so it always uses the newest value.
     */
    int blurRadius = 0;
    private ScheduledExecutorService scheduler;
    /**
     * Most recently scheduled blur, kept so the next slider change or onDestroy can cancel it
     * before it starts.
     */
    private BlurTask blurTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A non-blank INPUT_FILE means a new picture; otherwise INPUT_FILE_EDIT must be 1 to
            // re-edit a saved theme, and any other value closes the screen.
            String inputFileStr = getIntent().getStringExtra("INPUT_FILE");
            if (inputFileStr == null || inputFileStr.trim().isEmpty()) {
                int editMode = getIntent().getIntExtra("INPUT_FILE_EDIT", 0);
                if (editMode == 1) {
                    isEditMode = true;
                } else {
                    finish();
                    return;
                }
            }

            outFileName = getIntent().getStringExtra("OUT_FILE_NAME");
            if (isEditMode) {
                // In edit mode the source is the original picture that an earlier accept moved to
                // this path.
                inputFile = new File(MediaActions.getCustomThemeOriginalPath(outFileName));
            } else {
                inputFile = new File(inputFileStr);
            }
            if (!inputFile.exists()) {
                finish();
                return;
            }
        } catch (Exception e) {
            finish();
            return;
        }
        setContentView(R.layout.activity_custom_theme_effect);

        ButterKnife.bind(this);

        // A single thread runs the blur jobs one at a time, so two blurs never work on
        // originalBitmap at once.
        scheduler = Executors.newScheduledThreadPool(1);
        setupViews();
    }

    private void setupViews() {
        setSupportActionBar(toolbarChangeTheme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prevTabsAdapter = new PrevTabsAdapter(this);
        rvPrevTabs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Fills the mock song list with at most 30 songs from the database, just to show how the
        // theme looks behind real rows.
        List<Song> songs = DataManager.getInstance().getDaoHelper().getSongList(30);
        previewSongAdapter = new ThemePreviewSongAdapter(this, songs);
        rvPrevListSong.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        tvPlayerTitle.setText(getString(R.string.playing_song_txt));
        tvPlayerArtist.setText(getString(R.string.artist));
        rvPrevTabs.setAdapter(prevTabsAdapter);
        rvPrevListSong.setAdapter(previewSongAdapter);

        sbAlpha.setRange(0, 255, 1);
        alpha = SettingsStore.getCusThemeEffAlpha(this);
        sbAlpha.setProgress(alpha);
        // The image view takes opacity from 0 to 1, so the 0–255 slider value is converted; a
        // saved value of 51 shows at 0.8.
        imgBg.setAlpha(alphaToImageAlpha(alpha));
        sbAlpha.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                imgBg.setAlpha(alphaToImageAlpha(leftValue));
                // Only the preview opacity changes here; the bitmap itself gets this transparency
                // in btActionClick.
                alpha = (int) leftValue;
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        sbBlur.setRange(0, 100, 1);
        blurRadius = SettingsStore.getCusThemeEffBlur(this);
        sbBlur.setProgress(blurRadius);
        sbBlur.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Debounces dragging: each change cancels the pending job and schedules a new one
                // 100 ms later, so a fast drag mostly blurs once; a job that has already started
                // still finishes.
                if (blurTask != null) {
                    blurTask.cancel();
                }
                blurRadius = (int) leftValue;
                blurTask = new BlurTask();
                scheduler.schedule(blurTask, 100, TimeUnit.MILLISECONDS);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });

        ViewGroup.LayoutParams lp = rootContainer.getLayoutParams();
        // Shrinks the preview to 60% of the screen in each direction with integer maths, e.g. a
        // 1080-pixel-wide screen gives 648.
        lp.height = ScreenUtils.getScreenHeight(this) * 60 / 100;
        lp.width = ScreenUtils.getScreenWidth(this) * 60 / 100;
        // Decoding starts only after blurRadius is restored, so the first preview already matches
        // the slider.
        new DecodeTask().execute(inputFile.getAbsolutePath());
    }

    @OnClick(R.id.tv_change_picture)
    public void changePicClick() {
        // Result code 1000 tells the caller to choose another picture; nothing is saved.
        setResult(1000);
        finish();
    }

    @OnClick(R.id.ll_bt_accept)
    public void btActionClick() {
        // Nothing to save until DecodeTask has delivered a blurred bitmap.
        if (processedBitmap == null) {
            return;
        }
        iv_bt_accept.setImageResource(R.drawable.loading);
        FileOutputStream outStream = null;
        try {
            Bitmap newBitmap;
            // With alpha 0 the blurred bitmap is saved as it is; otherwise it is redrawn on a
            // transparent ARGB canvas, e.g. alpha 51 draws with paint alpha 204, matching the 0.8
            // preview opacity.
            if (alpha == 0) {
                newBitmap = processedBitmap;
            } else {
                newBitmap = Bitmap.createBitmap(processedBitmap.getWidth(), processedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newBitmap);
                Paint paint = new Paint();
                paint.setAlpha(255 - alpha);
                canvas.drawBitmap(processedBitmap, 0, 0, paint);
            }
            String filePath;
            filePath = MediaActions.getCustomThemePath(outFileName);
            File file = new File(filePath);
            // Any earlier theme PNG under this name is removed before the new one is written.
            if (file.exists()) {
                file.delete();
            }
            outStream = new FileOutputStream(filePath);
            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.close();

            // For a new picture the source file is moved to the original path, which is where edit
            // mode later reloads it from.
            if (!isEditMode) {
                String fileOriginalPath = MediaActions.getCustomThemeOriginalPath(outFileName);
                file = new File(fileOriginalPath);
                file.delete();
                inputFile.renameTo(file);
            }

            // Slider values are stored only after the PNG is written, so the next edit restores
            // the settings that produced it.
            SettingsStore.setCusThemeEffAlpha(this, alpha);
            SettingsStore.setCusThemeEffBlur(this, blurRadius);
            setResult(RESULT_OK);
        } catch (Exception e) {
            MediaActions.showToastRes(this, R.string.iap_system_fail, "cteact1");
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (Exception e1) {
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops any pending blur and interrupts the scheduler thread; the destroyed flag then
        // makes a DecodeTask still in flight skip its blur.
        if (blurTask != null) {
            blurTask.cancel();
            blurTask = null;
        }
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        destroyed = true;
        super.onDestroy();
    }

    private float alphaToImageAlpha(float a) {
        // Inverts and scales the 0–255 slider value into view opacity: 0 gives 1.0, 255 gives 0.0.
        return (255 - a) / 255;
    }

    private float blurToStrength(float b) {
        // Maps the 0–100 slider value to the strength argument for stackBlur: 0 stays 0, 40
        // becomes 0.6, 99 becomes 0.01, and 100 is special-cased to 0.1 rather than 0.
        float radius = b;
        if (radius == 100) {
            radius = 0.1f;
        } else if (radius > 0) {
            radius = (100 - radius) / 100;
        } else {
            radius = 0;
        }
        return radius;
    }

    private class DecodeTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            // Stored in the field so that later BlurTask runs reuse the decoded image instead of
            // reading the file again.
            originalBitmap = BitmapFactory.decodeFile(params[0]);
            if (originalBitmap == null) {
                return null;
            }
            if (destroyed) {
                return null;
            }
            return BitmapBlurTask.stackBlur(originalBitmap, blurToStrength(blurRadius), 15);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (isFinishingOrDestroyed()) {
                return;
            }
            // A file that fails to decode or blur shows an error toast and closes the screen.
            if (bitmap == null) {
                MediaActions.showToastRes(CusThemeEffActivity.this, R.string.iap_system_fail, "cteact2");
                finish();
            } else {
                processedBitmap = bitmap;
                imgBg.setImageBitmap(bitmap);
            }
        }
    }

    private class BlurTask implements Runnable {
        private boolean cancelled = false;

        @Override
        public void run() {
            // The flag is checked only at the start, so cancel stops a job that is waiting but not
            // one that is already blurring.
            if (cancelled) {
                Log.d("themeeffect","cancel blur task");
                return;
            }
            Bitmap bitmap = BitmapBlurTask.stackBlur(originalBitmap, blurToStrength(blurRadius), 15);
            if (bitmap != null) {
                // The view may only be changed on the main thread, so the result is posted there.
                runOnUiThread(() -> applyBlurred(bitmap));
            }
        }

        public void cancel() {
            cancelled = true;
        }

        private void applyBlurred(Bitmap bitmap) {
            // Replacing processedBitmap means accept saves the blur that is currently on screen.
            processedBitmap = bitmap;
            imgBg.setImageBitmap(bitmap);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button, closing the screen without saving.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
