/*
 * Builds the recommend tab of the finder screen: a banner carousel, a five-button grid, a single
 * image ad and a load-more list, all inside a pull-to-refresh scroll view.
 * getNewFinderGdanListDataApiEvent fires two independent requests, once when the view is created
 * and again on every pull. The banner response fills the first three widgets and the list response
 * fills the last. The dataHasReturn flag links the pull listener to both responses: a pull clears
 * it, and a response with status "1" sets it and stops the spinner.
 */
package com.cyvoto.manmi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.customControl.FiveHomeBtnGridview;
import com.cyvoto.manmi.customControl.HomeBannerLunBo;
import com.cyvoto.manmi.customControl.TuiJianLoadMoreLayout;
import com.cyvoto.manmi.customControl.TuiJianSingleImageAd;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.PullScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class FinderTuiJianFragment extends Fragment {
    //当前上下文
    private Activity currentActivity;
    /**
     * These view references stay null until onCreateView has looked them up, so the request
     * callbacks depend on that having happened first.
     */
    private HomeBannerLunBo mHomeBannerLunBo=null;
    private TuiJianLoadMoreLayout mTuiJianLoadMoreLayout=null;
    private FiveHomeBtnGridview mFiveHomeBtnGridview=null;
    private TuiJianSingleImageAd mTuiJianSingleImageAd=null;
    private PullScrollView mPullScrollView=null;
    private MMApi api=new MMApi();
    /**
     * Cleared by a pull refresh and set again by a response whose status is "1", right before
     * shutUpScrollRefresh, so the spinner only stops after such a response.
     */
    private Boolean dataHasReturn=true;
    //发现频道传入的轮播数据（本页轮播由getFinderBanner加载）
    private ArrayList<String> lunboList=null;
    public void setLunboList(ArrayList<String> lunboList){
        this.lunboList=lunboList;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity=getActivity();
        View viewSy = inflater.inflate(R.layout.finder_tuijian_fragment, null);
        mHomeBannerLunBo=(HomeBannerLunBo)viewSy.findViewById(R.id.mHomeBannerLunBo);
        mFiveHomeBtnGridview=(FiveHomeBtnGridview)viewSy.findViewById(R.id.mFiveHomeBtnGridview);
        mTuiJianLoadMoreLayout=(TuiJianLoadMoreLayout)viewSy.findViewById(R.id.mTuiJianLoadMoreLayout);
        mTuiJianSingleImageAd=(TuiJianSingleImageAd)viewSy.findViewById(R.id.mTuiJianSingleImageAd);
        mPullScrollView=(PullScrollView)viewSy.findViewById(R.id.mPullScrollView);
        mPullScrollView.setOnRefreshListener(new PullScrollView.onRefreshListener() {
            @Override
            public void refresh() {
                dataHasReturn=false;
                getNewFinderGdanListDataApiEvent();
            }
        });
        // Initial load; dataHasReturn is still true here, so the flag changes nothing on the first
        // load.
        getNewFinderGdanListDataApiEvent();
        return viewSy;
    }
    /**
     * Both callers set dataHasReturn to true just before calling, so within this class the check
     * passes and the spinner is stopped.
     */
    public void shutUpScrollRefresh(){
        if(dataHasReturn){
            mPullScrollView.stopRefresh();
        }
    }
    public void getNewFinderGdanListDataApiEvent(){
        // subscribeOn(Schedulers.immediate()) subscribes on the calling thread; the thread that
        // delivers onSucceed depends on the observable MMApi returns.
        api.getFinderBanner()
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try{
                            // Only status "1" updates the views; any other status, or a missing
                            // key that makes getString throw, leaves the views and the spinner as
                            // they were.
                            if(result.getString("status").equals("1")){
                                dataHasReturn=true;
                                // info is read as an array of arrays: index 0 feeds the banner, 1
                                // the button grid and 2 the ad. With fewer than three entries
                                // getJSONArray throws, and the catch skips every later step.
                                mHomeBannerLunBo.setInitData(currentActivity,result.getJSONArray("info").getJSONArray(0));
                                mFiveHomeBtnGridview.setVisibility(View.VISIBLE);
                                mFiveHomeBtnGridview.setInitData(result.getJSONArray("info").getJSONArray(1),currentActivity);
                                JSONArray threeArr = result.getJSONArray("info").getJSONArray(2);
                                // An empty ad array leaves the ad view at its layout visibility.
                                if (threeArr.length()>0){
                                    mTuiJianSingleImageAd.setVisibility(View.VISIBLE);
                                    mTuiJianSingleImageAd.setInitData(threeArr,currentActivity);
                                }
                                shutUpScrollRefresh();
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
        // Runs independently of the banner request, so the two responses may arrive in either
        // order, and each one stops the spinner on its own.
        api.getNewFinderGdanList()
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try{
                            if(result.getString("status").equals("1")){
                                dataHasReturn=true;
                                mTuiJianLoadMoreLayout.initDate(result.getJSONArray("info"),currentActivity);
                                shutUpScrollRefresh();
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
