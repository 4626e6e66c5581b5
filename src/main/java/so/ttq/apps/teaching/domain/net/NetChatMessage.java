/*
 * Chat message as received from the server, later converted by ChatMessageTransformator; add_time
 * is treated as seconds there, and content holds text, a media path or JSON depending on
 * content_type.
 */
package so.ttq.apps.teaching.domain.net;

public class NetChatMessage {
    public long im_chat_id;
    public long msg_id;
    public long sender_id;
    public int sender_type;
    public long add_time;
    public int content_type;
    /**
     * duration and size are read by the transformator only for audio and video messages.
     */
    public int duration;
    public long size;
    public String content;
    public String nickname;
    public String avatar;

    @Override
    public String toString() {
        return "NetChatMessage{" + "im_chat_id=" + im_chat_id + ", msg_id=" + msg_id + ", sender_id=" + sender_id
               + ", sender_type=" + sender_type + ", add_time=" + add_time + ", content_type=" + content_type + "," +
               " duration=" + duration + ", size=" + size + ", content='" + content + '\'' + ", nickname='" + nickname
               + '\'' + ", avatar='" + avatar + '\'' + '}';
    }

    public static class ImageTextLink {
        public String image_url;
        public String content;
        public String src_type;
        public String url;
        public String title;
    }
}
