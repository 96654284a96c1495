/*
 * Lets the user pick a background opacity and rounded corners for a home-screen widget, then
 * stores the choice and returns the widget id to the host. onCreate reads the widget id, inflates
 * a preview from the subclass layout and paints a theme gradient into it. The seek bar and the
 * checkbox each update the shared opacity or roundCorners field, reapply alpha and radius to the
 * same drawable, and re-render the preview bitmap. The OK button makes sure the playback service
 * is reachable, then saveSettings persists the choice and finishes.
 */
package com.media.music.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.media.music.data.models.WidgetBlur;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import app.playback.MusicPlayer;

import app.widget.WidgetBlurStore;

import app.theme.ThemeColor;
import app.theme.ThemeManager;

import ads.MediaActions;

import util.BitmapBlur;
import debug.BlurLog;

public abstract class DialogBlurActivity extends BaseActivity {
    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID; it is
     * both saved with the settings and returned to the host.
     */
    protected int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Fraction from 0 to 1; the drawable's alpha is this value times 255, rounded.
     */
    private float opacity = 1.0f;
    private boolean roundCorners = false;
    /**
     * Built once in onCreate; every later change mutates this one drawable and re-renders it, so
     * the handlers rely on onCreate having run.
     */
    private GradientDrawable blurDrawable;
    protected Context context;
    private ImageView backgroundView;

    @BindView(R.id.sb_overlay)
    SeekBar sbOverlay;
    @BindView(R.id.ckEnableRound)
    CheckBox ckEnableRound;
    @BindView(R.id.fl_prev_container)
    FrameLayout flPrevContainer;

    public void saveSettings() {
        // Persists the current opacity and corner choice keyed by the widget id.
        WidgetBlurStore.getInstance().saveBlur(this, new WidgetBlur(appWidgetId, opacity, roundCorners));
        DebugLog.loge("mAppWidgetId: " + appWidgetId);
        DebugLog.loge("opacity: " + opacity);
        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        resultValue.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // RESULT_OK together with the id tells the widget host that configuration finished.
        setResult(RESULT_OK, resultValue);
        finish();
    }

    /**
     * Subclasses supply the widget preview layout; it must contain msg_no_selected_song,
     * iv_background and rl_control_music, since onCreate looks them up and uses them without null
     * checks.
     */
    protected abstract int getLayoutId();

    // Preview bitmap width and height, then the rounded corner radius in dp
    protected int[] getBlurParams() {
        // Subclasses may override these to match their own widget's size and corners.
        return new int[]{200, 50, 4};
    }

    @OnCheckedChanged(R.id.ckEnableRound)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        roundCorners = isChecked;
        if (isChecked) {
            // The radius is given in dp and converted to pixels for the drawable.
            blurDrawable.setCornerRadius(UtilsLib.convertDPtoPixel(context, getBlurParams()[2]));
        } else {
            blurDrawable.setCornerRadius(0f);
        }
        // Alpha is reapplied before rendering; for example, opacity 0.5 gives Math.round(127.5) =
        // 128.
        blurDrawable.setAlpha(Math.round(opacity * 255));
        backgroundView.setImageBitmap(BitmapBlur.createBitmap(this, getBlurParams()[0], getBlurParams()[1], blurDrawable));
    }

    @OnClick(R.id.btn_ok)
    public void onClickOk() {
        // With no bound service it connects first and calls onServiceReady from the connection
        // callback; otherwise it calls onServiceReady at once.
        if (MusicPlayer.service == null) {
            BlurLog.message = "Dlgbluractivity btn ok";
            BlurLog.tag = "Dlgbluractivity";
            BlurLog.timestamp = System.currentTimeMillis();
            MusicPlayer.connectService(this, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    onServiceReady();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            });
        } else {
            onServiceReady();
        }
        // Runs in both branches right after the connect request, not inside the callback.
        saveSettings();

    }

    /**
     * Hook for subclasses; it does nothing here.
     */
    protected void onServiceReady() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_blur_widget);
        context = this;
        ButterKnife.bind(this);
        // Matches the box to the field's default before the drawable exists.
        ckEnableRound.setChecked(roundCorners);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        sbOverlay.setMax(100);
        // Set before the listener is attached, so opacity is assigned by hand to match progress
        // 50.
        sbOverlay.setProgress(50);
        opacity = 0.5f;
        flPrevContainer.removeAllViews();
        // Inflated without attaching, then added with MATCH_PARENT params so the preview fills the
        // container.
        View view = LayoutInflater.from(this).inflate(getLayoutId(), flPrevContainer, false);
        flPrevContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View emptyView = new View(this);
        // Added after the preview, so the FrameLayout draws it on top and its click listener takes
        // taps meant for the preview's controls.
        flPrevContainer.addView(emptyView);
        emptyView.setOnClickListener(v -> onPreviewClicked(v));
        View messagePlay = view.findViewById(R.id.msg_no_selected_song);
        backgroundView = view.findViewById(R.id.iv_background);
        View controlPlay = view.findViewById(R.id.rl_control_music);
        // The preview shows the playback controls instead of the no-song message.
        messagePlay.setVisibility(View.GONE);
        controlPlay.setVisibility(View.VISIBLE);


        Object object = ThemeManager.getInstance().getCurrentTheme();
        ThemeColor themeColor;
        // A current theme that is not a ThemeColor falls back to the default colors for the
        // gradient.
        if (object instanceof ThemeColor)
            themeColor = (ThemeColor) object;
        else
            themeColor = ThemeManager.defaultThemeColor();
        blurDrawable = MediaActions.createGradientBackground(context, themeColor.leftColor, themeColor.rightColor);
        if (roundCorners) {
            blurDrawable.setCornerRadius(UtilsLib.convertDPtoPixel(context, getBlurParams()[2]));
        } else {
            blurDrawable.setCornerRadius(0f);
        }
        blurDrawable.setAlpha(Math.round(opacity * 255));
        backgroundView.setImageBitmap(BitmapBlur.createBitmap(this, getBlurParams()[0], getBlurParams()[1], blurDrawable));

        sbOverlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The max is 100, so progress maps to 0..1; for example, 30 gives 0.3 and alpha
                // Math.round(76.5) = 77.
                opacity = (float) progress / 100;
                blurDrawable.setAlpha(Math.round(opacity * 255));
                backgroundView.setImageBitmap(BitmapBlur.createBitmap(DialogBlurActivity.this, getBlurParams()[0], getBlurParams()[1], blurDrawable));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    // The overlay view swallows clicks so the preview stays inert
    private static void onPreviewClicked(View v) {
    }

    /**
     * Back is ignored; in this class the activity finishes only through saveSettings.
     */
    @Override
    public void onBackPressed() {
    }
}
