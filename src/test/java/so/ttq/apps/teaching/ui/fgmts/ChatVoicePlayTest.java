/*
 * Checks that the voice player service leaves no cache file when the server has no clip at the
 * requested URL. The test binds the service and reaches its private session callback by
 * reflection. It calls onPlayFromUri on that callback directly, then looks for the cache file,
 * which is named by the hex of the URL's MD5.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;

import cn.talnelor.java.arithmetics.Hex;
import cn.talnelor.java.arithmetics.Md5;

import so.ttq.apps.teaching.TempAudioPlayerService;
import so.ttq.apps.teaching.TestHost;

import static org.junit.Assert.assertFalse;

/**
 * The voice player service as a chat's voice bubble drives it: a voice is downloaded into the
 * cache and then played.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatVoicePlayTest {

    @Before
    public void setUp() {
        // Clears the shared test server, so the URL below is not served.
        TestHost.server().reset();
        // The device's decoder: every clip plays for three seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @Test
    public void voiceTheServerNoLongerHasIsNotCached() throws Exception {
        TempAudioPlayerService service = TestHost.bindService(TempAudioPlayerService.class,
                "android.media.browse.MediaBrowserService");
        // The callback is a private field, so reflection is the only way to call onPlayFromUri
        // without a media controller.
        Field callback = TempAudioPlayerService.class.getDeclaredField("mAudioPlayerSessionCallback");
        callback.setAccessible(true);
        // Swapping the API path for a static file path gives a URL on the same test server that
        // points to a file that isn't there.
        String url = TestHost.server().baseUrl().replace("/v1/", "/static/gone.amr");

        ((MediaSessionCompat.Callback) callback.get(service)).onPlayFromUri(Uri.parse(url), null);
        // Settling runs the download attempt and whatever the service does after the failure.
        TestHost.settle();
        assertFalse(new File(service.getCacheDir(), Hex.encodeToString(Md5.safeEncode(url))).exists());
    }
}
