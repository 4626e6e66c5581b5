package com.belbefen.apps.global.media;

import android.app.Activity;
import android.content.ComponentName;
import android.os.RemoteException;
import android.support.annotation.CallSuper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.util.Log;

import cn.talnelor.android.kits.L;

/**
 * Owns one MediaBrowserCompat connection for an activity and attaches a controller once connected.
 * The host activity must forward onStart, onStop and onDestroy here.
 */
public class MediaBrowserHelper {
    private MediaBrowserCompat mMediaBrowserCompat;
    private MediaControllerCompat mMediaControllerCompat;

    private final MediaBrowserControllerCallbackWrapper mMediaBrowserControllerCallbackWrapper = new MediaBrowserControllerCallbackWrapper();
    private final MediaBrowserConnectionCallbackWrapper mMediaBrowserConnectionCallbackWrapper;

    public MediaBrowserControllerCallbackWrapper getMediaBrowserControllerCallbackWrapper() {
        return mMediaBrowserControllerCallbackWrapper;
    }

    @CallSuper
    public final void onStart(Activity activity) {
        // MediaBrowserCompat rejects connect while it is already connected, hence the guard. It
        // also rejects it while connecting or suspended, so those are reset by disconnect first.
        if (mMediaBrowserCompat != null && !mMediaBrowserCompat.isConnected()) {
            mMediaBrowserCompat.disconnect();
            mMediaBrowserCompat.connect();
        }
    }

    @CallSuper
    public void onStop(Activity activity) {
        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(activity);
        if (mediaController != null) {
            // Playback is stopped on every onStop, so it ends whenever the activity leaves the
            // screen.
            mediaController.getTransportControls().stop();
        }
    }

    @CallSuper
    public void onDestroy(Activity activity) {
        // The callback is unregistered before disconnecting, while the controller can still be
        // fetched from the activity.
        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(activity);
        if (mediaController != null) {
            mediaController.unregisterCallback(mMediaBrowserControllerCallbackWrapper);
        }
        if (mMediaBrowserCompat != null && mMediaBrowserCompat.isConnected()) {
            mMediaBrowserCompat.disconnect();
        }
    }

    public MediaBrowserHelper(Activity context, Class serviceClass) {
        mMediaBrowserConnectionCallbackWrapper = new MediaBrowserConnectionCallbackWrapper() {
            @Override
            public void onConnected() {
                Log.d("MediaBrowserHelper", "onConnected()1");
                try {
                    // The controller is built on the first connection and again when a reconnect
                    // brings a new session token; the stale one stops calling back.
                    if (mMediaControllerCompat == null || !mMediaControllerCompat.getSessionToken().equals(mMediaBrowserCompat.getSessionToken())) {
                        if (mMediaControllerCompat != null) mMediaControllerCompat.unregisterCallback(mMediaBrowserControllerCallbackWrapper);
                        mMediaControllerCompat = new MediaControllerCompat(context, mMediaBrowserCompat.getSessionToken());
                        MediaControllerCompat.setMediaController(context, mMediaControllerCompat);
                        mMediaControllerCompat.registerCallback(mMediaBrowserControllerCallbackWrapper);
                    }
                    // Listeners run after the controller is set on the activity, so they can fetch
                    // it. If a RemoteException is thrown, listeners hear of a failed connection.
                    super.onConnected();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    onConnectionFailed();
                }
            }

            @Override
            public void onConnectionFailed() {
                super.onConnectionFailed();
                L.d("MediaBrowserHelper", "onConnectionFailed");
            }
        };
        // The target service is serviceClass in the caller's package; null means no root hints are
        // sent.
        mMediaBrowserCompat = new MediaBrowserCompat(context, new ComponentName(context, serviceClass),
                mMediaBrowserConnectionCallbackWrapper, null);
    }

}
