/*
 * Stand-in for PushManager of the GeTui push SDK (com.igexin.sdk), which no registry serves. A plain
 * stand-in for the outside push service: there is no push server, so starting it connects to nothing
 * and a feedback receipt goes nowhere; it keeps the service class the app registers for its pushes.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends GTIntentService> pushIntentService;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the push service; with no push server there is nothing to connect to. */
    public void initialize(Context context) {
    }

    /** The app's service that pushes are handed to. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        pushIntentService = service;
    }

    /** Acknowledges a pass-through message (the app sends actionId 90001); accepted and dropped. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }
}
