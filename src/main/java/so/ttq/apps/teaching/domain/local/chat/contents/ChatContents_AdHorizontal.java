/*
 * Horizontal ad payload: a title and a list of entries, each with an id, link, texts, image and
 * price, parsed from message content JSON by ChatMessageTransformator.
 */
package so.ttq.apps.teaching.domain.local.chat.contents;

import java.util.List;

// 横向广告
public class ChatContents_AdHorizontal {
    public String title; // 描述
    public List<Entry> items;

    public static class Entry {
        public long id;
        public String type; // 类型
        public String url; // 跳转链接
        public String title; // 标题
        public String summary; // 描述
        public String title_img; // 图片地址
        public double price; // 价格
    }
}
