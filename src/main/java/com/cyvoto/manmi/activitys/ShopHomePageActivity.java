/*
 * Builds a shop landing screen whose head section is filled right away and whose lower sections
 * are switched on from a server response. onCreate looks up the views, starts the request in
 * getDataAccordingApi and makes the search bar open SearchResultActivity. A response with status
 * "1" hands its "info" array to loadpageAccordingApiResult. That method reads each entry's
 * layoutType and either fills one of three fixed views or appends a new ThreeGoodsTuiJian to
 * mMiddleLayout.
 */
package com.cyvoto.manmi.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.DiscountGoodsTuiJian;
import com.cyvoto.manmi.customControl.GoodsTuiJianHead;
import com.cyvoto.manmi.customControl.GoodsTuijianWithGrid;
import com.cyvoto.manmi.customControl.ThreeGoodsTuiJian;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class ShopHomePageActivity extends BaseMMActivity {
    private View mSearchLayout=null;
    private GoodsTuiJianHead mGoodsTuiJianHead=null;
    private GoodsTuijianWithGrid mDongManBrand=null;
    private GoodsTuijianWithGrid mSecondMarket=null;
    private LinearLayout mMiddleLayout=null;
    private DiscountGoodsTuiJian mDiscountGoodsTuiJian=null;
    private MMApi api = new MMApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_home_page);
        SysApplication.getInstance().addActivity(this);
        //页面头部推荐商品
        mGoodsTuiJianHead=(GoodsTuiJianHead)findViewById(R.id.mGoodsTuiJianHead);
        mGoodsTuiJianHead.setInitData(this);
        mMiddleLayout=(LinearLayout)findViewById(R.id.mMiddleLayout);
        mDongManBrand=(GoodsTuijianWithGrid)findViewById(R.id.mDongManBrand);
        mSecondMarket=(GoodsTuijianWithGrid)findViewById(R.id.mSecondMarket);
        mDiscountGoodsTuiJian=(DiscountGoodsTuiJian)findViewById(R.id.mDiscountGoodsTuiJian);
        mSearchLayout=findViewById(R.id.mSearchLayout);


        // This call must stay after the findViewById calls, because the response handler writes
        // into mMiddleLayout and the other section views.
        getDataAccordingApi();
        mSearchLayout.setClickable(true);
        mSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ShopHomePageActivity.this, SearchResultActivity.class);
                intent.putExtra("searchKind","product");
                intent.putExtra("keyword","");
                startActivity(intent);
            }
        });


    }

    public void getDataAccordingApi()
    {
        // subscribeOn(Schedulers.immediate()) subscribes on the calling thread, here the one
        // running onCreate. No observeOn is added, so the thread that runs onSucceed is set by
        // what getShopFinderData returns.
        api.getShopFinderData().subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>(){
            @Override
            protected void onSucceed(JSONObject result) {
                try {

                    // Status is compared as the string "1", so any other value leaves the sections
                    // as they were. A missing status or info key throws JSONException, which is
                    // only printed.
                    if(result.getString("status").equals("1")){
                        final JSONArray newData= result.getJSONArray("info");
                        loadpageAccordingApiResult(newData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailed(String msg) {
                super.onFailed(msg);

            }
        });
    }
    //分析返回的数据，根据返回的layoutType来加载对应的控件
    private void loadpageAccordingApiResult(JSONArray mData){
        // Clearing first means a later call replaces the appended sections instead of stacking
        // them. The three fixed views are not cleared; they are only refilled when their type
        // appears again.
        mMiddleLayout.removeAllViews();
        for(int i=0;i<mData.length();i++){
            JSONObject finderInfo = mData.optJSONObject(i);
            // Type "6" fills mDongManBrand with kind "brand", "9" appends a section, "8" fills
            // mSecondMarket with "secondMarket" and "7" fills mDiscountGoodsTuiJian. An entry with
            // any other layoutType, or none, is skipped.
            if(finderInfo.optString("layoutType").equals("6"))
            {
                mDongManBrand.setVisibility(View.VISIBLE);
                mDongManBrand.setInitDate(finderInfo,this,"brand");
            }else if(finderInfo.optString("layoutType").equals("9"))
            {
                mMiddleLayout.setVisibility(View.VISIBLE);
                // A fresh view is built for every type-9 entry, so three such entries add three
                // views to mMiddleLayout in array order.
                ThreeGoodsTuiJian mThreeGoodsTuiJian=new ThreeGoodsTuiJian(this,null);
                mThreeGoodsTuiJian.setInitDate(finderInfo,this);
                mMiddleLayout.addView(mThreeGoodsTuiJian);
            }else if(finderInfo.optString("layoutType").equals("8"))
            {
                mSecondMarket.setVisibility(View.VISIBLE);
                mSecondMarket.setInitDate(finderInfo,this,"secondMarket");
            }else if(finderInfo.optString("layoutType").equals("7"))
            {
                mDiscountGoodsTuiJian.setVisibility(View.VISIBLE);
                mDiscountGoodsTuiJian.setInitDate(finderInfo,this);
            }

        }
    }
}
