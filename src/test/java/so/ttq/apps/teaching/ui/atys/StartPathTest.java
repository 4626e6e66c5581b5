/*
 * Runs the app's start as the launcher would: SplashAty built with the manifest's launcher intent,
 * the storage permission step, the timed move to guidance, and the guidance pages leading to
 * login. launcher finds the launcher activity from the package, and launch optionally grants the
 * permission before building the splash. waitSplash advances the main looper's clock, so the
 * splash's delayed step runs without real waiting. The tests cover the delay and cancelling it
 * with back, the guidance's enter button and its one-time showing, and both answers to the
 * permission request.
 */
package so.ttq.apps.teaching.ui.atys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belbefen.apps.global.dlgs.AffirmDlg;
import com.belbefen.apps.global.dlgs.WarningDlg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.TestHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as the launcher runs it: splash, permission, guidance, login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private static Intent launcher() {
        // Limiting the intent to this app's package means resolve only considers this app's
        // activities.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving a copy with no component finds the activity the manifest declares for MAIN and
        // LAUNCHER. Setting that class explicitly hands the splash the same intent a launcher
        // would send.
        intent.setClassName(RuntimeEnvironment.getApplication(),
                TestHost.resolve(new Intent(intent).setComponent(null)));
        return intent;
    }

    private static SplashAty launch(boolean granted) {
        // Granting before the activity is built means the splash finds the permission already held
        // when it checks.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication())
                    .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return (SplashAty) Robolectric.buildActivity(SplashAty.class, launcher()).setup().get();
    }

    private static void waitSplash(long millis) {
        // idleFor moves the main looper's clock forward and runs every message due in that span,
        // so delayed posts fire as if that much time had passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void firstStartShowsSplashThenGuidanceAfterTheDelay() {
        SplashAty splash = launch(true);
        TextView info = splash.findViewById(R.id.app_splash_info_tv);
        assertTrue(info.getText().toString().contains("1.7.5"));

        // Nothing has started at 3400 ms, and the guidance has started by 3600 ms, so the splash
        // delay falls between those two times.
        waitSplash(3400);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        waitSplash(200);
        Activity guidance = TestHost.follow(splash);
        assertTrue(guidance instanceof GuidanceAty);
        // The splash finishes itself once it starts the next screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheSplashStartsNothingLater() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SplashAty> controller = Robolectric.buildActivity(SplashAty.class, launcher()).setup();
        // Back is pressed, then the activity goes through pause, stop and destroy. Any delayed
        // start it had scheduled must be dropped by then for the assertion below to hold.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // 3600 ms is past the delay the first test measured, so a start still pending would have
        // run by now.
        waitSplash(3600);
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
    }

    @Test
    public void guidanceShowsEnterOnLastPageAndLeadsToLoginOnce() {
        SplashAty splash = launch(true);
        waitSplash(3600);
        GuidanceAty guidance = TestHost.follow(splash);
        ViewPager pager = guidance.findViewById(R.id.app_guidance_vpager);
        View enter = guidance.findViewById(R.id.app_guidance_enter_btn);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, enter.getVisibility());
        // With smoothScroll false the page changes at once, so the button's visibility can be read
        // right after without idling.
        pager.setCurrentItem(2, false);
        assertEquals(View.VISIBLE, enter.getVisibility());
        // Stepping back from the last page hides the button again, so it is not simply shown once
        // and left.
        pager.setCurrentItem(1, false);
        assertEquals(View.GONE, enter.getVisibility());

        guidance.findViewById(R.id.app_guidance_skip_btn).performClick();
        LoginAty login = TestHost.follow(guidance);
        // The guidance finishes as login opens, so back does not lead to it again.
        assertTrue(guidance.isFinishing());
        assertNotNull(login.findViewById(R.id.app_login_account_edit));
        assertNotNull(login.findViewById(R.id.app_login_password_edit));
        assertEquals(login.getString(R.string.app_login_title), login.getTitleTextView().getText());

        // The guidance is stored: the next start goes to login directly.
        SplashAty again = launch(true);
        waitSplash(3600);
        assertTrue(TestHost.follow(again) instanceof LoginAty);
    }

    @Test
    public void permissionNeedingAnExplanationAsksAgain() {
        // When a rationale is wanted for the storage permission, the splash shows an explaining
        // dialog before it asks.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // launch(false) leaves the permission ungranted, so the splash has to ask.
        SplashAty splash = launch(false);
        // Idling runs the pending fragment transaction, so the dialog can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        AffirmDlg dlg = (AffirmDlg) splash.getSupportFragmentManager()
                .findFragmentByTag("Splash.Tag.Dlg:PermissionExplain");
        assertNotNull(dlg);
        // The dialog's finish button makes the splash send the permission request that is read
        // next.
        dlg.getView().findViewById(com.belbefen.apps.global.R.id.global_dlg_affirm_finish).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Robolectric records a permission request without answering it, so the result below is
        // passed to onRequestPermissionsResult by hand.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // Granted now: the splash goes on after its delay.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitSplash(3600);
        assertTrue(TestHost.follow(splash) instanceof GuidanceAty);
    }

    @Test
    public void deniedPermissionLeadsToTheSettings() {
        // The system's settings screen, as a device has it.
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.AppInfo");
        // The filter matches the settings intent the splash sends: the details action, the default
        // category and a package: data URI. Registering it gives that intent an activity to
        // resolve to.
        IntentFilter filter = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(settings, filter);

        ActivityController<SplashAty> controller = Robolectric.buildActivity(SplashAty.class, launcher()).setup();
        SplashAty splash = controller.get();
        // Without a grant the splash asks for the permission as it starts, so a request is already
        // recorded after setup.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Idling lets the denied-permission dialog be added before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        WarningDlg dlg = (WarningDlg) splash.getSupportFragmentManager()
                .findFragmentByTag("Splash.Tag.Dlg:PermissionDenied");
        assertNotNull(dlg);
        // Clearing earlier starts means the intent read below is the one the dialog's button sent.
        shadowOf(splash).clearNextStartedActivities();
        dlg.getView().findViewById(com.belbefen.apps.global.R.id.global_dlg_warning_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The data URI names this app's package, so the settings screen opens on this app's
        // details.
        assertEquals("package:" + splash.getPackageName(), started.getDataString());
        // The splash finishes itself after sending the user to the settings screen.
        assertTrue(splash.isFinishing());
    }
}
