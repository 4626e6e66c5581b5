/*
 * Tests of a patient's profile page and the two web pages it opens, against the fake server held
 * by TestHost. The first test checks the profile's fields, then opens the case file and the
 * records pages and checks the URLs loaded, the pages' bodies and the JavaScript bridge the case
 * file page gets. The second clears the cached web URL list, makes the next fetch of it fail and
 * checks that the failed click starts nothing while the next click opens only its own page.
 * openWeb clicks a row and follows the activity it starts; fetch downloads a loaded URL to read
 * its body.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.app.Activity;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbefen.apps.global.dlgs.ProgressBarDlg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.TempAudioPlayerService;
import so.ttq.apps.teaching.TestHost;
import so.ttq.apps.teaching.apis.net.results.NetLoginInfo;
import so.ttq.apps.teaching.repositorys.WebURLRepository;
import so.ttq.apps.teaching.ui.atys.ContactActionsAty;
import so.ttq.apps.teaching.ui.atys.WebAty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A patient's profile (page 0 of ContactActionsAty) and the two web pages it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientProfileTest {

    @Before
    public void setUp() {
        TestHost.server().reset();
        TestHost.freshViewModelFactory();
        TestHost.bindService(TempAudioPlayerService.class, "android.media.browse.MediaBrowserService");
    }

    private static String text(Activity aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    /** Clicks the row, follows to the web page it opens and answers the URL it loads. */
    private static WebView openWeb(ContactActionsAty aty, int rowId) {
        aty.findViewById(rowId).performClick();
        // Waits for the start because the URL may have to be fetched from the server before the
        // web screen is opened.
        TestHost.waitUntil("the web page", () -> shadowOf(aty).peekNextStartedActivity() != null);
        WebAty web = TestHost.follow(aty);
        // getView gives the android.webkit.WebView inside the SDK view, which Robolectric's shadow
        // can inspect.
        return ((com.tencent.smtt.sdk.WebView) web.findViewById(R.id.app_web_view)).getView();
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole body and decodes it as UTF-8 so the Chinese text in the page can be
        // matched.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void profileShowsThePatientAndOpensCaseFileAndRecordsWithTheBridge() throws Exception {
        NetLoginInfo login = TestHost.storeLogin("13800000001", "123456");
        // The avatar URL is built from the fake server's base URL, so the image is served by the
        // same server.
        String avatar = TestHost.server().baseUrl().replace("/v1/", "/static/patient-501.png");
        ContactActionsAty aty = Robolectric.buildActivity(ContactActionsAty.class,
                ContactActionsAty.enterIntent(2001, 101, 501, "小雨", avatar, 0)).setup().get();
        // A non-empty age marks the loaded profile; the null check avoids reading the text before
        // the layout is in place.
        TestHost.waitUntil("the profile", () -> aty.findViewById(R.id.app_profile_age_tv) != null
                && text(aty, R.id.app_profile_age_tv).length() > 0);
        assertEquals("小雨", text(aty, R.id.app_profile_nickname_tv));
        assertEquals("14岁", text(aty, R.id.app_profile_age_tv));
        assertEquals(2, ((ImageView) aty.findViewById(R.id.app_profile_gender)).getDrawable().getLevel());
        assertEquals("胰岛素泵", text(aty, R.id.app_profile_plan_tv));
        assertEquals("身高 158.0 cm", text(aty, R.id.app_profile_height_tv));
        assertEquals("32.4 U", text(aty, R.id.app_profile_tdd_tv));
        assertEquals("45%", text(aty, R.id.app_profile_basals_tdd_tv));
        assertEquals("3.5 小时", text(aty, R.id.app_profile_basals_dia_tv));
        assertEquals("4.4 ~ 10.0 mmol/L", text(aty, R.id.app_profile_hold_meal_after_tv));

        WebView caseFile = openWeb(aty, R.id.app_profile_info_click);
        String caseUrl = shadowOf(caseFile).getLastLoadedUrl();
        // The case file URL carries the patient id 501 given to the intent.
        assertTrue(caseUrl, caseUrl.endsWith("/web/casefile.html?pid=501"));
        assertTrue(fetch(caseUrl).contains("陈小雨"));

        // The page's script calls the bridge as mCall.
        Object bridge = shadowOf(caseFile).getJavascriptInterface("mCall");
        // getMethod finds only public methods; setAccessible below is still needed because
        // invoking a public method through a class not visible from this package is refused.
        Method token = bridge.getClass().getMethod("callGetMemberToken");
        Method version = bridge.getClass().getMethod("callVersionName");
        Method keyboard = bridge.getClass().getMethod("callInputKeyBoard", String.class);
        for (Method m : new Method[]{token, version, keyboard}) {
            // Android exposes only methods carrying @JavascriptInterface to a page's script, so
            // each must have it.
            assertTrue(m.getName(), m.isAnnotationPresent(JavascriptInterface.class));
            m.setAccessible(true);
        }
        // The bridge hands the page the access token of the stored login.
        assertEquals(login.access_token, token.invoke(bridge));
        assertEquals("1.7.5", version.invoke(bridge));
        // The keyboard call here shows a toast carrying the method name and the JSON given, which
        // is what the next line checks.
        keyboard.invoke(bridge, "{\"type\":1}");
        assertEquals("callInputKeyBoard={\"type\":1}", ShadowToast.getTextOfLatestToast());

        String recordsUrl = shadowOf(openWeb(aty, R.id.app_profile_bg_records_click)).getLastLoadedUrl();
        // The records URL carries both the patient id 501 and the member id 2001.
        assertTrue(recordsUrl, recordsUrl.endsWith("/web/records.html?patientID=501&memberID=2001"));
        assertTrue(fetch(recordsUrl).contains("小雨 的血糖记录"));
    }

    @Test
    public void aFailedUrlLoadOpensOnlyThePageAskedForNext() throws Exception {
        TestHost.storeLogin("13800000001", "123456");
        // The urls are kept for the process; this start has none yet.
        Field urls = WebURLRepository.class.getDeclaredField("mUrls");
        // The field is private on the singleton, so reflection is the way to clear it and make the
        // next click fetch the URL list.
        urls.setAccessible(true);
        urls.set(WebURLRepository.getInstance(), null);
        ContactActionsAty aty = Robolectric.buildActivity(ContactActionsAty.class,
                ContactActionsAty.enterIntent(2001, 101, 501, "小雨", "", 0)).setup().get();
        TestHost.waitUntil("the profile", () -> aty.findViewById(R.id.app_profile_bg_records_click) != null);

        // Only the next call to getEnterUrlList is refused; a later one succeeds.
        TestHost.server().refuseNext("getEnterUrlList");
        aty.findViewById(R.id.app_profile_bg_records_click).performClick();
        // The wait dialog is added first, so it is gone only once the refusal has been handled.
        shadowOf(Looper.getMainLooper()).idle();
        TestHost.waitUntil("the refusal", () -> TestHost.server().calls("getEnterUrlList") == 1
                && TestHost.findFragment(aty.getSupportFragmentManager(), ProgressBarDlg.class) == null);
        // After the refusal nothing was started.
        assertNull(shadowOf(aty).peekNextStartedActivity());

        WebView caseFile = openWeb(aty, R.id.app_profile_info_click);
        // The next click fetches the list again and opens the case file.
        assertTrue(shadowOf(caseFile).getLastLoadedUrl().endsWith("/web/casefile.html?pid=501"));
        // follow took the case file screen, so an empty queue shows the refused records click was
        // not replayed along with it.
        assertNull(shadowOf(aty).peekNextStartedActivity());
    }
}
