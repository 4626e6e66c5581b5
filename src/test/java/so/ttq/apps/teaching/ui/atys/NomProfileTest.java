/*
 * Stores a login, opens the main screen on its Me tab, checks the team, nickname, account and
 * pictures loaded from the server, then logs out. After the logout it checks both sides: the app
 * is back on the login screen with no stored member, and the server refuses the old access token
 * when called directly through NetTeamApi.
 */
package so.ttq.apps.teaching.ui.atys;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.TestHost;
import so.ttq.apps.teaching.apis.local.LocalMemberApi;
import so.ttq.apps.teaching.apis.net.NetApis;
import so.ttq.apps.teaching.apis.net.NetTeamApi;
import so.ttq.apps.teaching.apis.net.results.NetLoginInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The Me tab of the main screen: team, hospital and QR code, and logging out, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NomProfileTest {

    @Before
    public void setUp() {
        TestHost.server().reset();
        TestHost.freshViewModelFactory();
    }

    @Test
    public void showsTheTeamAndLogsOut() throws Exception {
        // The returned login is kept for its access_token, which is used after logout to ask the
        // server directly.
        NetLoginInfo login = TestHost.storeLogin("13800000003", "abc123");
        MainAty main = Robolectric.buildActivity(MainAty.class, MainAty.enterIntent()).setup().get();
        TestHost.tap(main.findViewById(R.id.app_navigation_me));
        // The tab fills its texts after a server reply, so the wait holds until the team name view
        // exists and is non-empty.
        TestHost.waitUntil("the team", () -> main.findViewById(R.id.app_navigation_me_team_name_tv) != null
                && ((TextView) main.findViewById(R.id.app_navigation_me_team_name_tv)).getText().length() > 0);
        TextView hospital = main.findViewById(R.id.app_navigation_me_team_name_tv);
        assertEquals("示范县人民医院 糖尿病门诊", hospital.getText().toString());
        assertEquals("昵称：王芳", ((TextView) main.findViewById(R.id.app_navigation_me_nom_nickname_tv)).getText().toString());
        assertEquals("账号：13800000003", ((TextView) main.findViewById(R.id.app_navigation_me_nom_account_tv)).getText().toString());
        // The hospital, avatar and QR pictures come from the server.
        for (int id : new int[]{R.id.app_navigation_me_team_icon_image, R.id.app_navigation_me_nom_icon_image,
                R.id.app_navigation_me_nom_qrcode_image}) {
            ImageView image = main.findViewById(id);
            // Each picture is awaited on its own, since each image view gets its drawable only
            // once it is loaded.
            TestHost.waitUntil("a picture", () -> image.getDrawable() != null);
        }

        TestHost.tap(main.findViewById(R.id.app_nom_profile_logout_btn));
        // Logging out finishes MainAty, and the wait uses that as its signal.
        TestHost.waitUntil("login", main::isFinishing);
        assertTrue(TestHost.follow(main) instanceof LoginAty);
        assertEquals(-1, new LocalMemberApi(RuntimeEnvironment.getApplication()).loginMemberId());
        // The server no longer takes the token.
        assertEquals(-1005, NetApis.get(NetTeamApi.class).getUserTeamInfor("userTeamInfor", login.access_token)
                .execute().body().retCode);
    }
}
