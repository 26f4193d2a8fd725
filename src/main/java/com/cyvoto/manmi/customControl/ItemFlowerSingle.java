/*
 * Shows one row of a follow list: a round avatar that opens the person's home page, a sex icon, a
 * name, a mutual-follow badge and a green button. The host fills the row through the setters after
 * the two-argument constructor has inflated the layout and run init. A long press on the row asks
 * for confirmation and then posts either a follow or an unfollow request, and the isAttentionEach
 * flag picks which one. That flag is set from the input and updated by each successful request.
 * Results go back to the caller through the BottomInputCallback as "1" for followed or "0" for
 * unfollowed, while failures are shown as a toast.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.PersonHomePageNewActivity;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.HashMap;
import java.util.Map;

public class ItemFlowerSingle extends LinearLayout{

    /**
     * Set from the constructor's context and used for dialogs, toasts, activity launches and the
     * green button's click event.
     */
    private Activity currentActivity = null;

    private SimpleDraweeView mSimpleDraweeView = null;
    private ImageView mSexImage = null;
    private TextView mTextViewName = null;
    private TextView mIsAttentionEach = null;
    private GreenBtnSingle mGreenBtnSingle = null;
    private LinearLayout mSingleFlowerLayout = null;

    //判断是否是相互关注
    private Boolean isAttentionEach = false;

    public ItemFlowerSingle(Context context) {
        super(context);
    }

    /**
     * The context must be an Activity, because it is cast to one; any other context throws
     * ClassCastException. Inflating with attachToRoot true makes this view the parent of the
     * layout, so the lookups below search inside it.
     */
    public ItemFlowerSingle(final Context context, AttributeSet attrs) {
        super(context, attrs);

        currentActivity = (Activity)context;

        View view = LayoutInflater.from(context).inflate(R.layout.item_flower_single, this, true);

        mSimpleDraweeView = (SimpleDraweeView)view.findViewById(R.id.mSimpleDraweeView);
        mSexImage = (ImageView)view.findViewById(R.id.mSexImage);
        mTextViewName = (TextView)view.findViewById(R.id.mTextViewName);
        mIsAttentionEach = (TextView)view.findViewById(R.id.mIsAttentionEach);
        mGreenBtnSingle = (GreenBtnSingle)view.findViewById(R.id.mGreenBtnSingle);
        mSingleFlowerLayout = (LinearLayout)view.findViewById(R.id.mSingleFlowerLayout);

        init(attrs, context);
    }

    //头像设置事件
    public void setMSimpleDraweeView(String imageUrl,final String userId) {
        Uri imageUri = Uri.parse(imageUrl);
        DraweeController draweeController =
                Fresco.newDraweeControllerBuilder()
                        .setUri(imageUri)
                                //设置自动播放动画
                        .setAutoPlayAnimations(true)
                        .build();
        mSimpleDraweeView.setController(draweeController);
        RoundingParams mRoundParams = mSimpleDraweeView.getHierarchy().getRoundingParams();
        mRoundParams.setRoundAsCircle(true);
        mSimpleDraweeView.getHierarchy().setRoundingParams(mRoundParams);
        mSimpleDraweeView.setClickable(true);
        // Each call replaces the previous listener, so a tap opens the userId from the most recent
        // call.
        mSimpleDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(currentActivity, PersonHomePageNewActivity.class);
                Bundle bundle = new Bundle();
                // The id travels to the home page activity under the key "userId".
                bundle.putString("userId", userId);
                intent.putExtras(bundle);
                currentActivity.startActivity(intent);
            }
        });
    }

    //性别设置
    public void setMSexImage(String sexKinds) {
        // "0" picks the female icon and any other value picks the male one; a null value throws
        // NullPointerException.
        if (sexKinds.equals("0")) {
            mSexImage.setImageResource(R.drawable.ic_sex_female);
        }else {
            mSexImage.setImageResource(R.drawable.ic_sex_male);
        }
    }

    //是否相互关注
    public void setmIsAttentionEach(String isAttention) {
        // Only "1" changes anything: it sets the flag read by the long-press handler and shows the
        // badge. Other values leave both as they were, so the badge's starting visibility comes
        // from the layout.
        if (isAttention.equals("1")) {
            isAttentionEach = true;
            mIsAttentionEach.setVisibility(View.VISIBLE);
        }
    }
    //个人姓名
    public void setMTextViewName(String text) {
        mTextViewName.setText(text);
    }
    //关注图片点击事件
    public void setMGreenBtnSingleEvent(String personId, View currentView) {
        // The "sixun" style string matches the one init gives the button.
        mGreenBtnSingle.setImageClickEvent(personId, "sixun", currentActivity, currentView, null);
    }

    //长按点击事件
    public void setLongPressLayoutEvent(final String userId,final String textKind, final BottomInputCallback cb) {
        mSingleFlowerLayout.setLongClickable(true);
        mSingleFlowerLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // "cancle" always offers unfollowing. Any other kind decides by isAttentionEach as
                // read at the moment of the press, so an earlier successful follow or unfollow
                // changes the next prompt.
                if (textKind.equals("cancle")) {
                    new AlertDialog.Builder(currentActivity)
                            .setTitle("友情提示")
                            .setMessage("确定取消关注吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    setCancleAttentionEvent(userId, currentActivity, cb);
                                }
                            })
                            .setNegativeButton("取消", null).show();
                }else {

                    //判断是否是相互关注
                    if (isAttentionEach) {
                        new AlertDialog.Builder(currentActivity)
                                .setTitle("友情提示")
                                .setMessage("确定取消关注吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        setCancleAttentionEvent(userId, currentActivity, cb);
                                    }
                                })
                                .setNegativeButton("取消", null).show();
                    }else {
                        new AlertDialog.Builder(currentActivity)
                                .setTitle("友情提示")
                                .setMessage("确定关注吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        setAddAttentionEvent(userId, currentActivity ,cb);

                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    private void init(AttributeSet attrs, Context context) {
        // The button gets the "sixun" style once, during construction, before any click event can
        // be attached through setMGreenBtnSingleEvent.
        mGreenBtnSingle.setInitDataStyle("sixun");
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemFlowerSingle);

        a.recycle();
    }

    //取消关注事件
    public void setCancleAttentionEvent(String personId,final Activity activity,final BottomInputCallback cb){
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // The person id is sent under the key "gzId".
        dataMap.put("gzId", personId);
        try {
            // Both callbacks post their UI work through runOnUiThread. An exception thrown by
            // doPost itself is only printed, so neither callback runs and cb is never told.
            RequestHelper.doPost(activity, "/account/removeGuanZhu.html", dataMap, new RequestCallback() {
                @Override
                public void Success(String result) {
                    // Cleared before the UI post, so the next long press that does not pass
                    // "cancle" offers to follow again.
                    isAttentionEach = false;
                    // cb removes the row from the list's data, which must happen on the main thread.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            cb.FinishInput("0");
                        }
                    });
                }

                @Override
                public void Failure(final String error) {
                    //错误回调
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // The error text from the request layer is shown as it arrives.
                            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //增加关注事件
    public void setAddAttentionEvent(String personId,final Activity activity, final BottomInputCallback cb) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // Same key as the unfollow request; only the endpoint differs.
        dataMap.put("gzId", personId);
        try {
            RequestHelper.doPost(activity, "/account/addGuanZhu.html", dataMap, new RequestCallback() {
                @Override
                public void Success(String result) {
                    // Set so that the next long press outside the "cancle" kind offers to
                    // unfollow.
                    isAttentionEach = true;
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // "1" tells the caller the follow succeeded, as opposed to "0" from
                            // the unfollow path.
                            cb.FinishInput("1");
                        }
                    });
                }

                @Override
                public void Failure(final String error) {
                    //错误回调
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
