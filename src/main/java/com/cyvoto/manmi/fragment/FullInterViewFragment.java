/*
 * Shows interviews in a pull-to-refresh list of ItemFullInterViewSingle rows. onCreateView sets up
 * InterViewListAdapter and the two gesture listeners and triggers the first load. loadData takes
 * the id of the first row for refresh or the last row for load more as the cursor for
 * getIntervListData, and append places non-empty results at the top or the bottom. Rows are never
 * cleared, so a refresh adds only what the server returns as newer.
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
import com.cyvoto.manmi.customControl.ItemFullInterViewSingle;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 专访列表，下拉刷新取更新的，上拉加载取更早的
 */
public class FullInterViewFragment extends Fragment {
    private Activity currentActivity;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mRecyclerView;
    private InterViewListAdapter mAdapter;
    private MMApi api = new MMApi();

    public static FullInterViewFragment newInstance() {
        return new FullInterViewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_full_interview, container, false);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        mAdapter = new InterViewListAdapter(currentActivity);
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
     * isLoadTop 取第一条的 id 取更新的专访（置顶），否则取最后一条的 id 取更早的专访（追加）
     */
    private void loadData(final boolean isLoadTop) {
        String markId = "0";
        String getType = isLoadTop ? "new" : "old";
        // An empty list keeps "0". Example: rows with ids 12, 8, 3 give markId "12" on refresh and
        // "3" on load more; a row without id gives "0".
        if (mAdapter.getItemCount() > 0) {
            int index = isLoadTop ? 0 : mAdapter.getItemCount() - 1;
            markId = mAdapter.mList.get(index).optString("id", "0");
        }
        // getType sets the side of markId the server returns: "new" for refresh, "old" for load
        // more.
        api.getIntervListData(markId, getType)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        // Spinners are stopped before parsing so a bad response cannot leave them
                        // running.
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        try {
                            if (result.getString("status").equals("1")) {
                                JSONArray items = result.getJSONArray("info");
                                // An empty batch is skipped, sparing a full redraw when nothing
                                // changed.
                                if (items.length() > 0) {
                                    mAdapter.append(items, isLoadTop);
                                }
                            }
                        } catch (JSONException e) {
                            // A missing status or info key is reported through the base failure
                            // handler.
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

    /**
     * 专访列表，每行一个 ItemFullInterViewSingle
     */
    static class InterViewListAdapter extends RecyclerView.Adapter<InterViewListAdapter.ItemViewHolder> {
        private final Activity currentActivity;
        /**
         * The fragment reads this list directly to pick cursors.
         */
        private List<JSONObject> mList = new ArrayList<>();

        InterViewListAdapter(Activity activity) {
            this.currentActivity = activity;
        }

        /**
         * isNew 时放到列表最前，否则追加到最后
         */
        void append(JSONArray arr, boolean isNew) {
            // Entry i goes to positionStart + i, keeping the batch's own order. Example: rows [C,
            // D] with batch [A, B] become [A, B, C, D] when isNew, and [C, D, A, B] otherwise.
            int positionStart = isNew ? 0 : mList.size();
            for (int i = 0; i < arr.length(); i++) {
                mList.add(positionStart + i, arr.optJSONObject(i));
            }
            // The whole list is notified because inserting at the top shifts every existing
            // position.
            notifyDataSetChanged();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemFullInterViewSingle item = new ItemFullInterViewSingle(currentActivity, null);
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemViewHolder(item);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Recycled rows are rebound with the data at their position; interview rows get no
            // callback.
            holder.item.setInitData(mList.get(position), currentActivity);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        static class ItemViewHolder extends RecyclerView.ViewHolder {
            private final ItemFullInterViewSingle item;

            ItemViewHolder(ItemFullInterViewSingle itemView) {
                super(itemView);
                item = itemView;
            }
        }
    }
}
