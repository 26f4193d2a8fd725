/*
 * Header for one vote entry, showing avatar, sex icon, floor number, name, date, vote count and a
 * vote button. setInitData reads one JSON object, fills the views and wires three clicks: the
 * avatar opens the user's home page, the vote count opens the voter list, and the vote button
 * sends addVote. The vote button is wired only when the entry is in the event and not yet voted. A
 * successful vote swaps the vote button for the voted label and calls the caller's callback. Every
 * listener uses currentActivity, which setInitData assigns, so it must run before any click.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.cyvoto.manmi.activitys.AllVotePeopleActivity;
import com.cyvoto.manmi.activitys.PersonHomePageNewActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.LocalLoginModel;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class ItemTouPiaoHead extends LinearLayout {
    private SimpleDraweeView mSimpleDraweeView;
    private ImageView ic_sex;
    private TextView mFoolerNum;
    private TextView mBallutNum;
    private TextView mUserName;
    private TextView mTouPiaoBtn;
    private TextView mHadTouPiaoBtn;
    private TextView mDate;
    private Activity currentActivity;
    /**
     * Each header has its own MMApi instance, which addVoteEvent uses for the vote request.
     */
    private MMApi api=new MMApi();
    /************************************
     * 函数名称: ItemTouPiaoHead
     * 内容摘要: 构造函数
     * 输入参数:
     * 返 回 值: ItemTouPiaoHead
     ***********************************/
    public ItemTouPiaoHead(Context context) {
        // This constructor skips inflation, so the view fields stay null and setInitData would
        // throw.
        super(context);
    }

    public ItemTouPiaoHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取xml布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.item_tou_piao_head,this,true);
        mSimpleDraweeView = (SimpleDraweeView)view.findViewById(R.id.mSimpleDraweeView);
        ic_sex = (ImageView) view.findViewById(R.id.ic_sex);
        mFoolerNum = (TextView) view.findViewById(R.id.mFoolerNum);
        mBallutNum = (TextView) view.findViewById(R.id.mBallutNum);
        mUserName = (TextView) view.findViewById(R.id.mUserName);
        mTouPiaoBtn = (TextView) view.findViewById(R.id.mTouPiaoBtn);
        mHadTouPiaoBtn = (TextView) view.findViewById(R.id.mHadTouPiaoBtn);
        mDate = (TextView) view.findViewById(R.id.mDate);
    }
    /************************************
     * 函数名称: setInitData
     * 内容摘要: 初始化数据
     * 输入参数:
     * 返 回 值: void
     ***********************************/
    public void setInitData(JSONObject  mData,Activity mActivity,BottomInputCallback cb){
        // Assigned first, because all click handlers and toasts read this field.
        currentActivity=mActivity;
        // Steps run in order and a missing key stops the rest. For example, a missing "dataId"
        // throws while the vote-button arguments are built, so the vote button, voter-list and
        // avatar clicks are never wired, while the views already filled keep their values.
        // "hasVote" and "floor" use optString, so their absence gives "" instead: the entry counts
        // as not voted and the floor reads "NO.".
        try {
            // ctime must have at least ten characters; a shorter string throws
            // StringIndexOutOfBoundsException, which the JSONException handler does not catch.
            mDate.setText(mData.getString("ctime").substring(0,10));
            //设置小头像图片
            setSmallHeadSrc(mData.getJSONObject("user").getString("headFile"));
            //设置性别
            setSexIcon(mData.getJSONObject("user").getString("sex"));
            //fooler num
            mFoolerNum.setText("NO."+mData.optString("floor"));
            //用户名称
            mUserName.setText(mData.getJSONObject("user").getString("nickName"));
            //票数
            mBallutNum.setText("已获得"+mData.getJSONObject("counter").getString("vote")+"票");
            //是否显示投票按钮
            setisHideTOuPiaoBtn(mData.getJSONObject("counter").optString("hasVote"),mData.getString("dataId"),mData.getString("dataType"),mData.getString("activityId"),mData.getJSONObject("user").getString("id"),mData.getString("isInAct"),cb);
            //点击显示是谁投的票
            clickToVotePage(mData.getJSONObject("counter").getString("vote"),mData.getString("dataId"),mData.getString("dataType"));
            //点击到个人主页
            setClickToPagerHome(mData.getJSONObject("user").getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /************************************
     * 函数名称:setClickToPagerHome
     * 内容摘要: userId点击到个人主页
     * 输入参数:
     * 返 回 值: void
     ***********************************/
    public void setClickToPagerHome(final String userId){
        // The userId is captured now and sent to the profile screen under "userId".
        mSimpleDraweeView.setClickable(true);
        mSimpleDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(currentActivity, PersonHomePageNewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userId",userId);
                intent.putExtras(bundle);
                currentActivity.startActivity(intent);
            }
        });
    }
    /************************************
     * 函数名称: setSexIcon
     * 内容摘要: 设置用户性别小icon
     * 输入参数:
     * 返 回 值: void
     ***********************************/
     public void setSexIcon(String sexId){
         // Only "1" gives the male icon; any other value gives the female one.
         if(sexId.equals("1")){
             ic_sex.setImageResource(R.drawable.ic_sex_male);
         }else{
             ic_sex.setImageResource(R.drawable.ic_sex_female);
         }
     }
    /************************************
     * 函数名称: setisHideTOuPiaoBtn
     * 内容摘要: 是否显示投票按钮
     * 输入参数:
     * 返 回 值: void
     ***********************************/
    public void setisHideTOuPiaoBtn(String isHide,String dataId,String dataType,String activityId,String userId,String isInAct,BottomInputCallback cb){
        // isInAct "1" shows exactly one of the two buttons, chosen by isHide ("1" means already
        // voted); any other value hides both. The click handler is attached only in the
        // not-yet-voted branch.
        if(isInAct.equals("1")){
            if(isHide.equals("1")){
                mTouPiaoBtn.setVisibility(TextView.GONE);
                mHadTouPiaoBtn.setVisibility(TextView.VISIBLE);
            }else{
                mTouPiaoBtn.setVisibility(TextView.VISIBLE);
                mHadTouPiaoBtn.setVisibility(TextView.GONE);
                //为投票按钮添加点击事件
                setMBallotBtnClickEvent(dataId,dataType,activityId,userId,cb);
            }
        }else{
            mTouPiaoBtn.setVisibility(TextView.GONE);
            mHadTouPiaoBtn.setVisibility(TextView.GONE);
        }
    }
    /************************************
     * 函数名称: setSmallHeadSrc
     * 内容摘要: 设置小头像头像地址
     * 输入参数:
     * 返 回 值: void
     ***********************************/
    public void setSmallHeadSrc(String imageUrl){
        //设置小头像头像地址
        Uri imageUri = Uri.parse(RequestHelper.getImagePath(imageUrl,"60x60" ));
        // RequestHelper gets the "60x60" size argument; the old controller is reused when the
        // header is bound again.
        DraweeController draweeController= Fresco.newDraweeControllerBuilder().setUri(imageUri).setAutoPlayAnimations(true).setTapToRetryEnabled(true).setOldController(mSimpleDraweeView.getController()).build();
        mSimpleDraweeView.setController(draweeController);
        //设置圆角
        RoundingParams mRoundParams = mSimpleDraweeView.getHierarchy().getRoundingParams();
        mRoundParams.setRoundAsCircle(true);
        mSimpleDraweeView.getHierarchy().setRoundingParams(mRoundParams);
    }
    /************************************
     * 函数名称: setMBallotBtnClickEvent
     * 内容摘要: 为投票按钮添加点击事件
     * 输入参数:
     * 返 回 值: void
     ***********************************/
    public void setMBallotBtnClickEvent(final String dataId,final String dataType,final String activityId,final String userId,final BottomInputCallback cb){
        mTouPiaoBtn.setClickable(true);
        mTouPiaoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalLoginModel localLoginData=Common.getLocalLoginData(currentActivity);
                // An empty stored userId means no one is logged in, so the user goes to the login
                // screen with a message instead of voting.
                if(localLoginData.getUserId().equals("")){
                    Common.getToLocalDengLuPager(currentActivity,"登陆后才能投票");
                }else{
                    //投票
                    addVoteEvent(dataId,dataType,activityId,userId,cb);
                }
            }
        });
    }
    /************************************
     * 函数名称: clickToVotePage
     * 内容摘要: 点击显示投票页面
     * 输入参数:
     * 返 回 值: void
     ***********************************/
     public void clickToVotePage(final String voteNum,final String dataId,final String dataType){
         mBallutNum.setClickable(true);
         mBallutNum.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
                 // voteNum is the string captured when setInitData ran; "0" only shows a toast,
                 // and any other value opens the voter list with the count, id and type.
                 if(voteNum.equals("0")){
                     Toast.makeText(currentActivity,"暂无人投票",Toast.LENGTH_SHORT).show();
                 }else{
                     Intent intent = new Intent();
                     intent.setClass(currentActivity,AllVotePeopleActivity.class);
                     Bundle bundle = new Bundle();
                     bundle.putString("votePeopleNum",voteNum);
                     bundle.putString("dataId",dataId);
                     bundle.putString("dataType",dataType);
                     intent.putExtras(bundle);
                     currentActivity.startActivity(intent);
                 }
             }
         });
     }
    /************************************
     * 函数名称: addVoteEvent
     * 内容摘要: 投票事件
     * 输入参数:
     * 返 回 值: void
     ***********************************/
     public void addVoteEvent(String dataId,String dataType,String activityId,String userId,final BottomInputCallback cb){
         // Schedulers.immediate() subscribes on the calling thread instead of moving the
         // subscription to another scheduler.
         api.addVote(dataId,dataType,activityId,userId)
                 .subscribeOn(Schedulers.immediate())
                 .subscribe(new BaseObserver<JSONObject>() {
                     @Override
                     protected void onSucceed(JSONObject result) {
                         try {
                             // Status "1" means the vote counted; for any other status the
                             // server's "info" text is shown and the buttons stay as they are.
                             if(result.getString("status").equals("1")){
                                 Toast.makeText(currentActivity,"投票成功",Toast.LENGTH_SHORT).show();
                                 //隐藏投票按钮
                                 mTouPiaoBtn.setVisibility(TextView.GONE);
                                 mHadTouPiaoBtn.setVisibility(TextView.VISIBLE);

                                 // The callback gets an empty string, which only tells the owner
                                 // that a vote succeeded.
                                 cb.FinishInput("");
                             }else{
                                 Toast.makeText(currentActivity,result.getString("info"),Toast.LENGTH_SHORT).show();
                             }
                         } catch (JSONException e) {
                             // A response without "status" or "info" goes to the base failure
                             // handler with the exception message.
                             super.onFailed(e.getMessage());
                         }
                     }

                     @Override
                     protected void onFailed(String msg) {
                         // Failures are left entirely to BaseObserver's default handling.
                         super.onFailed(msg);
                     }
                 });
     }
}
