/*
 * Relays every MediaControllerCompat callback to a proxy over SubMediaControllerCallback built
 * with a BatchHandler, which callers obtain from getSubMediaControllerCallbackBatch. Each of the
 * twelve overrides casts the proxy to the interface and calls the method of the same name with its
 * arguments unchanged. The interface, the adapter and the overrides must therefore stay in step
 * whenever a callback is added.
 */
package com.belbefen.apps.global.media;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import cn.talnelor.java.proxys.CapsulationKits;
import cn.talnelor.java.proxys.HandlerCapsulation;
import cn.talnelor.java.proxys.handlers.BatchHandler;

import java.util.List;

public class MediaBrowserControllerCallbackWrapper extends MediaControllerCompat.Callback {
    /**
     * The methods here mirror the overridden callbacks one for one, with the same names and
     * parameters. A method added here without a matching override is never called by the wrapper.
     */
    public interface SubMediaControllerCallback {
        void onSessionReady();

        void onSessionDestroyed();

        void onSessionEvent(String event, Bundle extras);

        void onPlaybackStateChanged(PlaybackStateCompat state);

        void onMetadataChanged(MediaMetadataCompat metadata);

        void onQueueChanged(List<MediaSessionCompat.QueueItem> queue);

        void onQueueTitleChanged(CharSequence title);

        void onExtrasChanged(Bundle extras);

        void onAudioInfoChanged(MediaControllerCompat.PlaybackInfo info);

        void onCaptioningEnabledChanged(boolean enabled);

        void onRepeatModeChanged(int repeatMode);

        void onShuffleModeChanged(int shuffleMode);
    }

    /**
     * The bodies are empty, so a listener can extend this class and override only the events it
     * needs.
     */
    public static class SubMediaControllerCallbackAdapter implements SubMediaControllerCallback {

        @Override
        public void onSessionReady() {

        }

        @Override
        public void onSessionDestroyed() {

        }

        @Override
        public void onSessionEvent(String event, Bundle extras) {

        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {

        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {

        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {

        }

        @Override
        public void onQueueTitleChanged(CharSequence title) {

        }

        @Override
        public void onExtrasChanged(Bundle extras) {

        }

        @Override
        public void onAudioInfoChanged(MediaControllerCompat.PlaybackInfo info) {

        }

        @Override
        public void onCaptioningEnabledChanged(boolean enabled) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeChanged(int shuffleMode) {

        }
    }

    /**
     * The proxy is made to implement only SubMediaControllerCallback, which is why the overrides
     * can cast getProxy() to that type.
     */
    private final HandlerCapsulation<BatchHandler> mBatchInvocationHandler = CapsulationKits.
            capsulation(BatchHandler.class, new Class<?>[]{SubMediaControllerCallback.class});

    /**
     * Unlike the getter in the connection wrapper, this one is not final.
     */
    public BatchHandler<SubMediaControllerCallback> getSubMediaControllerCallbackBatch() {
        return mBatchInvocationHandler.getHandler();
    }

    @CallSuper
    @Override
    public void onSessionReady() {
        ((SubMediaControllerCallback) mBatchInvocationHandler.getProxy()).onSessionReady();
    }

    @CallSuper
    @Override
    public void onSessionDestroyed() {
        ((SubMediaControllerCallback) mBatchInvocationHandler.getProxy()).onSessionDestroyed();
    }

    /**
     * event and extras are passed on as received, with no copy and no null check.
     */
    @CallSuper
    @Override
    public void onSessionEvent(String event, Bundle extras) {
        ((SubMediaControllerCallback) mBatchInvocationHandler.getProxy()).onSessionEvent(event, extras);
    }

    @CallSuper
    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        ((SubMediaControllerCallback) mBatchInvocationHandler.getProxy()).onPlaybackStateChanged(state);
    }

    /**
     * metadata passes straight through, and reading its fields is left to the listeners.
     */
    @CallSuper
    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        ((SubMediaControllerCallback) mBatchInvocationHandler.getProxy()).onMetadataChanged(metadata);
    }

    /**
     * The queue list is handed over by reference, so listeners see the same list object the
     * framework passed in.
     */
    @CallSuper
    @Override
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
        ((SubMediaControllerCallback) mBatchInvocationHandler.getProxy()).onQueueChanged(queue);
    }

    /**
     * title stays a CharSequence and is not converted to a String, so any styling spans it carries
     * are kept.
     */
    @CallSuper
    @Override
    public void onQueueTitleChanged(CharSequence title) {
        ((SubMediaControllerCallback) mBatchInvocationHandler.getProxy()).onQueueTitleChanged(title);
    }

    @CallSuper
    @Override
    public void onExtrasChanged(Bundle extras) {
        ((SubMediaControllerCallback) mBatchInvocationHandler.getProxy()).onExtrasChanged(extras);
    }

    /**
     * info describes playback volume and routing and is forwarded unchanged.
     */
    @CallSuper
    @Override
    public void onAudioInfoChanged(MediaControllerCompat.PlaybackInfo info) {
        ((SubMediaControllerCallback) mBatchInvocationHandler.getProxy()).onAudioInfoChanged(info);
    }

    @CallSuper
    @Override
    public void onCaptioningEnabledChanged(boolean enabled) {
        ((SubMediaControllerCallback) mBatchInvocationHandler.getProxy()).onCaptioningEnabledChanged(enabled);
    }

    /**
     * repeatMode holds one of PlaybackStateCompat's REPEAT_MODE_ constants and is forwarded as the
     * raw int.
     */
    @CallSuper
    @Override
    public void onRepeatModeChanged(int repeatMode) {
        ((SubMediaControllerCallback) mBatchInvocationHandler.getProxy()).onRepeatModeChanged(repeatMode);
    }

    /**
     * shuffleMode is likewise a PlaybackStateCompat SHUFFLE_MODE_ value and is passed on
     * unchanged.
     */
    @CallSuper
    @Override
    public void onShuffleModeChanged(int shuffleMode) {
        ((SubMediaControllerCallback) mBatchInvocationHandler.getProxy()).onShuffleModeChanged(shuffleMode);
    }
}
