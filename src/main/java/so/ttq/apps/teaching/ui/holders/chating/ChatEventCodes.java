/*
 * Event codes that holders pass to callItemEvent; MIN_VALUE keeps the undefined-system code apart
 * from codes 1 to 5 and from -1.
 */
package so.ttq.apps.teaching.ui.holders.chating;

public class ChatEventCodes {
    public static final int EVENT_CODE_LINKE_CLICK = 1;
    public static final int EVENT_CODE_IMAGE_CLICK = 2;
    public static final int EVENT_CODE_AUDIO_CLICK = 3;
    public static final int EVENT_CODE_FILE_CLICK = 4;


    public static final int EVENT_CODE_LONG_CLICK_DLG = 5;

    public static final int EVENT_CODE_SYSTEM_UNDEFINED_CLICK = Integer.MIN_VALUE;
}
