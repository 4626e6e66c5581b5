/*
 * Integer codes for chat message content types, matched against a server message's content_type to
 * choose how its content is built; 9 marks horizontal ads.
 */
package so.ttq.apps.teaching.constants;

public abstract class ChatContentConstants {
    public static final int TEXT = 1;
    public static final int IMAGE = 2;
    public static final int LINK = 3; // 模板内嵌图文 json
    public static final int AUDIO = 4; // 语音消息
    public static final int VIDEO = 5; // 视频消息
    public static final int FILE = 6; // 文件消息
    public static final int CARD = 7; // 名片类型
    public static final int SYSTEM = 8; // 系统消息

    public static final int AD_HORIZONTAL = 9; // 横向广告

    public @interface ChatingContentTypeDef {}
}
