/*
 * A reusable post list whose data source is chosen by opusKind, which must be set before the view
 * is created. onCreateView builds the RecyclerView, wraps the adapter in HeaderAndFooterWrapper
 * only when top views were given, and connects pull-to-refresh to loadData(true) and load-more to
 * loadData(false). Each load passes the adapter and the swipe layout to CommonOpusApi, which
 * performs the request. "sy" and "personPage" also receive the wrapper, which is null when no top
 * views were set.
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
import com.cyvoto.manmi.adapter.CommonTieZiRecyclerViewAdapter;
import com.cyvoto.manmi.http.CommonOpusApi;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.List;

/**
 * 公用的帖子列表：opusKind 决定数据来源
 * sy 首页关注的动态，mysc 我的收藏，myBookComic 我订阅的漫画，personPage 个人主页（参数userId）
 * 下拉刷新取更新的，上拉加载取更早的
 */
public class CommonOpusFragment extends Fragment {
    private Activity currentActivity;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private RecyclerView mRecyclerView;
    private CommonTieZiRecyclerViewAdapter mAdapter;
    //有头部视图时包在外面
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper = null;
    private CommonOpusApi commonOpusApi = new CommonOpusApi();
    /**
     * An unset or unknown kind matches no branch in loadData, so no request is made.
     */
    private String opusKind = "";
    //第一次加载是否按"old"取（收藏按score翻页）
    private boolean fristLoadWithOld = false;
    //列表头部的视图
    private List<View> topViewList = null;

    public static CommonOpusFragment newInstance() {
        return new CommonOpusFragment();
    }

    public void setOpusKind(String opusKind) {
        this.opusKind = opusKind;
    }

    public void setFristLoadWithOld(boolean fristLoadWithOld) {
        this.fristLoadWithOld = fristLoadWithOld;
    }

    /**
     * where为"top"时，viewList按顺序加在列表头部
     */
    public void isAddViewToWhere(String where, List<View> viewList) {
        // Any other value of where is ignored and leaves topViewList unchanged. Takes effect only
        // if called before onCreateView.
        if (where.equals("top")) {
            topViewList = viewList;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_common_opus, null);
        mSwipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.mSwipeToLoadLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        mAdapter = new CommonTieZiRecyclerViewAdapter(currentActivity);
        // Headers are added in list order, so the first view in topViewList is shown at the top.
        if (topViewList != null) {
            mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
            for (View item : topViewList) {
                mHeaderAndFooterWrapper.addHeaderView(item);
            }
            mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
        } else {
            mRecyclerView.setAdapter(mAdapter);
        }
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        // Example: with fristLoadWithOld true this passes false, so the first request goes through
        // the load-more path.
        loadData(!fristLoadWithOld);
        return view;
    }

    /**
     * @param isLoadTop true 刷新（新的放在前面），false 加载更多
     */
    private void loadData(boolean isLoadTop) {
        if (opusKind.equals("sy")) {
            commonOpusApi.SYloadData(mAdapter, mSwipeToLoadLayout, isLoadTop, mHeaderAndFooterWrapper);
        } else if (opusKind.equals("mysc")) {
            commonOpusApi.MySCloadData(mAdapter, mSwipeToLoadLayout, isLoadTop);
        } else if (opusKind.equals("myBookComic")) {
            commonOpusApi.MyBookComicloadData(mAdapter, mSwipeToLoadLayout, isLoadTop);
        } else if (opusKind.equals("personPage")) {
            // Needs an arguments bundle with "userId", read again on every load. Without a bundle
            // this throws NullPointerException.
            commonOpusApi.PersonHomePageloadData(mAdapter, mSwipeToLoadLayout, isLoadTop, getArguments().getString("userId"), mHeaderAndFooterWrapper);
        }
    }
}
