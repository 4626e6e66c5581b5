package so.ttq.apps.teaching;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as its host runs it (not a test: run it with the README's start command).
 * Robolectric is the device: the launcher starts the launcher activity, the user grants the
 * storage permission, and the start goes on to the first screen a user sees, which is printed and
 * drawn to target/start/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostStart {

    @Test
    public void start() throws Exception {
        TestHost.server();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<?> launcherClass = Class.forName(TestHost.resolve(launcher));
        launcher.setClassName(RuntimeEnvironment.getApplication(), launcherClass.getName());
        Activity activity = Robolectric.buildActivity(launcherClass.asSubclass(Activity.class), launcher)
                .setup().get();

        // The system's permission dialog: the user allows.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        while (activity.isFinishing()) {
            activity = TestHost.follow(activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        TestHost.settle();
        File out = new File("target/start/first-screen.png");
        out.getParentFile().mkdirs();
        TestHost.screenshot(activity, out);
        System.out.println("first screen: " + activity.getClass().getSimpleName() + " (" + out.getAbsolutePath() + ")");
    }
}
