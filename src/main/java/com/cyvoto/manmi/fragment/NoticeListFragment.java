/*
 * Shows either the user's notifications or the system messages in a vertical list, chosen by the
 * "system" argument that newInstance stores. Both modes use one cursor scheme: loadData takes the
 * first item's key to fetch newer entries or the last item's key to fetch older ones. The key is
 * "score" for notifications and "id" for system messages. The private NoticeAdapter owns the list,
 * inserts fetched entries at the top or the bottom, and builds a different item view class for
 * each mode.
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
import com.cyvoto.manmi.customControl.NoticeItemSingle;
import com.cyvoto.manmi.customControl.NoticeSystemItem;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 我的通知列表（评论、回复、点赞等，以 score 为分界翻页），或系统消息列表（以消息 id 为分界翻页）
 */
public class NoticeListFragment extends Fragment {
    private Activity currentActivity;
    private SwipeToLoadLayout swipeToLoadLayout;
    private NoticeAdapter mAdapter;
    private MMApi api = new MMApi();
    /**
     * Fixed for the fragment's life; it selects the request, the cursor key and the item view
     * class.
     */
    private boolean system;//系统消息

    /**
     * The mode is stored in the arguments so that it survives when the framework recreates the
     * fragment.
     */
    public static NoticeListFragment newInstance(boolean system) {
        NoticeListFragment fragment = new NoticeListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("system", system);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        system = getArguments().getBoolean("system");
        View view = inflater.inflate(R.layout.fragment_notice_list, container, false);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        mAdapter = new NoticeAdapter(currentActivity, system);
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
        // The first load goes in the load-more direction; with an empty list the cursor is "" and
        // flowUp is "0".
        loadData(false);
        return view;
    }

    /**
     * flowUp "1" 取第一条之前（更新）的通知放到最前，"0" 取最后一条之后的追加到最后；首次 demarcate 为空
     */
    private void loadData(final boolean isLoadTop) {
        String demarcate = "";
        // Reads the adapter's own list directly; it is the same object the adapter renders, so the
        // cursor always matches what is shown.
        List<JSONObject> list = mAdapter.mList;
        if (list.size() > 0) {
            // Example: with five notifications, a refresh sends the "score" of item 0 with flowUp
            // "1" and a load-more sends the "score" of item 4 with flowUp "0".
            demarcate = list.get(isLoadTop ? 0 : list.size() - 1).optString(system ? "id" : "score");
        }
        (system ? api.getSystemMessage(demarcate, isLoadTop ? "1" : "0") : api.getMyNotifyData(demarcate, isLoadTop ? "1" : "0"))
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        try {
                            if (result.getString("status").equals("1")) {
                                // An empty "info" array adds nothing but still triggers a full
                                // rebind.
                                mAdapter.append(result.getJSONArray("info"), isLoadTop);
                            }
                        } catch (JSONException e) {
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
     * Holds the JSON entries in display order; append is the only way entries are added, and
     * nothing removes them.
     */
    private static class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder> {
        private final Activity currentActivity;
        private final boolean system;
        private final List<JSONObject> mList = new ArrayList<>();

        NoticeAdapter(Activity activity, boolean system) {
            currentActivity = activity;
            this.system = system;
        }

        void append(JSONArray arr, boolean isNew) {
            // Top inserts keep the fetched order, since entry i goes to index i and the first
            // fetched item ends up first. Bottom inserts start at the current size, so with four
            // entries a batch of two lands at indexes 4 and 5.
            int positionStart = isNew ? 0 : mList.size();
            for (int i = 0; i < arr.length(); i++) {
                try {
                    mList.add(positionStart + i, arr.getJSONObject(i));
                } catch (JSONException e) {
                    // An entry that is not an object is logged and skipped.
                    e.printStackTrace();
                }
            }
            // A full change notification covers both insert positions without having to compute
            // ranges.
            notifyDataSetChanged();
        }

        @Override
        public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row in one adapter uses the same view class, so viewType is not needed; layout
            // params are set because these views are created without a parent.
            View item = system ? new NoticeSystemItem(currentActivity, null) : new NoticeItemSingle(currentActivity, null);
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new NoticeViewHolder(item);
        }

        @Override
        public void onBindViewHolder(NoticeViewHolder holder, int position) {
            // The cast matches the class that onCreateView chose for the same mode.
            if (system) {
                ((NoticeSystemItem) holder.itemView).initData(mList.get(position));
            } else {
                ((NoticeItemSingle) holder.itemView).initData(mList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        static class NoticeViewHolder extends RecyclerView.ViewHolder {
            NoticeViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
