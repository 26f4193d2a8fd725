/*
 * Shows the signed-in user's followed circles above a works list. onCreate sets up the top bar,
 * registers with EventBus and builds a circle header view. loadData then places that header in a
 * CommonOpusFragment and fetches the followed-circle data. A successful response is stored in
 * myCommunityData and pushed into the same header instance. A "refreshSyQuanzi" RefreshBus message
 * repeats the fetch, but only while the activity is registered, between onCreate and onDestroy.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMFragmentActivity;
import com.cyvoto.manmi.customControl.GapTextView;
import com.cyvoto.manmi.customControl.ItemQuanZiCommunity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.eventbus.RefreshBus;
import com.cyvoto.manmi.fragment.CommonOpusFragment;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.Common;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 朕的关注
 */
public class AttentionActivity extends BaseMMFragmentActivity {


    private TopActionBar topActionBar = null;
    /**
     * Created once in onCreate and handed to the fragment as a header; every later fetch refills
     * this same instance, so it must exist before loadData runs.
     */
    private ItemQuanZiCommunity appSyFragmentQuanziCommunity = null;
    private JSONArray myCommunityData = null;
    private MMApi api = new MMApi();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.app_sy_fragment);
        SysApplication.getInstance().addActivity(this);

        topActionBar = (TopActionBar)findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("朕的关注");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();

        // Pairs with the unregister in onDestroy; onMessageEvent only receives events between the
        // two calls.
        EventBus.getDefault().register(this);

        appSyFragmentQuanziCommunity = new ItemQuanZiCommunity(this,null);
        appSyFragmentQuanziCommunity.setTitleMoreKindsIconSrcHide();
        appSyFragmentQuanziCommunity.setTitleMoreJanTextHide();
        appSyFragmentQuanziCommunity.setTitleMoreKindsText("我关注的圈子");
        appSyFragmentQuanziCommunity.setTitleMoreRedLineTextHide();
        appSyFragmentQuanziCommunity.setTitleMoreBtnSrcEvent(null,"myQuans",this);

        // Must follow the header setup above, because loadData attaches
        // appSyFragmentQuanziCommunity to the fragment.
        loadData();


    }


    /**
     * 接受事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshBus event) {
        // Any other message string is ignored.
        if (event.getMsg().equals("refreshSyQuanzi")) {
            getMyCommunityDataApiEvent();
        }
    }

    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }




    /**
     * 装载fragment页面
     */
    private void loadData(){
        CommonOpusFragment fragment = CommonOpusFragment.newInstance();
        fragment.setOpusKind("sy");
        List<View> viewList = new ArrayList<>();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        appSyFragmentQuanziCommunity.setLayoutParams(lp);
        // Index 0 places the circle header first and the gap view below it when both are added at
        // "top".
        viewList.add(0,appSyFragmentQuanziCommunity);
        viewList.add(1,new GapTextView(this, null));
        fragment.isAddViewToWhere("top", viewList);
        FragmentManager  manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.replace(R.id.frame_content,fragment);
        // commit schedules the replace for later; the fetch below does not wait for the fragment
        // to appear, since it only fills the header view already held in the field.
        trans.commit();

        //获取我关注的数据
        getMyCommunityDataApiEvent();


    }

    /**
     * 我的关注圈子
     * 当前关注的圈子的信息
     */
    public void  getMyCommunityDataApiEvent() {
        String UserId = Common.getLocalLoginData(this).getUserId();
        // subscribeOn(Schedulers.immediate()) subscribes on the calling thread rather than moving
        // the call to a worker scheduler.
        api.getMyAttentionQuanZi(UserId,"10").subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    protected void onSucceed(JSONObject result) {
                        try {
                            // Only status "1" updates the header; any other status leaves the
                            // previous data shown, and a missing key throws JSONException, which
                            // is caught below.
                            if (result.getString("status").equals("1")){
                                myCommunityData = result.getJSONArray("info");
                                loadingMyCommunityData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    protected void onFailed(String msg) {
                        super.onFailed(msg);
                    }
                });

    }
    public void  loadingMyCommunityData() {
        // Reads the field set by the success callback, so a call before any successful fetch
        // passes null.
        appSyFragmentQuanziCommunity.setItemQuaniSmallLayout(myCommunityData,this);

    }
}
