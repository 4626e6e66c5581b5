/*
 * Stand-in for the Getui push SDK's PushManager (the SDK is not served). It remembers the
 * service the app registers; the host hands that service what the push service would deliver
 * (a client id, a transmit message) through deliverClientId and deliverMessage.
 */
package com.igexin.sdk;

import android.content.Context;

import com.igexin.sdk.message.GTTransmitMessage;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Context context;
    private Class<? extends GTIntentService> serviceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userPushService) {
        this.context = context.getApplicationContext();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> cls) {
        this.context = context.getApplicationContext();
        this.serviceClass = cls;
    }

    /** The host's part: the push service reports this device's client id. */
    public void deliverClientId(String clientId) {
        GTIntentService service = createService();
        service.onReceiveClientId(context, clientId);
    }

    /** The host's part: the push service hands over a transmit message with this payload. */
    public void deliverMessage(String messageId, byte[] payload) {
        GTIntentService service = createService();
        service.onReceiveMessageData(context, new GTTransmitMessage(messageId, payload));
    }

    private GTIntentService createService() {
        if (serviceClass == null) {
            throw new IllegalStateException("no push service registered");
        }
        try {
            GTIntentService service = serviceClass.newInstance();
            service.attach(context);
            return service;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
