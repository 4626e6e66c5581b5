/*
 * Robolectric test of the refused-token path from start to finish. A login is stored and then the
 * server is reset, so the main screen opens with a token the server has dropped. Opening the main
 * screen starts a service, and that service starts the global dialog screen. Robolectric doesn't
 * launch started components on its own, so the test moves each step along by hand: it waits for
 * the service, runs it, then builds the activity it started. The test then checks the dialog after
 * a recreate, follows its button to the login screen, and logs in again.
 */
package so.ttq.apps.teaching.ui.atys.global;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.TestHost;
import so.ttq.apps.teaching.apis.local.LocalMemberApi;
import so.ttq.apps.teaching.ui.atys.LoginAty;
import so.ttq.apps.teaching.ui.atys.MainAty;
import so.ttq.apps.teaching.ui.atys.global.impl.InValidTokenDlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A stored login the server no longer knows: its -1005 brings up the global dialog, which leads
 * to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InvalidTokenTest {

    @Before
    public void setUp() {
        // Clears the shared test server and the view-model factory so that calls recorded and
        // state held by an earlier test don't carry over into this one.
        TestHost.server().reset();
        TestHost.freshViewModelFactory();
    }

    @Test
    public void refusedTokenShowsTheDialogWhoseButtonLeadsToLoginAgain() {
        TestHost.storeLogin("13800000001", "123456");
        // Resetting after storing leaves the device with a token the server no longer has, so the
        // main screen's first request comes back refused.
        TestHost.server().reset();
        Robolectric.buildActivity(MainAty.class, MainAty.enterIntent()).setup();

        // The refusal is handled asynchronously, so the test polls until the application has
        // recorded a started service before it runs that service.
        TestHost.waitUntil("the dialog service", () ->
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        // Running the started service is what starts the dialog screen, which the next wait looks
        // for.
        TestHost.runStartedServices();
        TestHost.waitUntil("the dialog screen", () ->
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The dialog screen is built from the exact intent the service started, so it receives the
        // same extras the app put in.
        ActivityController<GlobalDlgAty> controller = Robolectric.buildActivity(GlobalDlgAty.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // Turning the device keeps one dialog.
        GlobalDlgAty aty = controller.recreate().get();
        // Idling the main looper lets the fragment transactions from the recreate commit before
        // the fragments are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one fragment means the recreated screen didn't add a second dialog on top of the
        // one it restored.
        assertEquals(1, aty.getSupportFragmentManager().getFragments().size());
        DialogFragment dlg = (DialogFragment) aty.getSupportFragmentManager()
                .findFragmentByTag(GlobalDlgAty.TAG_CURRENT_DLG);
        assertTrue(dlg instanceof InValidTokenDlg);
        assertTrue(dlg.getDialog().isShowing());
        // A dialog that can't be cancelled can't be dismissed by back or an outside touch, so
        // leaving it always goes through the button to the login screen.
        assertFalse(dlg.isCancelable());
        TextView content = dlg.getDialog().findViewById(R.id.app_dlg_content_tv);
        assertEquals("登录已失效，请重新登录", content.getText().toString());

        dlg.getDialog().findViewById(R.id.app_dlg_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(aty.isFinishing());
        // The login replaces the whole task.
        int flags = shadowOf(aty).peekNextStartedActivity().getFlags();
        // Exact equality also proves that no other flag is set on the login intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, flags);
        // follow hands back the activity the dialog screen started, typed here as the login
        // screen.
        LoginAty login = TestHost.follow(aty);
        TestHost.runStartedServices();

        ((EditText) login.findViewById(R.id.app_login_account_edit)).setText("13800000001");
        ((EditText) login.findViewById(R.id.app_login_password_edit)).setText("123456");
        login.findViewById(R.id.app_login_login_btn).performClick();
        // A successful login finishes the login screen, so that finish is the signal to stop
        // waiting.
        TestHost.waitUntil("main", login::isFinishing);
        assertTrue(TestHost.follow(login) instanceof MainAty);
        // After logging in again, the stored member id is the one the test server ties to this
        // account.
        assertEquals(1001, new LocalMemberApi(login).loginMemberId());
    }
}
