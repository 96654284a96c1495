/*
 * Passes a click on to onThrottledClick only when more than 1000 ms of uptime have passed since
 * the previous click, swallowed clicks included.
 */
package ads;

import android.os.SystemClock;
import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {

    private long lastClickTime = 0;
    @Override
    public final void onClick(View view) {
        long currentTime = SystemClock.uptimeMillis();
        long elapsedTime = currentTime - lastClickTime;
        lastClickTime = currentTime;
        if (elapsedTime <= 1000)
            return;

        onThrottledClick(view);
    }

    public abstract void onThrottledClick(View view);
}
