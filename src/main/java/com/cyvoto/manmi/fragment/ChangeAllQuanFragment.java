/*
 * Lists all circles in a RecyclerView whose GridLayoutManager toggles between 1 and 4 spans. The
 * adapter is wrapped in HeaderAndFooterWrapper so that header views supplied by the host sit above
 * the rows. The adapter receives both the layout manager and the wrapper. Refresh requests with an
 * empty marker, and load-more sends the last item's id; both use direction "old" and end the swipe
 * indicators on success or failure. Header views must be supplied through isAddViewToWhere before
 * onCreateView runs.
 */
package com.cyvoto.manmi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 全部圈子列表，可在单列列表与四列图片之间切换；头部视图由宿主传入
 */
public class ChangeAllQuanFragment extends Fragment {
    private Activity currentActivity;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private ChangeAllQuanZiRecyclerViewAdapter mAdapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    /**
     * Defaults to an empty list, so a host that supplies no headers gets no header rows.
     */
    private List<View> headViews = new ArrayList<>();
    private MMApi api = new MMApi();

    public static ChangeAllQuanFragment newInstance() {
        return new ChangeAllQuanFragment();
    }

    /**
     * 头部视图，须在页面创建前传入
     */
    public void isAddViewToWhere(List<View> viewList) {
        // Only stores the reference. The views are added in onCreateView, so calling this
        // afterwards does not change the current list.
        headViews = viewList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_change_all_quan, container, false);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        // The list starts as a single column, and clickChangeGridShow switches it.
        mGridLayoutManager = new GridLayoutManager(currentActivity, 1);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mAdapter = new ChangeAllQuanZiRecyclerViewAdapter(currentActivity, mGridLayoutManager);
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
        for (View headView : headViews) {
            mHeaderAndFooterWrapper.addHeaderView(headView);
        }
        // The wrapper, not mAdapter, is the adapter actually set on the RecyclerView.
        mAdapter.setmHeaderAndFooterWrapper(mHeaderAndFooterWrapper);
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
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
     * 切换单列列表（1）与四列图片（4）
     */
    public void clickChangeGridShow() {
        // Any span count other than 1 goes back to 1. Example: 1 becomes 4, and 4 becomes 1.
        if (mGridLayoutManager.getSpanCount() == 1) {
            mGridLayoutManager.setSpanCount(4);
        } else {
            mGridLayoutManager.setSpanCount(1);
        }
        // 行的样式随列数变化，整体刷新（列表挂在头部包装上）
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    /**
     * 全部圈子只向后翻页：刷新从头取（markId 为空），加载更多从最后一条的 id 往后取
     */
    private void loadData(final boolean isRefresh) {
        String markId = "";
        JSONArray list = mAdapter.getmList();
        // A refresh always sends "". Load-more on an empty list also sends "". An item with no
        // "id" gives "" through optString.
        if (!isRefresh && list.length() > 0) {
            markId = list.optJSONObject(list.length() - 1).optString("id");
        }
        api.getAllQuans(markId, "old")
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        try {
                            if (result.getString("status").equals("1")) {
                                JSONArray items = result.getJSONArray("info");
                                // An empty page on load-more is skipped, so nothing is appended.
                                // An empty refresh result is still passed to append with isRefresh
                                // true.
                                if (isRefresh || items.length() > 0) {
                                    mAdapter.append(items, isRefresh);
                                }
                            }
                        } catch (JSONException e) {
                            // Sends JSON errors to BaseObserver's onFailed, bypassing the override
                            // below; the indicators are already stopped by then.
                            super.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        super.onFailed(msg);
                    }
                });
    }
}
