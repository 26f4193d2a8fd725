/*
 * A reusable person list whose loader is chosen by opusKind, which defaults to "blankName". The
 * first load and pull-to-refresh call loadData(true), and load-more calls loadData(false). Each
 * branch passes the adapter, the swipe layout and the direction flag to CommonPersonApi, plus any
 * ids it needs, which are read from the fragment arguments on every call.
 */
package com.cyvoto.manmi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.adapter.CommonPersonRecyclerViewAdapter;
import com.cyvoto.manmi.http.CommonPersonApi;

/**
 * 通用的人员列表：黑名单（blankName）、圈子成员（quanMember）、点赞（zan）、投票（vote）、参加活动（joinHd）
 * 数据由CommonPersonApi按种类加载，参数来自宿主页面的extras
 */
public class CommonPersonFragment extends Fragment {
    private Activity currentActivity;
    /**
     * With no setOpusKind call, the blacklist is loaded, and that list needs no arguments.
     */
    private String opusKind = "blankName";
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mRecyclerView;
    private CommonPersonRecyclerViewAdapter mAdapter;
    private CommonPersonApi api = new CommonPersonApi();

    public static CommonPersonFragment newInstance() {
        return new CommonPersonFragment();
    }

    public void setOpusKind(String opusKind) {
        this.opusKind = opusKind;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_common_person, container, false);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        mAdapter = new CommonPersonRecyclerViewAdapter(currentActivity);
        mRecyclerView.setAdapter(mAdapter);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        loadData(true);
        return view;
    }

    /**
     * 按种类加载，isTop为true加载更新的数据，否则加载更多
     */
    private void loadData(Boolean isTop) {
        // Read on every load. Only blankName works without a bundle; every other kind throws
        // NullPointerException when the bundle is null.
        Bundle arguments = getArguments();
        // A kind that matches no branch makes no request.
        if (opusKind.equals("blankName")) {
            api.MyBlanckNameData(mAdapter, swipeToLoadLayout, isTop);
        } else if (opusKind.equals("quanMember")) {
            // Needs the "quanId" and "quanHostId" arguments.
            api.getQuanMembersList(mAdapter, swipeToLoadLayout, isTop, arguments.getString("quanId"), arguments.getString("quanHostId"));
        } else if (opusKind.equals("zan")) {
            // The zan and vote kinds read the same "dataId" and "dataType" keys.
            api.OpusAllZanData(mAdapter, swipeToLoadLayout, isTop, arguments.getString("dataId"), arguments.getString("dataType"));
        } else if (opusKind.equals("vote")) {
            api.AllVoteUserList(mAdapter, swipeToLoadLayout, isTop, arguments.getString("dataId"), arguments.getString("dataType"));
        } else if (opusKind.equals("joinHd")) {
            // Needs the "activityId" argument.
            api.AllJoinHdData(mAdapter, swipeToLoadLayout, isTop, arguments.getString("activityId"));
        }
    }
}
