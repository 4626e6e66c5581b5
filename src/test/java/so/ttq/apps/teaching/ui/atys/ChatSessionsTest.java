/*
 * Drives the Message tab of the main screen. page taps a tab by title, finds the shown page
 * fragment through the ViewPager's fragment tag and waits until it has rows; names reads nicknames
 * from the laid-out children. The first test checks each list and the extras of the intents a tap
 * starts; the second adds patients and chats on the server, then checks pull-to-refresh and
 * paging. setUp stores a login before building MainAty so it opens logged in.
 */
package so.ttq.apps.teaching.ui.atys;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.TestHost;
import so.ttq.apps.teaching.apis.net.NetApis;
import so.ttq.apps.teaching.apis.net.NetContactApi;
import so.ttq.apps.teaching.apis.net.results.NetLoginInfo;
import so.ttq.apps.teaching.apis.net.results.NetPatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Message tab of the main screen: the four session lists, refreshing, paging and opening a
 * session, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSessionsTest {
    private MainAty main;
    private NetLoginInfo login;

    @Before
    public void setUp() {
        TestHost.server().reset();
        TestHost.freshViewModelFactory();
        login = TestHost.storeLogin("13800000001", "123456");
        main = Robolectric.buildActivity(MainAty.class, MainAty.enterIntent()).setup().get();
    }

    /** Taps the tab with this title and answers its page once it shows its first rows. */
    private View page(String title) {
        // The Message tab's fragment is looked up by the tag its navigation uses.
        Fragment sessions = main.getSupportFragmentManager().findFragmentByTag("Navigation:Message");
        TestHost.tap(TestHost.findText(sessions.getView(), title));
        ViewPager pager = sessions.getView().findViewById(R.id.app_main_viewpager);
        // FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id and position,
        // which finds the page now shown.
        View page = sessions.getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + pager.getId() + ":" + pager.getCurrentItem()).getView();
        // Waiting for rows keeps callers from reading a list that has not loaded yet.
        TestHost.waitUntil(title, () -> !names(page).isEmpty());
        return page;
    }

    private static RecyclerView list(View page) {
        return page.findViewById(R.id.app_main_chatsession_list);
    }

    private static List<String> names(View page) {
        List<String> names = new ArrayList<>();
        RecyclerView list = list(page);
        // Only children currently laid out are read, not every adapter item; a missing list gives
        // an empty result.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.app_item_main_message_nickname_tv);
            // Children without a nickname view, such as the load-more row, are skipped.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void theFourListsShowTheServersSessionsAndOpenThem() {
        assertEquals(Arrays.asList("小雨", "婷婷"), names(page("团队")));
        assertEquals(Arrays.asList("小雨", "控糖训练营第3期"), names(page("星标")));
        assertEquals(Arrays.asList("控糖训练营第3期"), names(page("群组")));
        View my = page("我的");
        assertEquals(Arrays.asList("小雨", "老刘"), names(my));

        TestHost.tap(TestHost.findText(my, "老刘"));
        // The started intent is captured without launching the chat screen.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactActionsAty.class.getName(), TestHost.resolve(chat));
        assertEquals(2002, chat.getLongExtra(ContactActionsAty.KEY_BY_MEMBER_ID, 0));
        assertEquals(103, chat.getLongExtra(ContactActionsAty.KEY_CHAT_ID, 0));
        assertEquals(502, chat.getLongExtra(ContactActionsAty.KEY_PATIENT_ID, 0));
        assertEquals("老刘", chat.getStringExtra(ContactActionsAty.KEY_NICK_NAME));
        assertTrue(chat.getStringExtra(ContactActionsAty.KEY_ICON_URL).endsWith("/static/patient-502.png"));

        TestHost.tap(TestHost.findText(page("群组"), "控糖训练营第3期"));
        Intent group = shadowOf(main).getNextStartedActivity();
        // A group session opens ChatingAty, not the contact screen used for a patient.
        assertEquals(ChatingAty.class.getName(), TestHost.resolve(group));
        assertEquals(105, group.getLongExtra(ChatingAty.KEY_CHAT_ID, 0));
        assertEquals("控糖训练营第3期", group.getStringExtra(ChatingAty.KEY_NICK_NAME));
    }

    @Test
    public void pullingRefreshesAndScrollingLoadsTheNextPageUntilTheEnd() throws IOException {
        View my = page("我的");
        RecyclerView list = list(my);
        // The first page was the whole list: the next one came back empty.
        TestHost.waitUntil("end", () -> TestHost.findText(my, main.getString(R.string.app_item_loadmore_empty)) != null);

        // 30 more patients, and a chat of his doctor with each of his 35: past one page of 30.
        TestHost.server().addPatients("13800000001", 30);
        NetContactApi api = NetApis.get(NetContactApi.class);
        for (int page = 1; page <= 2; page++) {
            for (NetPatient p : api.patientList("patientList", login.access_token, "my", page, 30)
                    .execute().body().data.list) {
                // Each patient gets a new chat, so the session list grows past one page.
                assertNotNull(api.newImChat("newImChat", login.access_token, 0, p.patient_id, 1)
                        .execute().body().data);
            }
        }

        TestHost.pullDown(my.findViewById(R.id.app_main_chatsession_refresh));
        // 31 rows are the first page of 30 sessions plus the load-more row.
        TestHost.waitUntil("refresh", () -> list.getAdapter().getItemCount() == 31);
        assertNotNull(TestHost.findText(my, "刷新成功"));

        list.scrollToPosition(30);
        // Scrolling to the last row loads the next page: 35 sessions plus the load-more row make
        // 36.
        TestHost.waitUntil("next page", () -> list.getAdapter().getItemCount() == 36);
        list.scrollToPosition(35);
        TestHost.waitUntil("end", () -> TestHost.findText(list, main.getString(R.string.app_item_loadmore_empty)) != null);
        // The empty page at the end adds no rows, so the count stays 36.
        assertEquals(36, list.getAdapter().getItemCount());
    }
}
