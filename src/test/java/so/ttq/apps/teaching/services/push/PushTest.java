/*
 * Runs the app's push path end to end: PushManager hands in a client id or a transmit payload, and
 * the app binds the id to the stored login on the server, posts a notification, and updates the
 * open chat and the session list. setUp resets the server and view-model factory, binds the audio
 * player service, and clears the static channel id so each test creates its channel again. payload
 * and deliver are shared with PushRulesTest. Background work is awaited with TestHost.waitUntil
 * polling a condition rather than fixed sleeps.
 */
package so.ttq.apps.teaching.services.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.igexin.sdk.PushManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.TempAudioPlayerService;
import so.ttq.apps.teaching.TestHost;
import so.ttq.apps.teaching.apis.net.NetApis;
import so.ttq.apps.teaching.apis.net.NetChatingApi;
import so.ttq.apps.teaching.apis.net.NetLoginApi;
import so.ttq.apps.teaching.apis.net.results.NetChatSession;
import so.ttq.apps.teaching.domain.local.ChatMessage;
import so.ttq.apps.teaching.ui.adapters.ChatSessionAdapter;
import so.ttq.apps.teaching.ui.adapters.ChatingAdapter;
import so.ttq.apps.teaching.ui.atys.ContactActionsAty;
import so.ttq.apps.teaching.ui.atys.GuidanceAty;
import so.ttq.apps.teaching.ui.atys.LoginAty;
import so.ttq.apps.teaching.ui.atys.MainAty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push as the Getui service hands it in: the client id, a new message (6004) and a withdrawal
 * (6005) while a chat is open.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() {
        TestHost.server().reset();
        TestHost.freshViewModelFactory();
        TestHost.bindService(TempAudioPlayerService.class, "android.media.browse.MediaBrowserService");
        // Each test is a new device in the same process: the app's channel is to be made again.
        ChatingPushConsume.CHANNEL_ID_CHATTING = null;
    }

    /** The payload the push service carries, as PushHandlerService reads it. */
    static String payload(int pushType, String title, String content, String data) throws JSONException {
        // showData is nested as a JSON string rather than an object, and data is passed in as a
        // string too, matching what the handler parses.
        return new JSONObject().put("opItem", 1).put("pushType", pushType).put("showType", 1)
                .put("showData", new JSONObject().put("title", title).put("content", content).toString())
                .put("extra", new JSONObject().put("itemType", 1).put("changeType", 1).put("isWhole", 0)
                        .put("data", data))
                .toString();
    }

    /** The host's part: the push service hands the app a transmit message. */
    static void deliver(String payload) {
        // nanoTime gives each delivery its own message id.
        PushManager.getInstance().deliverMessage("m" + System.nanoTime(), payload.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void clientIdIsBoundOnceALoginIsStored() {
        // A unique client id keeps a value left from another test from satisfying the final check.
        String clientId = "cid-" + System.nanoTime();
        GuidanceAty guidance = TestHost.startApp();
        PushManager.getInstance().deliverClientId(clientId);
        // With no login stored yet, the delivered id is not bound to member 1001.
        assertNull(TestHost.server().clientId(1001));

        guidance.findViewById(R.id.app_guidance_skip_btn).performClick();
        LoginAty login = TestHost.follow(guidance);
        ((EditText) login.findViewById(R.id.app_login_account_edit)).setText("13800000001");
        ((EditText) login.findViewById(R.id.app_login_password_edit)).setText("123456");
        login.findViewById(R.id.app_login_login_btn).performClick();
        TestHost.waitUntil("main", login::isFinishing);
        TestHost.follow(login);
        // The push service reports the id again when the app starts it anew.
        PushManager.getInstance().deliverClientId(clientId);
        TestHost.waitUntil("the bind", () -> clientId.equals(TestHost.server().clientId(1001)));
    }

    @Test
    public void newMessageAndWithdrawPushesReachTheListsAndTheOpenChat() throws Exception {
        TestHost.storeLogin("13800000001", "123456");
        // MainAty is built directly with a stored login, skipping the guidance and login screens.
        MainAty main = Robolectric.buildActivity(MainAty.class, MainAty.enterIntent()).setup().get();
        RecyclerView sessions = TestHost.waitForView(main, R.id.app_main_chatsession_list);
        ChatSessionAdapter sessionAdapter = (ChatSessionAdapter) sessions.getAdapter();
        TestHost.waitUntil("sessions", () -> sessionAdapter.getItemCount() > 1);
        // Idling the main looper lets the list lay out its data before item 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Session 102 is expected first; the group chat below is pushed into it.
        assertEquals(102, sessionAdapter.<NetChatSession>castGetItem(0).im_chat_id);
        sessions.findViewHolderForAdapterPosition(0).itemView.performClick();
        ContactActionsAty chat = TestHost.follow(main);
        RecyclerView list = TestHost.waitForView(chat, R.id.app_chatting_list);
        ChatingAdapter adapter = (ChatingAdapter) list.getAdapter();
        TestHost.waitUntil("messages", () -> adapter.getItemCount() > 0);

        // The nurse writes in the group chat; the push service hands its push in.
        String nurse = NetApis.get(NetLoginApi.class).login("login", System.currentTimeMillis(),
                "13800000002", "123456").execute().body().data.access_token;
        // The nurse's message goes to chat 102 through the api, so the server holds it before the
        // push arrives.
        NetApis.get(NetChatingApi.class).sendImMsg("sendImMsg", nurse, System.currentTimeMillis(),
                102, 1, "今晚记得测睡前血糖", null).execute();
        // Reading the message back yields its real id; the payload carries this id and the open
        // chat is checked for it.
        long id = NetApis.get(NetChatingApi.class).getChatMsg("getChatMsg", nurse,
                System.currentTimeMillis(), 102, 0, 1, 2).execute().body().data.get(0).msg_id;
        deliver(payload(6004, "李护士", "今晚记得测睡前血糖",
                "{\"im_chat_id\":102,\"chat_type\":2,\"id\":" + id + "}"));

        NotificationManager nm = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the chat id 102.
        Notification n = shadowOf(nm).getNotification(102);
        assertEquals("今晚记得测睡前血糖", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.mipmap.app_ic_launcher, n.getSmallIcon().getResId());
        // The notification's tap intent leads to MainAty.
        assertEquals(MainAty.class.getName(),
                TestHost.resolve(shadowOf(n.contentIntent).getSavedIntents()[0]));
        // From Android O the launcher badge comes from the notification's channel.
        assertTrue(nm.getNotificationChannel(n.getChannelId()).canShowBadge());
        // The last row of the open chat must carry the pushed id, so the push made the open chat
        // load the new message.
        TestHost.waitUntil("the new message in the chat", () ->
                adapter.<ChatMessage>castGetItem(adapter.getItemCount() - 1).getId() == id);
        TestHost.waitUntil("the session list refreshed", () -> "今晚记得测睡前血糖".equals(
                sessionAdapter.<NetChatSession>castGetItem(0).last_msg_content));

        NetApis.get(NetChatingApi.class).setWithdraw("withdrawMsg", nurse, System.currentTimeMillis(), id)
                .execute();
        // The withdrawal (6005) names the same message id; after it, the open chat shows the
        // withdrawal notice in place of the message.
        deliver(payload(6005, "", "", "{\"im_chat_id\":102,\"chat_relation_type\":1,\"id\":" + id
                + ",\"chat_type\":2,\"add_status\":1}"));
        TestHost.waitUntil("the withdrawal", () -> TestHost.findText(list, "李护士撤回了一条消息") != null);
    }
}
