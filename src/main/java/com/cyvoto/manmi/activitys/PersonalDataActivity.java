/*
 * Shows a read-only profile card for one user. onCreate reads the "id" extra, sets up the top bar,
 * binds the views and posts the id as "userId" to "/account/getUserInfoForAndroid.html". On
 * success the JSON is stored in UserInfoData and message 0 goes to MyHandler, which runs
 * loadingPersonData to fill the views. A RefreshBus "refreshWdHeadFile" message repeats the fetch.
 * loadingPersonData reads each field with optString and skips empty values, so those views keep
 * their layout state. The name, birthday, area, QQ and WeChat rows are shown only when a value
 * arrives.
 */
package com.cyvoto.manmi.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.eventbus.RefreshBus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PersonalDataActivity extends BaseMMActivity {
    private TopActionBar topActionBar = null;
    private SimpleDraweeView mSimpleDraweeView = null;
    private TextView mUserName = null;
    private TextView mUserInfoRQ = null;
    private TextView mUserInfoFS = null;
    private TextView mUserInfoTJ = null;
    private TextView mUserInfoXM = null;//姓名
    private LinearLayout mUserInfoXMC = null;
    private TextView mUserInfoSEX = null;//性别
    private TextView mUserInfoSR = null;//生日
    private LinearLayout mUserInfoSRC = null;
    private TextView mUserInfoDQ = null;//地区
    private LinearLayout mUserInfoDQC = null;
    private TextView mUserInfoQQ = null;//qq号
    private LinearLayout mUserInfoQQC = null;
    private TextView mUserInfoWX = null;//微信
    private LinearLayout mUserInfoWXC = null;
    private TextView mUserInfoZYXQ = null;//专业 兴趣
    private TextView mUserInfoCYYL = null;//常用语…… 不显示






    private MyHandler myHandler = null;
    private JSONObject UserInfoData = null;

    private String userId;
    private static final int REQUEST_CODE_BACK = 200;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching Intent must carry extras holding the id under "id", not "userId" as in
        // PersonHomePageNewActivity.
        userId = getIntent().getExtras().getString("id");
        setContentView(R.layout.activity_personal_data);
        SysApplication.getInstance().addActivity(this);
        // Paired with unregister in onDestroy; while registered, a head-file refresh reloads this
        // card.
        EventBus.getDefault().register(this);



        topActionBar = (TopActionBar)findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(PersonalDataActivity.this);
        topActionBar.setCenterTextView("个人资料");
        topActionBar.setRightButtonHide();
        topActionBar.setLeftButtonEvent(null);

        mSimpleDraweeView = (SimpleDraweeView)findViewById(R.id.mSimpleDraweeView);
        mUserName = (TextView)findViewById(R.id.mUserName);
        mUserInfoRQ = (TextView)findViewById(R.id.mUserInfoRQ);
        mUserInfoFS = (TextView)findViewById(R.id.mUserInfoFS);
        mUserInfoTJ = (TextView)findViewById(R.id.mUserInfoTJ);
        mUserInfoXM = (TextView)findViewById(R.id.mUserInfoXM);//姓名
        mUserInfoXMC = (LinearLayout)findViewById(R.id.mUserInfoXMC);
        mUserInfoSEX = (TextView)findViewById(R.id.mUserInfoSEX);//性别
        mUserInfoSR = (TextView)findViewById(R.id.mUserInfoSR);//生日
        mUserInfoSRC = (LinearLayout)findViewById(R.id.mUserInfoSRC);
        mUserInfoDQ = (TextView)findViewById(R.id.mUserInfoDQ);//地区
        mUserInfoDQC = (LinearLayout)findViewById(R.id.mUserInfoDQC);
        mUserInfoQQ = (TextView)findViewById(R.id.mUserInfoQQ);//qq号
        mUserInfoQQC = (LinearLayout)findViewById(R.id.mUserInfoQQC);
        mUserInfoWX = (TextView)findViewById(R.id.mUserInfoWX);//微信
        mUserInfoWXC = (LinearLayout)findViewById(R.id.mUserInfoWXC);
        mUserInfoZYXQ = (TextView)findViewById(R.id.mUserInfoZYXQ);//专业 兴趣
        mUserInfoCYYL = (TextView)findViewById(R.id.mUserInfoCYYL);//常用语…… 不显示


        // Created before the request so the success callback has a target; the no-argument
        // constructor binds it to this (main) thread's looper.
        myHandler = new MyHandler();
        getUserInfoDataApiEvent(userId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshBus refreshBus){
        String msg = refreshBus.getMsg();
        if (msg.equals("refreshWdHeadFile")){
            getUserInfoDataApiEvent(userId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    //获取详细信息
    public void getUserInfoDataApiEvent(String userId){
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // This endpoint takes the id under "userId", while the home page's endpoint uses "id".
        dataMap.put("userId", userId);
        try {
            RequestHelper.doPost(PersonalDataActivity.this, "/account/getUserInfoForAndroid.html", dataMap, new RequestCallback() {
                @Override
                public void Success(JSONObject jsonObject) {
                    // Views are not touched here; the stored JSON is read later on the handler's
                    // thread.
                    UserInfoData = jsonObject;
                    Message msg = new Message();
                    msg.what = 0;
                    myHandler.sendMessage(msg);
                }

                @Override
                public void Failure(final String errorContent) {
                    Log.e("Error",errorContent);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PersonalDataActivity.this,errorContent,Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //用户信息加载
    public void loadingPersonData(){
        // optString returns "" for a missing key, so every block below is skipped when its field
        // is absent and no exception can stop the later fields.
        if (!UserInfoData.optString("headFile").equals("")){
            // A null size is passed, so the head file is requested without a size suffix, unlike
            // the sized paths on the home page.
            Uri imageUri = Uri.parse(RequestHelper.getImagePath(UserInfoData.optString("headFile"),null));
            // Animated avatars play automatically once loaded.
            DraweeController draweeController =
                    Fresco.newDraweeControllerBuilder().setUri(imageUri).setAutoPlayAnimations(true).build();
            mSimpleDraweeView.setController(draweeController);
            // Reuses the hierarchy's existing rounding params and only switches them to a circle.
            RoundingParams mRoundParams = mSimpleDraweeView.getHierarchy().getRoundingParams();
            mRoundParams.setRoundAsCircle(true);
            mSimpleDraweeView.getHierarchy().setRoundingParams(mRoundParams);
        }

        if (!UserInfoData.optString("nickName").equals("")){
            mUserName.setText(UserInfoData.optString("nickName"));
        }

        if (!UserInfoData.optString("total_view").equals("")){
            mUserInfoRQ.setText(UserInfoData.optString("total_view"));
        }

        if (!UserInfoData.optString("total_follower").equals("")){
            mUserInfoFS.setText(UserInfoData.optString("total_follower"));
        }

        // The literal "false" is shown as 0. For example, "false" gives "0" and "12" gives "12".
        if (!UserInfoData.optString("total_pzan").equals("")){
            if (UserInfoData.optString("total_pzan").equals("false")){
                mUserInfoTJ.setText("0");
            }else {
                mUserInfoTJ.setText(UserInfoData.optString("total_pzan"));
            }

        }

        if (!UserInfoData.optString("realName").equals("")){
            // The container row is shown, not only the text, so the whole labelled line appears.
            mUserInfoXMC.setVisibility(View.VISIBLE);
            mUserInfoXM.setText(UserInfoData.optString("realName"));
        }

        // "1" maps to 男 and any other non-empty value maps to 女. For example, "2" or "0" both give
        // 女. Here the text view itself is made visible, not a container.
        if (!UserInfoData.optString("sex").equals("")){
            mUserInfoSEX.setVisibility(View.VISIBLE);
            String UserInfoSEXConT = "";
            if (UserInfoData.optString("sex").equals("1")){
                UserInfoSEXConT = "男";
            }else {
                UserInfoSEXConT = "女";
            }
            mUserInfoSEX.setText(UserInfoSEXConT);
        }

        if (!UserInfoData.optString("birthday").equals("")){
            mUserInfoSRC.setVisibility(View.VISIBLE);
            mUserInfoSR.setText(UserInfoData.optString("birthday"));
        }

        if (!UserInfoData.optString("area").equals("")){
            mUserInfoDQC.setVisibility(View.VISIBLE);
            mUserInfoDQ.setText(UserInfoData.optString("area"));
        }

        if (!UserInfoData.optString("qq").equals("")){
              mUserInfoQQC.setVisibility(View.VISIBLE);
              mUserInfoQQ.setText(UserInfoData.optString("qq"));
        }

        if (!UserInfoData.optString("weixin").equals("")){
              mUserInfoWXC.setVisibility(View.VISIBLE);
              mUserInfoWX.setText(UserInfoData.optString("weixin"));
        }

        if (!UserInfoData.optString("tags").equals("")){
            // Spaces become slashes before trim, so "drawing music game" gives
            // "drawing/music/game". A leading space becomes a leading "/" rather than being
            // trimmed.
            mUserInfoZYXQ.setText(UserInfoData.optString("tags").replaceAll(" ","/").trim());
        }
    }

    /**
     * Handles only msg.what 0, which fills the card; other codes are ignored.
     */
    class MyHandler extends Handler {
        public MyHandler() {
        }
        public MyHandler(Looper L) {
            super(L);
        }
        // 子类必须重写此方法，接受数据
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                loadingPersonData();
            }
        }
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
