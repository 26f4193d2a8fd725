/*
 * Shows the post feed of one circle, filtered by the quanId, metaType and dataType arguments, in a
 * pull-to-refresh list. The posts live in a CommonTieZiRecyclerViewAdapter, and loadData reads the
 * first or last post id from it to build the next request. Refresh asks for "new" posts relative
 * to the first id, and load-more asks for "old" posts relative to the last id. The host page turns
 * pull-to-refresh on or off through enableRefresh and disableRefresh.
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
 * 圈子页卡：一个圈子某一类（metaType/dataType，“动态”页卡为空值）的帖子列表
 */
public class QuanFragment extends Fragment {
    private Activity currentActivity;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mRecyclerView;
    private CommonTieZiRecyclerViewAdapter mAdapter;
    private MMApi api = new MMApi();
    /**
     * Arguments left unset, or a null Bundle, leave these as empty strings, and the empty strings
     * are sent as they are.
     */
    private String quanId = "";
    private String metaType = "";
    private String dataType = "";

    public static QuanFragment newInstance() {
        return new QuanFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Each key falls back to "" on its own, so a partly filled Bundle still gives usable
            // values.
            quanId = arguments.getString("quanId", "");
            metaType = arguments.getString("metaType", "");
            dataType = arguments.getString("dataType", "");
        }
        View view = inflater.inflate(R.layout.fragment_quan, container, false);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        mAdapter = new CommonTieZiRecyclerViewAdapter(currentActivity);
        // 圈主可在圈子列表中移除帖子
        mAdapter.setFromQuan(true);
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
     * 顶部栏完全展开时才允许下拉刷新
     */
    public void enableRefresh() {
        // This can be called before onCreateView has run, so the view may not exist yet; the call
        // is then ignored and refresh keeps the layout's default.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshEnabled(true);
        }
    }

    /**
     * Counterpart of enableRefresh, with the same null guard for calls made before the view
     * exists.
     */
    public void disableRefresh() {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshEnabled(false);
        }
    }

    /**
     * isLoadTop 取第一条的 id 取更新的帖子（置顶），否则取最后一条的 id 取更早的帖子（追加）
     */
    private void loadData(final boolean isLoadTop) {
        String markId = "0";
        String getType = isLoadTop ? "new" : "old";
        // Example: with ids [30, 25, 12], refresh sends "30" with "new" and load-more sends "12"
        // with "old". An empty list sends "0" in both cases, and an item without an id also gives
        // "0".
        if (mAdapter.getItemCount() > 0) {
            int index = isLoadTop ? 0 : mAdapter.getItemCount() - 1;
            markId = mAdapter.getmList().get(index).optString("id", "0");
        }
        api.getQuanFeeds(markId, getType, quanId, metaType, dataType)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        try {
                            if (result.getString("status").equals("1")) {
                                JSONArray items = result.getJSONArray("info");
                                // An empty page leaves the adapter untouched. The isLoadTop flag
                                // tells append which end of the list the page belongs to.
                                if (items.length() > 0) {
                                    mAdapter.append(items, isLoadTop);
                                }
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
