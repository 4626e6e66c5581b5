/*
 * Robolectric tests that open chats and check what their message lists show, all against the fake
 * server held by TestHost. Most tests go from MainAty's session list to the screen a click starts;
 * the last builds ChatingAty straight from its intent. Each then waits on the list's adapter
 * before checking counts, ids, row holder classes and texts. The helper session reads a chat's
 * unread count from the server through the network API, so a test can see the server mark it read.
 * sessionList walks the message tab's fragment tree to find one session list page, and text reads
 * a view inside a laid-out row.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.TempAudioPlayerService;
import so.ttq.apps.teaching.TestHost;
import so.ttq.apps.teaching.apis.net.NetApis;
import so.ttq.apps.teaching.apis.net.NetChatingApi;
import so.ttq.apps.teaching.apis.net.results.NetChatSession;
import so.ttq.apps.teaching.apis.net.results.NetLoginInfo;
import so.ttq.apps.teaching.domain.local.ChatMessage;
import so.ttq.apps.teaching.receives.ChatSessionReceiver;
import so.ttq.apps.teaching.ui.adapters.ChatSessionAdapter;
import so.ttq.apps.teaching.ui.adapters.ChatingAdapter;
import so.ttq.apps.teaching.ui.atys.ChatingAty;
import so.ttq.apps.teaching.ui.atys.ContactActionsAty;
import so.ttq.apps.teaching.ui.atys.MainAty;
import so.ttq.apps.teaching.ui.holders.chating.ChatFromAudioViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatFromImageViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatFromLinkViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatFromTextViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatSystemAdHorizontalViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatSystemViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatToFileViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatToLinkViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatToTextViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatToVoiceViewHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Reading a conversation opened from the message tab: the first page, older messages on pull,
 * every kind of message in its row, and the read status.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatingTest {

    /**
     * Runs before each test: reset the server so the seeded chats start the same, get a fresh
     * view-model factory so no view model carries a list from an earlier test, and register the
     * audio player service under the media browser action, which the last test's getMediaBrowser
     * call goes through.
     */
    @Before
    public void setUp() {
        TestHost.server().reset();
        TestHost.freshViewModelFactory();
        TestHost.bindService(TempAudioPlayerService.class, "android.media.browse.MediaBrowserService");
    }

    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    public void readsPagesAndEveryKindFromTheSessionListAndMarksRead() throws Exception {
        // The returned login supplies the access token the session helper sends.
        NetLoginInfo login = TestHost.storeLogin("13800000001", "123456");
        // 20 more from the patient: chat 101 holds 35, past the first page of 30, 23 unread.
        for (int i = 1; i <= 20; i++) {
            TestHost.server().patientSays(101, "血糖记录 " + i);
        }
        // 35 messages minus the 20 just added leaves 15 seeded ones, and 23 unread minus 20 leaves
        // 3 of those unread before the test.
        assertEquals(23, session(login, 101).unread_msg_count);

        MainAty main = Robolectric.buildActivity(MainAty.class, MainAty.enterIntent()).setup().get();
        ((ViewPager) main.findViewById(R.id.app_main_viewpager)).setCurrentItem(1); // my patients
        // sessionList returns null until the "my" page has a view and at least one row, so this
        // wait also covers the first network load.
        TestHost.waitUntil("sessions", () -> sessionList(main, "my") != null);
        RecyclerView sessions = sessionList(main, "my");
        ChatSessionAdapter sessionAdapter = (ChatSessionAdapter) sessions.getAdapter();
        int row = 0;
        while (sessionAdapter.<NetChatSession>castGetItem(row).im_chat_id != 101) row++;
        sessions.findViewHolderForAdapterPosition(row).itemView.performClick();
        // follow takes the activity the click started; for a patient chat it is ContactActionsAty,
        // opened on pager page 1, the chat page.
        ContactActionsAty chat = TestHost.follow(main);
        assertEquals(1, ((ViewPager) chat.findViewById(R.id.app_contactactions_pagers)).getCurrentItem());

        RecyclerView list = TestHost.waitForView(chat, R.id.app_chatting_list);
        ChatingAdapter adapter = (ChatingAdapter) list.getAdapter();
        TestHost.waitUntil("first page", () -> adapter.getItemCount() > 0);
        // The first page holds the newest 30 of 35, so it runs from id 6 (35 - 30 = 5 older ones
        // left out) to the last message added, "血糖记录 20".
        assertEquals(30, adapter.getItemCount());
        assertEquals(6, adapter.<ChatMessage>castGetItem(0).getId());
        assertEquals("血糖记录 20", adapter.<ChatMessage>castGetItem(29).getContent().getText().getContent());
        // Opening the chat is what clears the unread count; session is polled because the read
        // mark reaches the server asynchronously.
        TestHost.waitUntil("read", () -> session(login, 101).unread_msg_count == 0);

        // Scrolled to the top and pulled: the 5 older ones come before.
        list.scrollToPosition(0);
        // Lets the scroll and layout finish before the pull gesture, so the refresh view sees a
        // list already at its top.
        TestHost.settle();
        TestHost.pullDown(chat.findViewById(R.id.app_chatting_refresh));
        // 30 + the 5 older messages = 35.
        TestHost.waitUntil("older", () -> adapter.getItemCount() == 35);
        List<Long> ids = new ArrayList<>();
        // The older ids 1..5 now sit before id 6, which shows they were put in front in order and
        // not appended.
        for (int i = 0; i < 15; i++) ids.add(adapter.<ChatMessage>castGetItem(i).getId());
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 11L, 12L, 13L, 14L, 15L), ids);

        // Each kind in its row: the patient's on the left, the doctor's on the right.
        list.scrollToPosition(0);
        // The next lines need rows 0 to 14 laid out together, since
        // findViewHolderForAdapterPosition gives null for a row that is not laid out.
        TestHost.settle();
        List<Class<?>> rows = new ArrayList<>();
        for (int i = 0; i < 15; i++) rows.add(list.findViewHolderForAdapterPosition(i).getClass());
        // A From holder is the patient's side and a To holder the doctor's, so this list checks
        // both the message type and the sender of each seeded row.
        assertEquals(Arrays.asList(ChatSystemViewHolder.class, ChatFromTextViewHolder.class,
                ChatToTextViewHolder.class, ChatFromTextViewHolder.class, ChatFromImageViewHolder.class,
                ChatToTextViewHolder.class, ChatToFileViewHolder.class, ChatFromAudioViewHolder.class,
                ChatToVoiceViewHolder.class, ChatToLinkViewHolder.class, ChatFromTextViewHolder.class,
                ChatSystemAdHorizontalViewHolder.class, ChatFromTextViewHolder.class,
                ChatFromImageViewHolder.class, ChatFromTextViewHolder.class), rows);
        assertEquals("陈小雨 已加入会话", text(list, 0, R.id.app_include_tv));
        assertEquals("饮食指南.txt", text(list, 6, R.id.app_item_chating_file_title_tv));
        // The voice row's duration is formatted from the string resource with 8, so the expected
        // text is built the same way rather than written out.
        assertEquals(chat.getString(R.string.app_chating_voice_duration, 8),
                text(list, 8, R.id.app_item_chating_voicecontent_duration_tv));
        assertEquals("如何正确处理低血糖", text(list, 9, R.id.app_item_chating_imagetextlink_title_tv));
    }

    @Test
    public void groupChatOpensInChatingAtyFromTheGroupTab() throws Exception {
        // No unread count is checked here, so the returned login is not kept.
        TestHost.storeLogin("13800000001", "123456");
        MainAty main = Robolectric.buildActivity(MainAty.class, MainAty.enterIntent()).setup().get();
        ((ViewPager) main.findViewById(R.id.app_main_viewpager)).setCurrentItem(3); // group2
        // A null type makes sessionList pick the group2 page by its class, since that page sets
        // its type argument only once created.
        TestHost.waitUntil("sessions", () -> sessionList(main, null) != null);
        RecyclerView sessions = sessionList(main, null);
        ChatSessionAdapter sessionAdapter = (ChatSessionAdapter) sessions.getAdapter();
        // The group list's first row is chat 105.
        assertEquals(105, sessionAdapter.<NetChatSession>castGetItem(0).im_chat_id);
        sessions.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A group session opens ChatingAty, not ContactActionsAty, and its title comes from the
        // group's name.
        ChatingAty chat = TestHost.follow(main);
        assertEquals("控糖训练营第3期", chat.getTitleTextView().getText().toString());

        RecyclerView list = TestHost.waitForView(chat, R.id.app_chatting_list);
        // The group chat has 8 messages, all on the first page.
        TestHost.waitUntil("first page", () -> list.getAdapter().getItemCount() == 8);
        TestHost.settle();
        // The nurse's link of the second style, from another doctor: on the left.
        list.scrollToPosition(5);
        TestHost.settle();
        // A link from a sender other than the signed-in doctor is shown with the From holder, on
        // the left.
        assertTrue(list.findViewHolderForAdapterPosition(5) instanceof ChatFromLinkViewHolder);
        assertEquals("第二周任务：记录饮食", text(list, 5, R.id.app_item_chating_imagetextlink_title_tv));
    }

    @Test
    public void aChatShownAgainAddsEachNewMessageOnce() {
        ContactActionsAty chat = TestHost.openChat101();
        RecyclerView list = chat.findViewById(R.id.app_chatting_list);
        // Count before the view is remade; the check later is relative to it.
        int before = list.getAdapter().getItemCount();
        // The list's view is torn down and made again, as when its page comes back from the back
        // stack; a message arrives and is loaded.
        ChatListFgmt listFgmt = TestHost.findFragment(chat.getSupportFragmentManager(), ChatListFgmt.class);
        // commitNow runs the detach and the attach at once, so the view is destroyed and rebuilt
        // before the message is sent.
        listFgmt.getFragmentManager().beginTransaction().detach(listFgmt).commitNow();
        listFgmt.getFragmentManager().beginTransaction().attach(listFgmt).commitNow();
        TestHost.server().patientSays(101, "餐后两小时 7.8");
        // The broadcast tells the chat that chat 101 has news; the list loads the new message
        // because of it.
        LocalBroadcastManager.getInstance(chat).sendBroadcast(ChatSessionReceiver.createSendIntent(101));
        TestHost.waitUntil("new message", () -> list.getAdapter().getItemCount() > before);
        TestHost.settle();
        // Exactly one more row: a message inserted once per view ever made would give before + 2
        // and fail here.
        assertEquals(before + 1, list.getAdapter().getItemCount());

        // The same for the chat page, whose view makes a new list: a sent message shows once.
        ChatingFgmt page = TestHost.findFragment(chat.getSupportFragmentManager(), ChatingFgmt.class);
        // ChatingFgmt's view holds a new RecyclerView after it is remade, so the old list
        // reference is stale and the list is looked up again.
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
        RecyclerView shown = TestHost.waitForView(chat, R.id.app_chatting_list);
        TestHost.waitUntil("first page", () -> shown.getAdapter().getItemCount() > 0);
        int loaded = shown.getAdapter().getItemCount();
        ((EditText) chat.findViewById(R.id.app_edit_edit)).setText("明早空腹再测");
        chat.findViewById(R.id.app_edit_send_btn).performClick();
        TestHost.waitUntil("sent", () -> shown.getAdapter().getItemCount() > loaded);
        TestHost.settle();
        // One more row after sending, not one per time the page's view was made.
        assertEquals(loaded + 1, shown.getAdapter().getItemCount());
    }

    @Test
    public void aRotatedGroupChatTakesPlaybackChanges() {
        TestHost.storeLogin("13800000001", "123456");
        ActivityController<ChatingAty> chat = Robolectric.buildActivity(ChatingAty.class,
                ChatingAty.enterIntent(0, 105, 0, "控糖训练营第3期")).setup();
        // recreate destroys the activity and builds a new one as a configuration change would, so
        // chat.get() is asked again for the new instance; the test has no assertion and passes if
        // the playing state sent below reaches the recreated screen without throwing.
        chat.recreate();
        RecyclerView list = TestHost.waitForView(chat.get(), R.id.app_chatting_list);
        TestHost.waitUntil("first page", () -> list.getAdapter().getItemCount() == 8);
        // A voice starts: the controller tells the screen, which hands it to its chat list.
        chat.get().getMediaBrowser().getMediaBrowserControllerCallbackWrapper().onPlaybackStateChanged(
                new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_PLAYING, 0, 1).build());
    }

    /**
     * Makes one synchronous getChatList request of type "my" with the arguments 1 and 30, so a
     * chat not in that one reply ends in the "no session" error.
     */
    private static NetChatSession session(NetLoginInfo login, long chatId) {
        try {
            for (NetChatSession s : NetApis.get(NetChatingApi.class).getMessages("getChatList",
                    login.access_token, System.currentTimeMillis(), 1, 30, "my").execute().body().data.list) {
                if (s.im_chat_id == chatId) return s;
            }
        } catch (java.io.IOException e) {
            // The checked exception is rethrown unchecked because this helper runs inside
            // waitUntil lambdas, which cannot throw it.
            throw new AssertionError(e);
        }
        throw new AssertionError("no session " + chatId);
    }

    /**
     * The row must be laid out; otherwise findViewHolderForAdapterPosition gives null and this
     * throws.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id))
                .getText().toString();
    }

    /** The session list of this type (null: group2) on the message tab, once it shows sessions. */
    private static RecyclerView sessionList(MainAty main, String type) {
        // Searches the ChatSessionsFgmt instances among the activity's fragments, then each one's
        // child pages.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof ChatSessionsFgmt)) continue;
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                // Pages without a view or arguments are skipped, as they cannot be matched or read
                // yet.
                if (page.getView() == null || page.getArguments() == null) continue;
                // The group2 page sets its type only once it is created.
                if (page instanceof ChatSessionListFgmt && (type == null ? page instanceof ChatSessionListFromGroup2Fgmt
                        : type.equals(page.getArguments().getString(ChatSessionListFgmt.KEY_API_TYPE)))) {
                    RecyclerView list = page.getView().findViewById(R.id.app_main_chatsession_list);
                    // Null while the matching page's list is empty, so waitUntil keeps polling;
                    // the first matching page ends the search either way.
                    return list != null && list.getAdapter().getItemCount() > 0 ? list : null;
                }
            }
        }
        return null;
    }
}
