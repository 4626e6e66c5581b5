/*
 * Turns NetChatMessage objects, shaped as the server sends them, into ChatMessage through
 * ChatMessageTransformator and binds them into a real ChatingAdapter in a RecyclerView, then
 * checks which holder class each row got and what it shows. The net helper fills every field a row
 * may read, so only the sender, content type and content differ between rows. Rows sent by ME use
 * the outgoing holders because bindSenderId(ME) is set. The second test resets the adapter twice
 * with rows of the same kind, checking that a file row clears a cover left from its previous
 * binding.
 */
package so.ttq.apps.teaching.ui.adapters;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.TestHost;
import so.ttq.apps.teaching.domain.ChatMessageTransformator;
import so.ttq.apps.teaching.domain.local.ChatMessage;
import so.ttq.apps.teaching.domain.net.NetChatMessage;
import so.ttq.apps.teaching.ui.holders.chating.ChatFromFileViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatFromImageViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatFromLinkViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatFromTextViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatSystemAdHorizontalViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatSystemUndefinedViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatSystemViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatToLinkViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatToTextViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatToVoiceViewHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Each content type as the server sends it, transformed and shown in its row; types without a row
 * of their own show as undefined.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRowsTest {
    /**
     * ME matches the id given to bindSenderId, which makes a row outgoing; sender 0 is used for
     * system rows.
     */
    static final long ME = 1001;
    static final long PATIENT = 2001;

    private static NetChatMessage net(long sender, int type, String content) {
        NetChatMessage m = new NetChatMessage();
        m.msg_id = 1;
        m.im_chat_id = 101;
        m.sender_id = sender;
        // add_time is in seconds; the transformed dateline is in milliseconds, 1700000000 becoming
        // 1700000000000.
        m.add_time = 1700000000L;
        m.content_type = type;
        m.content = content;
        m.nickname = sender == ME ? "张医生" : "小雨";
        // duration and size are set on every message, but only the voice and file rows read them.
        m.duration = 7;
        m.size = 2048;
        return m;
    }

    @Test
    public void eachContentTypeBecomesItsRow() {
        // The assertions below pick messages by index, so the order of this list matters.
        List<NetChatMessage> in = Arrays.asList(
                net(ME, 1, "你好"),
                net(PATIENT, 1, "医生好"),
                net(PATIENT, 2, "http://h/files/a.png"),
                net(ME, 3, "{\"title\":\"指南\",\"content\":\"摘要\",\"image_url\":\"http://h/c.png\",\"into_type\":1,\"into_url\":\"http://h/a.html\"}"),
                net(PATIENT, 3, "{\"title\":\"任务\",\"content\":\"说明\",\"image_url\":\"http://h/c.png\",\"into_type\":6,\"into_url\":\"http://h/b.html\"}"),
                net(ME, 4, "http://h/files/v.amr"),
                net(PATIENT, 5, "http://h/files/v.mp4"),
                net(PATIENT, 6, "{\"title\":\"化验单.pdf\",\"path\":\"http://h/files/r.pdf\",\"image_url\":\"\",\"size\":2048}"),
                net(PATIENT, 7, "{\"name\":\"名片\"}"),
                net(0, 8, "您撤回了一条消息"),
                net(0, 9, "{\"title\":\"推荐课程\",\"items\":[{\"id\":1,\"title\":\"课\",\"price\":9.9}]}"),
                net(PATIENT, 42, "?"));
        List<ChatMessage> messages = new ArrayList<>();
        for (NetChatMessage m : in) messages.add(ChatMessageTransformator.staticTransform(m));

        ChatMessage link = messages.get(3);
        assertEquals(1700000000000L, link.getDateline());
        assertEquals("http://h/a.html", link.getContent().getLink().getIntoUrl());
        assertEquals(7, messages.get(5).getContent().getAudio().getDuration());
        assertEquals("http://h/files/r.pdf", messages.get(7).getContent().getFile().getPath());
        // A delta of 0 demands the parsed price equal exactly 9.9.
        assertEquals(9.9, messages.get(10).getContent().adHorizontal.items.get(0).price, 0);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ChatingAdapter adapter = new ChatingAdapter("rows");
        adapter.bindSenderId(ME);
        list.setAdapter(adapter);
        // A height of 20000 leaves room for all twelve rows at once, so every position has a
        // laid-out holder below.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20000));
        adapter.reset(messages);
        // Measuring and laying out by hand creates the holders without waiting for a frame.
        list.measure(0, 0);
        list.layout(0, 0, 480, 20000);

        List<Class<?>> rows = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) rows.add(list.findViewHolderForAdapterPosition(i).getClass());
        // Content types 5, 7 and the unknown 42 fall back to the undefined holder, while 8 and 9
        // get system and ad rows.
        assertEquals(Arrays.asList(ChatToTextViewHolder.class, ChatFromTextViewHolder.class,
                ChatFromImageViewHolder.class, ChatToLinkViewHolder.class, ChatFromLinkViewHolder.class,
                ChatToVoiceViewHolder.class, ChatSystemUndefinedViewHolder.class, ChatFromFileViewHolder.class,
                ChatSystemUndefinedViewHolder.class, ChatSystemViewHolder.class,
                ChatSystemAdHorizontalViewHolder.class, ChatSystemUndefinedViewHolder.class), rows);
        assertEquals(ChatingAdapter.TO_ITEM_TYPE_LINK, adapter.getItemViewType(3));
        // The two link rows differ in sender and into_type; the patient's row with into_type 6
        // reports the style-2 view type.
        assertEquals(ChatingAdapter.FROM_ITEM_TYPE_LINK_STYLE_2, adapter.getItemViewType(4));
        assertEquals("化验单.pdf", text(list, 7, R.id.app_item_chating_file_title_tv));
        assertEquals("推荐课程", text(list, 10, R.id.app_item_title_tv));
    }

    @Test
    public void aFileRowWithoutCoverDropsTheCoverItsHolderShowedBefore() {
        // The cover url is built from the server's base url, so the image is really fetched and
        // decoded.
        String cover = TestHost.server().baseUrl().replace("/v1/", "/static/file-cover-txt.png");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ChatingAdapter adapter = new ChatingAdapter("rows");
        adapter.bindSenderId(ME);
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2000));
        String file = "{\"title\":\"a.pdf\",\"path\":\"http://h/files/a.pdf\",\"image_url\":\"%s\",\"size\":2048}";
        adapter.reset(Arrays.asList(ChatMessageTransformator.staticTransform(net(ME, 6, String.format(file, cover))),
                ChatMessageTransformator.staticTransform(net(PATIENT, 6, String.format(file, cover)))));
        TestHost.settle();
        // Both covers must be bitmaps before the second reset, or the later check could pass
        // without any cover ever being shown.
        TestHost.waitUntil("covers", () -> cover(list, 0) instanceof BitmapDrawable && cover(list, 1) instanceof BitmapDrawable);

        // The same rows, now of files without a cover: the holders are bound again.
        adapter.reset(Arrays.asList(ChatMessageTransformator.staticTransform(net(ME, 6, String.format(file, ""))),
                ChatMessageTransformator.staticTransform(net(PATIENT, 6, String.format(file, "")))));
        TestHost.settle();
        assertFalse(cover(list, 0) instanceof BitmapDrawable);
        assertFalse(cover(list, 1) instanceof BitmapDrawable);
    }

    private static Drawable cover(RecyclerView list, int position) {
        // Returns null while a row is not laid out, so waitUntil can poll before layout finishes.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((ImageView) holder.itemView.findViewById(R.id.app_item_chating_file_image)).getDrawable();
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id))
                .getText().toString();
    }
}
