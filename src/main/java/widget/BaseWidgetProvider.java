/*
 * Base class for home-screen music widgets that builds RemoteViews, binds their buttons to service
 * or activity intents, and pushes them through AppWidgetManager. onUpdate and buildWidgetViews
 * build a placeholder layout and hand off to the subclass's drawWidgets when a music service is
 * live, while refreshWidgets looks up the widget ids and calls drawWidgets for later playback
 * changes. Each widget gets a themed gradient background with its own opacity and rounding, drawn
 * into a bitmap. Resizes store the reported maximum height under a per-row-count key. The
 * fitsCompactLayout, fitsMediumLayout and fitsLargeLayout checks later compare that stored height
 * against thresholds.
 */
package widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.media.music.data.models.Song;
import com.media.music.data.models.WidgetBlur;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.PlaybackSettings;
import com.media.music.ui.main.MainActivity;
import com.utility.DebugLog;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

import app.playback.MusicPlayer;

import app.widget.WidgetBlurStore;

import app.theme.ThemeColor;
import app.theme.ThemeManager;

import ads.MediaActions;
import ads.ScreenUtils;

import util.BitmapBlur;

import colors.ArtworkOptions;

import app.context.ContextHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseWidgetProvider extends AppWidgetProvider {
    public int[] widgetIds;
    /**
     * True between scheduleUpdate posting a delayed refresh and either cancelPendingUpdate or a
     * non-queued scheduleUpdate clearing it.
     */
    protected boolean pendingUpdate = false;

    public static void setLargeResolution(Context context, boolean large_resolution) {
        SharedPreference.setBoolean(context, "LARGE_RESOLUTION", large_resolution);
    }

    /**
     * Builds a closed outline that runs clockwise from the top edge, with a quadratic curve at
     * each corner whose control point is the rect's corner itself. For a rect 0..100 with topLeft
     * 10, the path starts at (10,0) and ends by curving from (0,10) back to (10,0). Radii are not
     * limited to half the rect's size.
     */
    protected static Path roundedRectPath(final RectF rect, float topLeft, float topRight,
                                          float bottomleft, float bottomRight) {
        final Path path = new Path();

        // negative corner radii are treated as zero
        if (topLeft < 0.0f)
            topLeft = 0.0f;
        if (topRight < 0.0f)
            topRight = 0.0f;
        if (bottomleft < 0.0f)
            bottomleft = 0.0f;
        if (bottomRight < 0.0f)
            bottomRight = 0.0f;
        path.moveTo(rect.left + topLeft, rect.top);
        path.lineTo(rect.right - topRight, rect.top);
        path.quadTo(rect.right, rect.top, rect.right, rect.top + topRight);
        path.lineTo(rect.right, rect.bottom - bottomRight);
        path.quadTo(rect.right, rect.bottom, rect.right - bottomRight, rect.bottom);
        path.lineTo(rect.left + bottomleft, rect.bottom);
        path.quadTo(rect.left, rect.bottom, rect.left, rect.bottom - bottomleft);
        path.lineTo(rect.left, rect.top + topLeft);
        path.quadTo(rect.left, rect.top, rect.left + topLeft, rect.top);
        path.close();
        return path;
    }

    protected static Bitmap drawToBitmap(@NonNull Drawable drawable,
                                         float sizeScale) {
        // Output size is the intrinsic size times sizeScale, truncated to int, so a 24x24 icon at
        // scale 1f gives 24x24 and at 1.5f gives 36x36. This relies on the drawable reporting a
        // positive intrinsic size.
        Bitmap bitmapResult = Bitmap.createBitmap((int) (drawable.getIntrinsicWidth() * sizeScale),
                (int) (drawable.getIntrinsicHeight() * sizeScale),
                Bitmap.Config.ARGB_8888);
        Canvas canvasResult = new Canvas(bitmapResult);
        // The bounds must match the canvas, or the drawable would draw at whatever bounds it had
        // before.
        drawable.setBounds(0, 0, canvasResult.getWidth(), canvasResult.getHeight());
        drawable.draw(canvasResult);
        return bitmapResult;
    }


    /**
     * This function draws the source drawable clipped to a rounded corner path.
     *
     * @param source       the given drawable to be drawn with rounded corners
     * @param outputWidth  the expected width of the final bitmap
     * @param outputHeight the expected height of the final bitmap
     * @param topLeft      the top-left corner radius
     * @param topRight     the top-right corner radius
     * @param bottomLeft   the bottom-left corner radius
     * @param bottomRight  the bottom-right corner radius
     * @return a bitmap with rounded corners, or null if source is null
     */
    public static Bitmap createRoundedBitmap(Drawable source, int outputWidth, int outputHeight,
                                                float topLeft, float topRight, float bottomLeft, float bottomRight) {
        if (source == null)
            return null;

        // First pass: the source is rendered at the full output size so the shader below samples
        // it one-to-one.
        Bitmap bitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        source.setBounds(0, 0, outputWidth, outputHeight);
        source.draw(canvas);

        // Second pass: only pixels inside the rounded path are painted from the shader, so the
        // corners outside it stay transparent. Anti-aliasing smooths the curved edges.
        Bitmap output = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        Canvas outputCanvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF r = new RectF(0, 0, outputWidth, outputHeight);
        outputCanvas.drawPath(roundedRectPath(r, topLeft, topRight, bottomLeft, bottomRight), paint);
        return output;
    }


    /**
     * Emits exactly one id array and completes, so the subscriber in refreshWidgets runs at most
     * once per call.
     */
    private void applyWidgetIds(MusicService service, ObservableEmitter<int[]> opEmitter) {
        opEmitter.onNext(getWidgetIds(service));
        opEmitter.onComplete();
    }

    /**
     * This runs after the asynchronous id lookup, by which time the service may be gone or
     * stopped. In that case, and when no widget instance exists, nothing is drawn.
     */
    private void updateIfReady(MusicService service, PlaybackSettings playerInfo, int[] ids) {
        if (ids == null || (ids.length == 0) || service == null || service.isStopped())
            return;
        drawWidgets(service, ids, playerInfo);
    }

    private static void logError(Throwable e) {
        DebugLog.loge(e.getMessage());
    }

    /**
     * Matches the action against ten fixed broadcast action strings. A null action returns false
     * because equals is called on the literals.
     */
    public static boolean isWidgetAction(String action) {
        return "com.media.music.mp3.musicplayer.pro.themechanged".equals(action) ||
                "com.media.music.mp3.musicplayer.pro.mediastorechanged".equals(action) ||
                "com.media.music.mp3.musicplayer.pro.metachanged".equals(action) ||
                "com.media.music.mp3.musicplayer.pro.playstatechanged".equals(action) ||
                "com.media.music.mp3.musicplayer.pro.metanplaystatechanged".equals(action) ||
                "com.media.music.mp3.musicplayer.pro.metanqueuechanged".equals(action) ||
                "com.media.music.mp3.musicplayer.pro.metaplstqueuechged".equals(action) ||
                "com.media.music.mp3.musicplayer.pro.shufrepnextchanged".equals(action) ||
                "com.media.music.mp3.musicplayer.pro.shufflemodechanged".equals(action) ||
                "com.media.music.mp3.musicplayer.pro.repeatmodechanged".equals(action);
    }

    public abstract String getWidgetName();

    /**
     * A null ids array updates every instance of the concrete subclass, since the ComponentName is
     * built from getClass(). Any exception from the manager is swallowed.
     */
    protected void pushViews(Context context, @Nullable int[] ids, RemoteViews updateViews) {
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        try {
            if (ids != null) {
                manager.updateAppWidget(ids, updateViews);
            } else {
                manager.updateAppWidget(new ComponentName(context, getClass()), updateViews);
            }
        } catch (Exception e) {
            //ignore, widget was deleted;
        }
    }

    /**
     * Removes every callback and message on the handler, not just the widget runnable, and reports
     * whether an update was pending. With a null handler it returns false and leaves the flag as
     * it is.
     */
    protected boolean cancelPendingUpdate(Handler mHandler) {
        boolean cancelingPending = false;
        if (mHandler != null) {
            cancelingPending = pendingUpdate;
            mHandler.removeCallbacksAndMessages(null);
            pendingUpdate = false;
        }
        return cancelingPending;
    }

    protected void applyBlurBackground(Context context, RemoteViews remoteViews, int idWidget) {

        // Blur settings are stored per widget id, so each instance can have its own opacity and
        // rounding.
        WidgetBlur blur = WidgetBlurStore.getInstance().getBlur(context, idWidget);
        Object currentTheme = ThemeManager.getInstance().getCurrentTheme();
        ThemeColor themeColorModel;
        // Falls back to the default theme colour whenever the current theme is not a ThemeColor,
        // including when it is null.
        if (currentTheme instanceof ThemeColor) {
            themeColorModel = ((ThemeColor) currentTheme);
        } else {
            themeColorModel = ThemeManager.defaultThemeColor();
        }
        GradientDrawable backgroundGradient = MediaActions.createGradientBackground(context, themeColorModel.leftColor,
                themeColorModel.rightColor);
        if (blur.isRound) {
            // Index 2 of getDefaultSize is treated as a corner radius in dp and converted to
            // pixels.
            backgroundGradient.setCornerRadius(UtilsLib.convertDPtoPixel(context, getDefaultSize()[2]));
        }
        // Opacity is expected in 0..1 and scaled to a 0..255 alpha. For example, 0.5 gives
        // Math.round(127.5) = 128.
        backgroundGradient.setAlpha(Math.round(blur.opacity * 255f));
        // Indices 0 and 1 of getDefaultSize are passed to BitmapBlur.createBitmap along with the
        // gradient.
        Bitmap bitmap = BitmapBlur.createBitmap(context, getDefaultSize()[0], getDefaultSize()[1], backgroundGradient);

        remoteViews.setImageViewBitmap(R.id.iv_background, bitmap);

        // Pushes only to this one id, because another widget may have different blur settings.
        pushViews(context, new int[]{idWidget}, remoteViews);
    }

    public void updateAllWidgets(MusicService context, RemoteViews remoteViews, int[] widgetIds) {
        // Each id is pushed separately with its own background. The same RemoteViews is reused,
        // and each pass replaces the background bitmap before pushing.
        for (int i = 0; i < widgetIds.length; ++i) {
            applyBlurBackground(context, remoteViews, widgetIds[i]);
        }
    }

    public abstract void drawWidgets(MusicService context, @Nullable int[] ids, PlaybackSettings playerInfo);

    /**
     * Every control uses request code 0. The PendingIntents still stay distinct because their
     * actions differ, and the action is part of Intent equality.
     */
    protected PendingIntent createControlIntent(Context context, String action, ComponentName thisWidget) {
        Intent musicIntent = new Intent(action);
        musicIntent.setComponent(thisWidget);
        // Whatever flag MediaActions.withImmutableFlag returns is used unchanged for both the
        // foreground-service and plain-service branches.
        int flag = MediaActions.withImmutableFlag(0);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // O and later: start the service in the foreground
            return PendingIntent.getForegroundService(context, 0, musicIntent, flag);
        }
        return PendingIntent.getService(context, 0, musicIntent, flag);
    }

    protected void buildWidgetViews(Context context, @Nullable int[] widgetIds) {
        RemoteViews buildingViews = new RemoteViews(context.getPackageName(), getLayoutId(context));

        bindClickIntents(context, buildingViews);
        // A cursorId of -1 is treated as no current song: the no-song message is shown, the
        // controls are hidden, and the views are pushed at once.
        if (MusicPlayer.getCurrentSong().cursorId == -1) {
            buildingViews.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            buildingViews.setViewVisibility(R.id.rl_control_music, View.GONE);

            pushViews(context, widgetIds, buildingViews);
        } else {
            buildingViews.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            buildingViews.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            buildingViews.setViewVisibility(R.id.media_titles, View.GONE);

            // Placeholder state: default album art, hidden titles and a play icon. The subclass's
            // drawWidgets replaces these when it runs.
            buildingViews.setImageViewResource(R.id.image, R.drawable.ic_img_album_default);

            Drawable drawableNext = ScreenUtils.tintDrawable(context,
                    R.drawable.ic_skip_next_white_24dp, ArtworkOptions.getIconColor(context, false));
            // Tinted icons are rasterised to bitmaps at their intrinsic size before being set on
            // the RemoteViews.
            Bitmap transientNext = drawToBitmap(drawableNext, 1f);
            buildingViews.setImageViewBitmap(R.id.button_next, transientNext);

            Drawable drawablePrev = ScreenUtils.tintDrawable(context,
                    R.drawable.ic_skip_previous_white_24dp, ArtworkOptions.getIconColor(context, false));
            Bitmap transientPrev = drawToBitmap(drawablePrev, 1f);
            buildingViews.setImageViewBitmap(R.id.button_prev, transientPrev);

            Drawable drawablePlay = ScreenUtils.tintDrawable(context,
                    R.drawable.ic_play_arrow_white_24dp, ArtworkOptions.getIconColor(context, false));
            Bitmap transientPlay = drawToBitmap(drawablePlay, 1f);
            buildingViews.setImageViewBitmap(R.id.button_toggle_play_pause, transientPlay);

            // With a live service, drawWidgets renders the full state. Otherwise the placeholder
            // views built here are pushed as they are.
            if (MusicPlayer.service != null) {
                // In this branch the locally built views are not pushed; drawWidgets is
                // responsible for pushing its own views.
                PlaybackSettings playbackSettings = MusicPlayer.getPlayerInfo();
                drawWidgets(MusicPlayer.service, widgetIds, playbackSettings);
            } else {
                pushViews(context, widgetIds, buildingViews);
            }
        }
    }


    public abstract int getLayoutId(Context context);

    public Drawable getArtDrawable(Resources res, Bitmap artBitmap) {
        if (artBitmap == null) {
            // Used when there is no artwork, so a widget always has an album image to show.
            return res.getDrawable(R.drawable.ic_img_album_default);
        }
        return new BitmapDrawable(res, artBitmap);
    }

    protected String buildSongSubtitle(Song song) {
        StringBuilder composedArtistAlbumName = new StringBuilder();
        // The separator is added only when both parts are non-empty. Artist "A" with album "B"
        // gives "A • B", while artist "A" with an empty album gives "A".
        composedArtistAlbumName.append(song.artistName);
        if (!TextUtils.isEmpty(song.artistName) && !TextUtils.isEmpty(song.albumName))
            composedArtistAlbumName.append(" \u2022 ");
        composedArtistAlbumName.append(song.albumName);
        return composedArtistAlbumName.toString();
    }

    protected int[] getDefaultSize() {
        // Default sizes used by applyBlurBackground. Subclasses can override them to change the
        // background bitmap and corner radius.
        return new int[]{200, 50, 4};
    }

    protected int[] getWidgetIds(Context context) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] mAppWidgetIds;
        try {
            // Any failure yields an empty array, so callers can check the length instead of null.
            mAppWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
        } catch (Exception ignored) {
            mAppWidgetIds = new int[]{};
        }
        return mAppWidgetIds;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // The wrapped context is used for the preference writes and the refresh below.
        context = ContextHelper.wrap(context);
        if (newOptions == null) {
            return;
        }
        // Starts at 224 and keeps it if the max-height option is missing. A missing value unboxes
        // from null and throws, and the catch block leaves the default in place.
        int MAX_HEIGHT = 224;
        try {
            MAX_HEIGHT = (int) newOptions.get(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        } catch (Exception e) {
            //ignore
        }
        // The height is stored under a key for this row count, and the large-resolution flag is
        // set with the same thresholds as fitsLargeLayout. For example, a one-row widget reporting
        // 110 stores 110 and sets the flag to true. A row count outside 1 to 4 stores nothing.
        if (getRowCount() == 1) {
            SharedPreference.setInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", MAX_HEIGHT);
            if (MAX_HEIGHT >= 100) {
                setLargeResolution(context, true);
            } else {
                setLargeResolution(context, false);
            }
        } else if (getRowCount() == 2) {
            SharedPreference.setInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", MAX_HEIGHT);
            if (MAX_HEIGHT >= 224) {
                setLargeResolution(context, true);
            } else {
                setLargeResolution(context, false);
            }
        } else if (getRowCount() == 3) {
            SharedPreference.setInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", MAX_HEIGHT);
            if (MAX_HEIGHT >= 345) {
                setLargeResolution(context, true);
            } else {
                setLargeResolution(context, false);
            }
        } else if (getRowCount() == 4) {
            SharedPreference.setInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", MAX_HEIGHT);
            if (MAX_HEIGHT >= 468) {
                setLargeResolution(context, true);
            } else {
                setLargeResolution(context, false);
            }
        }
        // Every widget is refreshed after a resize, so the new stored height takes effect.
        MediaActions.updateAllWidgets(context);
    }

    public abstract int getRowCount();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass dispatches the standard widget actions, such as update, delete and
        // options changed, to the callbacks below.
        super.onReceive(context, intent);

        // An intent carrying the "appWidgetId" extra only repaints that widget's background. If
        // the value is unreadable it defaults to id 0.
        if (intent != null && intent.hasExtra("appWidgetId")) {
            int idWidget = intent.getIntExtra("appWidgetId", 0);

            DebugLog.loge(getWidgetName() + " - idWidget: " + idWidget);

            RemoteViews mWidgetView = new RemoteViews(context.getPackageName(), getLayoutId(context));
            applyBlurBackground(context, mWidgetView, idWidget);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Views are built and pushed before the broadcast, so widgets show a placeholder even if
        // no receiver answers.
        buildWidgetViews(context, appWidgetIds);

        // Send broadcast intent to registered receivers so they can update the controls; if no one
        // is listening, nothing will happen
        Intent broadcast = new Intent("com.media.music.mp3.musicplayer.pro.appwidgetupdate");
        // Receivers can use the widget name and the ids to decide which widgets to redraw.
        broadcast.putExtra("com.media.music.mp3.musicplayer.proapp_widget_name", getWidgetName());
        broadcast.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        // Limited to dynamically registered receivers inside the app's own package, so manifest
        // receivers and other apps do not get it.
        broadcast.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        broadcast.setPackage("com.media.music.mp3.musicplayer.pro");
        context.sendBroadcast(broadcast);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    public boolean hasWidgets(Context context) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Counts the live instances of the concrete subclass only.
        final int[] mAppWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
        return (mAppWidgetIds.length > 0);
    }

    protected void bindClickIntents(Context context, RemoteViews updateViews) {
        final ComponentName serviceName = new ComponentName(context, MusicService.class);

        // Tapping the widget body or the no-song message opens the main activity. Request code
        // 1321 keeps this PendingIntent separate from the control intents, which use code 0.
        final Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                1321, intent, MediaActions.withImmutableFlag(0));
        updateViews.setOnClickPendingIntent(R.id.fr_content_widget, pendingIntent);
        updateViews.setOnClickPendingIntent(R.id.msg_no_selected_song, pendingIntent);

        // Previous track
        updateViews.setOnClickPendingIntent(R.id.button_prev, createControlIntent(context,
                "com.media.music.mp3.musicplayer.pro.rewind", serviceName));

        // Play and pause
        updateViews.setOnClickPendingIntent(R.id.button_toggle_play_pause, createControlIntent(context,
                "com.media.music.mp3.musicplayer.pro.togglepause", serviceName));

        // Skip track
        updateViews.setOnClickPendingIntent(R.id.button_next, createControlIntent(context,
                "com.media.music.mp3.musicplayer.pro.skip", serviceName));

        // Shuffle action
        updateViews.setOnClickPendingIntent(R.id.ib_shuffle, createControlIntent(context,
                "com.media.music.mp3.musicplayer.pro.shuffle", serviceName));

        // Repeat action
        updateViews.setOnClickPendingIntent(R.id.ib_repeat, createControlIntent(context,
                "com.media.music.mp3.musicplayer.pro.repeat", serviceName));
    }

    /**
     * Queuing posts the runnable after 1000 ms and marks an update as pending. Not queuing only
     * clears the flag and leaves any runnable already posted in place.
     */
    protected void scheduleUpdate(MusicService context, Handler mHandler, Runnable mWidgetRunnable, boolean enQueue) {
        if (enQueue) {
            mHandler.postDelayed(mWidgetRunnable, 1000);
            pendingUpdate = true;
            return;
        }
        pendingUpdate = false;
    }

    protected boolean fitsCompactLayout(Context context) {
        // For one-row and two-row widgets, a device model starting with the listed prefix counts
        // as compact whatever height is stored.
        String deviceName = Build.MODEL.toString();
        if (getRowCount() == 1) {
            // Heights default to 1 when nothing has been stored, so every threshold check fails
            // until onAppWidgetOptionsChanged has run for that row count.
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW",
                    1) >= 89 || deviceName.startsWith("SM-G950F");
        } else if (getRowCount() == 2) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW",
                    1) >= 198 || deviceName.startsWith("SM-G950F");
        } else if (getRowCount() == 3) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW",
                    1) >= 308;
        } else if (getRowCount() == 4) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW",
                    1) >= 417;
        }
        return false;
    }

    protected boolean fitsMediumLayout(Context context) {
        // For a one-row widget with a stored height of 110, this returns false (below 125), while
        // fitsCompactLayout (89) and fitsLargeLayout (100) both return true.
        if (getRowCount() == 1) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW",
                    1) >= 125;
        } else if (getRowCount() == 2) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW",
                    1) >= 270;
        } else if (getRowCount() == 3) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW",
                    1) >= 415;
        } else if (getRowCount() == 4) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW",
                    1) >= 560;
        }
        return false;
    }

    protected boolean fitsLargeLayout(Context context) {
        // These thresholds match the ones onAppWidgetOptionsChanged uses for the large-resolution
        // flag.
        if (getRowCount() == 1) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW",
                    1) >= 100;
        } else if (getRowCount() == 2) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW",
                    1) >= 224;
        } else if (getRowCount() == 3) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW",
                    1) >= 345;
        } else if (getRowCount() == 4) {
            return SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW",
                    1) >= 468;
        }
        return false;
    }

    public void refreshWidgets(MusicService context, PlaybackSettings playerInfo) {
        // Off the main thread the widget ids are looked up and drawn directly. On the main thread
        // the lookup goes through an Rx chain instead, and drawing happens in updateIfReady.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            int[] ids = getWidgetIds(context);
            if (ids.length > 0)
                drawWidgets(context, ids, playerInfo);
        } else {
            // on the main thread, look up the widget ids in the background and draw back on the main thread
            Observable.<int[]>create(opEmitter -> applyWidgetIds(context, opEmitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((ids) -> updateIfReady(context, playerInfo, ids), BaseWidgetProvider::logError);
        }
    }
}
