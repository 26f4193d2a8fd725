/*
 * Shows a scrolling list of posts fetched for an optional tag taken from the fragment arguments.
 * The first load, pull-to-refresh and load-more all go through the same loadData routine. The
 * adapter's current first and last items decide which slice the server returns, so each request
 * depends on what is already shown. The result callback stops both swipe indicators and hands any
 * new items to the adapter, which puts them at the top or the bottom.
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
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 主题广场“全部”页卡：按参数tags（主题的标签）加载帖子列表，下拉刷新取更新的，上拉加载取更早的
 */
public class ThemeSquareTieZiFragment extends Fragment {
    private Activity currentActivity;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mRecyclerView;
    private CommonTieZiRecyclerViewAdapter mAdapter;
    private MMApi api = new MMApi();
    /**
     * Stays null unless the arguments carry a "tags" entry; a null tag is passed to the request as
     * it is.
     */
    private String tags = null;

    public static ThemeSquareTieZiFragment newInstance() {
        return new ThemeSquareTieZiFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        // 主题信息缺少tags时ThemeFragmentPagerAdapter不设参数，此时不带标签请求
        Bundle arguments = getArguments();
        if (arguments != null) {
            tags = arguments.getString("tags");
        }
        View view = inflater.inflate(R.layout.fragment_theme_square_tiezi, container, false);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        mAdapter = new CommonTieZiRecyclerViewAdapter(currentActivity);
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
        // The first load goes through the refresh path; with the adapter still empty it sends
        // markId "0" and type "new".
        loadData(true);
        return view;
    }

    /**
     * isLoadTop 取第一条的 id 取更新的帖子（置顶），否则取最后一条的 id 取更早的帖子（追加）
     */
    private void loadData(final boolean isLoadTop) {
        // "0" is the anchor when the list is empty or when the chosen item has no "id". Example:
        // with shown ids 105, 104, 100, a refresh sends 105 with "new" and a load-more sends 100
        // with "old".
        String markId = "0";
        String getType = isLoadTop ? "new" : "old";
        if (mAdapter.getItemCount() > 0) {
            int index = isLoadTop ? 0 : mAdapter.getItemCount() - 1;
            markId = mAdapter.getmList().get(index).optString("id", "0");
        }
        api.getThemeSquareFeeds(markId, getType, tags)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        // Both indicators are cleared because one callback serves refresh and
                        // load-more alike. A status other than "1", or an empty "info" array,
                        // leaves the list unchanged.
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        try {
                            if (result.getString("status").equals("1")) {
                                JSONArray items = result.getJSONArray("info");
                                if (items.length() > 0) {
                                    mAdapter.append(items, isLoadTop);
                                }
                            }
                        } catch (JSONException e) {
                            // Calls the base version, which only logs, because the indicators were
                            // already stopped above.
                            super.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        // On a request error, the spinners are stopped first and then the base
                        // logging still runs.
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        super.onFailed(msg);
                    }
                });
    }
}
