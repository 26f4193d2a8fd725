/*
 * Renders one private-message conversation row: an avatar loaded through Fresco and cropped to a
 * circle, a name, a preview line, a time and a red NEW marker. The owner fills the views through
 * the setters and then wires the right-hand layout. A tap on that layout opens
 * ChattingItemActivity for the conversation. A long press asks for confirmation before posting a
 * delete request whose raw reply goes to the caller's BottomInputCallback. Both handlers reach the
 * host through currentActivity, which is captured when the view is inflated from XML.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.ChattingItemActivity;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.HashMap;
import java.util.Map;

public class ItemPrivateMessSingle extends LinearLayout {

    /**
     * Host used to build the dialog, start the chat screen and post the delete request. Only the
     * two-argument constructor sets it, and that constructor requires the inflating context to be
     * an Activity, or the cast throws ClassCastException.
     */
    private Activity currentActivity=null;
    private SimpleDraweeView mSimpleDraweeView=null;
    private TextView mTextViewName=null;
    private TextView mTextViewRedNEW=null;
    private TextView mTextViewTime=null;
    private TextView mTextViewContent=null;
    private LinearLayout mTextViewRightLayout=null;
    public ItemPrivateMessSingle(Context context) {
        super(context);
    }
    public ItemPrivateMessSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentActivity=(Activity)context;
        // attachToRoot is true, so the layout's children are added to this LinearLayout and the
        // returned view is this row itself; the lookups below search within it.
        View view= LayoutInflater.from(context).inflate(R.layout.item_private_mess_single,this, true);
        mSimpleDraweeView=(SimpleDraweeView)view.findViewById(R.id.mSimpleDraweeView);
        mTextViewRedNEW=(TextView)view.findViewById(R.id.mTextViewRedNEW);
        mTextViewName=(TextView)view.findViewById(R.id.mTextViewName);
        mTextViewContent=(TextView)view.findViewById(R.id.mTextViewContent);
        mTextViewTime=(TextView)view.findViewById(R.id.mTextViewTime);
        mTextViewRightLayout=(LinearLayout)view.findViewById(R.id.mTextViewRightLayout);
        init(attrs, context);
    }
    public void setMSimpleDraweeView(String imageUrl){
        // imageUrl is used exactly as given, with no image-size path added, unlike the rows that
        // resolve names through RequestHelper.getImagePath.
        Uri imageUri = Uri.parse(imageUrl);
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setAutoPlayAnimations(true)
                .build();
        mSimpleDraweeView.setController(draweeController);
        //设置成圆角
        RoundingParams mRoundParams= mSimpleDraweeView.getHierarchy().getRoundingParams();
        mRoundParams.setRoundAsCircle(true);
        mSimpleDraweeView.getHierarchy().setRoundingParams(mRoundParams);
    }
    public void setMTextViewName(String text){
        mTextViewName.setText(text);
    }
    public void setMmTextViewContent(String text){
        mTextViewContent.setText(text);
    }
    public void setMTextViewTime(String text){
        mTextViewTime.setText(text);
    }
    public void setMmTextViewRedNEWShow(){
        // Only shows the marker; its starting visibility comes from the layout, and this class has
        // no call that hides it again.
        mTextViewRedNEW.setVisibility(VISIBLE);
    }
    /**
     * setOnClickListener replaces any earlier listener, so calling this again rebinds the row to
     * the new conversation. noticeId travels under the extra key "userId" and chartName under
     * "chartName".
     */
    public void clickMTextViewLayoutEvent(final String noticeId,final String chartName){
        mTextViewRightLayout.setClickable(true);
        mTextViewRightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle=new Bundle();
                bundle.putString("userId",noticeId);
                bundle.putString("chartName",chartName);
                intent.putExtras(bundle);
                intent.setClass(currentActivity, ChattingItemActivity.class);
                currentActivity.startActivity(intent);
            }
        });
    }
    //长按执行
    public void setLongPressLayoutEvent(final String userId, final BottomInputCallback cb){
        // The dialog's negative button has a null listener, which just dismisses the dialog. Only
        // the positive button runs setDeleteSiXinEvent, with the userId and callback captured
        // here.
        mTextViewRightLayout.setLongClickable(true);
        mTextViewRightLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                builder.setTitle("友情提示")
                        .setMessage("确定删除该私信对话吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //执行删除
                                setDeleteSiXinEvent(userId,currentActivity,cb);
                            }
                        })
                        .setNegativeButton("取消", null);
                builder.show();
                // Returning true consumes the long press, so the layout's click listener does not
                // also open the chat when the finger lifts.
                return true;
            }
        });

    }


    private void init(AttributeSet attrs, Context context) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemPrivateMessSingle);
        a.recycle();
    }

    /**
     * Posts {"toId": userId} to the delete endpoint through RequestHelper. On success the response
     * string is handed to cb.FinishInput unchanged, so parsing and refreshing are left to the
     * caller. On failure the error text is shown as a short toast. The catch only covers
     * exceptions thrown synchronously by doPost itself, not ones raised later inside the
     * callbacks.
     */
    private void setDeleteSiXinEvent(String userId, final Activity activity, final BottomInputCallback cb){
        Map<String,Object> dataMap=new HashMap<String, Object>();
        dataMap.put("toId",userId);
        try {
                RequestHelper.doPost(activity, "/account/deleteSixin.html", dataMap, new RequestCallback(){
                    @Override
                    public void Success(String result) {
                        cb.FinishInput(result);
                    }
                    @Override
                    public void Failure(final String error) {
                        // The toast is shown on the main thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                });

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
