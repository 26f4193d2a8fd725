/*
 * Lists the circles created by one user: onCreate reads the "id" and "userName" extras, titles the
 * top bar with the name, sets up the RecyclerView with its adapter and then requests the data. On
 * a response whose status is "1", an empty info array swaps the list for the empty-state view, and
 * a non-empty one is appended to the adapter in creator mode.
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

public class UserCreateQuanZiActivity extends BaseMMActivity {
    //自定义的ToolBar
    private TopActionBar mTopActionBar = null;

    private RecyclerView mRecyclerView = null;
    private LinearLayout mNoTextContent = null;//当无数据的时候显示的视图

    private AttentionQuanRecycleViewAdapter mAttentionQuanRecycleViewAdapter = null;
    private MMApi api = new MMApi();//Rxjava的请求类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = this.getIntent().getExtras();
        String userId = bundle.getString("id");
        String userName = bundle.getString("userName");

        setContentView(R.layout.activity_user_create_quanzi);
        SysApplication.getInstance().addActivity(this); // 把 当前 Activity 推入 栈中

        mTopActionBar = (TopActionBar) findViewById(R.id.mTopActionBar);
        mTopActionBar.setCurrentActivity(this);
        mTopActionBar.setCenterTextView(userName+"创建的圈子");
        mTopActionBar.setLeftButtonEvent(null);//点击返回按钮执行退出Activity操作
        //关闭右侧按钮
        mTopActionBar.setRightButtonHide();

        //初始化数据
        mNoTextContent = (LinearLayout) findViewById(R.id.mNoTextContent);
        //初始化数据
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        // The adapter is set before the request starts, so append always has a list to fill.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        mAttentionQuanRecycleViewAdapter = new AttentionQuanRecycleViewAdapter(this);
        mRecyclerView.setAdapter(mAttentionQuanRecycleViewAdapter);

        //加载用户创建的圈子
        loadMyAttentionQuanData(userId);
    }

    //加载此时用户创建的圈子
    public void loadMyAttentionQuanData(String UserId){
        //加载创建的圈子数据
        api.getUserOwnQuans(UserId,"0")
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try {
                            // Any status other than "1" leaves both views as the layout defines
                            // them, and a JSONException is only logged with no change to the
                            // screen.
                            if (result.getString("status").equals("1")) {
                                if (result.getJSONArray("info").length()==0){
                                    //没有数据的时候
                                    mRecyclerView.setVisibility(View.GONE);
                                    mNoTextContent.setVisibility(View.VISIBLE);
                                }else{
                                    // The creator flag is set before append so the rows are built
                                    // in that mode.
                                    mAttentionQuanRecycleViewAdapter.setFromUserCreatAttentionQuan(true);
                                    mAttentionQuanRecycleViewAdapter.append(result.getJSONArray("info"),true);
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    protected void onFailed(String msg) {
                        // Failures get only BaseObserver's default handling; the screen shows
                        // neither the list data nor the empty-state view change.
                        super.onFailed(msg);
                    }
                });
    }
}
