/*
 * Builds one row of a vote ranking list from a JSON work record: a thumbnail, a rank badge
 * coloured by place, the vote count, the author's avatar, sex icon and nickname, and a vote
 * button. setInitData must be called after the two-argument constructor, because only that
 * constructor inflates the layout, binds the child views and stores the context as the Activity
 * used for toasts and navigation. Tapping the row opens the work's details screen. Tapping the
 * vote button checks the stored login first, then calls addVote. On success it swaps the button to
 * its voted state and calls the callback so the owner can react.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.cyvoto.manmi.activitys.DetailsOpusActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.LocalLoginModel;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class ItemBallotBankSingle extends LinearLayout {

    /**
     * Each row holds its own MMApi instance, which it uses for the vote request.
     */
    private MMApi api = new MMApi();

    private Activity currentActivity;

    private SimpleDraweeView mLeftSimpleDraweeView;
    private SimpleDraweeView mSimpleDraweeViewSmallHead;

    private ImageView ic_sex;

    private TextView mBankNum;
    private TextView mBallotNum;
    private TextView mUserName;
    private TextView mBallotBtn;
    private TextView mHadBallotBtn;

    private LinearLayout mZuiContainerLayout;
    private LinearLayout mGetBallotLinearLayout;
    private TextView mNoGetBallot;

    public ItemBallotBankSingle(Context context) {
        super(context);
    }

    public ItemBallotBankSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, or this cast throws ClassCastException; it is kept for
        // toasts, the login redirect and starting the details screen.
        currentActivity = (Activity) context;
        // The layout is attached to this view (attachToRoot true), so the returned view is this
        // row and the lookups below search its inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.item_ballot_bank_single,this,true);
        mLeftSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.mLeftSimpleDraweeView);
        mSimpleDraweeViewSmallHead = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewSmallHead);
        ic_sex = (ImageView) view.findViewById(R.id.ic_sex);
        mBankNum = (TextView) view.findViewById(R.id.mBankNum);
        mBallotNum = (TextView) view.findViewById(R.id.mBallotNum);
        mUserName = (TextView) view.findViewById(R.id.mUserName);
        mBallotBtn = (TextView) view.findViewById(R.id.mBallotBtn);
        mHadBallotBtn = (TextView) view.findViewById(R.id.mHadBallotBtn);
        mZuiContainerLayout = (LinearLayout) view.findViewById(R.id.mZuiContainerLayout);
        mGetBallotLinearLayout = (LinearLayout) view.findViewById(R.id.mGetBallotLinearLayout);
        mNoGetBallot = (TextView) view.findViewById(R.id.mNoGetBallot);
    }

    /**
     * Reads the record in a fixed order. Any required key that is missing throws JSONException,
     * which is only printed, so the steps after the failing one are skipped and their views keep
     * their previous state.
     */
    public void setInitData(JSONObject mData,int bank,BottomInputCallback cb){
        try {
            // optJSONArray returns null for a missing key, so a record without thumbs leaves the
            // left image untouched; only the first thumb is shown.
            if(mData.optJSONArray("thumbs") != null && mData.optJSONArray("thumbs").length() > 0) {
                setSmallHeadSrc(RequestHelper.getImagePath(mData.optJSONArray("thumbs").getString(0),"143x101"), mLeftSimpleDraweeView, false);
            }
            // bank is zero-based: bank 0 becomes "1" and gets the first-place colours, and bank 9
            // becomes "10" and falls into the default style.
            setTextViewColor(String.valueOf(bank+1));
            mBankNum.setText("NO."+String.valueOf(bank+1));
            mBallotNum.setText(mData.getJSONObject("counter").getString("vote") + "票");
            // The exact string "0" swaps the count for the no-votes placeholder.
            setNoGetVote(mData.getJSONObject("counter").getString("vote"));
            setSmallHeadSrc(RequestHelper.getImagePath(mData.getJSONObject("user").getString("headFile"),"80x80"),mSimpleDraweeViewSmallHead,true);
            setSexIcon(mData.getJSONObject("user").getString("sex"));
            mUserName.setText(mData.getJSONObject("user").getString("nickName"));
            // hasVote is read with optString, so a missing key gives "" and is treated as not yet
            // voted; the other six values are required.
            setVoteBtnEvent(mData.getJSONObject("counter").optString("hasVote"),mData.getString("dataId"),mData.getString("dataType"),mData.getString("activityId"),mData.getString("userId"),mData.getString("isInAct"),cb);
            setMZuiContainerLayoutClickEvent(mData.getString("dataId"),mData.getString("dataType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setVoteBtnEvent(String hasVote,String dataId,String dataType,String activityId,String userId,String isInAct,BottomInputCallback cb){
        // Only isInAct "1" shows either button; any other value hides both, so no vote can be cast
        // from this row.
        if(isInAct.equals("1")){//参赛作品显示投票按钮
            if(hasVote.equals("1")){
                mHadBallotBtn.setVisibility(View.VISIBLE);
                mBallotBtn.setVisibility(GONE);
            }else{
                mHadBallotBtn.setVisibility(View.GONE);
                mBallotBtn.setVisibility(View.VISIBLE);
                // The click listener is attached only in the not-yet-voted branch.
                setMBallotBtnClickEvent(dataId,dataType,activityId,userId,cb);
            }
        }else{
            mBallotBtn.setVisibility(View.GONE);
            mHadBallotBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Compares the rank as a string. Ranks "1" to "3" each get their own text colour and badge
     * shape. Every other rank shares one colour, and its background ends up as the colorWiter
     * resource because that call runs last.
     */
    public void setTextViewColor(String bank){
        if (bank.equals("1")) {
            mBankNum.setTextColor(getResources().getColor(R.color.colordf3620));
            mBankNum.setBackgroundResource(R.drawable.tou_piao_bank_one_shape);
            mBallotNum.setTextColor(getResources().getColor(R.color.colordf3620));
        }else if (bank.equals("2")) {
            mBankNum.setTextColor(getResources().getColor(R.color.colorff9c00));
            mBankNum.setBackgroundResource(R.drawable.tou_piao_bank_two_shape);
            mBallotNum.setTextColor(getResources().getColor(R.color.colorff9c00));
        }else if (bank.equals("3")) {
            mBankNum.setTextColor(getResources().getColor(R.color.colord2ca48));
            mBankNum.setBackgroundResource(R.drawable.tou_piao_bank_three_shape);
            mBallotNum.setTextColor(getResources().getColor(R.color.colord2ca48));
        }else{//其他名次背景设置为半透明色
            mBankNum.setTextColor(getResources().getColor(R.color.color469dad));
            mBankNum.setBackgroundColor(Integer.MIN_VALUE);
            mBankNum.setBackgroundResource(R.color.colorWiter);
            mBallotNum.setTextColor(getResources().getColor(R.color.color469dad));
        }
    }

    private void setNoGetVote(String voteNum){
        if(voteNum.equals("0")){
            mGetBallotLinearLayout.setVisibility(GONE);
            mNoGetBallot.setVisibility(VISIBLE);
        }else{
            mGetBallotLinearLayout.setVisibility(VISIBLE);
            mNoGetBallot.setVisibility(View.GONE);
        }
    }

    /**
     * Only "1" shows the male icon; any other value, including "", shows the female one.
     */
    public void setSexIcon(String sexId){
        if(sexId.equals("1")){
            ic_sex.setImageResource(R.drawable.ic_sex_male);
        }else{
            ic_sex.setImageResource(R.drawable.ic_sex_female);
        }
    }

    /**
     * setOldController hands the view's current controller to the builder so Fresco can reuse it.
     * Tap-to-retry lets the user reload a failed image.
     */
    public void setSmallHeadSrc(String imageUrl,SimpleDraweeView mSimpleDraweeView,Boolean isCircle){
        Uri imageUri = Uri.parse(imageUrl);
        DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(imageUri)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(draweeController);
        if(isCircle) {
            // The rounding params are read from the hierarchy, changed and written back, so only
            // the circle flag is changed and the other rounding settings already on the view stay
            // as they are.
            RoundingParams mRoundParams = mSimpleDraweeView.getHierarchy().getRoundingParams();
            mRoundParams.setRoundAsCircle(true);
            mSimpleDraweeView.getHierarchy().setRoundingParams(mRoundParams);
        }
    }

    public void setMBallotBtnClickEvent(String dataId,String dataType,String activityId,String userId,BottomInputCallback cb){
        mBallotBtn.setClickable(true);
        mBallotBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is read at tap time, so a user who logs in after the row was bound can
                // vote without rebinding; an empty userId means not logged in and redirects to the
                // login screen with a message.
                LocalLoginModel localLoginData = Common.getLocalLoginData(currentActivity);
                if(localLoginData.getUserId().equals("")){
                    Common.getToLocalDengLuPager(currentActivity,"登陆后才能投票");
                }else {
                    addVoteEvent(dataId,dataType,activityId,userId,cb);
                }
            }
        });
    }

    public void setMZuiContainerLayoutClickEvent(String dataId,String dataType){
        mZuiContainerLayout.setClickable(true);
        mZuiContainerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The details screen receives the work through the "data_id" and "data_type"
                // extras.
                intent.putExtra("data_id",dataId);
                intent.putExtra("data_type",dataType);
                intent.setClass(currentActivity, DetailsOpusActivity.class);
                currentActivity.startActivity(intent);
            }
        });
    }

    public void addVoteEvent(String dataId,String dataType,String activityId,String userId,BottomInputCallback cb){
        // subscribeOn(Schedulers.immediate()) subscribes on the calling thread; it adds no thread
        // switch of its own.
        api.addVote(dataId,dataType,activityId,userId)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try {
                            // A status of "1" marks the vote as accepted: the row switches to the
                            // voted button without refetching, and cb receives "". Any other
                            // status shows the server's "info" text and leaves the buttons as they
                            // are.
                            if(result.getString("status").equals("1")){
                                Toast.makeText(currentActivity,"投票成功",Toast.LENGTH_SHORT).show();
                                mHadBallotBtn.setVisibility(View.VISIBLE);
                                mBallotBtn.setVisibility(GONE);
                                cb.FinishInput("");
                            }else{
                                Toast.makeText(currentActivity,result.getString("info"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A malformed response is routed into BaseObserver's own failure
                            // handling with the parse message.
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
