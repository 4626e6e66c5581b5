/*
 * Robolectric tests of voice messages, covering recording, playing back, sending, the recorder's
 * failure paths, and tapping a voice bubble to play and then stop it. Microphone shadows
 * MediaRecorder: it can fail to start or stop, and it writes fake audio to the output file when it
 * stops. Session, Controller and Controls connect MediaSession and MediaController, which
 * Robolectric leaves apart. Transport commands from a controller reach the session callback on its
 * handler, and state and metadata changes are posted back to every registered controller on the
 * main looper. Shadow state is held in static fields, so setUp resets the failure flags before
 * each test.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.Manifest;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.MediaRecorder;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.talnelor.java.arithmetics.Hex;
import cn.talnelor.java.arithmetics.Md5;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.TestHost;
import so.ttq.apps.teaching.domain.local.ChatMessage;
import so.ttq.apps.teaching.ui.adapters.ChatingAdapter;
import so.ttq.apps.teaching.ui.atys.ContactActionsAty;
import so.ttq.apps.teaching.ui.fgmts.edit.EditRecordAudioDlg;
import so.ttq.apps.teaching.ui.holders.chating.ChatToVoiceViewHolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice: recorded in the voice panel and sent; a voice message played on a tap and stopped on the
 * next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ChatVoiceTest.Microphone.class, ChatVoiceTest.Session.class,
        ChatVoiceTest.Controller.class, ChatVoiceTest.Controls.class})
public class ChatVoiceTest {

    /** The device's microphone: what a recorder took down is in its output file once it stops. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * last is the most recent recorder to call start, kept so a test can read its state after
         * a failure. The flags are static and outlive a test, which is why setUp clears them.
         */
        static Microphone last;
        static boolean busy, stopFails;

        @Implementation
        @Override
        protected void start() {
            last = this;
            // last is set before the throw, so a recorder that failed to start can still be
            // inspected.
            if (busy) throw new IllegalStateException("microphone busy");
            super.start();
        }

        @Implementation
        @Override
        protected void stop() {
            // Throwing before super.stop leaves the shadow's state as it was, so STATE_RELEASED
            // can only come from the app's own release call.
            if (stopFails) throw new RuntimeException("stop failed");
            super.stop();
            // An AMR header followed by 1600 zero bytes gives the app a non-empty file to upload
            // after recording stops.
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR\n".getBytes());
                out.write(new byte[1600]);
            } catch (IOException e) {
                // stop can't throw IOException, so a write failure is turned into an
                // AssertionError that fails the test.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The system's media session service, which Robolectric leaves out: a controller's transport
     * controls reach the session's callback, and the session's playback state and metadata reach
     * the controllers (the app has one session, its player service's).
     */
    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        /**
         * current is the most recently constructed session, and the controllers list is
         * copy-on-write so a controller can be added while a post loop walks the list.
         */
        static Session current;
        static final List<Controller> controllers = new CopyOnWriteArrayList<>();
        MediaSession.Callback callback;
        Handler handler;
        PlaybackState state;
        MediaMetadata metadata;

        @Implementation
        @Override
        protected void __constructor__(Context context, String tag) {
            super.__constructor__(context, tag);
            current = this;
            // Each new session clears the controllers registered against any earlier session.
            controllers.clear();
        }

        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            this.callback = callback;
            // Without a handler, commands go to the main looper, so they run only when the test
            // idles it.
            this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
        }

        @Implementation
        protected void setPlaybackState(PlaybackState state) {
            this.state = state;
            for (Controller c : controllers) {
                // Each state change is posted rather than delivered at once, so listeners run only
                // when the main looper is idled, as they would after a real cross-process call.
                new Handler(Looper.getMainLooper()).post(() -> c.executeOnPlaybackStateChanged(state));
            }
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            this.metadata = metadata;
            for (Controller c : controllers) {
                new Handler(Looper.getMainLooper()).post(() -> c.executeOnMetadataChanged(metadata));
            }
        }

        /**
         * Does nothing when no session exists yet or no callback has been set. Otherwise the
         * command runs later on the session's handler, not on the caller's stack.
         */
        static void dispatch(java.util.function.Consumer<MediaSession.Callback> command) {
            if (current != null && current.callback != null) {
                MediaSession.Callback cb = current.callback;
                current.handler.post(() -> command.accept(cb));
            }
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @Implementation
        @Override
        protected void __constructor__(Context context, MediaSession.Token token) {
            super.__constructor__(context, token);
            // Registering here is what lets the session's state and metadata updates reach this
            // controller.
            Session.controllers.add(this);
        }

        @Implementation
        @Override
        protected PlaybackState getPlaybackState() {
            // State and metadata are read from the live session, and are null before any session
            // exists.
            return Session.current == null ? null : Session.current.state;
        }

        @Implementation
        @Override
        protected MediaMetadata getMetadata() {
            return Session.current == null ? null : Session.current.metadata;
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @Implementation
        protected void playFromUri(Uri uri, Bundle extras) {
            // Play and stop are the only transport controls routed to the session callback.
            Session.dispatch(cb -> cb.onPlayFromUri(uri, extras));
        }

        @Implementation
        protected void stop() {
            Session.dispatch(MediaSession.Callback::onStop);
        }
    }

    @Before
    public void setUp() {
        TestHost.server().reset();
        TestHost.freshViewModelFactory();
        // The static failure flags are cleared so a failing-microphone test can't affect the next
        // one.
        Microphone.busy = Microphone.stopFails = false;
        // The device's decoder: every clip plays for three seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    private static void wait(int millis) {
        // Moves the main looper's clock forward, running any delayed work due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void recordsPlaysBackAndSendsAVoiceMessage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ContactActionsAty chat = TestHost.openChat101();
        chat.findViewById(R.id.app_edit_toolbox_tab_voice_click).performClick();
        TestHost.settle();
        chat.findViewById(R.id.app_record_audio_btn).performClick();
        // Idling commits the record dialog fragment, so it can be found on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        EditRecordAudioDlg dlg = TestHost.findFragment(chat.getSupportFragmentManager(), EditRecordAudioDlg.class);

        // 3100 ms is just past the third second, so the timer shows 3.
        wait(3100);
        TextView timer = dlg.getView().findViewById(R.id.app_dlg_timer_tv);
        assertEquals(chat.getString(R.string.app_dlg_record_audio_timer_format, 3), timer.getText().toString());
        // Pausing stops the recorder, and the shadow writes the fake audio file at that point.
        dlg.getView().findViewById(R.id.app_dlg_recording_pause).performClick();

        // Played back: the ring counts the seconds up to the recorded length.
        dlg.getView().findViewById(R.id.app_dlg_play).performClick();
        DonutProgress ring = dlg.getView().findViewById(R.id.app_dlg_play_progress);
        // The media info provider reports 3000 ms, so the ring's max is 3 and one second of
        // playback gives progress 1.
        wait(1000);
        assertEquals(1f, ring.getProgress(), 0f);
        assertEquals(PlaybackStateCompat.STATE_PLAYING,
                MediaControllerCompat.getMediaController(chat).getPlaybackState().getState());
        assertEquals(3, ring.getMax());
        // Another 2100 ms makes 3.1 s in total, which fills the ring at 3 of 3.
        wait(2100);
        assertEquals(3f, ring.getProgress(), 0f);

        dlg.getView().findViewById(R.id.app_dlg_send).performClick();
        ChatingAdapter adapter = (ChatingAdapter) ((RecyclerView) chat.findViewById(R.id.app_chatting_list)).getAdapter();
        // The voice message takes the count from 15 to 16, at index 15.
        TestHost.waitUntil("voice sent", () -> adapter.getItemCount() == 16);
        ChatMessage sent = adapter.castGetItem(15);
        // The sent message has content type 4, with a duration of 3 seconds matching the recorded
        // time.
        assertEquals(4, sent.getContentType());
        assertEquals(3, sent.getContent().getAudio().getDuration());
        // One call of this upload kind shows the recorded file was uploaded once.
        assertEquals(1, TestHost.server().calls("uploadFile:2"));
        TestHost.settle();
        RecyclerView list = chat.findViewById(R.id.app_chatting_list);
        assertTrue(list.findViewHolderForAdapterPosition(15) instanceof ChatToVoiceViewHolder);
    }

    /** The chat page with the record dialog open, recording. */
    private static ContactActionsAty openRecorder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ContactActionsAty chat = TestHost.openChat101();
        chat.findViewById(R.id.app_edit_toolbox_tab_voice_click).performClick();
        TestHost.settle();
        chat.findViewById(R.id.app_record_audio_btn).performClick();
        // Idling opens the dialog and starts the recording before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    @Test
    public void releasesTheMicrophoneWhenAnEarlyStopFails() {
        ContactActionsAty chat = openRecorder();
        // The flag is set after recording has started, so only the early stop fails.
        Microphone.stopFails = true;
        TestHost.findFragment(chat.getSupportFragmentManager(), EditRecordAudioDlg.class)
                .getView().findViewById(R.id.app_dlg_recording_pause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The recorder must end up released even though its stop threw an exception.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Microphone.last.getState());
    }

    @Test
    public void closesAndReleasesWhenTheMicrophoneCannotStart() {
        // Set before the recorder opens, so its start throws.
        Microphone.busy = true;
        ContactActionsAty chat = openRecorder();
        // After 3100 ms, the dialog has had time to handle the failed start.
        wait(3100);
        assertNull(TestHost.findFragment(chat.getSupportFragmentManager(), EditRecordAudioDlg.class));
        // The dialog closes and a toast tells the user recording failed.
        assertEquals("录音失败", ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Microphone.last.getState());
    }

    @Test
    public void dropsAShortRecordingWhenTheAppIsLeft() {
        ContactActionsAty chat = openRecorder();
        wait(500);
        // Stopping the activity half a second into recording simulates leaving the app while the
        // recording is still short.
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(chat);
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is gone, so the short recording was dropped rather than kept or sent.
        assertNull(TestHost.findFragment(chat.getSupportFragmentManager(), EditRecordAudioDlg.class));
    }

    @Test
    public void playsAVoiceMessageOnATapAndStopsOnTheNext() throws Exception {
        ContactActionsAty chat = TestHost.openChat101();
        RecyclerView list = chat.findViewById(R.id.app_chatting_list);
        ChatingAdapter adapter = (ChatingAdapter) list.getAdapter();
        // Position 7 of chat 101's history is a voice message, and scrolling there and settling
        // binds its row.
        list.scrollToPosition(7);
        TestHost.settle();
        ChatMessage voice = adapter.castGetItem(7);
        String url = voice.getContent().getAudio().getPath();
        // The controller comes from the activity, so it receives the session updates the shadows
        // post.
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(chat);

        // Downloaded into the cache, then played; the bubble animates.
        list.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.app_item_chating_content_parent).performClick();
        // The play request is posted through the shadows and the download runs asynchronously, so
        // the test waits for the posted STATE_PLAYING.
        TestHost.waitUntil("playing", () -> controller.getPlaybackState() != null
                && controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);
        // The session's metadata carries the URL being played under the key "url".
        assertEquals(url, controller.getMetadata().getString("url"));
        // The cache file is named by the hex of the URL's MD5, and its bytes must match what the
        // server serves.
        File cached = new File(chat.getCacheDir(), Hex.encodeToString(Md5.safeEncode(url)));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(okio.Okio.buffer(okio.Okio.source(in)).readByteArray(), Files.readAllBytes(cached.toPath()));
        }
        TestHost.settle();
        ImageView wave = list.findViewHolderForAdapterPosition(7).itemView
                .findViewById(R.id.app_item_chating_voicecontent_animation_image);
        // The bubble's wave image runs an animation while the clip plays.
        assertTrue(((AnimationDrawable) wave.getDrawable()).isRunning());

        // A second tap on the same bubble sends stop through the controller.
        list.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.app_item_chating_content_parent).performClick();
        TestHost.waitUntil("stopped", () -> controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_STOPPED);
        TestHost.settle();
        // Once stopped, the wave image no longer holds an animation.
        assertTrue(!(wave.getDrawable() instanceof AnimationDrawable));
    }
}
