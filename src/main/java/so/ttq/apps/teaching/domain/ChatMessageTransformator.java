/*
 * Converts a server chat message into the local ChatMessage. Header fields are copied one to one,
 * then the content_type code picks which single slot of the message's ChatContents is filled from
 * the raw content string. Text, system, image, audio and video types store the string directly as
 * text or a media path, while file, link and horizontal-ad types parse it as JSON into their own
 * classes. The instance method and the static one give the same result, so the class can be passed
 * where a TransformKit.Transformator is expected or called directly.
 */
package so.ttq.apps.teaching.domain;

import cn.talnelor.java.kits.TransformKit;

import so.ttq.apps.teaching.TempJsonParser;
import so.ttq.apps.teaching.constants.ChatContentConstants;
import so.ttq.apps.teaching.domain.local.ChatMessage;
import so.ttq.apps.teaching.domain.local.chat.contents.ChatContents;
import so.ttq.apps.teaching.domain.local.chat.contents.ChatContents_AdHorizontal;
import so.ttq.apps.teaching.domain.net.NetChatMessage;

public class ChatMessageTransformator implements TransformKit.Transformator<NetChatMessage, ChatMessage> {
    @Override
    public ChatMessage transform(NetChatMessage s) { return ChatMessageTransformator.staticTransform(s); }

    /**
     * Builds a fresh ChatMessage per call; the ChatContents it fills comes from the ChatMessage
     * field initializer, so getContent() is non-null here.
     */
    public static ChatMessage staticTransform(NetChatMessage s) {
        ChatMessage d = new ChatMessage();
        d.setId(s.msg_id);
        d.setFromChatId(s.im_chat_id);
        // add_time is multiplied by 1000, treating it as seconds and storing milliseconds, e.g.
        // 1700 becomes 1700000.
        d.setDateline(s.add_time * 1000L);
        d.setSenderId(s.sender_id);
        d.setSenderType(s.sender_type);
        d.setSenderName(s.nickname);
        d.setSenderAvatar(s.avatar);
        d.setContentType(s.content_type);

        // Codes with no case, such as CARD or an unknown value, leave every content slot empty
        // while contentType still records the code.
        switch (s.content_type) {
            case ChatContentConstants.TEXT: {
                ChatContents.Text contentText = new ChatContents.Text();
                contentText.setContent(s.content);
                d.getContent().setText(contentText);
                break;
            }
            // System notices reuse the Text holder, so readers must check contentType to tell them
            // apart from user text.
            case ChatContentConstants.SYSTEM: {
                ChatContents.Text contentText = new ChatContents.Text();
                contentText.setContent(s.content);
                d.getContent().setText(contentText);
                break;
            }
            case ChatContentConstants.IMAGE: {
                ChatContents.Image contentImage = new ChatContents.Image();
                contentImage.setPath(s.content);
                d.getContent().setImage(contentImage);
                break;
            }
            case ChatContentConstants.VIDEO: {
                ChatContents.Video contentVideo = new ChatContents.Video();
                contentVideo.setDuration(s.duration);
                contentVideo.setPath(s.content);
                contentVideo.setSize(s.size);
                d.getContent().setVideo(contentVideo);
                break;
            }
            case ChatContentConstants.AUDIO: {
                ChatContents.Audio contentAudio = new ChatContents.Audio();
                contentAudio.setDuration(s.duration);
                contentAudio.setPath(s.content);
                contentAudio.setSize(s.size);
                d.getContent().setAudio(contentAudio);
                break;
            }
            case ChatContentConstants.FILE: {
                d.content.file = TempJsonParser.INSTANCE.fromJson(s.content, ChatContents.File.class);
                break;
            }
            case ChatContentConstants.LINK: {
                ChatContents.Link contentLink = TempJsonParser.INSTANCE.fromJson(s.content,
                        ChatContents.Link.class);
                d.getContent().setLink(contentLink);
                break;
            }
            case ChatContentConstants.AD_HORIZONTAL:
                d.content.adHorizontal = TempJsonParser.INSTANCE.fromJson(s.content, ChatContents_AdHorizontal.class);
                break;
        }
        return d;
    }
}
