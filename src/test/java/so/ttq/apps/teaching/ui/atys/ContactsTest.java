/*
 * Drives the main screen's contact tab through Robolectric and checks its pages against the server
 * that TestHost.server() controls. setUp resets that server, replaces the view-model factory and
 * stores a login. Each test then calls openMain before any other helper, because those helpers
 * read the main field. page switches the tab's pager and returns the page now shown,
 * scrollToTheEnd and scrollTo drive a RecyclerView, and startedChat takes the next activity the
 * main screen started and checks that it is ContactActionsAty.
 */
package so.ttq.apps.teaching.ui.atys;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.TestHost;
import so.ttq.apps.teaching.apis.net.NetApis;
import so.ttq.apps.teaching.apis.net.NetContactApi;
import so.ttq.apps.teaching.apis.net.results.NetLoginInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Contacts tab of the main screen: my and all patients, groups, and opening a chat with a
 * patient, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private MainAty main;
    /**
     * Kept so a test can call NetContactApi itself with the same access token the app uses.
     */
    private NetLoginInfo login;

    @Before
    public void setUp() {
        // The reset comes before storeLogin because a reset after it lapses the login, as
        // aFailedRefreshStopsTheSpinner relies on.
        TestHost.server().reset();
        TestHost.freshViewModelFactory();
        login = TestHost.storeLogin("13800000001", "123456");
    }

    private void openMain() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the contact navigation item is tapped.
        main = Robolectric.buildActivity(MainAty.class, MainAty.enterIntent()).setup().get();
        TestHost.tap(main.findViewById(R.id.app_navigation_contact));
    }

    /** Taps the tab with this title and answers its page once it shows this text. */
    private View page(String title, String shown) {
        // The contact tab is found by the tag the main screen gives it. Its pages are child
        // fragments, so they are looked up in its child fragment manager.
        Fragment contacts = main.getSupportFragmentManager().findFragmentByTag("Navigation:Contact");
        TestHost.tap(TestHost.findText(contacts.getView(), title));
        ViewPager pager = contacts.getView().findViewById(R.id.app_main_viewpager);
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
        // so the current page's fragment is found from the pager's id and current index.
        View page = contacts.getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + pager.getId() + ":" + pager.getCurrentItem()).getView();
        // Waiting for the given text lets the page's first load finish before callers read its
        // list.
        TestHost.waitUntil(shown, () -> TestHost.findText(page, shown) != null);
        return page;
    }

    /** Scrolls to the end of the list until it shows that there is no more. */
    private void scrollToTheEnd(RecyclerView list) {
        String none = main.getString(R.string.app_item_loadmore_empty);
        // Each check first scrolls to the last adapter position so the list can ask for its next
        // page. The loop only ends once the row with app_item_loadmore_empty is on screen.
        TestHost.waitUntil("the end", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return TestHost.findText(list, none) != null;
        });
    }

    /** Scrolls the list to the row showing this text. */
    private static View scrollTo(RecyclerView list, String text) {
        // Positions are tried one at a time from the top. The loop stops at the first position
        // where the text shows, and if no row ever shows it the method returns null.
        for (int i = 0; TestHost.findText(list, text) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // Idling the main looper lets the RecyclerView lay out the rows for the new position
            // before the next findText.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return TestHost.findText(list, text);
    }

    private Intent startedChat() {
        // peek leaves the intent in place while waiting. getNextStartedActivity then removes it,
        // so a second call sees the next chat and not this one.
        TestHost.waitUntil("a chat", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactActionsAty.class.getName(), TestHost.resolve(chat));
        return chat;
    }

    @Test
    public void myAndAllPatientsPageToTheirEnd() {
        TestHost.server().addPatients("13800000001", 30);
        TestHost.server().addPatients("13800000002", 1);
        openMain();
        RecyclerView my = page("我的患者", "小雨").findViewById(R.id.app_mycontact_list);
        assertEquals(31, my.getAdapter().getItemCount());
        // After the end row shows, the count is 36. That is one more than the 5 + 30 patients,
        // which fits the end row being an adapter item too.
        scrollToTheEnd(my);
        // 5 of his and 30 more, and the end.
        assertEquals(36, my.getAdapter().getItemCount());

        RecyclerView all = page("全部患者", "小雨").findViewById(R.id.app_allcontact_list);
        // The page holds 8 + 31 = 39 patients, where the 31 are the 30 and 1 patients added for
        // the two accounts. The 40 asserted below again counts one extra row.
        scrollToTheEnd(all);
        // The team's 8 and 31 more.
        assertEquals(40, all.getAdapter().getItemCount());
    }

    @Test
    public void openingAChatCreatesOneOnlyWhenThePatientHasNone() throws IOException {
        openMain();
        RecyclerView page = page("我的患者", "小雨").findViewById(R.id.app_mycontact_list);
        // A tap on the row opens the group chat, which neither has yet.
        TestHost.tap(scrollTo(page, "浩子"));
        Intent first = startedChat();
        assertEquals(504, first.getLongExtra(ContactActionsAty.KEY_PATIENT_ID, 0));
        assertEquals(2004, first.getLongExtra(ContactActionsAty.KEY_BY_MEMBER_ID, 0));
        assertEquals("浩子", first.getStringExtra(ContactActionsAty.KEY_NICK_NAME));
        TestHost.tap(scrollTo(page, "强哥"));
        Intent second = startedChat();
        assertEquals(506, second.getLongExtra(ContactActionsAty.KEY_PATIENT_ID, 0));

        // Each is the chat the server now holds for that patient.
        NetContactApi api = NetApis.get(NetContactApi.class);
        long chat504 = first.getLongExtra(ContactActionsAty.KEY_CHAT_ID, 0);
        long chat506 = second.getLongExtra(ContactActionsAty.KEY_CHAT_ID, 0);
        // Different ids show that each patient got a chat of their own.
        assertNotEquals(chat504, chat506);
        // Asking the server again for the same patient returns the id the tap already got, so a
        // repeated newImChat call reuses that chat instead of making a second one.
        assertEquals(chat504, api.newImChat("newImChat", login.access_token, 0, 504, 2).execute().body().data.im_chat_id);
        assertEquals(chat506, api.newImChat("newImChat", login.access_token, 0, 506, 2).execute().body().data.im_chat_id);

        // The chat button behind 小雨's row opens the doctor's chat she has.
        View row = scrollTo(page, "小雨");
        while (row.getId() != R.id.app_item_contact_swipe_layout) row = (View) row.getParent();
        // The chat button lives in the row's swipe layout. The loop above therefore climbs from
        // the name's text view up to app_item_contact_swipe_layout before looking the button up.
        TestHost.tap(row.findViewById(R.id.app_item_contact_menu_chat));
        assertEquals(101, startedChat().getLongExtra(ContactActionsAty.KEY_CHAT_ID, 0));
    }

    @Test
    public void groupsFoldAndOpenTheirMembersChats() {
        openMain();
        View page = page("分组", "孕期随访");
        assertNotNull(TestHost.findText(page, "一型糖尿病"));
        assertNotNull(TestHost.findText(page, "老年患者"));
        // Groups start folded, so no member row of 孕期随访 is on screen yet.
        assertNull(TestHost.findText(page, "婷婷"));

        // Tapping a group title unfolds it. A second tap on the same title, further down, folds it
        // again.
        TestHost.tap(TestHost.findText(page, "孕期随访"));
        TestHost.waitUntil("婷婷", () -> TestHost.findText(page, "婷婷") != null);
        TestHost.tap(TestHost.findText(page, "婷婷"));
        Intent chat = startedChat();
        assertEquals(107, chat.getLongExtra(ContactActionsAty.KEY_CHAT_ID, 0));
        assertEquals(505, chat.getLongExtra(ContactActionsAty.KEY_PATIENT_ID, 0));

        TestHost.tap(TestHost.findText(page, "孕期随访"));
        TestHost.waitUntil("folded", () -> TestHost.findText(page, "婷婷") == null);
    }

    @Test
    public void aFailedRefreshStopsTheSpinner() {
        openMain();
        // Both refresh layouts are fetched while the login still holds, because page waits for
        // content the server must load.
        SwipeRefreshLayout groups = page("分组", "孕期随访").findViewById(R.id.app_groupcontact_refresh);
        SwipeRefreshLayout all = page("全部患者", "小雨").findViewById(R.id.app_allcontact_refresh);
        // The login lapses at the server, so each refresh fails.
        TestHost.server().reset();
        TestHost.pullDown(all);
        // The groups page is shown again before its pull, since the previous page call switched
        // the pager to the all-patients page.
        page("分组", "孕期随访");
        TestHost.pullDown(groups);
        // Both pages reload through patientList, so the wait holds until two such calls have
        // reached the server.
        TestHost.waitUntil("both refreshes", () -> TestHost.server().calls("patientList") == 2);
        // The call count alone does not cover the app handling the failed replies, hence settle
        // before the spinners are read.
        TestHost.settle();
        assertFalse(all.isRefreshing());
        assertFalse(groups.isRefreshing());
    }

    @Test
    public void groupsRefreshedWhileScrolledDownShowAgain() {
        openMain();
        View page = page("分组", "孕期随访");
        // Opening all four groups makes the list taller, so the scroll below can move the top rows
        // out of view.
        for (String group : new String[]{"老年患者", "孕期随访", "胰岛素泵用户", "一型糖尿病"}) {
            TestHost.tap(TestHost.findText(page, group));
        }
        TestHost.settle();
        RecyclerView list = page.findViewById(R.id.app_groupcontact_list);
        // The count is taken before the pull, so the wait below ends on the refresh's own request.
        int calls = TestHost.server().calls("patientList");
        TestHost.pullDown(page.findViewById(R.id.app_groupcontact_refresh));
        // The user scrolls down while the refresh is on its way.
        list.scrollBy(0, 2000);
        TestHost.waitUntil("refreshed", () -> TestHost.server().calls("patientList") == calls + 1);
        TestHost.settle();
        // Finding the top group header again shows that the refreshed list is back at its start.
        assertNotNull(TestHost.findText(page, "老年患者"));
    }
}
