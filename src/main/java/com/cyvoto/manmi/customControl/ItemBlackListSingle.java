/*
 * Shows one user in a blacklist: a round avatar, sex icon and nickname. Tapping the row opens that
 * user's home page. One of two long-press actions can be installed: removing the user from the
 * blacklist, or moving a member in or out of a circle's blacklist. setInitData stores the Activity
 * that the tap, dialogs and toasts all use, so it must run before any of these handlers fire. Each
 * long-press action asks for confirmation in a dialog, sends the API request and, when status is
 * "1", reports back through the callback.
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
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class ItemBlackListSingle extends LinearLayout {

    private Activity currentActivity = null;
    private SimpleDraweeView mSimpleDraweeView = null;
    private ImageView mSexImage = null;
    private TextView mTextViewName = null;
    private LinearLayout mItemBlackListSingleLayout = null;
    private TextView mHasRuBlack = null;

    private MMApi api = new MMApi();

    public ItemBlackListSingle(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates item_black_list_single and binds the child views.
     */
    public ItemBlackListSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.item_black_list_single,this,true);
        mSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView);
        mSexImage = (ImageView) view.findViewById(R.id.mSexImage);
        mTextViewName = (TextView) view.findViewById(R.id.mTextViewName);
        mItemBlackListSingleLayout = (LinearLayout) view.findViewById(R.id.mItemBlackListSingleLayout);
        mHasRuBlack = (TextView) view.findViewById(R.id.mHasRuBlack);
        init(attrs,context);
    }

    /**
     * Steps run in order; a missing key throws JSONException, which is only printed, and the later
     * setters are skipped.
     */
    public void setInitData(JSONObject mData,Activity mActivity){
        currentActivity = mActivity;
        try {
            setMSimpleDraweeView(RequestHelper.getImagePath(mData.getString("headFile"),"80x80"));
            setMSexImage(mData.getString("sex"));
            setMTextViewName(mData.getString("nickName"));
            setSingleClickEvent(mData.getString("userId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * "1" shows the blacklisted badge; other values use INVISIBLE, so the badge keeps its space
     * and the row layout does not shift.
     */
    public void setIsQuanBlack(String isBlack){
        if(isBlack.equals("1")){
            mHasRuBlack.setVisibility(VISIBLE);
        }else{
            mHasRuBlack.setVisibility(INVISIBLE);
        }
    }

    public void setMSimpleDraweeView(String imageUrl) {
        Uri imageUri = Uri.parse(imageUrl);
        DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(imageUri)
                .setAutoPlayAnimations(true)
                .build();
        mSimpleDraweeView.setController(draweeController);
        // The existing rounding params are changed in place and set back, so only the circle flag
        // is added.
        RoundingParams mRoundParams = mSimpleDraweeView.getHierarchy().getRoundingParams();
        mRoundParams.setRoundAsCircle(true);
        mSimpleDraweeView.getHierarchy().setRoundingParams(mRoundParams);
    }

    /**
     * "0" shows the female icon and every other value shows the male one.
     */
    public void setMSexImage(String sexKinds){
        if(sexKinds.equals("0")){
            mSexImage.setImageResource(R.drawable.ic_sex_female);
        }else{
            mSexImage.setImageResource(R.drawable.ic_sex_male);
        }
    }

    public void setMTextViewName(String text){
        mTextViewName.setText(text);
    }

    public void setSingleClickEvent(final String userId){
        mItemBlackListSingleLayout.setClickable(true);
        mItemBlackListSingleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(currentActivity, PersonHomePageNewActivity.class);
                Bundle bundle = new Bundle();
                // The user is passed to PersonHomePageNewActivity as the "userId" string in a
                // Bundle.
                bundle.putString("userId",userId);
                intent.putExtras(bundle);
                currentActivity.startActivity(intent);
            }
        });
    }

    /**
     * A long press opens a confirmation dialog; only the positive button sends the removal, and
     * the negative button has no listener, so it just closes the dialog.
     */
    public void setLongPressLayoutEvent(final String userId,final BottomInputCallback cb){
        mItemBlackListSingleLayout.setLongClickable(true);
        mItemBlackListSingleLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new AlertDialog.Builder(currentActivity)
                        .setTitle("友情提示")
                        .setMessage("确定移除黑名单吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                setRemoveBlackListEvent(userId,currentActivity,cb);
                            }
                        }).setNegativeButton("取消",null).show();
                // Returning true consumes the long press, so the tap listener set on the same
                // layout does not also fire.
                return true;
            }
        });
    }

    /**
     * The value to send is the inverse of the current state, worked out once when this runs. For
     * example, black "1" gives newBlackValue "0" with the move-out message. A later setIsQuanBlack
     * call updates the badge but not this listener's value.
     */
    public void setLongPressQuanMemberManage(final String userId, final String quanId, final String black, final BottomInputCallback cb){
        mItemBlackListSingleLayout.setLongClickable(true);
        String dialogMessage = "";
        final String newBlackValue;
        if(black.equals("1")){
            newBlackValue = "0";
            dialogMessage = "确定移出黑名单吗？";
        }else {
            newBlackValue = "1";
            dialogMessage = "确定移入黑名单吗？";
        }
        final String finalDialogMessage = dialogMessage;
        mItemBlackListSingleLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new AlertDialog.Builder(currentActivity)
                        .setTitle("友情提示")
                        .setMessage(finalDialogMessage)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                setQuanMemberManageListEvent(userId,quanId,newBlackValue,cb);
                            }
                        }).setNegativeButton("取消",null).show();
                return true;
            }
        });
    }

    /**
     * Reads the ItemBlackListSingle styleable attributes and recycles the TypedArray at once.
     */
    private void init(AttributeSet attrs, Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemBlackListSingle);
        typedArray.recycle();
    }

    public void setQuanMemberManageListEvent(String userId,String quanId, final String black, final BottomInputCallback cb){
        api.pullBlackQuanMember(quanId,userId,black)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try {
                            // On status "1", cb receives the new black value, the badge is updated
                            // to match and a toast confirms it. Any other status produces no
                            // feedback.
                            if(result.getString("status").equals("1")){
                                cb.FinishInput(black);
                                setIsQuanBlack(black);
                                Toast.makeText(currentActivity,"操作成功",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            super.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        super.onFailed(msg);
                    }
                });
    }

    /**
     * The toast uses the activity argument, not the stored currentActivity. cb gets "" on status
     * "1", and other statuses are silent.
     */
    public void setRemoveBlackListEvent(String personId,final Activity activity,final BottomInputCallback cb){
        api.removeBlanck(personId)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try {
                            if(result.getString("status").equals("1")){
                                cb.FinishInput("");
                                Toast.makeText(activity,"移除成功",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            super.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        super.onFailed(msg);
                    }
                });
    }

}
