/*
 * Drives the log editor screen end to end against the test server. Each commit opens EditLogAty
 * with an add or an edit intent, types the text, clicks the add button and waits for the activity
 * to finish. The test then reads the logs back through NetServiceLogApi and checks the
 * repository's add and update results. It notes each result before a commit, so it can tell which
 * result changed: only the one matching the intent may change, and the other must stay the same
 * object.
 */
package so.ttq.apps.teaching.viewmoleds;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.TestHost;
import so.ttq.apps.teaching.apis.net.NetApis;
import so.ttq.apps.teaching.apis.net.NetServiceLogApi;
import so.ttq.apps.teaching.apis.net.results.NetLoginInfo;
import so.ttq.apps.teaching.apis.net.results.NetResultCommitLog;
import so.ttq.apps.teaching.apis.net.results.NetServiceLog;
import so.ttq.apps.teaching.repositorys.ServiceLogsRepository;
import so.ttq.apps.teaching.ui.atys.EditLogAty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

/**
 * The editor adds a log that has no id yet and updates the one whose id it carries, and hands the
 * result on as an add or as an update.
 */
@RunWith(RobolectricTestRunner.class)
public class EditLogViewModelTest {

    @Before
    public void setUp() {
        // The three-log counts below rest on the state this reset leaves: the assertions expect
        // two logs before the add and three after it.
        TestHost.server().reset();
        TestHost.freshViewModelFactory();
    }

    private static List<NetServiceLog> logsAtServer(NetLoginInfo login) throws IOException {
        return NetApis.get(NetServiceLogApi.class).logList("logList", login.access_token, 2002, 1, 30)
                .execute().body().data.list;
    }

    private static void commit(android.content.Intent intent, String text) {
        EditLogAty editor = Robolectric.buildActivity(EditLogAty.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.app_addlog_edit)).setText(text);
        editor.findViewById(R.id.app_addlog_add_btn).performClick();
        // The commit finishes asynchronously, and the editor finishing is the sign that the
        // click's work has run; the repository result may still arrive later, so callers wait for
        // it as well.
        TestHost.waitUntil("the commit", editor::isFinishing);
    }

    @Test
    public void logWithoutIdIsAddedAndLogWithIdIsUpdated() throws IOException {
        NetLoginInfo login = TestHost.storeLogin("13800000001", "123456");
        ServiceLogsRepository repository = ServiceLogsRepository.getInstance();
        // Results are compared by identity with these earlier values, because the repository may
        // already hold results before this test runs.
        Object updateBefore = repository.getUpdateResult().getValue();
        Object addBefore = repository.getAddResult().getValue();

        commit(EditLogAty.enterIntent_Add(2002), "新增随访");
        TestHost.waitUntil("the add result", () -> repository.getAddResult().getValue() != addBefore);
        List<NetServiceLog> logs = logsAtServer(login);
        // The newest log comes first, so the added log sits at index 0, and its id must match the
        // log_id in the add result.
        assertEquals(3, logs.size());
        assertEquals("新增随访", logs.get(0).content);
        assertEquals(logs.get(0).id, ((NetResultCommitLog) repository.getAddResult().getValue()).log_id);
        assertSame(updateBefore, repository.getUpdateResult().getValue());

        // The last log existed before the add, so updating it must keep its id, and that id must
        // differ from the added log's id, which the final assertion checks.
        NetServiceLog edited = logs.get(2);
        Object added = repository.getAddResult().getValue();
        commit(EditLogAty.enterIntent_Edit(2002, edited), "改为每晚22点注射");
        TestHost.waitUntil("the update result", () -> repository.getUpdateResult().getValue() != updateBefore);
        logs = logsAtServer(login);
        assertEquals(3, logs.size());
        assertEquals("改为每晚22点注射", logs.get(2).content);
        assertEquals(edited.id, logs.get(2).id);
        assertEquals(edited.id, ((NetResultCommitLog) repository.getUpdateResult().getValue()).log_id);
        assertSame(added, repository.getAddResult().getValue());
        assertNotEquals(edited.id, ((NetResultCommitLog) added).log_id);
    }
}
