/*
 * Builds the "mine" channel: a title bar with a right-hand button and a grid of thirteen function
 * buttons whose red dots follow new-message counters. onCreateView creates the button models,
 * stores the array in SysApplication and hands it to WdActionBtnAdapter. Each time the page
 * resumes or is shown again, getNewMsgCounterApiEvent fetches the counters, stores them in
 * SysApplication, sets the dots on the "sixun" and "zouben" buttons and posts a refreshZouBen
 * event.
 */
package com.cyvoto.manmi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.adapter.WdActionBtnAdapter;
import com.cyvoto.manmi.data.model.WdActionBtnModel;
import com.cyvoto.manmi.eventbus.RefreshBus;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.PublicUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 我的频道：各功能按钮，右上角设置
 */
public class FragmentWd extends Fragment {
    private Activity currentActivity;
    private GridView mWdGridView;
    private WdActionBtnAdapter mWdActionBtnAdapter;
    private MMApi api = new MMApi();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        View viewWd = inflater.inflate(R.layout.fragment_wd, null);
        // 标题为"我的首页"时右边按钮打开设置页面
        PublicUtil.setFragmentTitleStatus(viewWd, R.id.top_action_bar_wd, "我的首页", true, false, 0, R.drawable.wd_set_up_btn, currentActivity);
        // 按钮数据放在SysApplication里，按钮点击时清除其中的红点
        WdActionBtnModel[] wdData = new WdActionBtnModel[]{
                new WdActionBtnModel(R.drawable.wd_icon_account, "我的主页", "account", false),
                new WdActionBtnModel(R.drawable.wd_icon_quanzi, "我创建的圈子", "quanzi", false),
                new WdActionBtnModel(R.drawable.wd_icon_attention, "朕的关注", "attention", false),
                new WdActionBtnModel(R.drawable.wd_icon_fensi, "我的粉丝", "fensi", false),
                new WdActionBtnModel(R.drawable.wd_icon_sixun, "私讯", "sixun", false),
                new WdActionBtnModel(R.drawable.wd_icon_zouben, "朕的奏本", "zouben", false),
                new WdActionBtnModel(R.drawable.wd_icon_shoucang, "朕的收藏", "shoucang", false),
                new WdActionBtnModel(R.drawable.wd_icon_lianzai, "朕订阅的", "lianzai", false),
                new WdActionBtnModel(R.drawable.wd_icon_wealth, "朕的财富", "wealth", false),
                new WdActionBtnModel(R.drawable.wd_icon_medal_house, "朕的勋章", "medalHouse", false),
                new WdActionBtnModel(R.drawable.wd_icon_exchange, "漫迷兑换", "exchange", false),
                new WdActionBtnModel(R.drawable.wd_icon_pay, "我的订单", "pay", false),
                new WdActionBtnModel(R.drawable.wd_icon_black, "黑名单", "black", false)
        };
        // All dots start off; the third string of each model is the key later passed to
        // updateItemData, such as "sixun" and "zouben".
        SysApplication.getInstance().setWdData(wdData);
        mWdGridView = (GridView) viewWd.findViewById(R.id.mWdGridView);
        mWdActionBtnAdapter = new WdActionBtnAdapter(currentActivity, wdData, mWdGridView);
        mWdGridView.setAdapter(mWdActionBtnAdapter);
        return viewWd;
    }

    /** 每次回到本页（含首次显示）重新取新消息数 */
    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so mWdActionBtnAdapter is already set when the response
        // arrives.
        getNewMsgCounterApiEvent();
    }

    /** 菜单切换回"我的"时重新取新消息数 */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getNewMsgCounterApiEvent();
        }
    }

    /**
     * 新消息数：存入SysApplication（朕的奏本页面读取，并通知其刷新），有新消息时私讯、奏本显示红点
     */
    public void getNewMsgCounterApiEvent() {
        api.getNewMsgCounter()
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try {
                            if (result.getString("status").equals("1")) {
                                JSONObject info = result.getJSONObject("info");
                                // Stored before the event below is posted, so a receiver of
                                // refreshZouBen reads the new counters.
                                SysApplication.getInstance().setTimeJsonObject(info);
                                // Counters are compared as strings: any value other than "0"
                                // counts as new.
                                boolean hasSixin = !info.getString("msg_sixin").equals("0");
                                mWdActionBtnAdapter.updateItemData("sixun", hasSixin);
                                // "zouben" is on when any of the three counters is non-zero.
                                // Example: msg_sixin "0", n_msg_notify "2", n_sys_msg_id "0" turn
                                // "sixun" off and "zouben" on.
                                mWdActionBtnAdapter.updateItemData("zouben", hasSixin
                                        || !info.getString("n_msg_notify").equals("0")
                                        || !info.getString("n_sys_msg_id").equals("0"));
                                // Posted on every success status, even when all counters are "0".
                                EventBus.getDefault().post(new RefreshBus("refreshZouBen"));
                            }
                        } catch (JSONException e) {
                            // A missing key stops processing at that point; steps already done for
                            // this response, such as storing info or setting the "sixun" dot, are
                            // kept.
                            super.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        // Adds nothing to the base handling, so the dots keep their previous
                        // state.
                        super.onFailed(msg);
                    }
                });
    }
}
