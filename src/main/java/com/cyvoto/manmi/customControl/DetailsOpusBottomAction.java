/*
 * Holds the bottom area of an opus detail page: a like count with its user list, a reward summary
 * with a medal grid, and the like, comment and reward buttons. Each public method takes the whole
 * detail JSON and passes selected values (dataId, dataType, counters, the user object) to one of
 * the three child layouts. A missing key in any method is caught and printed, and that child
 * layout is left as it was.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.utils.BottomInputCallback;

import org.json.JSONException;
import org.json.JSONObject;

//这是作品详情页面底部的点赞、打赏及操作按钮布局
public class DetailsOpusBottomAction extends LinearLayout {
    //当前的Activity
    private Activity currentActivity;
    //点赞数目及列表
    private ZanScrollNumLayout mZanScrollNumLayout;
    //勋章及人头的展示
    private MedalWithPeopleLayout mMedalWithPeopleLayout;
    //点赞、评论及打赏功能按钮
    private DetailsActionBtnLayout mDetailsActionBtnLayout;

    //初始化方法
    public DetailsOpusBottomAction(Context context) {
        // Inflates nothing and leaves every field unset. Only the AttributeSet constructor binds
        // the child layouts.
        super(context);
    }
    //实例化方法并调用
    public DetailsOpusBottomAction(Context context, AttributeSet attrs) {
        // The context is cast to Activity, so a context that is not an Activity throws
        // ClassCastException here.
        super(context, attrs);
        //获取当前的Activity
        currentActivity = (Activity)context;
        //将布局添加到你当前的类中去
        View mView = LayoutInflater.from(context).inflate(R.layout.details_opus_bottom_action,this,true);
        //点赞显示及列表显示布局
        mZanScrollNumLayout = (ZanScrollNumLayout)mView.findViewById(R.id.mZanScrollNumLayout);
        //获取打赏显示及列表显示布局
        mMedalWithPeopleLayout = (MedalWithPeopleLayout)mView.findViewById(R.id.mMedalWithPeopleLayout);
        //获取点赞、评论及打赏功能按钮
        mDetailsActionBtnLayout = (DetailsActionBtnLayout)mView.findViewById(R.id.mDetailsActionBtnLayout);
    }

    //执行点赞及点赞设置区域布局
    public void getZanNewLayout(JSONObject result){
        //result为详情所有数据
        try {
            //设置点赞数量及对应的数据id和类型
            mZanScrollNumLayout.setmTextViewZanNum(result.getJSONObject("counter").getString("zan"),result.getString("dataId"),result.getString("dataType"));
            //点赞列表数据加载
            mZanScrollNumLayout.setLayoutDataLoad(result.getJSONArray("zanUsers"));
        } catch (JSONException e) {
            // Needs counter.zan, dataId, dataType and the zanUsers array. If any one is missing,
            // the steps after it are skipped.
            e.printStackTrace();
        }
    }
    //设置打赏勋章及打赏用户的数据
    public void getCommendDataShow(JSONObject result){
        //result为详情所有数据
        try {
            //设置打赏用户排行的数据
            mMedalWithPeopleLayout.setGridView(result.getJSONArray("awardItems"));
            //设置当前动态的打赏信息
            mMedalWithPeopleLayout.setMTextView(result.getJSONObject("counter").getString("awarditem"),result.getString("dataId"),result.getString("dataType"));
        } catch (JSONException e) {
            // The award grid is set before the counter text, so a missing counter still leaves the
            // grid filled.
            e.printStackTrace();
        }
    }
    //作品详情添加打赏人数
    public  void setRewardPeopleNumber(String num,String dataId,String dataType){
        //打赏数量进行提醒
        mMedalWithPeopleLayout.setmRewardTextView(num,dataId,dataType);
    }
    //初始化点赞、评论及打赏按钮
    public void initZanAndComment(JSONObject result,String tag,BottomInputCallback cb){
        //result为详情所有数据
        try {
            // tag selects which button to set up: "zan", "comment", or anything else. Any other
            // tag, including null-safe unknown values, falls through to the reward button. The
            // comment and reward branches also need the user object, for its id or for its
            // headFile and nickName.
            if(tag.equals("zan")){
                //点赞的模块设置为是否点赞的数据布局
                mDetailsActionBtnLayout.setMZanBtn(result.getJSONObject("counter").getString("hasZan"),result.getString("dataId"),result.getString("dataType"),cb);
            }else if(tag.equals("comment")){
                //评论数据布局
                mDetailsActionBtnLayout.setMCommentBtn(result.getString("dataId"),result.getString("dataType"),result.getJSONObject("user").getString("id"),cb);
            }else{
                //打赏数据布局
                mDetailsActionBtnLayout.setmRewardBtn(result.getString("dataId"),result.getString("dataType"),result.getJSONObject("user").getString("headFile"),result.getJSONObject("user").getString("nickName"),cb);
            }
        } catch (JSONException e) {
            // Only printed; the chosen button is not set up.
            e.printStackTrace();
        }
    }
}
