/*
 * Lists the current user's circles in a grid. onCreate sets up the top bar with a title and a
 * hidden right button, then finds the add button, the grid and the empty view. It then requests
 * the list with the flag "1". On status "1" an empty info array shows the empty view; otherwise
 * the array feeds a SmallEightQuanAdapter set on the grid.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.adapter.SmallEightQuanAdapter;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class QuanManagerActivity extends BaseMMActivity {
    private TopActionBar topActionBar=null;
    private ImageView mAddQuanBtn=null; //新建圈子
    private GridView mGridview=null; //圈子列表
    private LinearLayout MEmptyText=null;
    private SmallEightQuanAdapter sim_adapter;
    private MMApi api = new MMApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quan_manager);
        SysApplication.getInstance().addActivity(this);

        //设置顶部导航条
        topActionBar = (TopActionBar)findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("圈子管理");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();
        //设置新建圈子按钮
        mAddQuanBtn = (ImageView)findViewById(R.id.mAddQuanBtn);
        mAddQuanBtn.setClickable(true);
        mAddQuanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mGridview = (GridView)findViewById(R.id.mGridview);
        MEmptyText = (LinearLayout)findViewById(R.id.MEmptyText);

        // The argument is sent as the isJoined value, and "1" is the only value this screen
        // passes.
        getMedalWareHouseData("1");
    }
    //获取用户圈子列表
    private void getMedalWareHouseData(String isJoined){
        // Schedulers.immediate() subscribes on the calling thread, which here is onCreate's.
        api.getMedalWareHouseData(isJoined)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result){
                        try {
                            // A status other than "1" changes nothing: the grid stays without an
                            // adapter and the empty view keeps its layout visibility.
                            if(result.getString("status").equals("1")){
                                // The empty view is only made visible here and never hidden again,
                                // since the list is loaded once per onCreate.
                                if(result.getJSONArray("info").length() == 0){
                                    MEmptyText.setVisibility(View.VISIBLE);
                                }else{
                                    // The adapter receives the whole info array, with this
                                    // activity as its context.
                                    sim_adapter = new SmallEightQuanAdapter(QuanManagerActivity.this, result.getJSONArray("info"));
                                    mGridview.setAdapter(sim_adapter);
                                }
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
}
