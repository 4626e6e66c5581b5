/*
 * Robolectric tests of the rules behind chat actions, run against the shared test server. The
 * first test checks which long-press options older messages get, and shows that a withdraw the
 * server refuses ends in a toast and leaves the message as it was. The second test checks that a
 * send the server refuses keeps the typed text and removes the send progress dialog. Sends and
 * withdraws finish asynchronously, so each step waits on the adapter's item count, a toast, or the
 * server's call log before it asserts.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.TempAudioPlayerService;
import so.ttq.apps.teaching.TestHost;
import so.ttq.apps.teaching.apis.net.NetApis;
import so.ttq.apps.teaching.apis.net.NetChatingApi;
import so.ttq.apps.teaching.apis.net.results.NetLoginInfo;
import so.ttq.apps.teaching.domain.local.ChatMessage;
import so.ttq.apps.teaching.ui.adapters.ChatingAdapter;
import so.ttq.apps.teaching.ui.atys.ContactActionsAty;
import so.ttq.apps.teaching.ui.dlgs.ChatingOptionsDlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The rules under the chat jobs: withdraw is offered for two minutes and a refusal is shown; a
 * send the server refuses keeps what was typed.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    @Before
    public void setUp() {
        // Fresh server and view-model state for each test, so message counts and call counts start
        // from the seeded history.
        TestHost.server().reset();
        TestHost.freshViewModelFactory();
    }

    @Test
    public void withdrawIsOfferedForTwoMinutesAndARefusalIsShown() throws Exception {
        ContactActionsAty chat = TestHost.openChat101();
        RecyclerView list = chat.findViewById(R.id.app_chatting_list);
        ChatingAdapter adapter = (ChatingAdapter) list.getAdapter();

        // The doctor's own text of three days ago: copy alone; his file of then: nothing.
        list.scrollToPosition(2);
        // Settling after the scroll binds the row at position 2, so the long press that follows
        // has a view to press.
        TestHost.settle();
        // longPressMessage returns the options dialog for the row, or null when the message gets
        // no options at all, as the check below shows.
        ChatingOptionsDlg options = TestHost.longPressMessage(chat, list, 2);
        assertEquals(Arrays.asList("复制"), TestHost.shownOptions(options));
        TestHost.tap(TestHost.findText(options.getView(), "复制"));
        list.scrollToPosition(6);
        TestHost.settle();
        // A null here means the old file message got no options dialog at all.
        assertNull(TestHost.longPressMessage(chat, list, 6));

        // A fresh one, meanwhile withdrawn from another device: the server's refusal is shown.
        ((EditText) chat.findViewById(R.id.app_edit_edit)).setText("明早空腹再测");
        chat.findViewById(R.id.app_edit_send_btn).performClick();
        // Chat 101 opens with 15 messages, so the sent one makes 16 and sits at index 15.
        TestHost.waitUntil("sent", () -> adapter.getItemCount() == 16);
        ChatMessage sent = adapter.castGetItem(15);
        // storeLogin returns the login info, and its access token lets the test call the withdraw
        // API directly, as a second device would.
        NetLoginInfo login = TestHost.storeLogin("13800000001", "123456");
        // The time is passed in seconds, so the server sees the withdraw as happening now.
        NetApis.get(NetChatingApi.class).setWithdraw("withdrawMsg", login.access_token,
                System.currentTimeMillis() / 1000, sent.getId()).execute();
        TestHost.settle();
        // The local copy is still fresh and unchanged, so withdraw is still offered even though
        // the server has already withdrawn the message.
        options = TestHost.longPressMessage(chat, list, 15);
        TestHost.tap(TestHost.findText(options.getView(), "撤回"));
        TestHost.waitUntil("refusal", () -> "消息已撤回".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the local message keeps content type 1 and is not turned into a
        // withdrawn entry.
        assertEquals(1, sent.getContentType());
    }

    @Test
    public void aRefusedSendKeepsTheTextAndClosesTheProgress() throws Exception {
        // This test builds the chat page itself, so it stores the login and binds the voice player
        // service by hand first.
        TestHost.storeLogin("13800000001", "123456");
        TestHost.bindService(TempAudioPlayerService.class, "android.media.browse.MediaBrowserService");
        // Chat 104 is another doctor's: the server refuses what is sent into it.
        ContactActionsAty chat = Robolectric.buildActivity(ContactActionsAty.class,
                ContactActionsAty.enterIntent(2003, 104, 503, "敏敏", null, 1)).setup().get();
        TestHost.settle();
        EditText edit = chat.findViewById(R.id.app_edit_edit);
        edit.setText("您好");
        chat.findViewById(R.id.app_edit_send_btn).performClick();
        // Exactly one sendImMsg call shows that the send reached the server and was not retried.
        TestHost.waitUntil("refused", () -> TestHost.server().calls("sendImMsg") == 1);
        TestHost.settle();
        // The send progress dialog, looked up by its tag in the chat fragment, must be gone after
        // the refusal.
        assertNull(page(chat).getChildFragmentManager().findFragmentByTag("ChatingFgmt.Dlg.Tag:Send"));
        assertEquals("您好", edit.getText().toString());
    }

    /**
     * Finds the chat fragment among the activity's fragments, because the progress dialog is held
     * by that fragment's child fragment manager.
     */
    private static ChatingFgmt page(ContactActionsAty chat) {
        return TestHost.findFragment(chat.getSupportFragmentManager(), ChatingFgmt.class);
    }
}
