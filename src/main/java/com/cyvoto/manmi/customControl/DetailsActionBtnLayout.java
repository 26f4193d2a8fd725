/*
 * Bottom action bar for a content detail page with like, reward and comment buttons. Each button
 * is wired by its own setter, which takes the item's id and type plus a BottomInputCallback that
 * reports back to the host. Every click first checks for a logged-in user and otherwise sends the
 * user to the login page with a message. The like setter and setAddZanEvent share the isDianZan
 * flag, so a like confirmed by the server blocks further requests from this view. The reward
 * button is shown only when the switch in the assets JSON is "1", and it opens a React Native
 * payment screen.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.react.MMReactActivity;
import com.cyvoto.manmi.data.model.AssetsJsonModel;
import com.cyvoto.manmi.data.model.LocalLoginModel;
import com.cyvoto.manmi.data.model.ReactNativeMapModel;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;
import com.cyvoto.manmi.utils.GetAssestJsonData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class DetailsActionBtnLayout extends LinearLayout {
    private Activity currentActivity;
    private ImageView mZanBtn;
    private ImageView mRewardBtn;
    private ImageView mCommentBtn;
    private LinearLayout mRewardBtnLayout;
    /**
     * Set once a like is known to exist, either from hasZan "1" on a tap or from a server success;
     * nothing resets it, so the view stays liked until it is recreated.
     */
    private Boolean isDianZan=false;
    private MMApi api=new MMApi();

    public DetailsActionBtnLayout(Context context){
        super(context);
    }

    public DetailsActionBtnLayout(final Context context, AttributeSet attrs){
        super(context, attrs);

        // The cast means this layout must be inflated from an Activity context; every listener
        // below uses it for toasts, login redirects and starting screens.
        currentActivity=(Activity)context;
        View view = LayoutInflater.from(context).inflate(R.layout.details_action_btn_layout, this, true);
        mZanBtn=(ImageView) view.findViewById(R.id.mZanBtn);
        mRewardBtn=(ImageView) view.findViewById(R.id.mRewardBtn);
        mCommentBtn=(ImageView) view.findViewById(R.id.mCommentBtn);
        mRewardBtnLayout=(LinearLayout) view.findViewById(R.id.mRewardBtnLayout);


        init(attrs,context);
    }

    /**
     * 配置打赏按钮
     * @param dataId
     * @param dataType
     * @param headFile
     * @param nickName
     * @param cb
     */
    public void setmRewardBtn(final String dataId,final String dataType,final String headFile,final String nickName, final BottomInputCallback cb){

        GetAssestJsonData mGetAssestJsonData=new GetAssestJsonData(currentActivity);
        AssetsJsonModel localJson=mGetAssestJsonData.getJsonData();
        // When the first source gives a null switch, the JSON from Common.getAssetsJsonData is
        // used instead, as it is.
        if(localJson.getCzEnable()==null){
            localJson=Common.getAssetsJsonData(currentActivity);
        }

        //判断充值模块开关
        if(localJson.getCzEnable().equals("1")) {

            mRewardBtnLayout.setVisibility(LinearLayout.VISIBLE);
            mRewardBtn.setClickable(true);

            mRewardBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    LocalLoginModel localLoginData = Common.getLocalLoginData(currentActivity);

                    if (localLoginData.getUserId().equals("")) {
                        Common.getToLocalDengLuPager(currentActivity, "登陆后才能打赏");
                    } else {
                        // The callback fires before the payment screen starts, so the host hears
                        // of the tap first.
                        cb.FinishInput("点击打赏了");

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // Parameters reach the React module as a Parcelable map under "params";
                        // moduleName selects the React Native component, and the title is built
                        // from the nick name.
                        ReactNativeMapModel paymap = new ReactNativeMapModel();
                        paymap.map = new HashMap<String, String>();
                        paymap.map.put("data_id", dataId);
                        paymap.map.put("data_type", dataType);
                        paymap.map.put("nick_name", nickName);
                        paymap.map.put("head_file", headFile);
                        paymap.map.put("pay_goods", "100");
                        paymap.map.put("pay_type", "3");
                        bundle.putParcelable("params", paymap);
                        bundle.putString("moduleName", "PayContainer");
                        bundle.putString("title", "给" + nickName + "打赏");
                        intent.putExtras(bundle);
                        intent.setClass(currentActivity, MMReactActivity.class);
                        currentActivity.startActivity(intent);
                    }
                }
            });
        }else{
            mRewardBtnLayout.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * 配置赞按钮
     * @param hasZan
     * @param dataId
     * @param dataType
     * @param cb
     */
    public void setMZanBtn(final String hasZan, final String dataId, final String dataType, final BottomInputCallback cb){
         // The icon reflects the state passed in at setup; the listener captures hasZan, which
         // stays the same even after a successful like.
         if(hasZan.equals("1")){
             mZanBtn.setImageDrawable(getResources().getDrawable(R.drawable.zan_btn_ed));
         }else{
             mZanBtn.setImageDrawable(getResources().getDrawable(R.drawable.zan_btn));
         }

        mZanBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                LocalLoginModel localLoginData=Common.getLocalLoginData(currentActivity);

                if(localLoginData.getUserId().equals("")){
                    Common.getToLocalDengLuPager(currentActivity,"登陆后才能点赞");
                }else{
                    //先判断是否未赞
                     if(hasZan.equals("1")){
                         isDianZan=true;
                         Toast.makeText(currentActivity,"已点赞",Toast.LENGTH_SHORT).show();
                     }else{
                        // After setAddZanEvent succeeds, isDianZan is true, so later taps only
                        // toast instead of sending another like request.
                        if(!isDianZan){
                            setAddZanEvent(dataId,dataType,cb);
                        }else{
                            Toast.makeText(currentActivity,"已点赞",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * 配置评论按钮
     * @param dataId
     * @param dataType
     * @param userId
     * @param cb
     */
    public void setMCommentBtn(final String dataId, final String dataType, final String userId, final BottomInputCallback cb){
        mCommentBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalLoginModel localLoginData=Common.getLocalLoginData(currentActivity);
                String USERID=localLoginData.getUserId();
                if(USERID.equals("")){
                    Common.getToLocalDengLuPager(currentActivity,"登陆后才能嘉奖");
                }else{
                    // Comparing the login id with the owner id passed in stops users from
                    // commending their own content; an empty login id was already handled above.
                    if(USERID.equals(userId)){
                        Toast.makeText(currentActivity,"自己不能给自己嘉奖",Toast.LENGTH_SHORT).show();
                    }else{
                        PopwindowCommend popwindow=new PopwindowCommend(currentActivity,null);
                        popwindow.initPopWindow(v,currentActivity,dataId,dataType,cb);
                    }
                }
            }
        });
    }
    private void init(AttributeSet attrs, Context context){
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.DetailsActionBtnLayout);
        typedArray.recycle();
    }

    /**
     * 添加赞
     * @param dataId
     * @param dataType
     */
    public void setAddZanEvent(String dataId,String dataType, final BottomInputCallback cb){
         // Schedulers.immediate() runs the subscription on the calling thread, which here is the
         // thread of the click handler.
         api.doDianZan(dataId,dataType)
                 .subscribeOn(Schedulers.immediate())
                 .subscribe(new BaseObserver<JSONObject>(){
                     @Override
                     protected void onSucceed(JSONObject result) {
                         try {
                             // Status "1" is the only success: it sets the flag, switches the icon
                             // and passes the server's info text to the callback. Status "0" only
                             // toasts, and any other status does nothing.
                             if (result.getString("status").equals("1")) {
                                 isDianZan=true;
                                 mZanBtn.setImageDrawable(getResources().getDrawable(R.drawable.zan_btn_ed));
                                 cb.FinishInput(result.getString("info"));
                             } else if(result.getString("status").equals("0")){
                                 Toast.makeText(currentActivity, "已点赞", Toast.LENGTH_SHORT).show();
                             }
                         } catch (JSONException e) {
                             Toast.makeText(currentActivity, "已点赞", Toast.LENGTH_SHORT).show();
                             super.onFailed(e.getMessage());
                         }
                     }
                 });
    }

}
