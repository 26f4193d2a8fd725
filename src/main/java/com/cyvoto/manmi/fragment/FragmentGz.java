/*
 * Builds the followed tab: a top bar titled "关注" with both side buttons hidden, and a child
 * CommonOpusFragment of kind "sy" in frame_content. The child's top area gets a followed-circles
 * header and a gap view created here. getMyCommunityDataApiEvent loads the logged-in user's
 * followed circles into myCommunityData and then into the header. It runs on view creation and
 * again whenever an EventBus RefreshBus message "refreshSyQuanzi" arrives. The fragment stays
 * registered with the default EventBus from its first view creation until onDestroy.
 */
package com.cyvoto.manmi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.customControl.GapTextView;
import com.cyvoto.manmi.customControl.ItemQuanZiCommunity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.eventbus.RefreshBus;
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
 * 关注
 */
public class FragmentGz extends Fragment {
    //当前上下文
    private Activity currentActivity;
    //顶部导航
    private TopActionBar topActionBar;
    //item 漫迷圈子 小样式
    private ItemQuanZiCommunity appSyFragmentQuanziCommunity=null;
    /**
     * Holds the info array of the last successful followed-circles response; null until then.
     */
    private JSONArray myCommunityData=null;
    private MMApi api=new MMApi();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity=getActivity();
        View viewSy = inflater.inflate(R.layout.app_sy_fragment,null);
        topActionBar = (TopActionBar) viewSy.findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(currentActivity);
        topActionBar.setCenterTextView("关注");
        topActionBar.setLeftButtonHide();
        topActionBar.setRightButtonHide();
        // onCreateView can run more than once for one fragment instance, and EventBus throws on a
        // second registration of the same subscriber, so the check keeps a single registration.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        appSyFragmentQuanziCommunity=new ItemQuanZiCommunity(currentActivity,null);
        appSyFragmentQuanziCommunity.setTitleMoreKindsIconSrcHide();
        appSyFragmentQuanziCommunity.setTitleMoreJanTextHide();
        appSyFragmentQuanziCommunity.setTitleMoreKindsText("我关注的圈子");
        appSyFragmentQuanziCommunity.setTitleMoreRedLineTextHide();
        appSyFragmentQuanziCommunity.setTitleMoreBtnSrcEvent(null,"myQuans",currentActivity);
        CommonOpusFragment fragment= CommonOpusFragment.newInstance();
        fragment.setOpusKind("sy");
        List<View> viewList=new ArrayList<>();
        ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        appSyFragmentQuanziCommunity.setLayoutParams(lp);
        // The header is index 0 and the gap view index 1 of the views placed at "top".
        viewList.add(0,appSyFragmentQuanziCommunity);
        viewList.add(1,new GapTextView(currentActivity,null));
        fragment.isAddViewToWhere("top",viewList);
        FragmentManager manager=getChildFragmentManager();
        FragmentTransaction trans=manager.beginTransaction();
        // Uses replace rather than add, so each view creation swaps in a fresh child instead of
        // stacking it over an earlier child in frame_content.
        trans.replace(R.id.frame_content, fragment);
        trans.commit();
        getMyCommunityDataApiEvent();
        return viewSy;
    }

    /**
     * Delivered on the main thread; any message other than "refreshSyQuanzi" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshBus event) {
        if(event.getMsg().equals("refreshSyQuanzi")){
            //重新加载漫迷圈子数据
            getMyCommunityDataApiEvent();
        }
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Paired with the guarded registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
    //漫迷圈子
    public void getMyCommunityDataApiEvent(){
        // Reads the user id from the locally stored login data on each call, so a refresh uses
        // whichever user is logged in at that moment.
        String UserId = Common.getLocalLoginData(currentActivity).getUserId();
        api.getMyAttentionQuanZi(UserId,"10")
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try{
                            if(result.getString("status").equals("1"))
                            {
                                // Stored first and then pushed to the header by
                                // loadingMyCommunityData, which reads the field rather than taking
                                // a parameter.
                                myCommunityData=result.getJSONArray("info");
                                loadingMyCommunityData();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    protected  void  onFailed(String msg){
                        super.onFailed(msg);
                    }
                });
    }
    //漫迷圈子数据加载
    public void loadingMyCommunityData(){
        appSyFragmentQuanziCommunity.setItemQuaniSmallLayout(myCommunityData,currentActivity);
    }
}
