/*
 * Base for activities that play audio through TempAudioPlayerService. A MediaBrowserHelper is
 * created in onCreate, connects from onStart and disconnects in onStop. It is handed out through
 * MediaBrowserProvider to any code that needs the media connection.
 */
package so.ttq.apps.teaching.ui.atys;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.belbefen.apps.global.media.MediaBrowserHelper;
import com.belbefen.apps.global.media.MediaBrowserProvider;

import so.ttq.apps.teaching.TempAudioPlayerService;

public abstract class AppMediaAty extends AppAty implements MediaBrowserProvider {

    private MediaBrowserHelper mMediaBrowserHelper;

    @Override
    protected void
    onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built after super.onCreate so it already exists when onStart calls into it.
        mMediaBrowserHelper = new MediaBrowserHelper(this, TempAudioPlayerService.class);
    }

    @Override
    public void
    onStart() {
        super.onStart();
        mMediaBrowserHelper.onStart(this);
    }

    @Override
    public void
    onResume() {
        super.onResume();
        // Hardware volume keys then change the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void
    onStop() {
        super.onStop();
        mMediaBrowserHelper.onStop(this);
    }

    @Override
    protected void
    onDestroy() {
        super.onDestroy();
        if (mMediaBrowserHelper != null) {
            mMediaBrowserHelper.onDestroy(this);
        }
    }

    @Override
    public final MediaBrowserHelper
    getMediaBrowser() {
        return mMediaBrowserHelper;
    }
}
