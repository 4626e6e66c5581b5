/*
 * Holds one chat message as plain public fields, as received from the network. It also offers a
 * second view of the content string, parsed on demand into an image-text link with its own title,
 * text, image and target fields.
 */
package so.ttq.apps.teaching.apis.net.results;

import so.ttq.apps.teaching.TempJsonParser;

public class NetChatMessage {
    public long im_chat_id;
    public long msg_id;
    public long sender_id;
    public int sender_type;
    public long add_time;
    public int content_type;
    public int duration;
    public long size;
    public String content;
    public String nickname;
    public String avatar;

    ImageTextLink imageTextLink;

    public ImageTextLink getImageTextLink() {
        // Parses content on the first call and keeps the object for later calls. A null result is
        // not kept, so every call after that parses again.
        if (imageTextLink == null) imageTextLink = TempJsonParser.INSTANCE.fromJson(content, ImageTextLink.class);
        return imageTextLink;
    }


    public static class ImageTextLink {
        public String src_type;
        public String image_url;
        public String title;
        public String content;
        public String url;
    }

    @Override
    public String toString() {
        // Lists only the raw fields; the cached link object is left out.
        return "NetChatMessage{" +
                "im_chat_id=" + im_chat_id +
                ", msg_id=" + msg_id +
                ", sender_id=" + sender_id +
                ", sender_type=" + sender_type +
                ", add_time=" + add_time +
                ", content_type=" + content_type +
                ", duration=" + duration +
                ", size=" + size +
                ", content='" + content + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
