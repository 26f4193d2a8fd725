/*
 * Lists posts matching one tag keyword, paged by the "score" of the last post. The keyword must be
 * set before onCreateView triggers the first load. All results go into one
 * CommonTieZiRecyclerViewAdapter, and loadData replaces or extends that adapter's list depending
 * on whether the request was a refresh.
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
 * 按标签搜索的帖子列表
 */
public class SearchListFromTagsFragment extends Fragment {
    private Activity currentActivity;
    private SwipeToLoadLayout swipeToLoadLayout;
    private CommonTieZiRecyclerViewAdapter mAdapter;
    /**
     * Sent as it is, so an unset keyword searches with "".
     */
    private String keyword = "";
    private MMApi api = new MMApi();

    public static SearchListFromTagsFragment newInstance() {
        return new SearchListFromTagsFragment();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_search_list_from_tags, container, false);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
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
        loadData(true);
        return view;
    }

    /**
     * isRefresh 从头重新搜索并替换列表，否则以最后一条的 score 为分界往后取并追加
     */
    private void loadData(final boolean isRefresh) {
        String demarcate = "";
        // Example: if the last post's score is "9.5", load-more sends "9.5". A refresh, an empty
        // list or a missing score all send "".
        if (!isRefresh && mAdapter.getItemCount() > 0) {
            demarcate = mAdapter.getmList().get(mAdapter.getItemCount() - 1).optString("score");
        }
        api.searchResultOfTags(keyword, demarcate)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        try {
                            if (result.getString("status").equals("1")) {
                                // The list is cleared only after a successful response, so a
                                // failed refresh keeps the old posts. Clearing here and then
                                // calling append with false is what makes a refresh replace the
                                // list.
                                if (isRefresh) {
                                    mAdapter.getmList().clear();
                                }
                                mAdapter.append(result.getJSONArray("info"), false);
                            }
                        } catch (JSONException e) {
                            // A malformed body goes to the base failure handling; the indicators
                            // were already cleared above.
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
