/*
 * Stand-in for GTIntentService of the GeTui push SDK (com.igexin.sdk), which no registry serves. A
 * plain stand-in for the outside push service: an IntentService that turns an intent with the
 * extras the app's PushGTReceiver reads ("action" 10001 with "payload", "taskid", "messageid";
 * "action" 10002 with "clientid") into the matching callback, so a message can be delivered without
 * the push server.
 */
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        switch (intent.getIntExtra("action", 0)) {
            case 10001:
                onReceiveMessageData(this, new GTTransmitMessage(null, intent.getStringExtra("taskid"),
                        intent.getStringExtra("messageid"), intent.getByteArrayExtra("payload"),
                        getPackageName(), intent.getStringExtra("clientid")));
                break;
            case 10002:
                onReceiveClientId(this, intent.getStringExtra("clientid"));
                break;
            default:
                break;
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
