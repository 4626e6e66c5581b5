/*
 * Local form of one chat message, holding sender details, a send time and a typed content holder;
 * the fields are public and also wrapped by getters and setters, so either access path reads the
 * same state.
 */
package so.ttq.apps.teaching.domain.local;

import so.ttq.apps.teaching.domain.local.chat.contents.ChatContents;

public class ChatMessage {
    public long id; // 普通消息, 跟服务端的 id
    public long fromChatId; // 普通消息, 消息所在的与会话 id
    public long SenderId; // 普通消息 发者 id
    public int senderType; // 普通消息 发者 type
    public String senderName; // 普通消息 发者 nickname
    public String senderAvatar; // 普通消息 发者 头像
    /**
     * In milliseconds when built by ChatMessageTransformator, which scales the server's add_time
     * by 1000.
     */
    public long dateline; // 普通消息 发送时间
    /**
     * Holds a ChatContentConstants code, which tells which ChatContents slot, if any, carries the
     * payload.
     */
    public int contentType; // 普通消息 消息类型
    /**
     * Created eagerly so builders can call getContent() and fill a slot without making the holder
     * first; setContent can replace it, including with null.
     */
    public ChatContents content = new ChatContents(); // 普通消息 消息内容

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public long getFromChatId() { return fromChatId; }

    public void setFromChatId(long fromChatId) { this.fromChatId = fromChatId; }

    public long getSenderId() { return SenderId; }

    public void setSenderId(long senderId) { SenderId = senderId; }

    public int getSenderType() { return senderType; }

    public void setSenderType(int senderType) { this.senderType = senderType; }

    public String getSenderName() { return senderName; }

    public void setSenderName(String senderName) { this.senderName = senderName; }

    public String getSenderAvatar() { return senderAvatar; }

    public void setSenderAvatar(String senderAvatar) { this.senderAvatar = senderAvatar; }

    public long getDateline() { return dateline; }

    public void setDateline(long dateline) { this.dateline = dateline; }

    public int getContentType() { return contentType; }

    public void setContentType(int contentType) { this.contentType = contentType; }

    public ChatContents getContent() { return content; }

    public void setContent(ChatContents content) { this.content = content; }

    /**
     * The content part is rendered through the ChatContents object's own toString.
     */
    @Override
    public String toString() {
        return "ChatMessage{" + "id=" + id + ", fromChatId=" + fromChatId + ", SenderId=" + SenderId + ", " +
               "senderType=" + senderType + ", senderName='" + senderName + '\'' + ", senderAvatar='" + senderAvatar
               + '\'' + ", dateline=" + dateline + ", contentType=" + contentType + ", content=" + content + '}';
    }
}
