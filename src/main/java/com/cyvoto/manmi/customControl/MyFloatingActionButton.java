/*
 * A floating action button whose icon, tint and tap action depend on a kind string: "join" joins a
 * community through the API, and "fb" opens the photo picker to publish. Click handlers read the
 * activity, kind, API and quan id when the tap happens rather than when the listener is
 * registered, so callers must set them before the user taps. Each listener method replaces the
 * single click listener, so the last one called decides what a tap does. A successful join
 * switches the kind to "fb" and posts two refresh events on EventBus.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.ChoosePhotoActivity;
import com.cyvoto.manmi.data.model.LocalLoginModel;
import com.cyvoto.manmi.eventbus.RefreshBus;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.Common;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class MyFloatingActionButton extends FloatingActionButton {

    private Activity currentActivity = null;
    private String tagKind = null;
    private MMApi api = null;
    private String quanId = null;

    MyFloatingActionButton selfMe = this;
    public MyFloatingActionButton(Context context) {
        super(context);
    }

    public MyFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActivity(Activity mActivity){
        this.currentActivity = mActivity;
    };

    public String getTagKind() {
        return tagKind;
    }

    public void setTagKind(String tagKind) {
        this.tagKind = tagKind;
        // Kinds other than "join" and "fb" are still stored but leave the icon and tint unchanged.
        if(tagKind.equals("join")){
            this.setImageResource(R.drawable.join_quan_zi);
            // The colour resource is resolved to a single int and wrapped as a one-colour
            // ColorStateList, so the tint does not change with button state.
            this.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorjoinbtn)));
        }else if(tagKind.equals("fb")){
            this.setImageResource(R.drawable.fb_opus_btn);
            this.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorTheme)));
        }
    }

    public MMApi getApi() {
        return api;
    }

    public void setApi(MMApi api) {
        this.api = api;
    }

    public String getQuanId() {
        return quanId;
    }

    public void setQuanId(String quanId) {
        this.quanId = quanId;
    }

    /**
     * 直接点击显示的内容
     * @param msg
     */
    public void setClickMegShow(final String msg){
        // Replaces whatever listener was set before, so the button only shows the message until
        // another listener method is called.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(currentActivity,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setBtnClickEvent(){
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because the kind is read at tap time, after a successful join has switched it to
                // "fb" the next tap on the same listener opens the photo picker instead.
                if(tagKind.equals("join")){
                    joinToQuanEvent();
                }else if(tagKind.equals("fb")){
                    LocalLoginModel model = Common.getLocalLoginData(currentActivity);
                    // An empty user id counts as logged out, and the login page is opened with a
                    // prompt instead of the picker.
                    if(model.getUserId().equals("")){
                        Common.getToLocalDengLuPager(currentActivity,"请先登录");
                    }else {
                        Intent intent = new Intent(currentActivity,ChoosePhotoActivity.class);
                        intent.putExtra("quanId",quanId);
                        currentActivity.startActivity(intent);
                    }
                }
            }
        });
    }

    public void fbActivityAndExpo(final String activityId){
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the "fb" kind acts here; with "join" a tap does nothing.
                if(tagKind.equals("fb")){
                    LocalLoginModel model = Common.getLocalLoginData(currentActivity);
                    if(model.getUserId().equals("")){
                        Common.getToLocalDengLuPager(currentActivity,"请先登录");
                    }else {
                        Intent intent = new Intent(currentActivity,ChoosePhotoActivity.class);
                        // fbKind "ManLive" and activityId are what separate this publish flow from
                        // the plain one in setBtnClickEvent, which sends only quanId.
                        intent.putExtra("fbKind","ManLive");
                        intent.putExtra("quanId",getQuanId());
                        intent.putExtra("activityId",activityId);
                        currentActivity.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 点击按钮 加入圈子
     */
    public void joinToQuanEvent(){
        LocalLoginModel model = Common.getLocalLoginData(currentActivity);
        if(model.getUserId().equals("")){
            Common.getToLocalDengLuPager(currentActivity,"登陆后才能加入圈子");
        }else {
            // Schedulers.immediate() subscribes on the calling thread, which is the click's main
            // thread. No observeOn is set, so onSucceed runs on whatever thread the observable
            // emits on, and it touches a Toast and this button.
            api.doJoinQuan(quanId).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
                @Override
                protected void onSucceed(JSONObject result) {
                    try {
                        // Only status "1" counts as success; any other status produces no toast,
                        // kind change or events.
                        if (result.getString("status").equals("1")) {
                            Toast.makeText(currentActivity, "成功加入圈子", Toast.LENGTH_SHORT).show();
                            // Switching to "fb" swaps the icon and tint to the publish style. The
                            // two events ask subscribers listening for those refresh keys to
                            // reload.
                            setTagKind("fb");
                            EventBus.getDefault().post(new RefreshBus( "refreshSyQuanzi"));
                            EventBus.getDefault().post(new RefreshBus( "refreshAllQuanzi"));
                        }
                    } catch (JSONException e) {
                        // A missing status field ends up in BaseObserver's onFailed with the
                        // exception message.
                        super.onFailed(e.getMessage());
                    }
                }
            });
        }
    }

    private void showFbPopupWindow(View view ,String quanId){
        // The popup is built in code with null attrs, given the quan id parameter rather than the
        // field, and shown anchored to the passed view.
        PopWindowFbFristNewPage popWindowFbFristPage = new PopWindowFbFristNewPage(currentActivity,null);
        popWindowFbFristPage.setQuanId(quanId);
        popWindowFbFristPage.initPopWindow(view);
    }
}
