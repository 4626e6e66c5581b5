/*
 * Carries the payload of one chat message: there is one nested holder per message kind, and only
 * the slot that matches the message type is expected to be set. Text, Image, Video and Audio are
 * filled through setters, while File and Link have getters only and are filled from json by field
 * name, so their snake_case field names must match the json keys. Readers pick the slot by type
 * and call its getters, and toString joins all the slots for logging.
 */
package so.ttq.apps.teaching.domain.local.chat.contents;

/**
 * 消息内容，按消息类型只填其中一项。File 与 Link 由消息 content 的 json 解析而来，字段名即 json 的键。
 */
public class ChatContents {
    private Text text; // 文本与系统消息
    private Image image; // 图片
    private Video video; // 视频
    /**
     * audio, file and adHorizontal are public, so they can be assigned directly; file and
     * adHorizontal have no setter here.
     */
    public Audio audio; // 语音
    public File file; // 文件
    private Link link; // 图文链接
    public ChatContents_AdHorizontal adHorizontal; // 横向广告

    public Text getText() { return text; }

    public void setText(Text text) { this.text = text; }

    public Image getImage() { return image; }

    public void setImage(Image image) { this.image = image; }

    public void setVideo(Video video) { this.video = video; }

    public Audio getAudio() { return audio; }

    public void setAudio(Audio audio) { this.audio = audio; }

    public File getFile() { return file; }

    public Link getLink() { return link; }

    public void setLink(Link link) { this.link = link; }

    public static class Text {
        private String content;

        public String getContent() { return content; }

        public void setContent(String content) { this.content = content; }
    }

    public static class Image {
        private String path;

        public String getPath() { return path; }

        public void setPath(String path) { this.path = path; }
    }

    /**
     * Video is filled by callers through setters, with duration in seconds and size in bytes, as
     * for Audio.
     */
    public static class Video {
        private String path;
        private int duration; // 秒
        private long size; // 字节

        public void setPath(String path) { this.path = path; }

        public void setDuration(int duration) { this.duration = duration; }

        public void setSize(long size) { this.size = size; }
    }

    public static class Audio {
        private String path;
        private int duration; // 秒
        private long size; // 字节

        public String getPath() { return path; }

        public void setPath(String path) { this.path = path; }

        public int getDuration() { return duration; }

        public void setDuration(int duration) { this.duration = duration; }

        public long getSize() { return size; }

        public void setSize(long size) { this.size = size; }
    }

    // 文件消息 json: {"title", "path", "image_url", "size"}
    public static class File {
        /**
         * There are no setters: title, path, image_url and size arrive from the file message's
         * json by matching these field names.
         */
        private String title; // 文件名
        private String path; // 下载地址
        private String image_url; // 预览图
        private long size; // 字节

        public String getTitle() { return title; }

        public String getPath() { return path; }

        /**
         * getImageUrl exposes image_url under a camelCase name; renaming the field would break the
         * json filling but not this getter's callers.
         */
        public String getImageUrl() { return image_url; }

        public long getSize() { return size; }
    }

    // 图文链接 json: {"title", "content", "image_url", "into_url", "into_type"}
    public static class Link {
        private String title; // 标题
        private String content; // 描述
        private String image_url; // 图片地址
        private String into_url; // 跳转链接
        private int into_type; // 跳转类型，6 用第二种样式

        public String getTitle() { return title; }

        public String getContent() { return content; }

        public String getImageUrl() { return image_url; }

        public String getIntoUrl() { return into_url; }

        public int getIntoType() { return into_type; }
    }

    @Override
    public String toString() {
        // Each slot is added by string concatenation, so an unset slot prints as null and a set
        // one prints through its own toString.
        return "ChatContents{" + "text=" + text + ", image=" + image + ", video=" + video + ", audio=" + audio
               + ", file=" + file + ", link=" + link + ", adHorizontal=" + adHorizontal + '}';
    }
}
