/*
 * Lists the circles the user created ("我创建的圈子") in a vertical RecyclerView. onCreate wires the
 * list and its AttentionQuanRecycleViewAdapter, then calls loadMyCreatQuanData once. A non-empty
 * "info" array is appended to the adapter. An empty array or a status other than "1" hides the
 * list and shows the mNoTextContent hint instead.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.adapter.AttentionQuanRecycleViewAdapter;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class MyCreatQuanActivity extends BaseMMActivity {
    private TopActionBar mTopActionBar = null;
    private RecyclerView mRecyclerView = null;//展示列表
    private LinearLayout mNoTextContent = null;//没有内容的提示
    /**
     * Created once and attached before any data arrives; responses append to it rather than
     * replacing it.
     */
    private AttentionQuanRecycleViewAdapter mAttentionQuanRecycleViewAdapter = null;
    private MMApi api = new MMApi();
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_create_quanzi);
        SysApplication.getInstance().addActivity(this);
        mTopActionBar = (TopActionBar) findViewById(R.id.mTopActionBar);
        mTopActionBar.setCurrentActivity(this);
        mTopActionBar.setCenterTextView("我创建的圈子");
        mTopActionBar.setLeftButtonEvent(null);
        mTopActionBar.setRightButtonHide();
        this.mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));//这里用线性显示 类似于listview
        // The adapter is constructed with this activity as its context.
        mAttentionQuanRecycleViewAdapter = new AttentionQuanRecycleViewAdapter(this);
        mRecyclerView.setAdapter(mAttentionQuanRecycleViewAdapter);
        mNoTextContent = (LinearLayout)findViewById(R.id.mNoTextContent);
        // Called last because the response handler uses both the adapter and the hint layout set
        // up above.
        loadMyCreatQuanData();
    }

    /**
     * 加载我创建的圈子
     */
    public void loadMyCreatQuanData(){
        // Schedulers.immediate() subscribes on the calling thread without switching schedulers.
        this.api.getMyOwnQuans().subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try {
                            if (result.getString("status").equals("1")) {
                                // Example: {"status":"1","info":[]} hides the list and shows the
                                // hint. A response with two entries appends those two rows.
                                if (result.getJSONArray("info").length() == 0) {//没有内容我就把提示文本显示出来
                                    mNoTextContent.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    // The adapter's flag is set on every non-empty response,
                                    // before the rows are handed over.
                                    mAttentionQuanRecycleViewAdapter.setFromUserCreatAttentionQuan(true);
                                    mAttentionQuanRecycleViewAdapter.append(result.getJSONArray("info"),true);
                                }
                            }else{
                                // A status other than "1" is shown the same way as an empty
                                // result.
                                mNoTextContent.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // A parse error leaves the list and the hint as they were.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        // A request failure shows no hint; handling is left to BaseObserver.
                        super.onFailed(msg);
                    }
                });
    }
}
