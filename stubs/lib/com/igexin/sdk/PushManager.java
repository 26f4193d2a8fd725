/*
 * Stand-in for PushManager of the GeTui push SDK (com.igexin.sdk), which no registry serves. A plain
 * stand-in for the outside push service: there is no push server, so a feedback receipt goes nowhere.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Acknowledges a pass-through message (the app sends actionId 90001); accepted and dropped. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }
}
