/*
 * Feeds raw payloads through the push SDK's delivery call into PushHandlerService, then reads back
 * what the shadow notification manager recorded. The alert tests call
 * ChatingPushConsume.appendAudio directly and move time only through later, which idles
 * Robolectric's main looper, to find when an alert gets sound and vibration. Payloads come from
 * PushTest.payload, so both push test classes send the same format.
 */
package so.ttq.apps.teaching.services.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.igexin.sdk.PushManager;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the push handling rests on: which payloads are read, one notification per chat, and the
 * sound at most once in its interval.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {
    /**
     * The shadow keeps posted notifications by id, so a chat's notification is looked up by its
     * chat id.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        // As every AppAty does on its creation.
        PushManager.getInstance().registerPushIntentService(RuntimeEnvironment.getApplication(),
                PushHandlerService.class);
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static String newMessage(long chatId, String content) throws JSONException {
        // The chat id inside data is what the notification is keyed on, as the lookup by 101 below
        // relies on.
        return PushTest.payload(6004, "张医生", content,
                "{\"im_chat_id\":" + chatId + ",\"chat_type\":1,\"id\":99}");
    }

    @Test
    public void onlyWholeNewMessagePayloadsPostOneNotificationPerChat() throws Exception {
        // Non-JSON text, a payload without showType, a non-numeric pushType and the other type
        // 6001 must all be dropped without posting anything.
        PushTest.deliver("not json");
        PushTest.deliver(newMessage(101, "a").replace("\"showType\":1,", ""));
        PushTest.deliver(newMessage(101, "a").replace("\"pushType\":6004", "\"pushType\":\"x\""));
        PushTest.deliver(newMessage(101, "a").replace("\"pushType\":6004", "\"pushType\":6001"));
        assertEquals(0, notifications.size());

        PushTest.deliver(newMessage(101, "first"));
        PushTest.deliver(newMessage(101, "second"));
        PushTest.deliver(newMessage(103, "other"));
        // Two chats give two notifications, not three: the second message of chat 101 replaces the
        // first under the same id.
        assertEquals(2, notifications.size());
        Notification n = notifications.getNotification(101);
        assertEquals("张医生", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The replacing notification shows the newer text.
        assertEquals("second", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** The alert a new message gets; without a channel, as below Android O, the sound stays on. */
    private static Notification alert() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(RuntimeEnvironment.getApplication(), "");
        new ChatingPushConsume().appendAudio(RuntimeEnvironment.getApplication(), builder);
        return builder.build();
    }

    private static void later(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void alertSoundIsTheAppsRawSound() throws Exception {
        // The first alert only starts the interval; 2000 ms later the next one is loud.
        alert();
        later(2000);
        Uri sound = alert().sound;
        byte[] head = new byte[4];
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(sound)) {
            // Reading four bytes proves the sound uri resolves through the content resolver to a
            // real resource.
            assertEquals(4, in.read(head));
        }
        // A RIFF header means the sound is a WAV-style container.
        assertEquals("RIFF", new String(head, StandardCharsets.US_ASCII));
    }

    @Test
    public void alertOnlyAfterAQuietInterval() {
        // Trace: alert at 0 ms, loud at 1300, quiet right after, quiet at 2100 and 2900, quiet at
        // 4100, loud at 5301.
        alert();
        later(1300);
        Notification loud = alert();
        assertNotNull(loud.sound);
        assertNotNull(loud.vibrate);

        // An alert right after a loud one is silent, since no time has passed.
        assertNull(alert().sound);
        // Every message restarts the interval, so a steady burst stays quiet.
        later(800);
        alert();
        later(800);
        Notification quiet = alert();
        assertNull(quiet.sound);
        assertNull(quiet.vibrate);
        // 1200 ms after the last alert is still too soon; the next step shows 1201 ms is enough,
        // so sound needs more than 1200 ms since any previous alert.
        later(1200);
        assertNull(alert().sound);
        later(1201);
        assertNotNull(alert().sound);
    }
}
