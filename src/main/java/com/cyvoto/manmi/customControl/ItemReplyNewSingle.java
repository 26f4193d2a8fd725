/*
 * Builds one comment row inside a reply list from a JSON object, and wires the row's avatar, reply
 * area and delete button to other screens and to the server. setInitData fills every field in a
 * fixed order through the public setters. Other setters, such as setReplySmallData,
 * setDeleteBtnClickEvent, setOtherAuthorName and the line toggles, are called separately by
 * whoever owns the row. The row keeps dataId between calls, because deletePinglunApi sends it to
 * the server. The row also keeps the hosting Activity, which every navigation uses.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.hadcn.keyboard.ChatTextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.activitys.PersonHomePageNewActivity;
import com.cyvoto.manmi.activitys.ReplyCommentActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.LocalLoginModel;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputArrayCallBack;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class ItemReplyNewSingle  extends LinearLayout {
  private SimpleDraweeView smallHeadSrc;
  private ImageView sexIconSrc;
  private TextView authorName;
  private TextView date;
  private ChatTextView mBodyText;
  private TextView mReplyBtn;
  private TextView itemReplySingle_deleteBtn;
  private ItemSmallReplyMoreLayout mItemSmallReplyMoreLayout;
  private TextView mfloorNum;
  private TextView mFloorLou;
  private ImageRecycleView mImageRecycleView;
  private LinearLayout other_AuthorNameLayout;
  private TextView other_AuthorName;
  private LinearLayout MZuiContainer;
  private LinearLayout mReplyBtnContainer;
  private TextView showFengeLine;
  private TextView mEndLine;
  private Activity currentActivity;
  /**
   * Each row creates its own MMApi instance, which is used only by deletePinglunApi.
   */
  private MMApi api=new MMApi();

  /**
   * Set by setInitData or setDataId, and read by deletePinglunApi. A delete sent before either
   * call sends a null id.
   */
  private String dataId;
  /**
   * Only stored and returned here; nothing in this class reads it.
   */
  private String dataIdx;




    /**
     * This constructor neither inflates the layout nor stores an Activity, so every view field
     * stays null. Only the XML constructor below yields a usable row.
     */
    public ItemReplyNewSingle(Context context) {
      super(context);
    }

    public ItemReplyNewSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
      // The context must be an Activity, because the click handlers start screens through it. Any
      // other context makes this cast throw ClassCastException.
      currentActivity=(Activity)context;
      View view = LayoutInflater.from(context).inflate(R.layout.item_reply_new_single, this, true);
      smallHeadSrc = (SimpleDraweeView) view.findViewById(R.id.itemReplySingle_SimpleDraweeView);
      sexIconSrc = (ImageView) view.findViewById(R.id.itemReplySingle_mSex);
      authorName = (TextView) view.findViewById(R.id.itemReplySingle_AuthorName);
      date = (TextView) view.findViewById(R.id.itemReplySingle_mData);
      mBodyText=(ChatTextView) view.findViewById(R.id.itemReplySingle_BodyText);
      mReplyBtn=(TextView) view.findViewById(R.id.itemReplySingle_ReplayBtn);
      itemReplySingle_deleteBtn=(TextView) view.findViewById(R.id.itemReplySingle_deleteBtn);
      mItemSmallReplyMoreLayout=(ItemSmallReplyMoreLayout) view.findViewById(R.id.mItemSmallReplyMoreLayout);
      mfloorNum=(TextView) view.findViewById(R.id.mfloorNum);
      mFloorLou=(TextView) view.findViewById(R.id.mFloorLou);
      mImageRecycleView=(ImageRecycleView) view.findViewById(R.id.mImageRecycleView);
      other_AuthorNameLayout=(LinearLayout) view.findViewById(R.id.other_AuthorNameLayout);
      other_AuthorName=(TextView) view.findViewById(R.id.other_AuthorName);
      MZuiContainer=(LinearLayout) view.findViewById(R.id.MZuiContainer);
      mReplyBtnContainer=(LinearLayout) view.findViewById(R.id.mReplyBtnContainer);
      showFengeLine=(TextView) view.findViewById(R.id.showFengeLine);
      mEndLine=(TextView) view.findViewById(R.id.mEndLine);

    }

  public void hideEndLine(){
    mEndLine.setVisibility(View.GONE);
  }

    public void setInitData(JSONObject mData){
      try {

        // The JSON must contain an "images" array, since length() is called on the result of
        // optJSONArray. An empty array hides the image strip instead of showing it.
        if(mData.optJSONArray("images").length()!=0){
          setImageShow(mData.optJSONArray("images"));
        }else{
          mImageRecycleView.setVisibility(View.GONE);
        }
        // Each getString throws JSONException if its key is missing. The catch below then skips
        // every setter after the missing key, while the ones already applied stay on screen.
        setSmallHeadSrc(RequestHelper.getImagePath(mData.getString("headFile")),mData.getString("authorId"));
        setAuthorName(mData.getString("nickName"));
        // Keeps only the first ten characters of ctime. A string shorter than ten throws
        // StringIndexOutOfBoundsException, which this catch does not handle.
        setDate(mData.getString("ctime").substring(0,10));
        setFloorData(mData.getString("floor"));
        setSexIcon(mData.getString("sex"));
        setDataId(mData.getString("dataId"));
        setMBodyText(mData.getString("content"));
        setMReplyBtnEvent(mData.getString("authorId"),mData.getString("commentId"),mData.getString("floor"));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }





  public String getDataId() {
    return dataId;
  }

  public void setDataId(String dataId) {
    this.dataId = dataId;
  }

  public String getDataIdx() {
    return dataIdx;
  }

  public void setDataIdx(String dataIdx) {
    this.dataIdx = dataIdx;
  }

  public void setSmallHeadSrc(String url,final String authorId) {
          Uri uri = Uri.parse(url);
    smallHeadSrc.setImageURI(uri);
    // The controller is built with the previous controller, so Fresco can reuse it. Tap-to-retry
    // lets the user reload an avatar that failed to load.
    final DraweeController controlller = Fresco.newDraweeControllerBuilder().setUri(uri).setTapToRetryEnabled(true).setOldController(smallHeadSrc.getController()).build();
    smallHeadSrc.setController(controlller);
    smallHeadSrc.setClickable(true);
    // Tapping the avatar opens the author's profile, passing authorId under the "userId" key.
    smallHeadSrc.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(currentActivity, PersonHomePageNewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userId", authorId);
                intent.putExtras(bundle);
                currentActivity.startActivity(intent);
              }
            });
  }





  public void setSexIcon(String sexId) {
    // Only the exact string "1" shows the male icon. Every other value, including an empty string,
    // shows the female icon.
    if (sexId.equals("1")) {
      sexIconSrc.setImageResource(R.drawable.ic_sex_male);
    } else {
      sexIconSrc.setImageResource(R.drawable.ic_sex_female);
    }
  }

  public void setAuthorName(String text) {
    authorName.setText(text);
  }

  public void setDate(String text){
      date.setText(text);
  }
  public void setMBodyText(String text){
    mBodyText.setText(text, TextView.BufferType.NORMAL);


  }
  public void setMReplyBtnEvent(final String authorId, final String commentId, final String floor){
    MZuiContainer.setClickable(true);
      MZuiContainer.setOnClickListener(new OnClickListener() {
         @Override
        public void onClick(View view) {
           // Login state is read at click time, not when the listener is installed, so logging in
           // after the row is built takes effect without a rebind.
           LocalLoginModel localLoginData = Common.getLocalLoginData(currentActivity);
           // An empty userId counts as logged out, and the user is sent to the login page with a
           // message instead of the reply screen.
           if(localLoginData.getUserId().equals("")){
             Common.getToLocalDengLuPager(currentActivity, "登陆后才能评论");
           }else{
             // The row's nested-reply layout is stored on the application singleton before the
             // reply screen starts, so the singleton already holds it when ReplyCommentActivity is
             // launched.
             SysApplication.getInstance().setmItemSmallReplyMoreLayout(mItemSmallReplyMoreLayout);
             Intent intent = new Intent();
             intent.setClass(currentActivity, ReplyCommentActivity.class);
             Bundle bundle = new Bundle();
             bundle.putString("authorId", authorId);
             bundle.putString("commentId", commentId);
             bundle.putString("floor", floor);
             intent.putExtras(bundle);
             currentActivity.startActivity(intent);
           }
        }
      });
  }


  /**
   * The delete button becomes visible only once this is called. Rows that never call it keep the
   * layout's default visibility.
   */
  public void setDeleteBtnClickEvent(final String authorId, final String commentId, final String dataType, final BottomInputCallback cb){
      itemReplySingle_deleteBtn.setVisibility(View.VISIBLE);
      itemReplySingle_deleteBtn.setClickable(true);
      itemReplySingle_deleteBtn.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          // Deletion waits for the positive button of a confirmation dialog. The negative button
          // has no listener, so it only closes the dialog.
          new AlertDialog.Builder(currentActivity).setTitle("友情提示").setMessage("确定删除该评论吗？")
              .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                      deletePinglunApi(authorId,commentId,dataType,cb);

                    }
                  }
              )
              .setNegativeButton("取消", null)
              .show();
        }
      });
  }

  public void deletePinglunApi(String authorId, String commentId, String dataType,final BottomInputCallback cb){
    // The request identifies the post by this row's dataId field and the comment by the arguments.
    // Schedulers.immediate() subscribes on the calling thread.
    api.doNewRemoveCommend(dataId,dataType,commentId,authorId).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
      @Override protected void onSucceed(JSONObject result) {
        try {
          // The callback fires with "ok" only when status is exactly "1". Any other status, or a
          // missing status key, leaves the caller uninformed.
          if(result.getString("status").equals("1")){
              cb.FinishInput("ok");
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      // Failures are handled only by the BaseObserver default, so cb is not called.
      @Override protected void onFailed(String msg) {
        super.onFailed(msg);
      }
    });
  }

  public void setHiddenReplyBtn(){
     mReplyBtnContainer.setVisibility(View.GONE);
  }


  public void setFloorData(String text){
    mfloorNum.setText(text);
    // An empty floor value hides the floor label but keeps its space, because INVISIBLE is used.
    // Nothing here makes the label visible again for a later non-empty value.
    if(text.equals("")){
      mFloorLou.setVisibility(View.INVISIBLE);
    }
  }

  public void setImageShow(JSONArray imageArray){
      mImageRecycleView.setVisibility(View.VISIBLE);
      // The "reply" argument tells ImageRecycleView which context it is showing images for.
      mImageRecycleView.setRecycleView(imageArray,"reply");
  }
  public void setShowFengeLine(){
     showFengeLine.setVisibility(View.VISIBLE);
  }
  public void setHideFengeLine(){
    showFengeLine.setVisibility(View.GONE);
    // Hides the nested-reply layout together with the separator, unlike setShowFengeLine, which
    // only shows the separator.
    mItemSmallReplyMoreLayout.setVisibility(View.GONE);
  }
  public void setReplySmallData(JSONArray dataArray, String replyName,
                                BottomInputArrayCallBack cb){
    // Only a non-empty array shows the nested layout and separator. An empty array leaves both as
    // they were.
    if(dataArray.length()>0){
      mItemSmallReplyMoreLayout.setVisibility(View.VISIBLE);
      setShowFengeLine();
    }

     // The data is passed on even when the array is empty, so the nested layout is always
     // refreshed.
     mItemSmallReplyMoreLayout.setInitData(dataArray,replyName,cb);
  }
  public void setOtherAuthorName(String name){
    other_AuthorNameLayout.setVisibility(View.VISIBLE);
    other_AuthorName.setText(name);
  }
  }
