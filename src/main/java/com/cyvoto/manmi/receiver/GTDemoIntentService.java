/*
 * Turns pass-through messages from the push SDK into a notification that opens a page when tapped.
 * The push service calls onReceiveMessageData with each message. It sends a receipt for the task
 * and message ids, decodes the payload bytes to text and hands the text to dealMessageFromGeTui,
 * which parses the JSON, picks the target page and posts the notification. The other callbacks are
 * left empty.
 */
package com.cyvoto.manmi.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.activitys.DetailsComicChapterActivity;
import com.cyvoto.manmi.activitys.DetailsOpusActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收cid <br>
 * onReceiveOnlineState cid离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */

public class GTDemoIntentService extends GTIntentService {

    private static int cnt;

    public GTDemoIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        msg.getPkgName();
        msg.getClientId();

        // 第三方回执调用接口
        PushManager.getInstance().sendFeedbackMessage(context,taskid, messageid, 90001);

        // The receipt above is sent even when the payload is null; only a non-null payload
        // produces a notification. The bytes are decoded with the platform default charset.
        if (payload != null) {
            String data = new String(payload);
            dealMessageFromGeTui(context, data);
        }

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    /**
     * The payload must be a JSON object with title and link keys. A link with length above zero
     * opens the web page activity with that url. Otherwise dataType "16" opens the chapter page
     * with dataId as chapterId, and any other dataType opens the opus page with data_id and
     * data_type. For example, dataType "16" with dataId "5" opens the chapter page with chapterId
     * "5".
     */
    public void dealMessageFromGeTui(Context context, String data) {

        // This default target, with no extras, is what the notification opens if parsing throws
        // before a branch assigns a new intent.
        Intent notiIntent = new Intent(context, DetailsOpusActivity.class);
        String title = "";

        try {
            JSONObject dataObj = new JSONObject(data);
            title = dataObj.getString("title");

            if(dataObj.getString("link").length() > 0) {

                Bundle bundle = new Bundle();
                bundle.putString("title", "");
                bundle.putString("url",dataObj.getString("link"));
                notiIntent = new Intent(context, CommonH5PageActivity.class);
                notiIntent.putExtras(bundle);
                notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            } else {

                Bundle bundle = new Bundle();
                String dataId = dataObj.getString("dataId");
                String dataType = dataObj.getString("dataType");
                if(dataType.equals("16")){
                    bundle.putString("chapterId",dataId);
                    notiIntent = new Intent(context, DetailsComicChapterActivity.class);
                }else{
                    bundle.putString("data_id",dataId);
                    bundle.putString("data_type",dataType);
                    notiIntent = new Intent(context, DetailsOpusActivity.class);
                }
                notiIntent.putExtras(bundle);
                notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

        } catch (JSONException e) {
            // A parse failure is only logged; the notification is still posted with the title read
            // so far and the last intent assigned.
            e.printStackTrace();
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras each time. Recent Android targets require the mutability flag to be stated.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, notiIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle("漫迷")
                .setContentText(title)
                .setContentIntent(pIntent)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.manmi_logo);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is fixed at 2, each new push replaces the notification shown under that
        // id instead of stacking.
        mNotificationManager.notify(2 , mBuilder.build());

    }
}
