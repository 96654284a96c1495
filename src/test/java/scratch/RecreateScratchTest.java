package scratch;

import com.media.music.ui.main.AppHost;
import com.media.music.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.playback.MusicPlayer;
import testsupport.TestMedia;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1000dp")
public class RecreateScratchTest {
    private void run() throws Exception {
        TestMedia.createLibrary();
        AppHost.provideService();
        AppHost.grantStorage();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.waitFor(() -> MusicPlayer.service != null);
        System.out.println("SCRATCH before " + c.get().getWindow().getDecorView().getViewRootImpl());
        AppHost.settle(Long.getLong("scratch.wait", 0));
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("SCRATCH dialog " + d + " " + (d == null ? "" : d.isShowing()) + " popup " + org.robolectric.Shadows.shadowOf(AppHost.app()).getLatestPopupWindow());
        System.out.println("SCRATCH views " + org.robolectric.util.ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews"));
        try { c.recreate(); AppHost.settle(200); } catch (Throwable t) { System.out.println("SCRATCH fail " + t); }
        Object a = c.get();
        System.out.println("SCRATCH views2 " + org.robolectric.util.ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews") + " dying " + org.robolectric.util.ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mDyingViews"));
        System.out.println("SCRATCH fields added=" + org.robolectric.util.ReflectionHelpers.getField(a, "mWindowAdded") + " visFromClient=" + org.robolectric.util.ReflectionHelpers.getField(a, "mVisibleFromClient") + " decor=" + org.robolectric.util.ReflectionHelpers.getField(a, "mDecor") + " finished=" + org.robolectric.util.ReflectionHelpers.getField(a, "mFinished") + " destroyed=" + c.get().isDestroyed());
        System.out.println("SCRATCH after " + c.get() + " " + c.get().getWindow().getDecorView().getViewRootImpl() + " fin=" + c.get().isFinishing());
        c.pause().stop().destroy();
        AppHost.stopService();
    }
    @Test public void a() throws Exception { run(); }
    @Test public void b() throws Exception {
        ActivityController<com.media.music.ui.theme.ChangeThemeActNew> c = Robolectric.buildActivity(com.media.music.ui.theme.ChangeThemeActNew.class).setup();
        try { c.recreate(); AppHost.settle(200); } catch (Throwable t) { System.out.println("SCRATCH fail2 " + t); }
        System.out.println("SCRATCH after2 " + c.get().getWindow().getDecorView().getViewRootImpl());
    }
}
