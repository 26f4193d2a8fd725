/*
 * Lists posts for a single tag kind, with pull-to-refresh for newer posts and load-more for older
 * ones. The tag is set on the instance by the caller rather than passed in arguments, so it is
 * written to the saved state and read back in onCreate. As a result, a recreated fragment requests
 * the same tag. The adapter's first or last item id anchors each request, and the callback clears
 * the swipe indicators and adds the returned items.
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
 * 某个标签下的帖子列表
 */
public class TieZiOpusItemFragment extends Fragment {
    private Activity currentActivity;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private RecyclerView mRecyclerView;
    private CommonTieZiRecyclerViewAdapter mAdapter;
    private MMApi api = new MMApi();
    /**
     * Empty until setTagKind runs. It is not part of the fragment arguments, so it survives
     * recreation only through the saved instance state.
     */
    private String tagKind = "";

    public static TieZiOpusItemFragment newInstance() {
        return new TieZiOpusItemFragment();
    }

    /**
     * Must be called before the view is created, because onCreateView starts the first request
     * with whatever value is set at that moment.
     */
    public void setTagKind(String tagKind) {
        this.tagKind = tagKind;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // When the key is missing, the current value is kept as the default, so the restore
            // never replaces the tag with null.
            tagKind = savedInstanceState.getString("tagKind", tagKind);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so that a fragment rebuilt by the system keeps its
        // tag.
        outState.putString("tagKind", tagKind);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_common_opus, null);
        mSwipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.mSwipeToLoadLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        mAdapter = new CommonTieZiRecyclerViewAdapter(currentActivity);
        mRecyclerView.setAdapter(mAdapter);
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
        // With an empty adapter, the initial request goes out with markId "0" and type "new".
        loadData(true);
        return view;
    }

    /**
     * 刷新取第一条之后更新的，加载更多取最后一条之前的（按id）
     */
    private void loadData(final boolean isLoadTop) {
        // Refresh anchors on position 0 and load-more on the last position. If the item lacks an
        // "id", or the list is empty, the anchor is "0".
        String markId = "0";
        String getType = isLoadTop ? "new" : "old";
        if (mAdapter.getItemCount() > 0) {
            int index = isLoadTop ? 0 : mAdapter.getItemCount() - 1;
            markId = mAdapter.getmList().get(index).optString("id", "0");
        }
        api.getFinderFeedsByTag(tagKind, markId, getType)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        // Runs for either kind of load, so both indicators are reset. Only status
                        // "1" with a non-empty "info" array changes the list.
                        mSwipeToLoadLayout.setRefreshing(false);
                        mSwipeToLoadLayout.setLoadingMore(false);
                        try {
                            if (result.getString("status").equals("1")) {
                                JSONArray items = result.getJSONArray("info");
                                if (items.length() > 0) {
                                    mAdapter.append(items, isLoadTop);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged through the base class; the
                            // spinners are already stopped.
                            super.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        mSwipeToLoadLayout.setRefreshing(false);
                        mSwipeToLoadLayout.setLoadingMore(false);
                        super.onFailed(msg);
                    }
                });
    }
}
