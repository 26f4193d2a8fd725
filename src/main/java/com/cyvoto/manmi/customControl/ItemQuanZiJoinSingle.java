/*
 * Shows one joined-circle row: a cover image, a title, a short description and a joined badge.
 * setInitData and setInitNewData fill it from a JSON object, each reading different field names. A
 * tap opens QuanNewActivity for that circle. Once set up, a long press confirms and then asks
 * MMApi to leave the circle, after which refresh events are posted on the EventBus and the
 * caller's callback is told. The host activity is only known after an init call, so one of those
 * calls must run before the row can be tapped or long-pressed.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.QuanNewActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.eventbus.RefreshBus;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class ItemQuanZiJoinSingle extends LinearLayout {

  /**
   * Stays null until setInitData or setInitNewData stores the host; the click and long-press
   * handlers read it at the moment they fire.
   */
  private Activity currentActivity=null;
  private SimpleDraweeView mSimpleDraweeView=null;
  private TextView mQuanZiTitle=null;
  private TextView mQuanZiBrife=null;
  private LinearLayout mItemQuanZiJoinSingleLayout =null;
  private TextView mHasJoinBtn=null;
  private ImageView mHasJoinQuanIcon=null;
  /**
   * Each row creates its own MMApi instance, used only for the leave request.
   */
  private MMApi api=new MMApi();
  public ItemQuanZiJoinSingle(Context context) {
    super(context);
  }
  public ItemQuanZiJoinSingle(Context context, AttributeSet attrs) {
    super(context, attrs);
    View view= LayoutInflater.from(context).inflate(R.layout.item_quanzi_join_single,this, true);
    mSimpleDraweeView=(SimpleDraweeView)view.findViewById(R.id.mSimpleDraweeView);
    mQuanZiTitle=(TextView)view.findViewById(R.id.mQuanZiTitle);
    mQuanZiBrife=(TextView)view.findViewById(R.id.mQuanZiBrife);
    mItemQuanZiJoinSingleLayout =(LinearLayout)view.findViewById(R.id.mItemQuanZiJoinSingleLayout);
    mHasJoinBtn=(TextView)view.findViewById(R.id.mHasJoinBtn);
    mHasJoinQuanIcon=(ImageView)view.findViewById(R.id.mHasJoinQuanIcon);
  }

  /**
   * Reads headFile, title, sign and id in that order. A missing field throws JSONException at that
   * point, so earlier views are filled while later ones, including the click handler, are not.
   * hasJoin is optional: optString yields "" when it is absent, and the badge is then left as it
   * is. A value of "1" shows the badge and any other value hides it.
   */
  public void setInitData(JSONObject mData, Activity mActivity){
    currentActivity=mActivity;

    try {
      setMSimpleDraweeView(mData.getString("headFile"));
      setMQuanZiTitle(mData.getString("title"));
      setMQuanZiBrife(mData.getString("sign"));
      setClickSingleevent(mData.getString("id"));

      if(!mData.optString("hasJoin").equals("")){
        setHasJoin(mData.getString("hasJoin").equals("1"));
      }
    }catch (JSONException e){
      e.printStackTrace();
    }
  }
  // 使用 fid / desc / dataId 字段的圈子数据
  public void setInitNewData(JSONObject mData, Activity mActivity){
    currentActivity=mActivity;

    try {
      // fid is used as the image name and dataId as the circle id, the same roles that headFile
      // and id play in setInitData.
      setMSimpleDraweeView(mData.getString("fid"));
      setMQuanZiTitle(mData.getString("title"));
      setMQuanZiBrife(mData.getString("desc"));
      setClickSingleevent(mData.getString("dataId"));

      if(!mData.optString("hasJoin").equals("")){
        setHasJoin(mData.getString("hasJoin").equals("1"));
      }
    }catch (JSONException e){
      e.printStackTrace();
    }
  }

  public void setMSimpleDraweeView(String imageUrl){
    // The image name is expanded to a 200x200 image path by RequestHelper; no circular crop is
    // applied here.
    Uri imageUri = Uri.parse(RequestHelper.getImagePath(imageUrl,"200x200"));
    DraweeController draweeController = Fresco.newDraweeControllerBuilder()
            .setUri(imageUri)
            .setAutoPlayAnimations(true)
            .build();
    mSimpleDraweeView.setController(draweeController);
  }
  public void setMQuanZiTitle(String text){
    mQuanZiTitle.setText(text);
  }
  public void setMQuanZiBrife(String text){
    mQuanZiBrife.setText(text);
  }
  public void setClickSingleevent(final String quanId){
    mItemQuanZiJoinSingleLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Uses currentActivity as it is at tap time; the null options bundle means a plain start
        // with no transition.
        Intent intent = new Intent(currentActivity, QuanNewActivity.class);
        intent.putExtra("quanId", quanId);
        ActivityCompat.startActivity(currentActivity, intent, null);
      }
    });
  }

  public void setHasJoin(Boolean tag){
    // tag is unboxed, so it must not be null; GONE also removes the badge's space from the row.
    if(tag){
      mHasJoinQuanIcon.setVisibility(VISIBLE);
    }else{
      mHasJoinQuanIcon.setVisibility(GONE);
    }
  }

  //长按执行
  public void setLongPressLayoutEvent(final String quanId, final BottomInputCallback cb){
    // The confirm dialog is built on currentActivity, which must already have been set by an init
    // call when the long press happens.
    mItemQuanZiJoinSingleLayout.setLongClickable(true);
    mItemQuanZiJoinSingleLayout.setOnLongClickListener(new OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
        builder.setTitle("友情提示")
                .setMessage("确定取消关注圈子吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    //执行删除
                    setQuitQuznZiListEvent(quanId,currentActivity,cb);
                  }
                })
                .setNegativeButton("取消", null);
        builder.show();
        // Returning true consumes the long press, so the row's click handler does not also
        // open the circle page on release.
        return true;
      }
    });

  }

  //退出圈子命令
  public void setQuitQuznZiListEvent(String quanId, final Activity activity, final BottomInputCallback cb){
    // Schedulers.immediate() makes the subscription happen on the calling thread, which here is
    // the dialog's button handler. Only a reply whose status is the string "1" posts
    // refreshSyQuanzi and refreshAllQuanzi and then calls cb.FinishInput with an empty string. Any
    // other status does nothing, and a reply with no status is logged as a JSONException.
    api.backOutQuan(quanId).subscribeOn(Schedulers.immediate())
            .subscribe(new BaseObserver<JSONObject>() {
              @Override
              protected void onSucceed(JSONObject result) {
                try {
                  if (result.getString("status").equals("1")){
                    EventBus.getDefault().post(new RefreshBus("refreshSyQuanzi"));
                    EventBus.getDefault().post(new RefreshBus("refreshAllQuanzi"));
                    cb.FinishInput("");
                  }
                }catch (JSONException e){
                  e.printStackTrace();
                }
              }
              @Override
              protected void onFailed(String msg) {
                // Failure handling is left to BaseObserver; the caller's callback is not invoked
                // on this path.
                super.onFailed(msg);
              }
            });
  }

}
