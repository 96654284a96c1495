/*
 * Loads one audio file, draws its waveform with a start and an end marker, plays either the whole
 * file or a preview of the edited result, and saves a trimmed, middle-removed or duplicated copy.
 * onCreate takes the path from the intent and builds the views, then loadAudioFile prepares a
 * MediaPlayer on one thread and decodes a SoundFile on another, posting the result back through
 * mHandler. Selection, scroll and file length are held in waveform pixels and converted by the
 * waveform view to milliseconds, seconds or frames. Saving runs on a worker thread and returns to
 * the main thread to register the output and offer setting it as a default sound.
 */
package com.media.music.ui.editor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import app.core.DataManager;
import app.settings.GuidePrefs;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity;
import ads.MediaActions;
import com.utility.UtilsLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * Receives callbacks from the two MarkerViews and the WaveformView. Every position field below is
 * a pixel at the waveform's current zoom level, so a zoom change must re-read all of them from the
 * view.
 */
public class RingtoneEditActivity extends BaseActivity
        implements MarkerView.MarkerListener, WaveformView.WaveformListener, View.OnClickListener {
    /**
     * Edit modes chosen by the three mode buttons. In TRIM_MODE the result is only the part
     * between the markers, in MIDDLE_MODE it is everything except that part, and in DUPLICATE_MODE
     * it is the audio up to the end marker followed by the audio from the start marker to the end
     * of the file.
     */
    private static final int TRIM_MODE = 0;
    private static final int MIDDLE_MODE = 1;
    private static final int DUPLICATE_MODE = 2;

    /**
     * Measured waveform width, refreshed on each waveformDraw; half of it is subtracted from a
     * position to center that position on screen.
     */
    private int mWidth;
    /**
     * Top margin of the start marker and bottom gap of the end marker, 10 dp converted with the
     * screen density in initViews.
     */
    private int mMarkerTopOffset;
    private int mMarkerBottomOffset;
    /**
     * Cleared when the loading dialog is cancelled; the progress listener returns it, and
     * LoadSoundFileThread finishes the activity instead of showing the file when it is false.
     */
    private boolean mLoadingKeepGoing;
    /**
     * Time of the last loading progress update, used to update the dialog at most once per 100 ms.
     */
    private long mLoadingLastUpdateTime;
    private File mFile;
    private String mFilename;
    private String mExtension;
    /**
     * Set while a marker is moved with the keyboard and cleared on key up or marker focus; while
     * set, waveformDraw does not ease the scroll toward its goal.
     */
    private boolean mKeyDown;
    /**
     * Text shown under the title: file type, sample rate, bitrate and duration, built in
     * applyLoadedAudioFile.
     */
    private String mCaption = "";
    /**
     * Total waveform length in pixels; upper bound for both markers and, through setOffset and
     * clampOffset, for scrolling.
     */
    private int mMaxPos;
    /**
     * Start marker position in pixels; the end marker is held in selectionEnd.
     */
    private int mStartPos;
    /**
     * Whether the marker is currently drawn; updateDisplay hides a marker once it scrolls fully
     * past the left edge and shows it again when it returns.
     */
    private boolean mStartVisible;
    private boolean mEndVisible;
    /**
     * Pixel positions last written into the start and end text fields; -1 forces the timer
     * runnable to rewrite them.
     */
    private int mLastDisplayedStartPos;
    private int mLastDisplayedEndPos;
    /**
     * mOffset is the waveform pixel at the left edge of the view; mOffsetGoalStart is the target
     * that updateDisplay moves mOffset toward step by step.
     */
    private int mOffset;
    private int mOffsetGoalStart;
    /**
     * Fling speed from waveformFling; each updateDisplay scrolls by a thirtieth of it and shrinks
     * its magnitude by 80 until it reaches zero.
     */
    private int flingVelocity;
    /**
     * Playback range in milliseconds of the source file; mPlayEndPos is where updateDisplay stops
     * a non-whole playback.
     */
    private int mPlayStartPos;
    private int mPlayEndPos;
    /**
     * Milliseconds to add to the player's position when only a byte range of the file was loaded,
     * so that player time 0 maps to mPlayStartPos; 0 when the whole file is loaded.
     */
    private int mPlayStartOffset;
    private boolean mIsPlaying;
    /**
     * When true, the play methods load only the bytes of the range being played instead of the
     * whole file.
     */
    private boolean previewMode;
    private MediaPlayer mPlayer;
    /**
     * True while a finger drags the waveform or a marker; updateDisplay then leaves mOffset alone
     * and setOffset ignores new goals.
     */
    private boolean mTouchDragging;
    /**
     * X coordinate where the current touch began; drags and taps are measured from it.
     */
    private float mTouchStart;
    /**
     * Scroll offset and marker positions captured at touch start, so each move applies the total
     * delta to the starting values rather than accumulating.
     */
    private int mTouchInitialOffset;
    private int mTouchInitialStartPos;
    private int mTouchInitialEndPos;
    /**
     * Time of the waveform touch start; a touch shorter than DELAY_DETAIL ms is treated as a tap
     * in waveformTouchEnd.
     */
    private long mWaveformTouchStartMsec;
    /**
     * Screen density from the display metrics, passed to the waveform and used for dp conversions.
     */
    private float mDensity;
    /**
     * Current edit mode, one of the three mode constants; starts as TRIM_MODE in onCreate.
     */
    private int mode;

    /**
     * Longest touch, in milliseconds, that still counts as a tap on the waveform.
     */
    private int DELAY_DETAIL = 300;

    /**
     * End marker position in pixels, kept between mStartPos and mMaxPos by most of the paths that
     * change it.
     */
    private int selectionEnd;
    private AudioManager mAudioManager;
    /**
     * The time field whose text changed last; mValidateTimesRunnable only checks that field.
     */
    private EditText focusedEditText;
    /**
     * Preview state shared by the play methods, the seek bar and updateProgress; its start
     * position is added to the player time while the second part of a two-part preview plays.
     */
    private PlaybackController mPlayPreviewController;
    /**
     * Decoded audio set by LoadSoundFileThread; it supplies frame byte offsets for partial
     * playback and the write methods used when saving.
     */
    private SoundFile mSoundFile;
    private String mTitleName;
    private String mArtist;
    /**
     * Output category chosen in the save dialog: 1 alarm, 2 notification, 3 ringtone, anything
     * else music, as used for the folder and the MediaStore flags.
     */
    private int mOutputType;
    /**
     * MediaStore Uri of the saved output, kept so it can be made the default sound after the write
     * settings screen returns.
     */
    private Uri mSavedUri;
    /**
     * One dialog field shared by loading and saving; worker threads dismiss it and onDestroy
     * dismisses whatever is left.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Main thread handler created in onCreate; worker threads post their UI work through it and
     * the text timer runs on it.
     */
    private Handler mHandler;
    /**
     * File path and content Uri of audio picked through onActivityResult; both are deleted in
     * onDestroy.
     */
    private String mTempFile;
    private Uri mTempUri;

    /**
     * True when playback was started from the preview button; decides which button shows the pause
     * icon and whether fast forward and rewind are clamped to the play range.
     */
    private boolean playPreview = false;

    /**
     * Views bound by ButterKnife.bind in initViews; they are null before that call.
     */
    @BindView(R.id.waveform)
    WaveformView mWaveformView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.info)
    TextView mInfo;

    @BindView(R.id.btn_trim)
    LinearLayout mTrim;

    @BindView(R.id.btn_middle)
    LinearLayout mMiddle;

    @BindView(R.id.btn_duplicate)
    LinearLayout mDuplicate;

    @BindView(R.id.audio_name)
    TextView mAudioName;

    /**
     * Preview seek bar measured in milliseconds of the edited result; its max comes from
     * updateTimerText or, for whole-file playback, from the player duration.
     */
    @BindView(R.id.seekbar_preview)
    SeekBar mSeekbar;

    @BindView(R.id.zoom_in)
    ImageView mZoomInButton;
    @BindView(R.id.zoom_out)
    ImageView mZoomOutButton;

    @BindView(R.id.play_preview)
    ImageButton mPlayPreview;

    @BindView(R.id.btn_save_preview)
    ImageButton mSavePreview;

    @BindView(R.id.time_size_preview)
    TextView mTimerPreview;

    @BindView(R.id.timer_current_preview)
    TextView mTimerCurrentPreview;

    @BindView(R.id.play)
    ImageButton mPlayButton;

    /**
     * Marker views positioned by updateDisplay through their layout margins.
     */
    @BindView(R.id.startmarker)
    MarkerView mStartMarker;
    @BindView(R.id.endmarker)
    MarkerView mEndMarker;
    /**
     * Time fields holding seconds with two decimals; user edits are parsed in the afterTextChanged
     * handlers.
     */
    @BindView(R.id.starttext)
    EditText mStartText;
    @BindView(R.id.endtext)
    EditText mEndText;

    @BindView(R.id.rl_wave_area)
    RelativeLayout rlWaveArea;

    @BindView(R.id.sv_control)
    ScrollView svControl;

    @BindView(R.id.ll_screen_edit)
    LinearLayout llScreenEdit;

    /**
     * Delays the time validation until 2 seconds after the last text change.
     */
    private Handler mTextHandler = new Handler();
    /**
     * Empty fields become the formatted time of pixel 0, and for the field edited last a start
     * beyond the end is pulled back to the other marker with a toast. For example, typing a start
     * of 12.00 while the end is 10.00 resets the start to 10.00.
     */
    private Runnable mValidateTimesRunnable = () -> {
        if (TextUtils.isEmpty(mStartText.getText().toString().trim())) {
            mStartText.setText(formatTime(0));
        }

        if (TextUtils.isEmpty(mEndText.getText().toString().trim())) {
            mEndText.setText(formatTime(0));
        }

        if (focusedEditText != null) {
            if (focusedEditText == mStartText) {
                if (mStartPos > selectionEnd) {
                    mStartPos = selectionEnd;
                    mStartText.setText(formatTime(selectionEnd));
                    mLastDisplayedStartPos = mStartPos;
                    MediaActions.showToastRes(this, R.string.msg_start_time_cannot_greater_than_end_time, "than_end_time1");
                }
            } else if (focusedEditText == mEndText) {
                // For the end field the end is raised to the start, so the marker being edited is
                // the one that moves.
                if (mStartPos > selectionEnd) {
                    selectionEnd = mStartPos;
                    mEndText.setText(formatTime(mStartPos));
                    mLastDisplayedEndPos = selectionEnd;
                    MediaActions.showToastRes(this, R.string.msg_start_time_cannot_greater_than_end_time, "than_end_time2");
                }
            }
        }

    };

    /**
     * Only a permanent focus loss stops playback; transient losses leave the player running.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener
            = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (mPlayer != null) {
                        if (mPlayer.isPlaying()) {
                            stopPlayback();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * updateProgress reposts mRunnablePreview every 100 ms, so once started the progress loop
     * keeps running until onDestroy clears this handler.
     */
    private Handler mHandlerPreview = new Handler();
    private Runnable mRunnablePreview = () -> updateProgress();

    /**
     * Started in onCreate and reposted every 200 ms until onDestroy clears mHandler, it copies
     * marker moves from dragging, keys or zoom into the text fields.
     */
    private Runnable mTimerRunnable = () -> {
        // Only refresh the texts when the positions changed and the field isn't being edited.
        if (mStartPos != mLastDisplayedStartPos && !mStartText.hasFocus()) {
            mStartText.setText(formatTime(mStartPos));
            mLastDisplayedStartPos = mStartPos;
        }

        if (selectionEnd != mLastDisplayedEndPos && !mEndText.hasFocus()) {
            mEndText.setText(formatTime(selectionEnd));
            mLastDisplayedEndPos = selectionEnd;
        }

        mHandler.postDelayed(this.mTimerRunnable, 200);
    };

    /**
     * While playing, only the button that started the playback, chosen by playPreview, shows the
     * pause icon; when stopped both buttons show play and the result length text is recomputed.
     */
    private void updatePlayingStateUi() {
        if (mIsPlaying) {
            if (playPreview) {
                mPlayPreview.setImageResource(R.drawable.ic_pause_result);
                mPlayPreview.setContentDescription(getString(R.string.stop));
            } else {
                mPlayButton.setBackgroundResource(R.drawable.btn_pause_selector);
                mPlayButton.setContentDescription(getString(R.string.stop));
            }
        } else {
            mPlayPreview.setImageResource(R.drawable.ic_play_result);
            mPlayButton.setBackgroundResource(R.drawable.btn_play_selector);
            mPlayPreview.setContentDescription(getString(R.string.play));
            mPlayButton.setContentDescription(getString(R.string.play));
            updateTimerText();
        }
    }

    /**
     * Enables each zoom button only while the waveform can still zoom further in that direction.
     */
    private void updateZoomButtonState() {
        mZoomInButton.setEnabled(mWaveformView.canZoomIn());
        mZoomOutButton.setEnabled(mWaveformView.canZoomOut());
    }

    /**
     * Runs on the main thread after decoding succeeds; it hands the sound file to the waveform,
     * resets scrolling and fling, and sets a default selection from 0 to 15 seconds.
     */
    private void applyLoadedAudioFile() {
        mWaveformView.setSoundFile(mSoundFile);
        mWaveformView.setDensity(mDensity);
        mMaxPos = mWaveformView.maxPos();
        // -1 never matches a real position, so the timer runnable rewrites both text fields on its
        // next run.
        mLastDisplayedStartPos = -1;
        mLastDisplayedEndPos = -1;

        mTouchDragging = false;

        mOffset = 0;
        mOffsetGoalStart = 0;
        flingVelocity = 0;

        resetSelectionDefaults();
        int max = mMaxPos;
        // Files shorter than the default 15 seconds get the end marker at the file end.
        if (selectionEnd > max) selectionEnd = max;

        mCaption = mSoundFile.getFiletype() + ", "
                + mSoundFile.getSampleRate() + " Hz, "
                + mSoundFile.getAvgBitrateKbps() + " kbps, "
                + formatTime(mMaxPos) + " " + getString(R.string.time_seconds);

        updateDisplay();
    }

    /**
     * Fetched on first use and cached for later focus requests.
     */
    private AudioManager getAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager;
    }

    /**
     * Pauses rather than stops, so the player stays prepared and a later seekTo and start can
     * reuse it. It resets the preview seek bar, the time text and the preview state, and passes -1
     * as the waveform playback position.
     */
    private synchronized void stopPlayback() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        mSeekbar.setProgress(0);
        mTimerCurrentPreview.setText("0.00");
        mPlayPreviewController.setStartPosition(0);
        mPlayPreviewController.setSecondPart(false);
        mPlayPreviewController.setPreviewPlaying(false);
        mWaveformView.setPlayback(-1);
        mIsPlaying = false;
        updatePlayingStateUi();
    }

    /**
     * Sets the file, extension and title, opens a cancellable loading dialog, then starts two
     * threads: one prepares a MediaPlayer on the whole file and one decodes the SoundFile with
     * progress reporting.
     */
    private void loadAudioFile() {
        mFile = new File(mFilename);
        mExtension = getFileExtension(mFilename);
        TrackInfo trackInfo = new TrackInfo(this, mFilename);
        mTitleName = trackInfo.title;
        mArtist = trackInfo.artist;
        String titleLabel = mTitleName;
        // The artist is appended only when it is present and not empty.
        if (mArtist != null && mArtist.length() > 0) {
            titleLabel += " - " + mArtist;
        }
        setTitle(titleLabel);
        // Reset before the dialog opens so the first progress update waits at least 100 ms.
        mLoadingLastUpdateTime = System.currentTimeMillis();
        mLoadingKeepGoing = true;
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle(R.string.progress_dialog_loading);
        mProgressDialog.setCancelable(true);
        // Cancelling the dialog makes the listener return false and makes LoadSoundFileThread
        // finish the activity.
        mProgressDialog.setOnCancelListener(dialog -> mLoadingKeepGoing = false);
        mProgressDialog.show();

        // Updates the dialog only when more than 100 ms passed since the last update. With a
        // dialog max of 100 and a fraction of 0.42, the bar is set to 42.
        final SoundFile.ProgressListener listener =
                fractionComplete -> {
                    long now = System.currentTimeMillis();
                    if (now - mLoadingLastUpdateTime > 100) {
                        mProgressDialog.setProgress(
                                (int) (mProgressDialog.getMax() * fractionComplete));
                        mLoadingLastUpdateTime = now;
                    }
                    return mLoadingKeepGoing;
                };

        // Prepare the player in a background thread
        previewMode = false;
        // mPlayer is assigned on this thread; the play methods check it for null, so a play
        // request before the assignment does nothing.
        new Thread(() -> {
            try {
                // Create MediaPlayer instance with a new file
                mPlayer = new MediaPlayer();
                mPlayer.setDataSource(mFile.getAbsolutePath());
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.prepare();

                mPlayer.setOnPreparedListener(mp -> {
                    mStartText.setFilters(new InputFilter[]{new TimeInputFilter(0.0, mp.getDuration())});
                    mEndText.setFilters(new InputFilter[]{new TimeInputFilter(0.0, mp.getDuration())});
                });
            } catch (IOException e) {
                // Read errors reach the main thread through mHandler; the error dialog cancels the
                // result and finishes on OK.
                mHandler.post(() -> {
                    showErrorMessage(getString(R.string.read_error));
                });
            }
        }).start();

        // Decodes the file for the waveform and for saving, separately from the player above.
        Thread loadThread = new LoadSoundFileThread(listener);
        loadThread.start();
    }

    /**
     * Inflates and binds the layout, sets the toolbar and theme background, reads the density,
     * installs the preview seek bar listener and registers this activity as listener of the
     * waveform and both markers.
     */
    private void initViews() {
        setContentView(R.layout.editor);
        ButterKnife.bind(this);

        updatePlayingStateUi();

        setSupportActionBar(mToolbar);

        // The background helper comes from the base activity.
        applyThemeBackground(findViewById(R.id.container));

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDensity = metrics.density;

        // Example: at density 2.0 the 10 dp margin becomes 20 px.
        mMarkerTopOffset = (int) (10 * mDensity);
        mMarkerBottomOffset = (int) (10 * mDensity);

        // Keeps the zoom buttons drawn above the waveform that shares their container.
        mZoomInButton.bringToFront();
        mZoomOutButton.bringToFront();

        // Only user drags are handled. In trim mode the seek bar maps directly onto the player,
        // while in middle and duplicate modes the preview is two pieces played back to back and
        // getSegment returns 0, 1 or 2 for the progress.
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    int status = mPlayPreviewController.getSegment(progress);

                    switch (mode) {
                        // The trim preview loaded the selection as one piece, so the progress is
                        // passed to seekTo unchanged.
                        case TRIM_MODE:
                            mPlayer.seekTo(progress);
                            break;

                        case MIDDLE_MODE:
                            // For 0 the first piece is restarted and for 2 the second piece is
                            // started before seeking, while 1 seeks within whatever piece is
                            // loaded.
                            if (status == 0) {
                                mPlayPreviewController.setSecondPart(false);
                                // mIsPlaying is cleared first because playFromPosition stops
                                // playback instead of starting it when the flag is set.
                                mIsPlaying = false;

                                mPlayPreviewController.setPlayWhole(true);
                                // First piece of the middle preview, from pixel 0 to the start
                                // marker.
                                playFromPosition(
                                        mPlayPreviewController.isPlayWhole(),
                                        0,
                                        0,
                                        mStartPos);

                                // Player time in the second piece counts from that piece's start,
                                // so the controller start is subtracted. For example, progress
                                // 23500 with a start of 20000 seeks to 3500.
                                if (mPlayPreviewController.isSecondPart()) {
                                    mPlayer.seekTo(progress - mPlayPreviewController.getStartPosition());
                                } else {
                                    mPlayer.seekTo(progress);
                                }
                            } else if (status == 1) {
                                if (mPlayPreviewController.isSecondPart()) {
                                    mPlayer.seekTo(progress - mPlayPreviewController.getStartPosition());
                                } else {
                                    mPlayer.seekTo(progress);
                                }
                            } else if (status == 2) {
                                mPlayPreviewController.setSecondPart(true);
                                mIsPlaying = false;
                                mPlayPreviewController.setPlayWhole(false);
                                // Second piece of the middle preview, from the end marker to the
                                // file end.
                                playFromPosition(
                                        mPlayPreviewController.isPlayWhole(),
                                        0,
                                        selectionEnd,
                                        mMaxPos);

                                if (mPlayPreviewController.isSecondPart()) {
                                    mPlayer.seekTo(progress - mPlayPreviewController.getStartPosition());
                                } else {
                                    mPlayer.seekTo(progress);
                                }
                            }
                            break;

                        case DUPLICATE_MODE:
                            if (status == 0) {
                                mPlayPreviewController.setSecondPart(false);
                                mIsPlaying = false;

                                mPlayPreviewController.setPlayWhole(true);
                                // First piece of the duplicate preview, from pixel 0 to the end
                                // marker.
                                playSelection(mPlayPreviewController.isPlayWhole(),
                                        0,
                                        0,
                                        selectionEnd);
                                if (mPlayPreviewController.isSecondPart()) {
                                    mPlayer.seekTo(progress - mPlayPreviewController.getStartPosition());
                                } else {
                                    mPlayer.seekTo(progress);
                                }
                            } else if (status == 1) {
                                if (mPlayPreviewController.isSecondPart()) {
                                    mPlayer.seekTo(progress - mPlayPreviewController.getStartPosition());
                                } else {
                                    mPlayer.seekTo(progress);
                                }
                            } else if (status == 2) {
                                mPlayPreviewController.setSecondPart(true);
                                mIsPlaying = false;
                                mPlayPreviewController.setPlayWhole(false);
                                // Second piece of the duplicate preview, from the start marker to
                                // the file end.
                                playSelection(
                                        mPlayPreviewController.isPlayWhole(),
                                        0,
                                        mStartPos,
                                        mMaxPos
                                );
                                if (mPlayPreviewController.isSecondPart()) {
                                    mPlayer.seekTo(progress - mPlayPreviewController.getStartPosition());
                                } else {
                                    mPlayer.seekTo(progress);
                                }
                            }
                            break;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        updatePlayingStateUi();

        mWaveformView.setListener(this);
        // Reset so that nothing uses a length before a sound file has been set.
        mMaxPos = 0;
        mLastDisplayedStartPos = -1;
        mLastDisplayedEndPos = -1;
        // On a fresh start mSoundFile is still null here; applyLoadedAudioFile does this setup
        // once decoding finishes.
        if (mSoundFile != null && !mWaveformView.isInitialized()) {
            mWaveformView.setSoundFile(mSoundFile);
            mWaveformView.setDensity(mDensity);
            mMaxPos = mWaveformView.maxPos();
        }

        // Markers are focusable so that fast forward and rewind can move focus to them when
        // nothing plays.
        mStartMarker.setListener(this);
        mStartMarker.setAlpha(255);
        mStartMarker.setFocusable(true);
        mStartMarker.setFocusableInTouchMode(true);
        mStartVisible = true;

        mEndMarker.setListener(this);
        mEndMarker.setAlpha(255);
        mEndMarker.setFocusable(true);
        mEndMarker.setFocusableInTouchMode(true);
        mEndVisible = true;

        updateDisplay();
    }

    /**
     * Stops playback, then opens the save dialog, which replies with a Message holding the output
     * type in arg1 and the title in obj. From Android 11 the output goes through MediaStore,
     * otherwise to a file path on external storage.
     */
    private void showSaveDialog() {
        if (mIsPlaying) stopPlayback();
        new FileSaveDialog(
                this,
                mTitleName,
                Message.obtain(new Handler() {
                    @Override
                    public void handleMessage(Message response) {
                        mOutputType = response.arg1;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            saveAsRingtone((CharSequence) response.obj);
                        } else {
                            saveAsFile((CharSequence) response.obj);
                        }
                    }
                }))
                .show();
    }

    /**
     * Requests lasting focus on the music stream and returns true only when it is granted; the
     * play methods skip starting the player otherwise.
     */
    private boolean requestAudioFocus2() {
        int requestStatus = getAudioManager().requestAudioFocus(
                audioFocusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        return requestStatus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Converted to pixels at the current zoom, so zoom level changes the pixel values but not the
     * times.
     */
    private void resetSelectionDefaults() {
        mStartPos = mWaveformView.secondsToPixels(0.0);
        selectionEnd = mWaveformView.secondsToPixels(15.0);
    }

    /**
     * While a preview plays, sets the seek bar to the position on the result timeline and the
     * timer to whole seconds: 23500 ms shows as 23 and then 23.00. It reposts itself every 100 ms
     * whether or not anything plays.
     */
    private void updateProgress() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying() && mPlayPreviewController.isPreviewPlaying()) {
                int currentPosition;
                // In the second part the player time is relative to that part, so the controller's
                // start position is added back. For example, 3500 + 20000 gives 23500 ms.
                if (mPlayPreviewController.isSecondPart()) {
                    currentPosition = mPlayer.getCurrentPosition() + mPlayPreviewController.getStartPosition();
                } else {
                    currentPosition = mPlayer.getCurrentPosition();
                }

                int currentSecond = currentPosition / 1000;
                String currentTime = formatSeconds(currentSecond);
                mSeekbar.setProgress(currentPosition);
                mTimerCurrentPreview.setText(currentTime);
            }
        }

        mHandlerPreview.postDelayed(mRunnablePreview, 100);
    }

    /**
     * Reports success with an empty intent and closes the editor.
     */
    private void finishWithResult() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Shows the length of the edited result and sets the preview seek bar max from it. In pixels,
     * with mMaxPos 1000, start 100 and end 250, trim gives 150, middle 850 and duplicate 1150,
     * each then formatted by formatTime.
     */
    private void updateTimerText() {

        // Skipped while the preview button shows stop, so the seek bar range is not changed during
        // a preview.
        if (mPlayPreview.getContentDescription() != null && !mPlayPreview.getContentDescription().equals(getString(R.string.stop))) {

            String text;
            switch (mode) {
                case TRIM_MODE:
                    text = formatTime(selectionEnd - mStartPos);
                    break;

                case MIDDLE_MODE:
                    text = formatTime(mMaxPos - (selectionEnd - mStartPos));
                    break;

                case DUPLICATE_MODE:
                    text = formatTime(mMaxPos + selectionEnd - mStartPos);
                    break;

                default:
                    text = "00:00";
                    break;
            }

            mTimerPreview.setText(text);

            try {
                // The seek bar max becomes the text in milliseconds, so "75.00" gives 75000.
                // Before a sound file exists the text is empty, the parse throws, and the max
                // stays unchanged.
                mSeekbar.setMax((int) (Double.parseDouble(text) * 1000));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The refresh variants scroll immediately through updateDisplay, while the quiet variants only
     * set the scroll goal. Example: an end marker at 600 in a 400 px view gives an offset of 400,
     * centering the marker.
     */
    private void scrollToEndMarker() {
        int endPos = selectionEnd;
        int endOffset = endPos - mWidth / 2;
        setOffsetAndRefresh(endOffset);
    }

    private void scrollToEndMarkerQuiet() {
        int endPos = selectionEnd;
        int endOffset = endPos - mWidth / 2;
        setOffset(endOffset);
    }

    private void scrollToStartMarker() {
        int startPos = mStartPos;
        int startOffset = startPos - mWidth / 2;
        setOffsetAndRefresh(startOffset);
    }

    private void scrollToStartMarkerQuiet() {
        int startPos = mStartPos;
        int startOffset = startPos - mWidth / 2;
        setOffset(startOffset);
    }

    /**
     * All three mode buttons get the light background first, then the selected one is highlighted;
     * an unknown mode highlights trim.
     */
    private void updateEditModeBackgrounds() {

        mTrim.setBackgroundResource(R.drawable.bg_kind_light_editor);
        mMiddle.setBackgroundResource(R.drawable.bg_kind_light_editor);
        mDuplicate.setBackgroundResource(R.drawable.bg_kind_light_editor);

        switch (mode) {
            case TRIM_MODE:
                mTrim.setBackgroundResource(R.drawable.bg_kind_editor);
                break;

            case MIDDLE_MODE:
                mMiddle.setBackgroundResource(R.drawable.bg_kind_editor);
                break;

            case DUPLICATE_MODE:
                mDuplicate.setBackgroundResource(R.drawable.bg_kind_editor);
                break;

            default:
                mTrim.setBackgroundResource(R.drawable.bg_kind_editor);

                break;
        }

    }

    /**
     * Central redraw, called from touch, key, text and waveformDraw callbacks. It advances the
     * playhead, steps fling or eased scrolling, pushes positions to the waveform and places both
     * markers with layout margins.
     */
    private synchronized void updateDisplay() {
        // The playhead is the player time plus mPlayStartOffset, converted to pixels and centered;
        // a range playback stops once it reaches mPlayEndPos, while whole playback runs until
        // completion.
        if (mIsPlaying) {
            int now;
            now = mPlayer.getCurrentPosition() + mPlayStartOffset;

            int frames = mWaveformView.millisecsToPixels(now);
            mWaveformView.setPlayback(frames);
            setOffset(frames - mWidth / 2);
            if (now >= mPlayEndPos && !mPlayPreviewController.isPlayWhole()) {
                stopPlayback();
            }
        }

        // While a finger is down mOffset is driven only by waveformTouchMove.
        if (!mTouchDragging) {
            int offsetDelta;

            // Example: a velocity of 500 scrolls 16 px and drops to 420, then scrolls 14 px and
            // drops to 340, until a value within 80 of zero becomes 0.
            if (flingVelocity != 0) {
                offsetDelta = flingVelocity / 30;
                if (flingVelocity > 80) {
                    flingVelocity -= 80;
                } else if (flingVelocity < -80) {
                    flingVelocity += 80;
                } else {
                    flingVelocity = 0;
                }

                mOffset += offsetDelta;

                // The scroll is kept so the view center never passes the file end and the left
                // edge never goes below 0; hitting either bound ends the fling.
                if (mOffset + mWidth / 2 > mMaxPos) {
                    mOffset = mMaxPos - mWidth / 2;
                    flingVelocity = 0;
                }
                if (mOffset < 0) {
                    mOffset = 0;
                    flingVelocity = 0;
                }
                // The goal follows the fling so easing does not pull the view back afterwards.
                mOffsetGoalStart = mOffset;
            } else {
                // Easing moves a tenth of the remaining distance when more than 10 px away,
                // otherwise one pixel. Example: 200 px away moves 20, then 18 from 180.
                offsetDelta = mOffsetGoalStart - mOffset;

                if (offsetDelta > 10) offsetDelta = offsetDelta / 10;
                else if (offsetDelta > 0) offsetDelta = 1;
                else if (offsetDelta < -10) offsetDelta = offsetDelta / 10;
                else if (offsetDelta < 0) offsetDelta = -1;
                else offsetDelta = 0;

                mOffset += offsetDelta;
            }
        }

        mWaveformView.setParameters(mStartPos, selectionEnd, mOffset);
        mWaveformView.invalidate();

        // Accessibility descriptions carry each marker's current time.
        mStartMarker.setContentDescription(
                getString(R.string.start_marker) + " " +
                        formatTime(mStartPos));
        mEndMarker.setContentDescription(
                getString(R.string.end_marker) + " " +
                        formatTime(selectionEnd));

        // Subtracting half the marker width centers the marker on its position. Once it is fully
        // off the left edge it is hidden and pinned at x 0; showing it again is posted to
        // mHandler.
        int startX = mStartPos - mOffset - mStartMarker.getWidth() / 2;
        if (startX + mStartMarker.getWidth() >= 0) {
            if (!mStartVisible) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mStartVisible = true;
                        mStartMarker.setAlpha(1f);
                    }
                }, 0);
            }
        } else {
            if (mStartVisible) {
                mStartMarker.setAlpha(0f);
                mStartVisible = false;
            }
            startX = 0;
        }

        int endX = selectionEnd - mOffset - mEndMarker.getWidth() / 2;
        if (endX + mEndMarker.getWidth() >= 0) {
            if (!mEndVisible) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mEndVisible = true;
                        mEndMarker.setAlpha(1f);
                    }
                }, 0);
            }
        } else {
            if (mEndVisible) {
                mEndMarker.setAlpha(0f);
                mEndVisible = false;
            }
            endX = 0;
        }

        // The start marker sits near the top of the wave area and the end marker near its bottom,
        // both placed by left and top margins.
        RelativeLayout.LayoutParams paramsStart = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsStart.setMargins(
                startX,
                mMarkerTopOffset,
                -mStartMarker.getWidth(),
                -mStartMarker.getHeight());
        mStartMarker.setLayoutParams(paramsStart);

        RelativeLayout.LayoutParams paramsEnd = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        paramsEnd.setMargins(
                endX,
                mWaveformView.getMeasuredHeight()
                        - mEndMarker.getHeight()
                        - mMarkerBottomOffset,
                -mStartMarker.getWidth(),
                -mStartMarker.getHeight());

        mEndMarker.setLayoutParams(paramsEnd);

        // The song title is looked up by path through DataManager on each call; if the lookup
        // throws, neither text is updated on this pass.
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            try {
                mAudioName.setText(DataManager.getInstance().getDaoHelper().getSongByPath(mFilename).title);
                mInfo.setText(mCaption);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Runs for every change, including setText from the timer and the buttons, so it only converts
     * the text when the field has focus. Each change restarts the 2 second validation delay, and
     * unparseable text is ignored.
     */
    @OnTextChanged(value = R.id.starttext, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged1(Editable s) {
        focusedEditText = mStartText;
        mTextHandler.removeCallbacks(mValidateTimesRunnable);

        // If we have focus, handle it as if the user is editing.  Care is taken
        // to avoid handling programmatic changes.
        if (mStartText.hasFocus()) {
            try {
                mStartPos = mWaveformView.secondsToPixels(Double.parseDouble(mStartText.getText().toString()));
                updateDisplay();
            } catch (NumberFormatException e) {
            }
        }

        mTextHandler.postDelayed(mValidateTimesRunnable, 2000);
        updateTimerText();
    }

    /**
     * A typed end beyond the file length is replaced by mMaxPos; otherwise it is converted like
     * the start field.
     */
    @OnTextChanged(value = R.id.endtext, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged2(Editable s) {
        focusedEditText = mEndText;
        mTextHandler.removeCallbacks(mValidateTimesRunnable);

        // If we have focus, handle it as if the user is editing.  Care is taken
        // to avoid handling programmatic changes.
        if (mEndText.hasFocus()) {
            try {
                if (mMaxPos < mWaveformView.secondsToPixels(Double.parseDouble(mEndText.getText().toString()))) {
                    selectionEnd = mMaxPos;
                } else {
                    selectionEnd = mWaveformView.secondsToPixels(Double.parseDouble(mEndText.getText().toString()));
                }
                updateDisplay();
            } catch (NumberFormatException e) {
            }
        }

        mTextHandler.postDelayed(mValidateTimesRunnable, 2000);
        updateTimerText();
    }

    /**
     * Request codes 9991 and 9992 come back from the write settings screen and set the saved file
     * as default ringtone or notification if writing is now allowed. Any other successful result
     * with data loads the picked audio, and the rest finish the activity.
     */
    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, final Intent dataNew) {

        if (requestCode == 2) {
            finishWithResult();
        } else if (requestCode == 9991) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            this,
                            RingtoneManager.TYPE_RINGTONE,
                            mSavedUri);
                    MediaActions.showToastRes(this,
                            R.string.default_ringtone_success_message, "rtedit3");
                    finishWithResult();
                } else MediaActions.showToastRes(this,
                        R.string.lbl_alert_write_settings_has_been_denied, "rtedit4");
            }
        } else if (requestCode == 9992) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            this,
                            RingtoneManager.TYPE_NOTIFICATION,
                            mSavedUri);
                    MediaActions.showToastRes(this,
                            R.string.default_ringtone_success_message, "rtedit5");
                    finishWithResult();
                } else MediaActions.showToastRes(this,
                        R.string.lbl_alert_write_settings_has_been_denied, "rtedit6");
            }
        } else if (resultCode == RESULT_OK && dataNew != null) {
            // The picked Uri is resolved to a file path through its _data column; the path and Uri
            // are kept as temporary and deleted in onDestroy.
            mTempUri = dataNew.getData();
            mTempFile = getPathFromUri(mTempUri);
            mFilename = mTempFile;
            loadAudioFile();
        } else {
            finish();
        }
    }

    /**
     * Handles the play, seek and save buttons and the buttons that move either time field by 0.01
     * seconds.
     */
    @OnClick({R.id.play, R.id.ffwd, R.id.rew, R.id.btn_save_preview,
            R.id.end_time_back, R.id.start_time_back,
            R.id.start_time_ahead, R.id.end_time_ahead})
    @Override
    public void onClick(View sender) {

        // The play button stops a running preview, switches to whole-file playback and toggles
        // playback from pixel 0; startPlayback stops instead when something is already playing.
        if (sender.getId() == R.id.play) {
            if (mIsPlaying && playPreview) {
                stopPlayback();
            }
            previewMode = false;
            playPreview = false;
            mPlayPreviewController.setPlayWhole(true);
            startPlayback(0);
        } else if (sender.getId() == R.id.ffwd) {
            // While playing, jumps 5 s ahead on the file timeline: with player time 3000 and
            // offset 20000 the target is 28000, sent to the player as 8000. Only a preview is
            // clamped to its end; when stopped, the button focuses the end marker instead.
            if (mIsPlaying) {
                int newPos = mPlayer.getCurrentPosition() + mPlayStartOffset + 5000;
                if (playPreview && newPos > mPlayEndPos) newPos = mPlayEndPos;
                mPlayer.seekTo(newPos - mPlayStartOffset);
            } else {
                mEndMarker.requestFocus();
                markerFocus(mEndMarker);
            }
        } else if (sender.getId() == R.id.rew) {
            // Mirrors fast forward with a 5 s jump back, clamped to the range start only for a
            // preview; when stopped it focuses the start marker.
            if (mIsPlaying) {
                int newPos = mPlayer.getCurrentPosition() + mPlayStartOffset - 5000;
                if (playPreview && newPos < mPlayStartPos) newPos = mPlayStartPos;
                mPlayer.seekTo(newPos - mPlayStartOffset);
            } else {
                mStartMarker.requestFocus();
                markerFocus(mStartMarker);
            }
        } else if (sender.getId() == R.id.btn_save_preview) {
            showSaveDialog();
        } else if (sender.getId() == R.id.start_time_back) {

            try {
                // The leading 0 makes an empty field parse as 0, and a value such as 12.34 still
                // reads as 12.34. The result is clamped at 0, and the comma from a locale format
                // is replaced so the text parses again.
                double time = Double.parseDouble("0" + mStartText.getText().toString()) - 0.01;
                if (time < 0) {
                    time = 0;
                }

                mStartPos = mWaveformView.secondsToPixels(time);
                mStartText.setText(String.format("%.2f", time).replace(",", "."));
                updateTimerText();
                updateDisplay();
            } catch (Exception e) {

            }
        } else if (sender.getId() == R.id.end_time_back) {
            try {
                double time = Double.parseDouble("0" + mEndText.getText().toString()) - 0.01;
                if (time < 0) {
                    time = 0;
                }

                selectionEnd = mWaveformView.secondsToPixels(time);
                mEndText.setText(String.format("%.2f", time).replace(",", "."));
                updateTimerText();
                updateDisplay();
            } catch (Exception e) {

            }
        } else if (sender.getId() == R.id.start_time_ahead) {
            try {
                double time = Double.parseDouble("0" + mStartText.getText().toString()) + 0.01;
                if (time < 0) {
                    time = 0;
                }

                mStartPos = mWaveformView.secondsToPixels(time);
                mStartText.setText(String.format("%.2f", time).replace(",", "."));
                updateTimerText();
                updateDisplay();
            } catch (Exception e) {
            }
        } else if (sender.getId() == R.id.end_time_ahead) {
            try {
                double time = Double.parseDouble("0" + mEndText.getText().toString()) + 0.01;
                if (time < 0) {
                    time = 0;
                }

                // A step past the file end is ignored and leaves both field and marker unchanged.
                if (mMaxPos < mWaveformView.secondsToPixels(time)) {
                    return;
                }

                selectionEnd = mWaveformView.secondsToPixels(time);
                mEndText.setText(String.format("%.2f", time).replace(",", "."));
                updateTimerText();
                updateDisplay();
            } catch (Exception e) {
            }
        }
    }

    /**
     * In landscape the waveform and controls sit side by side with a 300 dp control column; in
     * portrait they are stacked at full width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            llScreenEdit.setOrientation(LinearLayout.HORIZONTAL);

            svControl.getLayoutParams().width = UtilsLib.convertDPtoPixel(this, 300);
            rlWaveArea.getLayoutParams().width = 0;

        } else {
            llScreenEdit.setOrientation(LinearLayout.VERTICAL);
            rlWaveArea.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            svControl.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Order matters here: mHandler and the preview controller exist before initViews and the
     * timer, and views are bound before loadAudioFile writes to them.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mTempFile = null;
        mTempUri = null;
        mPlayer = null;
        mIsPlaying = false;

        // The string form of the intent data is used as a file path for File, the player and
        // SoundFile.
        mFilename = getIntent().getData().toString();

        mSoundFile = null;
        mKeyDown = false;
        mode = TRIM_MODE;

        mHandler = new Handler();

        mPlayPreviewController = new PlaybackController();

        initViews();
        mHandler.postDelayed(mTimerRunnable, 200);

        loadAudioFile();
        updateTimerText();

        // The guide opens on its own only while it is not marked shown and the counter, read
        // before its increment, is below 3.
        if (!GuidePrefs.isGuideShown(this) && GuidePrefs.getAndIncrementGuideCount(this) < 3) {
            new GuideDialog(this, false).show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_ringtone, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Clearing all three handlers first stops the timer, progress and validation runnables from
     * touching views or the released player. A temporary picked file is deleted from disk and from
     * the content provider.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mHandlerPreview.removeCallbacksAndMessages(null);
        mTextHandler.removeCallbacksAndMessages(null);
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        if (mPlayer != null) mPlayer.release();
        mPlayer = null;

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        if (mTempFile != null) {
            try {
                File f = new File(mTempFile);
                if (!f.delete()) {
                    showErrorDialog(new Exception(), R.string.delete_tmp_error);
                }

                getContentResolver().delete(mTempUri, null, null);
            } catch (Exception e) {
                showErrorDialog(e, R.string.delete_tmp_error);
            }
        }

        super.onDestroy();
    }

    /**
     * Each mode button sets the mode, highlights it, recomputes the result length and stops
     * playback so the preview restarts with the new layout.
     */
    @OnClick(R.id.btn_duplicate)
    public void onDuplicate(View sender) {
        mode = DUPLICATE_MODE;
        updateEditModeBackgrounds();
        updateTimerText();
        stopPlayback();
    }

    /**
     * Space toggles playback from the start marker as a non-preview; other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode != KeyEvent.KEYCODE_SPACE) {
            return super.onKeyDown(keyCode, msg);
        }

        mPlayPreviewController.setPreviewPlaying(false);
        startPlayback(mStartPos);
        return true;
    }

    @OnClick(R.id.btn_middle)
    public void onMidle(View sender) {
        mode = MIDDLE_MODE;

        updateEditModeBackgrounds();
        updateTimerText();
        stopPlayback();
    }

    /**
     * Home cancels the result before finishing; the guide item opens the guide.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.act_guide) {
            new GuideDialog(this, true).show();
        }

        if (menuItem.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Nothing plays unless audio focus is granted. A whole-file playback is stopped first so the
     * preview starts fresh.
     */
    @OnClick(R.id.play_preview)
    public void onPlayPreview(View sender) {
        boolean requestStatus = requestAudioFocus2();
        if (requestStatus) {
            if (mIsPlaying && !playPreview) {
                stopPlayback();
            }
            previewMode = true;
            playPreview = true;
            switch (mode) {
                case TRIM_MODE:
                    // Trim plays the selection as a byte range, so preview time 0 is the start
                    // marker.
                    mPlayPreviewController.setStartPosition(mWaveformView.pixelsToMillisecs(mStartPos));
                    mPlayPreviewController.setPlayWhole(false);
                    startPlayback(mStartPos);

                    break;

                // Middle plays 0 to the start marker and then, on completion, the end marker to
                // the file end; the second part begins at the start marker's time on the result
                // timeline, which is why that time is the controller start.
                case MIDDLE_MODE:
                    int startBeforeSelectedMiddleMode = mWaveformView.pixelsToMillisecs(mMaxPos) - (mWaveformView.pixelsToMillisecs(selectionEnd) - mWaveformView.pixelsToMillisecs(mStartPos));
                    mPlayPreviewController.setStartPosition(mWaveformView.pixelsToMillisecs(mStartPos));
                    mPlayPreviewController.setPlayWhole(true);

                    playFromPosition(mPlayPreviewController.isPlayWhole(),
                            startBeforeSelectedMiddleMode,
                            0,
                            mStartPos); // End: Start marker
                    break;

                // Duplicate plays 0 to the end marker and then the start marker to the file end;
                // the second part begins at the end marker's time on the result timeline.
                case DUPLICATE_MODE:
                    int startBeforeSelectedDuplicateMode = mWaveformView.pixelsToMillisecs(mMaxPos) + (mWaveformView.pixelsToMillisecs(selectionEnd) - mWaveformView.pixelsToMillisecs(mStartPos));
                    mPlayPreviewController.setStartPosition(mWaveformView.pixelsToMillisecs(selectionEnd));
                    mPlayPreviewController.setPlayWhole(true);
                    playSelection(
                            mPlayPreviewController.isPlayWhole(),
                            startBeforeSelectedDuplicateMode,
                            0, selectionEnd);
                    break;

                default:
                    startPlayback(mStartPos);
                    break;
            }
        }
    }

    /**
     * Returning true consumes the touch, so the seek bar can only be dragged while a preview
     * plays.
     */
    @OnTouch(R.id.seekbar_preview)
    public boolean onTouch(View v, MotionEvent event) {
        return !mPlayPreviewController.isPreviewPlaying();
    }

    @OnClick(R.id.btn_trim)
    public void onTrim(View sender) {
        mode = TRIM_MODE;
        updateEditModeBackgrounds();

        if (mStartPos == selectionEnd) {
            MediaActions.showToastRes(this, R.string.lbl_start_time_equal_end_time, "rtedit1");
        }

        updateTimerText();
        stopPlayback();

    }

    /**
     * Zooming rescales every pixel value, so markers, length and offset are re-read from the
     * waveform and the scroll goal is reset to avoid easing.
     */
    @OnClick(R.id.zoom_in)
    public void startZoomIn(View sender) {
        mWaveformView.zoomIn();
        mStartPos = mWaveformView.getStart();
        selectionEnd = mWaveformView.getEnd();
        mMaxPos = mWaveformView.maxPos();
        mOffset = mWaveformView.getOffset();
        mOffsetGoalStart = mOffset;
        updateZoomButtonState();
        updateDisplay();
    }

    @OnClick(R.id.zoom_out)
    public void startZoomOut(View sender) {
        mWaveformView.zoomOut();
        mStartPos = mWaveformView.getStart();
        selectionEnd = mWaveformView.getEnd();
        mMaxPos = mWaveformView.maxPos();
        mOffset = mWaveformView.getOffset();
        mOffsetGoalStart = mOffset;
        updateZoomButtonState();
        updateDisplay();
    }

    /**
     * Ends a keyboard marker move so waveformDraw may ease the scroll again.
     */
    @Override
    public void markerKeyUp() {
        mKeyDown = false;
        updateDisplay();
    }

    /**
     * Returns an empty string until the waveform has a sound file, which updateTimerText relies on
     * to keep its seek bar max unchanged.
     */
    private String formatTime(int pixels) {
        if (mWaveformView != null && mWaveformView.hasSoundFile()) {
            return formatSeconds(mWaveformView.pixelsToSeconds(pixels));
        } else {
            return "";
        }
    }

    /**
     * Toggles playback. The end depends on where the start falls: before the start marker it plays
     * to that marker, beyond the end marker to the file end, and otherwise to the end marker.
     */
    private void startPlayback(int start) {
        synchronized (this) {
            if (mIsPlaying) {
                stopPlayback();
            } else if (mPlayer != null) {
                try {
                    mPlayStartPos = mWaveformView.pixelsToMillisecs(start);
                    if (start < mStartPos) {
                        mPlayEndPos = mWaveformView.pixelsToMillisecs(mStartPos);
                    } else if (start > selectionEnd) {
                        mPlayEndPos = mWaveformView.pixelsToMillisecs(mMaxPos);
                    } else {
                        mPlayEndPos = mWaveformView.pixelsToMillisecs(selectionEnd);
                    }
                    // Reset before choosing a source; only a byte-range load changes it.
                    mPlayStartOffset = 0;

                    // Milliseconds become seconds, then frames, then byte offsets in the file for
                    // a partial load.
                    int startFrame = mWaveformView.secondsToFrames(1.0 * mPlayStartPos * 0.001);
                    int endFrame = mWaveformView.secondsToFrames(1.0 * mPlayEndPos * 0.001);
                    int startByte = mSoundFile.getFrameByteOffset(startFrame);
                    int endByte = mSoundFile.getFrameByteOffset(endFrame);

                    // Outside preview the whole file is reloaded and the seek bar max becomes the
                    // player duration in ms.
                    if (!previewMode) {
                        mPlayer.reset();
                        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mPlayer.setDataSource(mFile.getAbsolutePath());
                        mPlayer.prepare();
                        mPlayStartOffset = 0;

                        mSeekbar.setMax(mPlayer.getDuration());
                        updateProgress();
                    } else {
                        // A preview loads only the bytes of the range, so the offset becomes the
                        // range start; if that fails the whole file is loaded with offset 0. With
                        // an empty or reversed byte range no new source is set.
                        if (previewMode && startByte >= 0 && endByte >= 0 && endByte > startByte) {
                            try {
                                mPlayer.reset();
                                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                FileInputStream subsetInputStream = new FileInputStream(mFile.getAbsolutePath());
                                mPlayer.setDataSource(subsetInputStream.getFD(), startByte, endByte - startByte);
                                mPlayer.prepare();
                                mPlayStartOffset = mPlayStartPos;
                            } catch (Exception e) {
                                mPlayer.reset();
                                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mPlayer.setDataSource(mFile.getAbsolutePath());
                                mPlayer.prepare();
                                mPlayStartOffset = 0;
                            }
                        }
                    }

                    if (playPreview)
                        mPlayPreviewController.setPreviewPlaying(true);

                    mIsPlaying = true;
                    // With the whole file loaded the player must seek to the range start; a
                    // byte-range source already begins there.
                    if (mPlayStartOffset == 0) {
                        mPlayer.seekTo(mPlayStartPos);
                    }

                    if (requestAudioFocus2()) {
                        mPlayer.start();
                    }

                    // Reaching the end of the loaded source stops playback and resets the preview
                    // state.
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public synchronized void onCompletion(MediaPlayer arg0) {
                            stopPlayback();
                        }
                    });

                    updateDisplay();
                    updatePlayingStateUi();
                    updateProgress();
                } catch (Exception e) {
                    // Any failure shows an error dialog that finishes the activity on OK.
                    showErrorDialog(e, R.string.play_error);
                    return;
                }
            }
        }
    }

    /**
     * Sets the scroll goal and redraws at once.
     */
    private void setOffsetAndRefresh(int newOffset) {
        setOffset(newOffset);
        updateDisplay();
    }

    /**
     * Clamps the goal so the view center stays within the file and the left edge at 0 or more.
     * Example: mMaxPos 1000 and width 400 turn a goal of 900 into 800. Calls during a drag are
     * ignored.
     */
    private void setOffset(int offset) {
        if (mTouchDragging) return;
        mOffsetGoalStart = offset;
        int offsetMax = mMaxPos;
        if (mOffsetGoalStart + (mWidth / 2) > offsetMax)
            mOffsetGoalStart = offsetMax - (mWidth / 2);
        if (mOffsetGoalStart < 0) mOffsetGoalStart = 0;
    }

    /**
     * Keeps a pixel value within 0 to mMaxPos; used for marker positions and drag scrolling.
     */
    private int clampOffset(int offset) {
        if (offset < 0) offset = 0;
        else {
            int max = mMaxPos;
            if (offset > max) offset = max;
        }
        return offset;
    }

    /**
     * Lifting the finger ends the drag and stops easing from where the drag left off. A short tap
     * seeks within the current range or stops outside it, and when nothing plays it starts
     * playback at the tapped pixel.
     */
    @Override
    public void waveformTouchEnd() {
        mTouchDragging = false;
        mOffsetGoalStart = mOffset;

        long elapsedMsec = System.currentTimeMillis() - mWaveformTouchStartMsec;
        if (elapsedMsec < DELAY_DETAIL) {
            if (mIsPlaying) {
                // The tapped pixel on the file is the touch x plus the scroll offset.
                int seekMsec = mWaveformView.pixelsToMillisecs((int) (mTouchStart + mOffset));
                if (seekMsec >= mPlayStartPos &&
                        seekMsec < mPlayEndPos) {
                    mPlayer.seekTo(seekMsec - mPlayStartOffset);
                } else {
                    stopPlayback();
                }
            } else {
                mPlayPreviewController.setPreviewPlaying(false);
                startPlayback((int) (mTouchStart + mOffset));
            }
        }
    }

    /**
     * Each updateDisplay invalidates the waveform, so calling it here keeps easing, the playhead
     * and a fling moving frame after frame while any of them is active.
     */
    @Override
    public void waveformDraw() {
        mWidth = mWaveformView.getMeasuredWidth();
        if (mOffsetGoalStart != mOffset && !mKeyDown)
            updateDisplay();
        else if (mIsPlaying) {
            updateDisplay();
        } else if (flingVelocity != 0) {
            updateDisplay();
        }
    }

    /**
     * Dragging left scrolls forward. Example: initial offset 100, touch at 300 and now 250 gives
     * 150.
     */
    @Override
    public void waveformTouchMove(float x) {
        mOffset = clampOffset((int) (mTouchInitialOffset + (mTouchStart - x)));
        updateDisplay();
    }

    /**
     * Returns the text from the last dot, dot included, such as .mp3 for track.mp3, or .null when
     * the path has no dot.
     */
    private String getFileExtension(String filePath) {
        String ext;
        if (filePath.contains(".")) {
            ext = filePath.substring(filePath.lastIndexOf('.'), filePath.length());
        } else ext = ".null";
        return ext;
    }

    /**
     * The fling velocity is negated so a leftward fling scrolls forward, as in a drag.
     */
    @Override
    public void waveformFling(float x) {
        mTouchDragging = false;
        mOffsetGoalStart = mOffset;
        flingVelocity = (int) (-x);
        updateDisplay();
    }

    /**
     * Creates the MediaStore entry first and stops with an error if it cannot. Marker times are
     * computed in seconds with the start capped at the end, then turned into frame indices per
     * mode for WriteUriThread.
     */
    private void saveAsRingtone(CharSequence title) {

        Uri outUri = createMediaStoreUri(title, mExtension);
        if (outUri == null) {
            showErrorDialog(new Exception(), R.string.no_unique_filename);
            return;
        }

        double startTimeStart = mWaveformView.pixelsToSeconds(mStartPos);
        double endTimeEnd = mWaveformView.pixelsToSeconds(selectionEnd);

        if (startTimeStart > endTimeEnd) startTimeStart = endTimeEnd;

        final int startByteOut;
        final int endByteOut;
        final int startRunIndex;
        final int endRunIndex;
        final int durationInSeconds;
        switch (mode) {
            case TRIM_MODE:
                // Trim duration is rounded: 10.0 to 25.6 seconds gives 16.
                startByteOut = mWaveformView.secondsToFrames(startTimeStart);
                endByteOut = mWaveformView.secondsToFrames(endTimeEnd);
                durationInSeconds = (int) (endTimeEnd - startTimeStart + 0.5);
                startRunIndex = 0;
                endRunIndex = 0;
                break;

            case MIDDLE_MODE: {
                // Middle keeps 0 to the start marker plus the end marker to the file end; with 100
                // s total and markers at 10 and 25.6 the duration truncates 84.4 to 84.
                double totalTime = mWaveformView.pixelsToSeconds(mMaxPos);
                // Keeps the audio before the start marker and after the end marker
                startByteOut = mWaveformView.secondsToFrames(0.0);
                endByteOut = mWaveformView.secondsToFrames(startTimeStart);
                startRunIndex = mWaveformView.secondsToFrames(endTimeEnd);
                endRunIndex = mWaveformView.secondsToFrames(totalTime);
                durationInSeconds = (int) (totalTime - (endTimeEnd - startTimeStart));
                break;
            }

            // The output is [0, end) followed by the run from the start marker to the file end. Its
            // duration is the time up to the end marker plus that run, truncated.
            case DUPLICATE_MODE: {
                double restTime = mWaveformView.pixelsToSeconds(mMaxPos - mStartPos);
                startByteOut = mWaveformView.secondsToFrames(0.0);
                endByteOut = mWaveformView.secondsToFrames(endTimeEnd);
                startRunIndex = mWaveformView.secondsToFrames(startTimeStart);
                endRunIndex = mWaveformView.secondsToFrames(startTimeStart + restTime);
                durationInSeconds = (int) (restTime + endTimeEnd);
                break;
            }

            default:
                durationInSeconds = 0;
                startByteOut = 0;
                endByteOut = 0;
                startRunIndex = 0;
                endRunIndex = 0;
                break;
        }

        // The dialog cannot be cancelled and is dismissed by the write thread.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle(R.string.progress_dialog_saving);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        Thread mSaveSoundFileThread = new WriteUriThread(mode, outUri, startByteOut,
                endByteOut, startRunIndex, endRunIndex, title, durationInSeconds);
        mSaveSoundFileThread.start();

    }

    /**
     * Starting a touch records its origin and stops any fling.
     */
    @Override
    public void waveformTouchStart(float x) {
        mTouchDragging = true;
        mTouchStart = x;
        mTouchInitialOffset = mOffset;
        flingVelocity = 0;
        mWaveformTouchStartMsec = System.currentTimeMillis();
    }

    /**
     * Dragging the start marker moves both markers by the same delta, keeping the selection
     * length: start 100 and end 300 with delta 50 become 150 and 350, each clamped on its own.
     * Dragging the end marker moves only the end and never below the start.
     */
    @Override
    public void markerTouchMove(MarkerView marker, float x) {
        float delta = x - mTouchStart;

        if (marker == mStartMarker) {
            mStartPos = clampOffset((int) (mTouchInitialStartPos + delta));
            selectionEnd = clampOffset((int) (mTouchInitialEndPos + delta));
        } else {
            selectionEnd = clampOffset((int) (mTouchInitialEndPos + delta));
            if (selectionEnd < mStartPos) {
                selectionEnd = mStartPos;
            }
        }

        updateDisplay();
    }

    /**
     * Hides the soft keyboard so the time fields do not stay in edit mode while markers move.
     */
    @Override
    public void markerTouchStart(MarkerView marker, float x) {
        mTouchDragging = true;
        mTouchStart = x;
        mTouchInitialStartPos = mStartPos;
        mTouchInitialEndPos = selectionEnd;
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(marker.getWindowToken(), 0);
    }

    /**
     * A keyboard step on the start marker moves the whole selection, capped at mMaxPos; a step on
     * the end marker moves only the end. The view then centers on the moved marker.
     */
    @Override
    public void markerMoveForward(MarkerView marker, int newMarkerPos) {
        mKeyDown = true;
        if (marker == mStartMarker) {
            int oldStartPos = mStartPos;
            mStartPos += newMarkerPos;
            int maxMarkerPos = mMaxPos;
            if (mStartPos > maxMarkerPos) mStartPos = maxMarkerPos;
            selectionEnd += (mStartPos - oldStartPos);
            maxMarkerPos = mMaxPos;
            if (selectionEnd > maxMarkerPos) selectionEnd = maxMarkerPos;

            scrollToStartMarker();
        }

        if (marker == mEndMarker) {
            selectionEnd += newMarkerPos;
            int maxMarkerPos = mMaxPos;
            if (selectionEnd > maxMarkerPos) {
                selectionEnd = maxMarkerPos;
            }
            scrollToEndMarker();
        }

        updateDisplay();
    }

    /**
     * Centers the view on the released marker.
     */
    @Override
    public void markerTouchEnd(MarkerView marker) {
        mTouchDragging = false;
        if (marker == mStartMarker) {
            scrollToStartMarker();
        } else {
            scrollToEndMarker();
        }
    }

    /**
     * The end moves back by the distance the start actually moved after clamping. Example: start 5
     * and a step of 10 clamp the start to 0, so an end of 200 becomes 195.
     */
    @Override
    public void markerMoveBackward(MarkerView marker, int newMarkerPos) {
        mKeyDown = true;
        if (marker == mStartMarker) {
            int oldStartPos = mStartPos;
            mStartPos -= newMarkerPos;
            mStartPos = clampOffset(mStartPos);
            selectionEnd -= (oldStartPos - mStartPos);
            selectionEnd = clampOffset(selectionEnd);

            scrollToStartMarker();
        }

        if (marker == mEndMarker) {
            // When both markers coincide, stepping the end back moves the start with it.
            if (selectionEnd == mStartPos) {
                selectionEnd -= newMarkerPos;
                selectionEnd = mStartPos = clampOffset(selectionEnd);
            } else {
                selectionEnd -= newMarkerPos;
                selectionEnd = clampOffset(selectionEnd);
            }

            scrollToEndMarker();
        }

        updateDisplay();
    }

    /**
     * Sets the scroll goal quietly and redraws 100 ms later.
     */
    @Override
    public void markerFocus(MarkerView marker) {
        mKeyDown = false;
        if (marker == mStartMarker) {
            scrollToStartMarkerQuiet();
        } else {
            scrollToEndMarkerQuiet();
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateDisplay();
            }
        }, 100);
    }

    /**
     * Formats seconds with two rounded decimals: 12.345 gives 12.35 and 3.04 gives 3.04. At 9.996
     * the hundredths round to 100, so the seconds carry over and the result is 10.00.
     */
    private String formatSeconds(double time) {
        int seconds = (int) time;
        int hundredths = (int) ((time - seconds) * 100.0 + 0.5);

        if (hundredths >= 100) {
            seconds++;
            hundredths -= 100;

            if (hundredths < 10) hundredths *= 10;
        }

        if (hundredths < 10) return seconds + ".0" + hundredths;
        return seconds + "." + hundredths;
    }

    /**
     * Plays one piece of the middle-mode preview; when called while playing it stops instead. With
     * a whole request, the completion handler chains into the second piece from the end marker to
     * the file end.
     */
    private void playFromPosition(final boolean isTotalPlaySelectedMode, int currentPosition, int startIndex, int endIndex) {

        synchronized (this) {
            if (mIsPlaying) {
                stopPlayback();
            } else if (mPlayer != null) {
                try {
                    // When the start index equals the start marker, the first piece would be
                    // empty, so the second piece plays at once.
                    if (isTotalPlaySelectedMode && startIndex == mStartPos) {
                        mIsPlaying = false;
                        playFromPosition(false, currentPosition, selectionEnd, mMaxPos);
                    } else {
                        mPlayStartPos = mWaveformView.pixelsToMillisecs(startIndex);
                        mPlayEndPos = mWaveformView.pixelsToMillisecs(endIndex);
                        mPlayStartOffset = 0;

                        int startFrame = mWaveformView.secondsToFrames(1.0 * mPlayStartPos * 0.001);
                        int endFrame = mWaveformView.secondsToFrames(1.0 * mPlayEndPos * 0.001);
                        int startByte = mSoundFile.getFrameByteOffset(startFrame);
                        int endByte = mSoundFile.getFrameByteOffset(endFrame);

                        // In preview a new player is loaded with only the piece's bytes; outside
                        // preview the existing player seeks in the whole file.
                        if (previewMode && startByte >= 0 && endByte >= 0) {
                            try {
                                mPlayer.release();
                                mPlayer = null;
                                mPlayer = new MediaPlayer();
                                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                                FileInputStream subsetInputStream =
                                        new FileInputStream(mFile.getAbsolutePath());
                                mPlayer.setDataSource(subsetInputStream.getFD(), startByte, endByte - startByte);
                                mPlayer.prepare();
                                mPlayStartOffset = mPlayStartPos;
                            } catch (Exception e) {
                                mPlayer.reset();
                                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mPlayer.setDataSource(mFile.getAbsolutePath());
                                mPlayer.prepare();
                                mPlayStartOffset = 0;
                            }
                        }

                        if (playPreview)
                            mPlayPreviewController.setPreviewPlaying(true);

                        mIsPlaying = true;
                        if (mPlayStartOffset == 0) {
                            mPlayer.seekTo(mPlayStartPos);
                        }
                        if (requestAudioFocus2()) mPlayer.start();
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public synchronized void onCompletion(MediaPlayer arg0) {
                                // Completing the first piece marks the second part and plays the
                                // end marker to the file end; completing the second stops
                                // playback.
                                if (isTotalPlaySelectedMode) {
                                    mPlayPreviewController.setSecondPart(true);
                                    mIsPlaying = false;

                                    mPlayPreviewController.setPlayWhole(false);

                                    playFromPosition(mPlayPreviewController.isPlayWhole(),
                                            0,
                                            selectionEnd,
                                            mMaxPos);
                                } else {
                                    stopPlayback();
                                }
                            }
                        });

                        updateDisplay();
                        updatePlayingStateUi();

                        updateProgress();
                    }
                } catch (Exception e) {
                    showErrorDialog(e, R.string.play_error);
                    return;
                }
            }
        }
    }

    /**
     * Plays one piece of the duplicate-mode preview, chaining on completion from the first piece
     * into the start marker to the file end.
     */
    private void playSelection(final boolean isTotalPlaySelectedMode, int currentPosition, int startIndex, int endIndex) {
        synchronized (this) {
            if (mIsPlaying) {
                stopPlayback();
            } else if (mPlayer != null) {
                try {
                    // With both markers equal there is nothing to duplicate, so the file plays
                    // from 0 to the end as one piece.
                    if (isTotalPlaySelectedMode && selectionEnd == mStartPos) {
                        mIsPlaying = false;
                        playSelection(false, currentPosition, 0, mMaxPos);
                    } else {
                        mPlayStartPos = mWaveformView.pixelsToMillisecs(startIndex);
                        mPlayEndPos = mWaveformView.pixelsToMillisecs(endIndex);
                        mPlayStartOffset = 0;
                        int startFrame = mWaveformView.secondsToFrames(1.0 * mPlayStartPos * 0.001);
                        int endFrame = mWaveformView.secondsToFrames(1.0 * mPlayEndPos * 0.001);

                        int startByte = mSoundFile.getFrameByteOffset(startFrame);
                        int endByte = mSoundFile.getFrameByteOffset(endFrame);

                        if (previewMode && startByte >= 0 && endByte >= 0) {
                            try {
                                mPlayer.release();
                                mPlayer = null;
                                mPlayer = new MediaPlayer();
                                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mPlayer.setLooping(false);
                                FileInputStream subsetInputStream = new FileInputStream(
                                        mFile.getAbsolutePath());
                                mPlayer.setDataSource(subsetInputStream.getFD(), startByte,
                                        endByte - startByte);
                                mPlayer.prepare();
                                mPlayStartOffset = mPlayStartPos;
                            } catch (Exception e) {
                                mPlayer.reset();
                                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mPlayer.setDataSource(mFile.getAbsolutePath());
                                mPlayer.prepare();
                                mPlayStartOffset = 0;
                            }
                        }

                        if (playPreview)
                            mPlayPreviewController.setPreviewPlaying(true);

                        mIsPlaying = true;
                        if (mPlayStartOffset == 0) {
                            mPlayer.seekTo(mPlayStartPos);
                        }

                        if (requestAudioFocus2()) {
                            mPlayer.start();
                        }

                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public synchronized void onCompletion(MediaPlayer arg0) {
                                // Completing the first piece starts the run from the start marker
                                // to the file end; completing the second stops playback.
                                if (isTotalPlaySelectedMode) {
                                    mPlayPreviewController.setSecondPart(true);
                                    mIsPlaying = false;

                                    mPlayPreviewController.setPlayWhole(false);

                                    playSelection(mPlayPreviewController.isPlayWhole(),
                                            0,
                                            mStartPos,
                                            mMaxPos);
                                } else {
                                    stopPlayback();
                                }
                            }
                        });

                        updateDisplay();
                        updatePlayingStateUi();

                        updateProgress();
                    }

                } catch (Exception e) {
                    showErrorDialog(e, R.string.play_error);
                    return;
                }
            }
        }
    }

    /**
     * Inserts a MediaStore audio row named title plus extension in the folder for the output type;
     * any exception gives null, which the caller reports as no unique filename.
     */
    private Uri createMediaStoreUri(CharSequence title, String extension) {
        try {
            String subDir = Environment.DIRECTORY_MUSIC;
            switch (mOutputType) {
                case 1:
                    subDir = Environment.DIRECTORY_ALARMS;
                    break;
                case 2:
                    subDir = Environment.DIRECTORY_NOTIFICATIONS;
                    break;
                case 3:
                    subDir = Environment.DIRECTORY_RINGTONES;
                    break;
            }

            ContentValues values = new ContentValues();

            values.put(MediaStore.MediaColumns.DISPLAY_NAME, title + extension);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, subDir);

            return getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A non-null exception gives a failure title and a cancelled result, otherwise a success
     * title; pressing OK finishes the activity in both cases.
     */
    private void showErrorDialog(Exception e, CharSequence message) {
        String title;
        if (e != null) {
            title = getString(R.string.alert_title_failure);
            setResult(RESULT_CANCELED, new Intent());
        } else {
            title = getString(R.string.alert_title_success);
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.alert_ok_button, (dialog, which) -> finish())
                .setCancelable(false)
                .show();
    }

    /**
     * Same steps as saveAsRingtone, but the output is a numbered file path written by
     * WriteFileThread.
     */
    private void saveAsFile(CharSequence title) {

        String outPath = makeOutputFilePath(title, mExtension);
        if (outPath == null) {
            showErrorDialog(new Exception(), R.string.no_unique_filename);
            return;
        }

        double startTimeStart = mWaveformView.pixelsToSeconds(mStartPos);
        double endTimeEnd = mWaveformView.pixelsToSeconds(selectionEnd);

        if (startTimeStart > endTimeEnd) startTimeStart = endTimeEnd;

        final int startByteOut;
        final int endByteOut;
        final int startRunIndex;
        final int endRunIndex;
        final int durationInSeconds;
        switch (mode) {
            case TRIM_MODE:
                startByteOut = mWaveformView.secondsToFrames(startTimeStart);
                endByteOut = mWaveformView.secondsToFrames(endTimeEnd);
                durationInSeconds = (int) (endTimeEnd - startTimeStart + 0.5);
                startRunIndex = 0;
                endRunIndex = 0;
                break;

            case MIDDLE_MODE: {
                double totalTime = mWaveformView.pixelsToSeconds(mMaxPos);
                // Keeps the audio before the start marker and after the end marker
                startByteOut = mWaveformView.secondsToFrames(0.0);
                endByteOut = mWaveformView.secondsToFrames(startTimeStart);
                startRunIndex = mWaveformView.secondsToFrames(endTimeEnd);
                endRunIndex = mWaveformView.secondsToFrames(totalTime);
                durationInSeconds = (int) (totalTime - (endTimeEnd - startTimeStart));
                break;
            }

            case DUPLICATE_MODE: {
                double restTime = mWaveformView.pixelsToSeconds(mMaxPos - mStartPos);
                startByteOut = mWaveformView.secondsToFrames(0.0);
                endByteOut = mWaveformView.secondsToFrames(endTimeEnd);
                startRunIndex = mWaveformView.secondsToFrames(startTimeStart);
                endRunIndex = mWaveformView.secondsToFrames(startTimeStart + restTime);
                durationInSeconds = (int) (restTime + endTimeEnd);
                break;
            }

            default:
                durationInSeconds = 0;
                startByteOut = 0;
                endByteOut = 0;
                startRunIndex = 0;
                endRunIndex = 0;
                break;
        }

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle(R.string.progress_dialog_saving);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        Thread mSaveSoundFileThread = new WriteFileThread(mode, outPath, startByteOut,
                endByteOut, startRunIndex, endRunIndex, title, durationInSeconds);
        mSaveSoundFileThread.start();

    }

    private void showErrorDialog(Exception e, int messageResourceId) {
        showErrorDialog(e, getString(messageResourceId));
    }

    /**
     * Picks a folder under the external storage root by output type and creates it, then probes
     * names by opening each for reading. The first name that cannot be opened is returned, so an
     * existing song.mp3 leads to song1.mp3.
     */
    private String makeOutputFilePath(CharSequence title, String extension) {
        String externalRootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        String parentDir;
        switch (mOutputType) {
            case 1:
                parentDir = externalRootDir + "/RingtoneMaker/alarms";
                break;
            case 2:
                parentDir = externalRootDir + "/RingtoneMaker/notifications";
                break;
            case 3:
                parentDir = externalRootDir + "/RingtoneMaker/ringtones";
                break;
            default:
                parentDir = externalRootDir + "/RingtoneMaker/music";
                break;
        }

        new File(parentDir).mkdirs();

        String filename = title.toString();

        // Appends a number until no file with that name exists
        int number = 0;
        while (true) {
            String path;
            if (number > 0) {
                path = parentDir + "/" + filename + number + extension;
            } else {
                path = parentDir + "/" + filename + extension;
            }
            try {
                new RandomAccessFile(new File(path), "r");
                number++;
            } catch (Exception e) {
                return path;
            }
        }
    }

    /**
     * Outputs of 512 bytes or less are deleted and reported as too small. Otherwise a MediaStore
     * row is inserted with the path, size, duration in ms and a category flag, and the success
     * count is increased.
     */
    private void afterSavingFile(CharSequence title, String outPath, File outFile, int duration) {
        if (outFile.length() <= 512) {
            outFile.delete();
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert_title_failure)
                    .setMessage(R.string.too_small_error)
                    .setPositiveButton(R.string.alert_ok_button, null)
                    .setCancelable(false)
                    .show();
            return;
        }

        long fileSize = outFile.length();
        String artist = "" + getString(R.string.artist_name);

        ContentValues values = new ContentValues();
        values.put("_data", outPath);
        values.put("title", title.toString());
        values.put("_size", fileSize);
        values.put("mime_type", "audio/mpeg");
        values.put("artist", artist);
        values.put("duration", duration);
        values.put("is_ringtone", mOutputType == 3);
        values.put("is_notification", mOutputType == 2);
        values.put("is_alarm", mOutputType == 1);
        values.put("is_music", mOutputType == 0);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(outPath);
        mSavedUri = getContentResolver().insert(uri, values);
        setResult(RESULT_OK, new Intent().setData(mSavedUri));

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        int successCount = prefs.getInt("success_count", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("success_count", successCount + 1);
        editor.apply();

        // Notification output asks whether to make it the default notification, ringtone output
        // opens the after-save dialog, and music or alarm output just confirms and finishes.
        if (mOutputType != 0 && mOutputType != 1) {
            if (mOutputType == 2) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.alert_title_success)
                        .setMessage(R.string.set_default_notification)
                        .setPositiveButton(R.string.alert_ok_button, (dialog, which) -> {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (Settings.System.canWrite(this)) {
                                    RingtoneManager.setActualDefaultRingtoneUri(
                                            this, RingtoneManager.TYPE_NOTIFICATION, mSavedUri);
                                    MediaActions.showToastRes(this,
                                            R.string.default_ringtone_success_message, "rtedit7");
                                    finishWithResult();
                                } else {
                                    // Opens the write settings screen for this package; the answer
                                    // returns to onActivityResult with request code 9992.
                                    Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, 9992);
                                }
                            }
                        })
                        .setNegativeButton(R.string.file_save_button_cancel, (dialog, which) -> finishWithResult())
                        .setCancelable(false)
                        .show();
                return;
            }
            new AfterSaveActionDialog(this, Message.obtain(new AfterSaveHandler(mSavedUri))).show();
            return;
        }

        MediaActions.showToastRes(this, R.string.save_success_message, "rtedit8");
        finishWithResult();
    }

    /**
     * Returns the _data path of the first row, or null when the query finds none.
     */
    private String getPathFromUri(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, "", null, null);
        if (cursor.getCount() == 0) {
            return null;
        }
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
    }

    /**
     * Result handling for MediaStore saves: the row already exists, so it records the Uri,
     * increases the success count and offers the same default-sound choices as afterSavingFile.
     */
    private void onFileSaved(Uri savedUri) {
        mSavedUri = savedUri;
        setResult(RESULT_OK, new Intent().setData(savedUri));

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        int successCount = prefs.getInt("success_count", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("success_count", successCount + 1);
        editor.apply();

        if (mOutputType != 0 && mOutputType != 1) {
            if (mOutputType == 2) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.alert_title_success)
                        .setMessage(R.string.set_default_notification)
                        .setPositiveButton(R.string.alert_ok_button, (dialog, which) -> {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (Settings.System.canWrite(this)) {
                                    RingtoneManager.setActualDefaultRingtoneUri(
                                            this, RingtoneManager.TYPE_NOTIFICATION, mSavedUri);
                                    MediaActions.showToastRes(this,
                                            R.string.default_ringtone_success_message, "rtedit7");
                                    finishWithResult();
                                } else {
                                    Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, 9992);
                                }
                            }
                        })
                        .setNegativeButton(R.string.file_save_button_cancel, (dialog, which) -> finishWithResult())
                        .setCancelable(false)
                        .show();
                return;
            }
            new AfterSaveActionDialog(this, Message.obtain(new AfterSaveHandler(savedUri))).show();
            return;
        }

        MediaActions.showToastRes(this, R.string.save_success_message, "rtedit8");
        finishWithResult();
    }

    /**
     * Any load or write error cancels the result and closes the editor when OK is pressed.
     */
    private void showErrorMessage(CharSequence message) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert_title_failure)
                .setMessage(message)
                .setPositiveButton(R.string.alert_ok_button, (dialog, which) -> {
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void markerEnter(MarkerView marker) {
    }

    @Override
    public void markerDraw() {
    }

    /**
     * Decodes the file off the main thread, dismisses the dialog and posts the outcome to
     * mHandler. A null result is reported by extension: a name without a dot gives the no
     * extension error, while clip.xyz gives the bad extension error with xyz.
     */
    class LoadSoundFileThread extends Thread {

        final SoundFile.ProgressListener mListener;

        LoadSoundFileThread(SoundFile.ProgressListener listener) {
            mListener = listener;
        }

        @Override
        public void run() {
            try {
                mSoundFile = SoundFile.create(mFile.getAbsolutePath(), mListener);
                if (mSoundFile == null) {
                    mProgressDialog.dismiss();
                    String[] components = mFile.getName().toLowerCase(Locale.getDefault()).split("\\.");
                    String errorMessage = components.length < 2
                            ? getString(R.string.no_extension_error)
                            : getString(R.string.bad_extension_error) + " " + components[components.length - 1];
                    mHandler.post(() -> showErrorMessage(errorMessage));
                    return;
                }
                mProgressDialog.dismiss();
                // If the dialog was cancelled while loading, the activity finishes instead of
                // showing the file.
                if (mLoadingKeepGoing) {
                    mHandler.post(() -> applyLoadedAudioFile());
                    return;
                }
                finish();
            } catch (Exception e) {
                mProgressDialog.dismiss();
                e.printStackTrace();
                mHandler.post(() -> showErrorMessage(getString(R.string.read_error)));
            }
        }
    }

    /**
     * Handles the after-save dialog reply: the make default button sets the saved ringtone, asking
     * for write settings access first with request code 9991 when needed; any other reply
     * finishes.
     */
    class AfterSaveHandler extends Handler {

        final Uri mUri;

        AfterSaveHandler(Uri uri) {
            mUri = uri;
        }

        @Override
        public void handleMessage(Message response) {
            if (response.arg1 == R.id.button_make_default) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(RingtoneEditActivity.this)) {
                        RingtoneManager.setActualDefaultRingtoneUri(
                                RingtoneEditActivity.this,
                                RingtoneManager.TYPE_RINGTONE,
                                mUri);
                        MediaActions.showToastRes(RingtoneEditActivity.this,
                                R.string.default_ringtone_success_message, "rtedit2");
                        finishWithResult();
                    } else {
                        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 9991);
                    }
                }
            } else {
                finishWithResult();
            }
        }
    }

    /**
     * Writes the chosen frame range to the MediaStore output stream using the SoundFile method for
     * the mode; each length passed is end minus start. Success goes to onFileSaved on the main
     * thread.
     */
    class WriteUriThread extends Thread {

        final Uri mSaveFileUri;
        final int mStartByteOut;
        final int mEndByteOut;
        final int mStartRunIndex;
        final int mEndRunIndex;
        final int mode;

        WriteUriThread(int mode, final Uri saveFileUri, int startByteOut, int endByteOut,
                       final int startRunIndex, final int endRunIndex,
                       final CharSequence title, final int durationInSeconds) {
            mSaveFileUri = saveFileUri;
            mStartByteOut = startByteOut;
            mEndByteOut = endByteOut;
            mStartRunIndex = startRunIndex;
            mEndRunIndex = endRunIndex;
            this.mode = mode;
        }

        @Override
        public void run() {
            try {
                OutputStream saveFileStream = getContentResolver().openOutputStream(mSaveFileUri);

                switch (mode) {
                    case TRIM_MODE:
                        mSoundFile.writeFile(saveFileStream,
                                mStartByteOut,
                                mEndByteOut - mStartByteOut);
                        break;
                    case MIDDLE_MODE:
                        mSoundFile.writeFileWithoutMiddle(saveFileStream,
                                mStartByteOut,
                                mEndByteOut - mStartByteOut,
                                mStartRunIndex,
                                mEndRunIndex - mStartRunIndex);
                        break;

                    case DUPLICATE_MODE:
                        mSoundFile.writeDuplicatedFile(saveFileStream,
                                mStartByteOut,
                                mEndByteOut - mStartByteOut,
                                mStartRunIndex,
                                mEndRunIndex - mStartRunIndex);
                        break;
                }

                mProgressDialog.dismiss();

                mHandler.post(() -> onFileSaved(mSaveFileUri));
            } catch (Exception e) {
                mProgressDialog.dismiss();

                CharSequence errorMessage;
                // A full disk is told apart from other failures by the exception message.
                if ("No space left on device".equals(e.getMessage())) {
                    errorMessage = getString(R.string.no_space_error);
                } else {
                    errorMessage = getString(R.string.write_error);
                }
                final CharSequence finalErrorMessage = errorMessage;
                mHandler.post(() -> showErrorMessage(finalErrorMessage));
            }
        }
    }

    /**
     * Writes the chosen frame ranges to a file path, then hands title, path and duration in
     * milliseconds to afterSavingFile on the main thread.
     */
    class WriteFileThread extends Thread {

        final String mOutPath;
        final int mStartByteOut;
        final int mEndByteOut;
        final CharSequence mTitle;
        final int mDurationInSeconds;
        final int mStartRunIndex;
        final int mEndRunIndex;
        final int mode;

        WriteFileThread(int mode, final String outPath, int startByteOut, int endByteOut,
                        final int startRunIndex, final int endRunIndex,
                        final CharSequence title, final int durationInSeconds) {
            mOutPath = outPath;
            mStartByteOut = startByteOut;
            mEndByteOut = endByteOut;
            mTitle = title;
            mDurationInSeconds = durationInSeconds;
            mStartRunIndex = startRunIndex;
            mEndRunIndex = endRunIndex;
            this.mode = mode;
        }

        @Override
        public void run() {
            final File outFile = new File(mOutPath);
            try {
                switch (mode) {
                    case TRIM_MODE:
                        mSoundFile.writeFile(outFile,
                                mStartByteOut,
                                mEndByteOut - mStartByteOut);
                        break;
                    case MIDDLE_MODE:
                        mSoundFile.writeFileWithoutMiddle(outFile,
                                mStartByteOut,
                                mEndByteOut - mStartByteOut,
                                mStartRunIndex,
                                mEndRunIndex - mStartRunIndex);
                        break;

                    case DUPLICATE_MODE:
                        mSoundFile.writeDuplicatedFile(outFile,
                                mStartByteOut,
                                mEndByteOut - mStartByteOut,
                                mStartRunIndex,
                                mEndRunIndex - mStartRunIndex);
                        break;
                }

                // Reads the written file back in
                SoundFile.create(mOutPath, fractionComplete -> true);

                mProgressDialog.dismiss();

                // Duration is stored in milliseconds, so 16 seconds becomes 16000.
                mHandler.post(() -> afterSavingFile(mTitle, mOutPath, outFile, mDurationInSeconds * 1000));
            } catch (Exception e) {
                mProgressDialog.dismiss();

                CharSequence errorMessage;
                if ("No space left on device".equals(e.getMessage())) {
                    errorMessage = getString(R.string.no_space_error);
                } else {
                    errorMessage = getString(R.string.write_error);
                }
                final CharSequence finalErrorMessage = errorMessage;
                mHandler.post(() -> showErrorMessage(finalErrorMessage));
            }
        }
    }
}
