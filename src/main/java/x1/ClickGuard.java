package x1;

import android.os.SystemClock;

/**
 * Click throttle: a click is allowed only when the last allowed one is at least MIN_INTERVAL ms ago.
 */
public class ClickGuard {
    public static final long MIN_INTERVAL = 1000;
    private static long lastClick = -MIN_INTERVAL;

    public static boolean check() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < MIN_INTERVAL) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
