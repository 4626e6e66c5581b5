/*
 * Opens a group chat screen directly, picks its member list from the options menu, and follows a
 * member into their detail screen, checking the rows and texts filled from the server. The single
 * test runs in order through ChatingAty, GroupUsersAty reached with TestHost.follow, then
 * GroupUserDetailAty and its logs tab. It waits at each step because each screen loads its data
 * after it opens.
 */
package so.ttq.apps.teaching.ui.atys;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.TempAudioPlayerService;
import so.ttq.apps.teaching.TestHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group chat's menu lists the chat's members; a member opens their profile and service logs.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupUsersTest {

    @Before
    public void setUp() {
        TestHost.server().reset();
        TestHost.freshViewModelFactory();
        // Registers TempAudioPlayerService under the MediaBrowserService action, so a bind by that
        // action can reach the service.
        TestHost.bindService(TempAudioPlayerService.class, "android.media.browse.MediaBrowserService");
    }

    /**
     * Reads the text of the view with this id under root. It throws if that view is missing or is
     * not a TextView.
     */
    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void chatMenuListsMembersAndAMemberOpensProfileAndLogs() {
        TestHost.storeLogin("13800000001", "123456");
        ChatingAty chat = Robolectric.buildActivity(ChatingAty.class,
                ChatingAty.enterIntent(0, 105, 0, "控糖训练营第3期")).setup().get();
        shadowOf(chat).clickMenuItem(R.id.app_menu_1);
        GroupUsersAty users = TestHost.follow(chat);
        // The recycler may not exist yet when the screen opens, so the wait checks for it before
        // counting its four member rows.
        TestHost.waitUntil("the members", () -> users.findViewById(R.id.app_recyclerview) != null
                && ((RecyclerView) users.findViewById(R.id.app_recyclerview)).getChildCount() == 4);
        RecyclerView list = users.findViewById(R.id.app_recyclerview);
        // findViewHolderForAdapterPosition only returns a holder for a row that is laid out, which
        // the wait above ensures for position 1.
        android.view.View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("老刘", text(second, R.id.app_item_title_tv));
        assertEquals("58岁", text(second, R.id.app_item_tv));
        assertEquals("餐前加基础注射", text(second, R.id.app_item_tv_2));
        assertEquals(1, ((ImageView) second.findViewById(R.id.app_item_imv_2)).getDrawable().getLevel());

        second.performClick();
        GroupUserDetailAty detail = TestHost.follow(users);
        assertEquals("老刘", detail.getTitleTextView().getText().toString());
        // The profile texts arrive after the detail screen opens, so the wait holds until the
        // height view exists and is non-empty.
        TestHost.waitUntil("the profile", () -> detail.findViewById(R.id.app_profile_height_tv) != null
                && text(detail.getWindow().getDecorView(), R.id.app_profile_height_tv).length() > 0);
        assertEquals("身高 172.0 cm", text(detail.getWindow().getDecorView(), R.id.app_profile_height_tv));
        assertEquals("餐前加基础注射", text(detail.getWindow().getDecorView(), R.id.app_profile_plan_tv));

        // The tab is matched by its title from the resource array, index 1 of
        // app_contactactions2_titles, so the check follows whatever that resource holds.
        String logsTab = detail.getResources().getStringArray(R.array.app_contactactions2_titles)[1];
        TestHost.tap(TestHost.findText(detail.findViewById(R.id.app_include_tablayout), logsTab));
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.app_contactactions_pagers)).getCurrentItem());
        TestHost.waitUntil("the logs", () -> detail.findViewById(R.id.app_servicelogs_list) != null
                && ((RecyclerView) detail.findViewById(R.id.app_servicelogs_list)).getChildCount() == 3);
        RecyclerView logs = detail.findViewById(R.id.app_servicelogs_list);
        // Adapter position 0 is the first of the three service logs.
        assertEquals("确认甘精胰岛素固定22点注射。",
                text(logs.findViewHolderForAdapterPosition(0).itemView, R.id.app_item_servicelogs_content_tv));
    }
}
