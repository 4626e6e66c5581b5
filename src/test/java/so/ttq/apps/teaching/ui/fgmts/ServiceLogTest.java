/*
 * Tests of a patient's service-log page, all against the fake server held by TestHost. The first
 * two drive ContactActionsAty: its list loads in pages of 30 with a load-more footer, and adding,
 * editing or deleting a log through EditLogAty or the confirm dialog reloads it from the first
 * page. The last drives ServiceLogListViewModel directly to check that a load-more reply sent
 * before a refresh is dropped. The helpers read the list, scroll it, reach into a laid-out row,
 * commit the editor and confirm a delete.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.belbefen.apps.global.dlgs.AffirmDlg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.TempAudioPlayerService;
import so.ttq.apps.teaching.TestHost;
import so.ttq.apps.teaching.apis.net.NetApis;
import so.ttq.apps.teaching.apis.net.NetServiceLogApi;
import so.ttq.apps.teaching.apis.net.results.NetLoginInfo;
import so.ttq.apps.teaching.apis.net.results.NetServiceLog;
import so.ttq.apps.teaching.ui.adapters.LogListAdapter;
import so.ttq.apps.teaching.ui.atys.ContactActionsAty;
import so.ttq.apps.teaching.ui.atys.EditLogAty;
import so.ttq.apps.teaching.viewmoleds.ServiceLogListViewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The service-log page of a patient (page 2 of ContactActionsAty): list, load more, add, edit,
 * delete.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceLogTest {

    @Before
    public void setUp() {
        TestHost.server().reset();
        TestHost.freshViewModelFactory();
        TestHost.bindService(TempAudioPlayerService.class, "android.media.browse.MediaBrowserService");
    }

    /**
     * The 0 is passed where the other tests pass chat 101, the null is the avatar, and 2 opens the
     * service-log page.
     */
    private static ContactActionsAty openLogs(long memberId, long patientId, String nickname) {
        return Robolectric.buildActivity(ContactActionsAty.class,
                ContactActionsAty.enterIntent(memberId, 0, patientId, nickname, null, 2)).setup().get();
    }

    /** The logs the list holds, in order (the last adapter row is the load-more footer). */
    private static List<String> shown(ContactActionsAty aty) {
        RecyclerView list = aty.findViewById(R.id.app_servicelogs_list);
        List<String> out = new ArrayList<>();
        // A missing or hidden list counts as empty, which is what the empty-state checks rely on.
        if (list == null || !list.isShown()) return out;
        LogListAdapter adapter = (LogListAdapter) list.getAdapter();
        // Stops one short of getItemCount so the footer row is not read as a log.
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            out.add(adapter.<NetServiceLog>castGetItem(i).content);
        }
        return out;
    }

    private static void scrollToEnd(ContactActionsAty aty) {
        RecyclerView list = aty.findViewById(R.id.app_servicelogs_list);
        // Scrolling to the footer is what asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    private static View row(ContactActionsAty aty, int position, int id) {
        RecyclerView list = aty.findViewById(R.id.app_servicelogs_list);
        list.scrollToPosition(position);
        // Settles so the row at that position is laid out before its holder is looked up.
        TestHost.settle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Types the text into the editor the list opened, commits it and waits for it to close. */
    private static void commitEditor(ContactActionsAty aty, String expectedAction, String text) {
        EditLogAty editor = TestHost.follow(aty);
        // The action tells whether the list opened the editor to add or to edit.
        assertEquals(expectedAction, editor.getIntent().getAction());
        ((EditText) editor.findViewById(R.id.app_addlog_edit)).setText(text);
        editor.findViewById(R.id.app_addlog_add_btn).performClick();
        // Closing is checked on the editor itself; the list's reload is waited for by the caller.
        TestHost.waitUntil("the editor closes", editor::isFinishing);
    }

    private static void confirmDelete(ContactActionsAty aty, int position) {
        row(aty, position, R.id.app_item_servicelogs_delete_btn).performClick();
        TestHost.settle();
        AffirmDlg dlg = null;
        // The dialog is three levels down: activity fragments, then their child pages, then those
        // pages' children; if several match, the last one found is used.
        for (Fragment f : aty.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                for (Fragment d : c.getChildFragmentManager().getFragments()) {
                    if (d instanceof AffirmDlg) dlg = (AffirmDlg) d;
                }
            }
        }
        assertNotNull("no confirm dialog", dlg);
        // Clicks the dialog's finish button, which confirms the delete.
        dlg.getView().findViewById(com.belbefen.apps.global.R.id.global_dlg_affirm_finish).performClick();
    }

    @Test
    public void listLoadsMoreAndShowsAddsEditsAndDeletes() throws IOException {
        NetLoginInfo login = TestHost.storeLogin("13800000001", "123456");
        // 30 more logs than the seed's 5, so the list takes two pages.
        for (int i = 0; i < 30; i++) {
            // Each add is a synchronous call for member 2001, so all 30 exist before the page
            // opens.
            NetApis.get(NetServiceLogApi.class).addLog("addLog", login.access_token, 2001, "随访 " + i).execute();
        }
        ContactActionsAty aty = openLogs(2001, 501, "小雨");
        // The first page holds 30 logs, newest first, so "随访 29" is at the top.
        TestHost.waitUntil("the first page", () -> shown(aty).size() == 30);
        assertEquals("随访 29", shown(aty).get(0));
        scrollToEnd(aty);
        // The second page adds the 5 seeded logs, the oldest of them at index 34.
        TestHost.waitUntil("the next page", () -> shown(aty).size() == 35);
        assertEquals("首诊：1型糖尿病，佩戴胰岛素泵两年，HbA1c 7.9%。", shown(aty).get(34));

        aty.findViewById(R.id.app_servicelogs_add_btn).performClick();
        // The text is typed with spaces around it and shown as "新日志", so it is trimmed on the way.
        commitEditor(aty, EditLogAty.ACTION_ADD_LOG, "  新日志  ");
        TestHost.waitUntil("the added log", () -> shown(aty).contains("新日志"));
        assertEquals("新日志", shown(aty).get(0));
        // Reloaded from the first page, and it still loads the rest, up to the end.
        scrollToEnd(aty);
        // 35 + 1 added = 36.
        TestHost.waitUntil("all pages again", () -> shown(aty).size() == 36);
        scrollToEnd(aty);
        // STATE_EMPTY means the footer found no further page.
        TestHost.waitUntil("the end of the list", () -> ((LogListAdapter) ((RecyclerView) aty.findViewById(
                R.id.app_servicelogs_list)).getAdapter()).getLoadMoreState() == LogListAdapter.STATE_EMPTY);

        // Row 1 is "随访 29", as the new log took row 0.
        confirmDelete(aty, 1);
        TestHost.waitUntil("the log gone", () -> !shown(aty).contains("随访 29") && !shown(aty).isEmpty());
        assertEquals("随访 28", shown(aty).get(1));
        scrollToEnd(aty);
        // 36 - 1 deleted = 35 once all pages are loaded again.
        TestHost.waitUntil("all pages again", () -> shown(aty).size() == 35);

        // Row 0 is still "新日志", which the edit replaces rather than adding a new log.
        row(aty, 0, R.id.app_item_servicelogs_edit_btn).performClick();
        commitEditor(aty, EditLogAty.ACTION_EDIT_LOG, "改过的日志");
        TestHost.waitUntil("the edited log", () -> shown(aty).contains("改过的日志"));
        assertEquals("改过的日志", shown(aty).get(0));
        assertFalse(shown(aty).contains("新日志"));
    }

    @Test
    public void patientWithoutLogsShowsTheFirstOneAddedAndEmptyAfterDeletingIt() {
        TestHost.storeLogin("13800000001", "123456");
        // Member 2004 has no seeded logs.
        ContactActionsAty aty = openLogs(2004, 504, "浩子");
        String empty = aty.getString(R.string.app_state_empty);
        // The empty state is found by its text inside the list's frame, since the list itself is
        // hidden then.
        TestHost.waitUntil("the empty list", () -> TestHost.findText(aty.findViewById(R.id.app_servicelog_list_frame), empty) != null);

        aty.findViewById(R.id.app_servicelogs_add_btn).performClick();
        commitEditor(aty, EditLogAty.ACTION_ADD_LOG, "首条日志");
        TestHost.waitUntil("the first log", () -> shown(aty).contains("首条日志"));
        assertEquals(1, shown(aty).size());

        confirmDelete(aty, 0);
        TestHost.waitUntil("the empty list", () -> TestHost.findText(aty.findViewById(R.id.app_servicelog_list_frame), empty) != null);
        // The list is hidden again, so shown gives an empty list.
        assertTrue(shown(aty).isEmpty());
    }

    @Test
    public void nextPageAskedForBeforeARefreshIsNotAddedAfterIt() throws IOException {
        NetLoginInfo login = TestHost.storeLogin("13800000001", "123456");
        for (int i = 0; i < 30; i++) {
            NetApis.get(NetServiceLogApi.class).addLog("addLog", login.access_token, 2001, "随访 " + i).execute();
        }
        // Built directly with the application context, without a screen.
        ServiceLogListViewModel model = new ServiceLogListViewModel(RuntimeEnvironment.getApplication());
        model.setByMemberId(2001);
        List<List<NetServiceLog>> pages = new ArrayList<>();
        // observeForever records every load-more page delivered, with no lifecycle to stop it.
        model.getLoadMore().observeForever(pages::add);
        model.getRefresh();
        model.doInitalize();
        // The initial page must be in before a load-more can follow it.
        TestHost.waitUntil("the first page", () -> model.getInitalize().getValue() != null);

        // The second page is on its way when the list is refreshed.
        model.doLoadMore();
        model.doRefresh();
        // Three list requests: the first page, the load-more, and the refresh.
        TestHost.waitUntil("both replies", () -> TestHost.server().calls("logList") == 3);
        TestHost.settle();
        // The load-more answer came back but was not delivered, as the refresh started after it
        // was asked for.
        assertTrue(pages.isEmpty());
        model.doLoadMore();
        TestHost.waitUntil("the second page", () -> pages.size() == 1);
        // After the refresh a new load-more gives the second page: 35 logs - 30 on the first page
        // = 5.
        assertEquals(5, pages.get(0).size());
    }
}
