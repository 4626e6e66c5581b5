/*
 * Relays MediaBrowserCompat connection events to a proxy built over SubConnectionCallback with a
 * BatchHandler, and callers reach that handler through getSubConnectionCallbackBatch. Each of the
 * three connection events is forwarded to the proxy unchanged.
 */
package com.belbefen.apps.global.media;

import android.support.annotation.CallSuper;
import android.support.v4.media.MediaBrowserCompat;

import cn.talnelor.java.proxys.CapsulationKits;
import cn.talnelor.java.proxys.HandlerCapsulation;
import cn.talnelor.java.proxys.handlers.BatchHandler;

public class MediaBrowserConnectionCallbackWrapper extends MediaBrowserCompat.ConnectionCallback {
    public interface SubConnectionCallback {
        void onConnected();

        void onConnectionSuspended();

        void onConnectionFailed();
    }

    /**
     * The bodies are empty, so a listener can override only the events it cares about.
     */
    public static class SubConnectionCallbackAdapter implements SubConnectionCallback {

        @Override
        public void onConnected() {

        }

        @Override
        public void onConnectionSuspended() {

        }

        @Override
        public void onConnectionFailed() {

        }
    }

    /**
     * This is created per wrapper instance, so each wrapper has its own handler and proxy.
     */
    private final HandlerCapsulation<BatchHandler> mBatchInvocationHandler = CapsulationKits.
            capsulation(BatchHandler.class, new Class<?>[]{SubConnectionCallback.class});

    public final BatchHandler<SubConnectionCallback> getSubConnectionCallbackBatch() {
        return mBatchInvocationHandler.getHandler();
    }

    @CallSuper
    @Override
    public void onConnectionSuspended() {
        ((SubConnectionCallback) mBatchInvocationHandler.getProxy()).onConnectionSuspended();
    }

    @CallSuper
    @Override
    public void onConnectionFailed() {
        ((SubConnectionCallback) mBatchInvocationHandler.getProxy()).onConnectionFailed();
    }

    @CallSuper
    @Override
    public void onConnected() {
        ((SubConnectionCallback) mBatchInvocationHandler.getProxy()).onConnected();
    }
}
