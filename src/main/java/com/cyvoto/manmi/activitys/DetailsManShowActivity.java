/*
 * Shows a campaign detail screen with a list of submissions below a head view. onCreate reads
 * "activityId", sets up the top bar with sharing and the submit button, and commits an
 * ExpoListFragment right away with the same extras and the head view as its top header.
 * getHeadInfoDataApiEvent then loads the campaign detail, fills the head view, and shows the
 * submit button only when "isInAct" is "1". The submit button sends logged-out users to login and
 * others to ChoosePhotoActivity. Share results are forwarded to the share SDK.
 */
package com.cyvoto.manmi.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareAPI;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMFragmentActivity;
import com.cyvoto.manmi.customControl.DetailsExpoHeadShow;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.data.model.LocalLoginModel;
import com.cyvoto.manmi.fragment.ExpoListFragment;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;
import com.cyvoto.manmi.utils.ShareUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 活动详情类
 */
public class DetailsManShowActivity extends BaseMMFragmentActivity {
    /**
     * Used both to start sharing and to receive its activity results.
     */
    private UMShareAPI mShareAPI = null;
    private TopActionBar topActionBar = null;//顶部菜单
    private DetailsExpoHeadShow mDetailsExpoHeadShow = null;//顶部信息界面
    private LinearLayout mTouGaoBtn = null;//投稿按钮
    private TextView mTouGaoText = null;//投稿按钮的文字
    /**
     * Drives the detail request, photo submission and sharing.
     */
    private String activityId = "";
    private MMApi api = new MMApi();
    /**
     * The "info" object of the last successful detail response.
     */
    private JSONObject headObject = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        activityId = extras.getString("activityId");
        setContentView(R.layout.activity_detail_sport);
        SysApplication.getInstance().addActivity(this);
        mShareAPI = UMShareAPI.get(this);
        //-------topMenuBar start-----------
        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setCenterTextView("活动");
        topActionBar.setRightButtonSrc(R.drawable.three_point, 87, 21, new BottomInputCallback() {
            @Override
            public void FinishInput(String returnStr) {
                sharePersonInfo();
            }
        });
        //-------topMenuBar end-----------
        mTouGaoBtn = (LinearLayout) findViewById(R.id.mTouGaoBtn);
        mTouGaoBtn.setClickable(true);
        mTouGaoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty userId means not logged in, so the user is prompted to log in instead.
                LocalLoginModel localLoginData = Common.getLocalLoginData(DetailsManShowActivity.this);
                if (localLoginData.getUserId().equals("")) {
                    Common.getToLocalDengLuPager(DetailsManShowActivity.this, "请先登录");
                } else {
                    Intent intent = new Intent(DetailsManShowActivity.this, ChoosePhotoActivity.class);
                    intent.putExtra("fbKind", "ManLive");
                    // The cast selects the String overload of putExtra so the extra is stored as a
                    // null String.
                    intent.putExtra("quanId", (String) null);
                    // The id is sent with "&7" appended; for example, "12" becomes "12&7".
                    intent.putExtra("activityId", activityId + "&7");
                    startActivity(intent);
                }
            }
        });
        mTouGaoText = (TextView) findViewById(R.id.mTouGaoText);
        mTouGaoText.setText("发图片");
        //------------初始化部分子控件 start-------------
        mDetailsExpoHeadShow = new DetailsExpoHeadShow(this, null);
        //------------初始化部分子控件 end-------------
        ExpoListFragment fragment = ExpoListFragment.newInstance();
        // The fragment receives the activity's own extras bundle, including activityId.
        fragment.setArguments(extras);
        List<View> viewList = new ArrayList<>();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDetailsExpoHeadShow.setLayoutParams(lp);
        viewList.add(0, mDetailsExpoHeadShow);
        // The head view is passed with "top", the fragment's parameter for this header list.
        fragment.isAddViewToWhere("top", viewList);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.replace(R.id.frame_content, fragment);
        // The list is committed before the detail request, so it does not wait on the head info.
        trans.commit();
        getHeadInfoDataApiEvent(activityId);
    }

    public void getHeadInfoDataApiEvent(String activityId) {
        Observable<JSONObject> Observable = api.getCampaignDetail(activityId);
        // Status "1" fills the head view, and status "0" closes the screen with a toast. Other
        // statuses are ignored. A missing key is caught and logged.
        Observable.subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    if (result.getString("status").equals("1")) {
                        headObject = result.getJSONObject("info");
                        mDetailsExpoHeadShow.setInitData(headObject, DetailsManShowActivity.this);
                        //-----------------------------------------------
                        if (headObject.getString("isInAct").equals("1")) {
                            mTouGaoBtn.setVisibility(View.VISIBLE);
                        } else {
                            mTouGaoBtn.setVisibility(View.GONE);
                        }
                        //--------------------------------------------
                    } else if (result.getString("status").equals("0")) {
                        finish();
                        Toast.makeText(DetailsManShowActivity.this, "该条数据已经被删除", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailed(String error) {
                super.onFailed(error);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share SDK can finish its flow.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    //分享活动信息
    public void sharePersonInfo() {
        ShareUtil mShareUtil = new ShareUtil(DetailsManShowActivity.this,
                topActionBar, mShareAPI, activityId, "7");
        mShareUtil.initShare();
    }
}
