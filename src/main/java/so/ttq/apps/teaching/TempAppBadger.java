/*
 * Keeps a process-wide count for the launcher icon badge. The methods either raise it by one or
 * reset it to zero, pushing the value through ShortcutBadger each time. On API 26 (Android O) and
 * later both methods return at once and count stays unchanged.
 */
package so.ttq.apps.teaching;

import android.content.Context;
import android.os.Build;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 桌面图标角标计数
 */
public class TempAppBadger {
    private static int count;

    public static void append(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        // The lock makes the increment and the publish a single step, so two callers never publish
        // the same count.
        synchronized (TempAppBadger.class) {
            ++count;
            ShortcutBadger.applyCount(context, count);
        }
    }

    public static void clear(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        synchronized (TempAppBadger.class) {
            count = 0;
            ShortcutBadger.applyCount(context, count);
        }
    }
}
