/*
 * Shows the all-circles page: a top bar titled "漫迷圈子" whose right button opens circle search, and
 * a child ChangeAllQuanFragment in frame_content. That child receives a QuanHomeShowPager built
 * here as its header view. loadData fetches the page data into the pager, and the pager's callback
 * toggles the child fragment's grid display. The pager and the child are connected only through
 * the fragment field.
 */
package com.cyvoto.manmi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.SearchResultActivity;
import com.cyvoto.manmi.customControl.QuanHomeShowPager;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 全部圈子页
 */
public class FragmentAllQuan extends Fragment {
    //当前上下文
    private Activity currentActivity;
    //顶部导航
    private TopActionBar topActionBar;
    private ChangeAllQuanFragment fragment;
    private QuanHomeShowPager mQuanHomeShowPager;
    private MMApi api=new MMApi();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity=getActivity();
        View viewSy = inflater.inflate(R.layout.app_rc_fragment,null);
        topActionBar = (TopActionBar) viewSy.findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(currentActivity);
        topActionBar.setCenterTextView("漫迷圈子");
        topActionBar.setLeftButtonHide();
        // The callback ignores its argument and opens SearchResultActivity with searchKind "quan"
        // and an empty keyword.
        topActionBar.setRightButtonSrc(R.drawable.search_rukou,100,48, new BottomInputCallback() {
            @Override
            public void FinishInput(String Result) {
                Intent intent=new Intent();
                Bundle mbundle = new Bundle();
                mbundle.putString("searchKind","quan");
                mbundle.putString("keyword","");
                intent.putExtras(mbundle);
                intent.setClass(currentActivity, SearchResultActivity.class);
                startActivity(intent);
            }
        });
        // Built in code rather than found in the layout, so its layout params are set explicitly
        // before it is handed to the child fragment.
        mQuanHomeShowPager=new QuanHomeShowPager(currentActivity,null);
        // A new child is created on every view creation. If the child manager already holds a
        // ChangeAllQuanFragment in frame_content, that existing instance takes its place and gets
        // the new header list, and the new one is never added.
        fragment=ChangeAllQuanFragment.newInstance();
        List<View> viewList=new ArrayList<>();
        ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mQuanHomeShowPager.setLayoutParams(lp);
        viewList.add(0,mQuanHomeShowPager);
        fragment.isAddViewToWhere(viewList);
        FragmentManager manager=getChildFragmentManager();
        if(manager.findFragmentById(R.id.frame_content) instanceof ChangeAllQuanFragment){
            fragment=(ChangeAllQuanFragment) manager.findFragmentById(R.id.frame_content);
            fragment.isAddViewToWhere(viewList);
        }else{
            FragmentTransaction trans=manager.beginTransaction();
            trans.add(R.id.frame_content, fragment);
            trans.commit();
        }
        // Requested after fragment has its final value, so the grid-toggle callback reaches the
        // child that is actually shown.
        loadData();
        return viewSy;
    }
    private void loadData(){
        api.getManmiQuanInData()
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try{
                            // Any status other than "1" leaves the pager without data.
                            if(result.getString("status").equals("1"))
                            {
                                // The callback's string argument is not used; each call just
                                // toggles the child fragment's grid.
                                mQuanHomeShowPager.setInitData(result.getJSONObject("info"), currentActivity, new BottomInputCallback() {
                                    @Override
                                    public void FinishInput(String Result) {
                                        fragment.clickChangeGridShow();
                                    }
                                });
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
}
