/*
 * Lists the circles the logged-in user follows. onCreate sets up the top bar and a vertical
 * RecyclerView backed by an AttentionQuanRecycleViewAdapter, then calls loadMyAttentionQuanData.
 * That method asks MMApi for the followed circles of the locally stored user and appends the
 * returned "info" array to the adapter. If the request fails or the status is not "1", the list
 * stays empty.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.adapter.AttentionQuanRecycleViewAdapter;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class MyQuansActivity extends BaseMMActivity {
    private TopActionBar topActionBar = null;
    private RecyclerView mRecyclerView = null;
    private AttentionQuanRecycleViewAdapter mAttentionQuanRecycleViewAdapter = null;
    /**
     * One API client per activity, used only by loadMyAttentionQuanData.
     */
    private MMApi api = new MMApi();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_quans);
        SysApplication.getInstance().addActivity(this);
        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("我关注的所有圈子");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();
        mRecyclerView=(RecyclerView) findViewById( R.id.mRecyclerView );
        //  设置  LinearLayoutManager
        mRecyclerView.setLayoutManager(new LinearLayoutManager( getBaseContext() ));
        //  创建自定义适配器
        mAttentionQuanRecycleViewAdapter =new AttentionQuanRecycleViewAdapter(this);
        mRecyclerView.setAdapter(mAttentionQuanRecycleViewAdapter);
        //加载关注的圈子数据
        loadMyAttentionQuanData();
    }

    public void loadMyAttentionQuanData() {
        // The user id comes from locally saved login data, and "0" is passed to the API as the
        // second argument unchanged.
        String UserId = Common.getLocalLoginData(this).getUserId();
        api.getMyAttentionQuanZi(UserId, "0")
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try {
                            // Only status "1" fills the list and any other status is ignored. A
                            // missing "status" or "info" key throws JSONException, which is only
                            // printed, so the screen stays empty.
                            if (result.getString("status").equals("1")) {
                                // The whole "info" array is appended in one call, with true as the
                                // adapter's second argument.
                                mAttentionQuanRecycleViewAdapter.append(result.getJSONArray("info"),true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    protected void onFailed(String msg) {
                        // Failures only get BaseObserver's default handling and are not shown by
                        // this screen.
                        super.onFailed(msg);
                    }
                });
    }
}
