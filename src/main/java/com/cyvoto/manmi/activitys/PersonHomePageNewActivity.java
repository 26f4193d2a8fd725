/*
 * Shows one user's home page. onCreate reads the "userId" extra, wires the top bar and the
 * floating button, and places a CommonOpusFragment with a header view and a three-item row on top.
 * It then posts the id to "/account/getUserInfo.html". On success the JSON is stored in
 * UserInfoData and message 0 goes to MyHandler, which fills the views through loadingPersonData.
 * The follow button's callback sends message 1, which restyles that button. A RefreshBus message
 * "refreshWdHeadFile" repeats the fetch. Message 1 relies on loadingPersonData having run first,
 * because mGuanzhubtn is only assigned there.
 */
package com.cyvoto.manmi.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.socialize.UMShareAPI;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMFragmentActivity;
import com.cyvoto.manmi.customControl.BigHeadSingle;
import com.cyvoto.manmi.customControl.GreenBtnSingle;
import com.cyvoto.manmi.customControl.MyFloatingActionButton;
import com.cyvoto.manmi.customControl.PersonHomeThreeItem;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.eventbus.RefreshBus;
import com.cyvoto.manmi.fragment.CommonOpusFragment;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.ShareUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonHomePageNewActivity  extends BaseMMFragmentActivity {
    private UMShareAPI mShareAPI = null;

    private LinearLayout container_layout = null;
    private TopActionBar topActionBar = null;
    private BigHeadSingle mBigHeadSingle = null;
    private PersonHomeThreeItem mPersonHomeThreeItem = null;


    private MyFloatingActionButton mFloatingActionButton = null;
    private String userId;
    private MyHandler myHandler = null;
    private JSONObject UserInfoData = null;


    private String shareHeadFid;
    private String userName;

    private GreenBtnSingle mGuanzhubtn = null;

    private static final int REQUEST_CODE_BACK = 200;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching Intent must carry extras holding "userId"; this id drives the fragment
        // arguments, the profile request, the share and the own-page check in onActivityResult.
        userId = getIntent().getExtras().getString("userId");
        setContentView(R.layout.activity_person_homepage_new);
        SysApplication.getInstance().addActivity(this);
        mShareAPI = UMShareAPI.get(this);
        // Registration here is paired with unregister in onDestroy, so refresh events reach this
        // page for its whole lifetime.
        EventBus.getDefault().register(this);


        container_layout = (LinearLayout)findViewById(R.id.container_layout);


        topActionBar = (TopActionBar)findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(PersonHomePageNewActivity.this);
        topActionBar.setLeftButtonEvent(null);
        // The string passed to FinishInput is ignored; a tap on the three-point button only starts
        // sharing.
        topActionBar.setRightButtonSrc(R.drawable.three_point, 87, 21, new BottomInputCallback() {
            @Override
            public void FinishInput(String s) {
                sharePersonInfo();
            }
        });

        mFloatingActionButton = (MyFloatingActionButton)findViewById(R.id.mFloatingActionButton);
        mFloatingActionButton.setActivity(PersonHomePageNewActivity.this);
        mFloatingActionButton.setTagKind("fb");
        mFloatingActionButton.setBtnClickEvent();

        //BigHeadSingle初始化
        mBigHeadSingle = new BigHeadSingle(PersonHomePageNewActivity.this, null);
        mPersonHomeThreeItem = new PersonHomeThreeItem(PersonHomePageNewActivity.this,null);


        CommonOpusFragment fragment = CommonOpusFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        fragment.setArguments(bundle);
        fragment.setOpusKind("personPage");
        List<View> viewList = new ArrayList<View>();
        // One LayoutParams instance (full width, height wrapping content) is shared by both header
        // views.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mBigHeadSingle.setLayoutParams(lp);
        mPersonHomeThreeItem.setLayoutParams(lp);
        // The order sets the stacking: the big-head header at index 0, the three-item row under
        // it, both handed to the fragment under "top".
        viewList.add(0, mBigHeadSingle);
        viewList.add(1, mPersonHomeThreeItem);
        fragment.isAddViewToWhere("top", viewList);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.replace(R.id.frame_content, fragment);
        trans.commit();

        // The handler must exist before the request is sent, since both callbacks post to it.
        // Built with the no-argument constructor on this thread, it runs handleMessage on the main
        // thread.
        myHandler = new MyHandler();
        getUserInfoDataApiEvent(userId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshBus refreshBus){
        String msg = refreshBus.getMsg();
        // Only this exact message reloads the profile; any other RefreshBus text is ignored.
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
        // This endpoint takes the id under the key "id", unlike the "userId" key used by
        // PersonalDataActivity's request.
        dataMap.put("id", userId);
        try {
            RequestHelper.doPost(PersonHomePageNewActivity.this, "/account/getUserInfo.html", dataMap, new RequestCallback() {
                @Override
                public void Success(JSONObject jsonObject) {
                    // The JSON is only stored here; view work is passed to MyHandler, so it runs
                    // on the handler's thread.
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
                            Toast.makeText(PersonHomePageNewActivity.this,errorContent,Toast.LENGTH_SHORT).show();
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
        try {
            // getString throws JSONException when a key is missing. The catch then skips every
            // later step, so a missing "sex" leaves the avatar, counts, buttons and share image
            // unset.
            userName = UserInfoData.getString("nickName");
            topActionBar.setCenterTextView(UserInfoData.getString("nickName") + "的主页");

            // The button is captured before its event is registered, so a later message 1 has a
            // target.
            mGuanzhubtn = mBigHeadSingle.getHasguanzhu_GreenBtnSingle();
            // The callback's result rides in msg.obj, but handleMessage sets "hasAttention"
            // without reading it.
            mBigHeadSingle.setGuanzhuGreenBtnSingleEvent(UserInfoData.getString("id"), UserInfoData.getString("isGuanZhu"), new BottomInputCallback() {
                @Override
                public void FinishInput(String result) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    myHandler.sendMessage(msg);
                }
            });

            mBigHeadSingle.setSixunGreenBtnSingleEvent(UserInfoData.getString("id"), container_layout);
            mBigHeadSingle.setSexImageView(UserInfoData.getString("sex"));
            // The header shows the avatar at the 150x150 size; the share image below uses 100x100.
            mBigHeadSingle.setMSimpleDraweeView(RequestHelper.getImagePath(UserInfoData.getString("headFile"), "150x150"));
            mBigHeadSingle.setNameTextView(UserInfoData.getString("nickName"));
            mBigHeadSingle.setRenQiTextView(UserInfoData.getString("total_view"));
            mBigHeadSingle.setFenSiTextView(UserInfoData.getString("total_follower"));


            mPersonHomeThreeItem.setmCommunityBtnClick(userId, userName);
            mPersonHomeThreeItem.setmPersonalINfoBtnClick(userId);

            shareHeadFid = RequestHelper.getImagePath(UserInfoData.getString("headFile"), "100x100");





        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on msg.what: 0 fills the page from UserInfoData and 1 marks the follow button as
     * followed.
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
            }else if(msg.what == 1){
                mGuanzhubtn.setInitDataStyle("hasAttention");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the logged-in user's id from the "userInfo" preferences, defaulting to "", and
        // compares it with the viewed id.
        if (requestCode == REQUEST_CODE_BACK){
            SharedPreferences mSharedPreferencesW = getSharedPreferences("userInfo",
                    Activity.MODE_PRIVATE);
            String ownerId = mSharedPreferencesW.getString("id", "");
            if (ownerId.equals(userId)){//自己的主页
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI, whatever the request code, so share flows can
        // receive their results.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }


    public void sharePersonInfo(){
        // A new ShareUtil is built on each tap, using the top bar, the share API, the viewed
        // user's id and the kind string "9".
        ShareUtil mShareUtil = new ShareUtil(PersonHomePageNewActivity.this, topActionBar, mShareAPI, userId, "9");
        mShareUtil.initShare();
    }
}
