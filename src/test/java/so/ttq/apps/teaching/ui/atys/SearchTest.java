/*
 * Checks patient search both through the UI and on SearchPatientViewModel alone. The UI test
 * enters SearchAty from the contact tab and runs a search with no match, one by name and one by
 * phone prefix. It then pages the phone results and opens a patient's chat. The model test starts
 * a load-more for one keyword, searches another before it returns, and checks that the late page
 * is never posted to getLoadMore.
 */
package so.ttq.apps.teaching.ui.atys;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.TestHost;
import so.ttq.apps.teaching.apis.net.results.NetPatient;
import so.ttq.apps.teaching.viewmoleds.SearchPatientViewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Patient search, entered from the Contacts tab, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        TestHost.server().reset();
        TestHost.freshViewModelFactory();
        TestHost.storeLogin("13800000001", "123456");
    }

    private static void search(SearchAty search, String keyword) {
        ((EditText) search.findViewById(R.id.app_search_edit)).setText(keyword);
        // Each search sets the keyword and taps the button, and the results fragment then reloads
        // from the server.
        TestHost.tap(search.findViewById(R.id.app_search_btn));
    }

    @Test
    public void searchFindsPatientsByKeywordPagesAndOpensTheirChat() {
        // The added patients give the phone-prefix search more than one page of results.
        TestHost.server().addPatients("13800000001", 35);
        MainAty main = Robolectric.buildActivity(MainAty.class, MainAty.enterIntent()).setup().get();
        TestHost.tap(main.findViewById(R.id.app_navigation_contact));
        TestHost.tap(main.findViewById(R.id.app_searchenter_click));
        SearchAty search = TestHost.follow(main);
        View results = search.findViewById(R.id.app_search_fgmt);
        String none = search.getString(R.string.app_state_empty);

        search(search, "无此人");
        TestHost.waitUntil("no match", () -> TestHost.findText(results, none) != null);

        // By name, and by phone number; each search ends its own paging.
        search(search, "小雨");
        TestHost.waitUntil("小雨", () -> TestHost.findText(results, "小雨") != null);
        RecyclerView list = results.findViewById(R.id.app_search_patient_list);
        // The end row of the 小雨 results must show before the next search, so the phone search
        // below starts its paging afresh.
        TestHost.waitUntil("its end", () -> TestHost.findText(list, search.getString(R.string.app_item_loadmore_empty)) != null);
        search(search, "1370000");
        TestHost.waitUntil("患者1", () -> TestHost.findText(results, "患者1") != null);
        // The new search replaces 小雨's rows. Its first page holds 31 items, and scrolling to the
        // last item loads the next page until there are 36.
        assertEquals(31, list.getAdapter().getItemCount());
        TestHost.waitUntil("the next page", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 36;
        });

        // Scrolling back to the top and idling lays out 患者1's row again before it is tapped.
        list.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TestHost.tap(TestHost.findText(list, "患者1"));
        TestHost.waitUntil("a chat", () -> shadowOf(search).peekNextStartedActivity() != null);
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(ContactActionsAty.class.getName(), TestHost.resolve(chat));
        assertEquals("患者1", chat.getStringExtra(ContactActionsAty.KEY_NICK_NAME));
        // A nonzero chat id shows that a chat was in hand before the chat screen started.
        assertNotEquals(0, chat.getLongExtra(ContactActionsAty.KEY_CHAT_ID, 0));
    }

    @Test
    public void nextPageOfAnEarlierKeywordIsNotShownAfterANewSearch() {
        TestHost.server().addPatients("13800000001", 35);
        // The model is built directly from the application, with no activity, so its LiveData are
        // observed with observeForever.
        SearchPatientViewModel model = new SearchPatientViewModel(RuntimeEnvironment.getApplication());
        List<List<NetPatient>> pages = new ArrayList<>();
        // Every value posted to getLoadMore is recorded, so an empty list at the end means no page
        // arrived.
        model.getLoadMore().observeForever(pages::add);
        model.doSearch("1370000");
        TestHost.waitUntil("the first page", () -> model.getSearchResult().getValue() != null);

        // The next page of "1370000" is on its way when the user searches "小雨".
        model.doLoadMore();
        model.doSearch("小雨");
        // Three patientList calls: the first search, the load-more for 1370000 and the search for
        // 小雨.
        TestHost.waitUntil("both replies", () -> TestHost.server().calls("patientList") == 3);
        // settle lets any reply already received be delivered before pages is checked.
        TestHost.settle();
        assertTrue(pages.isEmpty());
    }
}
