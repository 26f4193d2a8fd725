/*
 * Handles push broadcasts that carry an action code in their extras. Action 10001 delivers a
 * pass-through payload: the receipt is sent with ACTION_ID, the payload is shown through
 * showNotification, and it is appended to MainActivity's static log view when that view is set.
 * Action 10002 delivers the client id, which is written into MainActivity's static text view.
 * Other codes are ignored.
 */
package com.cyvoto.manmi.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.cyvoto.manmi.MainActivity;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.activitys.DetailsComicChapterActivity;
import com.cyvoto.manmi.activitys.DetailsOpusActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushGTReceiver extends BroadcastReceiver {

    public static StringBuilder payloadData = new StringBuilder();
    //设置透传回执的ID
    private int ACTION_ID = 90001;


	@Override
	public void onReceive(Context context, Intent intent) {
		// Extras must be present. A missing action key reads as 0 and falls to the default branch.
		Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                // 第三方回执调用接口
                PushManager.getInstance().sendFeedbackMessage(context,taskid, messageid, ACTION_ID);

                // Nothing is shown or logged for a null payload, but the receipt above has already
                // been sent.
                if (payload != null) {
                    String data = new String(payload);
                    if(data != null){
                        showNotification(context, data);
                    }

                    Log.d("GetuiSdkDemo", "Got Payload:" + data);
                    // The static views are checked for null before use, since the receiver can run
                    // while they are unset.
                    if(MainActivity.tLogView != null){
                        MainActivity.tLogView.append(data + "\n");
                    }
                }

            break;
            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                if(MainActivity.tView != null){
                    MainActivity.tView.setText(cid);
                }

            break;

            default:
            break;

        }
	}

    /**
     * Uses the same mapping as GTDemoIntentService.dealMessageFromGeTui. The JSON needs title and
     * link. A non-empty link opens the web page activity; otherwise dataType "16" opens the
     * chapter page with chapterId, and any other type opens the opus page. For example, dataType
     * "19" with dataId "7" opens the opus page with data_id "7" and data_type "19".
     */
    private void showNotification(Context context, String data) {

        // Kept, with no extras, as the target when parsing throws before a branch assigns a new
        // intent.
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
            // Failures are only logged; the notification is still posted with the title and intent
            // reached so far.
            e.printStackTrace();
        }

        // Request code 0 plus FLAG_UPDATE_CURRENT keeps a single pending intent whose extras are
        // overwritten by each push.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, notiIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle("漫迷")
                .setContentText(title)
                .setContentIntent(pIntent)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.manmi_logo);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 2 is also used by the intent service, so each push replaces any
        // notification shown under that id.
        mNotificationManager.notify(2 , mBuilder.build());
    }
}
