/*
 * Builds the boutique square: a search box, a goods header, a shopping-cart button and a middle
 * section rebuilt from server data, all inside a pull-to-refresh scroll view. getDataAccordingApi
 * fetches the page once on creation and again on every pull. loadpageAccordingApiResult clears the
 * middle section and adds one widget per info entry, chosen by its layoutType. The header is
 * initialised only once in onCreateView, while the middle section is rebuilt on each successful
 * response.
 */
package com.cyvoto.manmi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.activitys.SearchResultActivity;
import com.cyvoto.manmi.customControl.DiscountGoodsTuiJian;
import com.cyvoto.manmi.customControl.GoodsTuiJianHead;
import com.cyvoto.manmi.customControl.GoodsTuijianWithGrid;
import com.cyvoto.manmi.customControl.ThreeGoodsTuiJian;
import com.cyvoto.manmi.data.http.Urls;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.PullScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 精品广场
 */
public class FragmentShopHomePage extends Fragment {
    //当前上下文
    private Activity currentActivity;
    //搜索
    private TextView mSearchLayout=null;
    //头部
    private GoodsTuiJianHead mGoodsTuiJianHead=null;
    //中间部分
    private LinearLayout mMiddleLayout=null;
    //购物车
    private ImageView mShopCar=null;
    private PullScrollView mPullScrollView=null;
    private MMApi api=new MMApi();
    /**
     * Starts true. A pull refresh sets it false, and any response or failure sets it true again just
     * before the spinner is stopped.
     */
    private Boolean dataHasReturn=true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity=getActivity();
        View viewSy = inflater.inflate(R.layout.activity_shop_home_page, null);
        mSearchLayout=(TextView)viewSy.findViewById(R.id.mSearchLayout);
        mGoodsTuiJianHead=(GoodsTuiJianHead)viewSy.findViewById(R.id.mGoodsTuiJianHead);
        mGoodsTuiJianHead.setInitData(currentActivity);
        mMiddleLayout=(LinearLayout)viewSy.findViewById(R.id.mMiddleLayout);
        //初始化加载
        getDataAccordingApi();
        //搜索
        mSearchLayout.setClickable(true);
        // Opens SearchResultActivity in product mode with an empty keyword.
        mSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(currentActivity, SearchResultActivity.class);
                intent.putExtra("searchKind", "product");
                intent.putExtra("keyword", "");
                startActivity(intent);
            }
        });
        //购物车
        mShopCar=(ImageView)viewSy.findViewById(R.id.mShopCar);
        mShopCar.setClickable(true);
        mShopCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent=new Intent();
                // Opens the cart as a web page in CommonH5PageActivity; the URL is the web server
                // base plus a fixed path, and dataId and dataType are sent empty.
                mIntent.putExtra("url", Urls.WEBHOMESERVER+"/Shop/shopCar.html");
                mIntent.putExtra("dataId","");
                mIntent.putExtra("dataType","");
                mIntent.putExtra("isReback","1");
                mIntent.setClass(currentActivity, CommonH5PageActivity.class);
                startActivity(mIntent);
            }
        });
        mPullScrollView=(PullScrollView)viewSy.findViewById(R.id.mPullScrollView);
        // A pull clears dataHasReturn before requesting, so the response handlers know a refresh
        // is pending and must stop the spinner.
        mPullScrollView.setOnRefreshListener(new PullScrollView.onRefreshListener() {
            @Override
            public void refresh() {
                dataHasReturn=false;
                getDataAccordingApi();
            }
        });
        return viewSy;
    }
    //停止下拉刷新
    public void shutUpScrollRefresh(){
        // Stops the spinner only while dataHasReturn is true. Failures and non-"1" statuses also
        // reach here after a pull refresh.
        if(dataHasReturn){
            mPullScrollView.stopRefresh();
        }
    }
    //根据API加载数据
    public void getDataAccordingApi(){
        api.getShopFinderData()
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try{
                            // With status "1" the page is rebuilt and the spinner stopped; the
                            // flag is set first because shutUpScrollRefresh checks it.
                            if(result.getString("status").equals("1"))
                            {
                                dataHasReturn=true;
                                // info must be an array, and each element describes one section of
                                // the middle layout.
                                JSONArray item=result.getJSONArray("info");
                                loadpageAccordingApiResult(item);
                                shutUpScrollRefresh();
                            }else if(!dataHasReturn){
                                dataHasReturn=true;
                                shutUpScrollRefresh();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    protected  void  onFailed(String msg){
                        super.onFailed(msg);
                        // Same rule as a bad status: only a pending pull refresh is ended here.
                        if(!dataHasReturn){
                            dataHasReturn=true;
                            shutUpScrollRefresh();
                        }
                    }
                });
    }
    //初始加载
    private void loadpageAccordingApiResult(JSONArray mData){
        // Cleared first so a refresh replaces the sections instead of appending a second copy.
        mMiddleLayout.removeAllViews();
        for(int i=0,len=mData.length();i<len;i++){
            JSONObject item=mData.optJSONObject(i);
            // Widgets are added in array order and unknown layoutType values are skipped. For
            // example, info [{layoutType "7"}, {layoutType "5"}, {layoutType "6"}] yields a
            // discount widget followed by a brand grid.
            if(item.optString("layoutType").equals("6")){//精品新品
                GoodsTuijianWithGrid mDongManBrand=new GoodsTuijianWithGrid(currentActivity,null);
                mDongManBrand.setVisibility(View.VISIBLE);
                mDongManBrand.setInitDate(item,currentActivity,"brand");
                mMiddleLayout.addView(mDongManBrand);
            }else if(item.optString("layoutType").equals("9")){//三条单行新品
                ThreeGoodsTuiJian mThreeGoodsTuiJian=new ThreeGoodsTuiJian(currentActivity,null);
                mThreeGoodsTuiJian.setInitDate(item,currentActivity);
                mMiddleLayout.addView(mThreeGoodsTuiJian);
            }else if(item.optString("layoutType").equals("8")){//二手新品
                // Same widget class as type "6", told apart only by the mode string passed to
                // setInitDate.
                GoodsTuijianWithGrid mSecondMarket=new GoodsTuijianWithGrid(currentActivity,null);
                mSecondMarket.setVisibility(View.VISIBLE);
                mSecondMarket.setInitDate(item,currentActivity,"secondMarket");
                mMiddleLayout.addView(mSecondMarket);
            }else if(item.optString("layoutType").equals("7")){//优惠新品
                DiscountGoodsTuiJian mDiscountGoodsTuiJian=new DiscountGoodsTuiJian(currentActivity,null);
                mDiscountGoodsTuiJian.setVisibility(View.VISIBLE);
                mDiscountGoodsTuiJian.setInitDate(item,currentActivity);
                mMiddleLayout.addView(mDiscountGoodsTuiJian);
            }
        }
    }
}
