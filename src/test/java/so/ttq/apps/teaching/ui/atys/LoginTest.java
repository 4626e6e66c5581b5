/*
 * Starts the app through TestHost, skips the guidance screen to reach the login screen, and types
 * an account and password into it. One test checks that a good login finishes the login screen,
 * opens the main screen and stores member 1002, so the next start goes straight to main. The other
 * checks that refused logins show a toast, start nothing and store no member.
 */
package so.ttq.apps.teaching.ui.atys;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.TestHost;
import so.ttq.apps.teaching.apis.local.LocalMemberApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login from the app's start, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        TestHost.server().reset();
        TestHost.freshViewModelFactory();
    }

    private static LoginAty openLogin() {
        GuidanceAty guidance = TestHost.startApp();
        guidance.findViewById(R.id.app_guidance_skip_btn).performClick();
        // The skip button starts LoginAty, and follow hands back the activity that the guidance
        // screen started.
        return TestHost.follow(guidance);
    }

    private static void login(LoginAty aty, String account, String password) {
        ((EditText) aty.findViewById(R.id.app_login_account_edit)).setText(account);
        ((EditText) aty.findViewById(R.id.app_login_password_edit)).setText(password);
        aty.findViewById(R.id.app_login_login_btn).performClick();
    }

    @Test
    public void loginOpensMainAndIsKeptForTheNextStart() {
        LoginAty login = openLogin();
        login(login, "13800000002", "123456");
        // The login reply comes later, so the test waits for the login screen to finish before
        // looking at what it started.
        TestHost.waitUntil("main", login::isFinishing);
        assertTrue(TestHost.follow(login) instanceof MainAty);
        assertEquals(1002, new LocalMemberApi(RuntimeEnvironment.getApplication()).loginMemberId());

        // A second start reads the stored login and goes to the main screen.
        assertTrue(TestHost.startApp() instanceof MainAty);
    }

    @Test
    public void refusedLoginsShowTheServersMessageAndStay() {
        LoginAty login = openLogin();
        login(login, "13800000001", "wrong");
        TestHost.waitUntil("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        // Clearing the recorded toasts makes the next wait see the second refusal's toast and not
        // the first one.
        ShadowToast.reset();
        login(login, "13800000001", "  ");
        TestHost.waitUntil("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        assertTrue(!login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A result of -1 here, as after a logout, means no member is stored.
        assertEquals(-1, new LocalMemberApi(RuntimeEnvironment.getApplication()).loginMemberId());
    }
}
