/*
 * Lists the user's favourite goods, requested with type "13", in a pull-to-refresh list where each
 * row can remove its own favourite. Refresh and load more both call loadScGoodsData, which takes a
 * score from the first or last row as the cursor and passes the result to GoodsAdapter.append.
 * append puts new rows at the top on refresh and at the bottom otherwise, without clearing old
 * ones. A row removes itself from the adapter's list when its cancel callback fires.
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
import com.cyvoto.manmi.customControl.ItemGoodsLongAndSmallSingle;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 收藏的商品列表（dataType 13），每行可取消收藏
 */
public class FragmentScGoods extends Fragment {
    private Activity currentActivity;
    private SwipeToLoadLayout swipeToLoadLayout;
    private GoodsAdapter mAdapter;
    private MMApi api = new MMApi();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_sc_goods, container, false);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        mAdapter = new GoodsAdapter(currentActivity);
        mRecyclerView.setAdapter(mAdapter);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadScGoodsData(true);
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadScGoodsData(false);
            }
        });
        loadScGoodsData(true);
        return view;
    }

    /**
     * 收藏列表以 score 为游标：刷新取第一条之后更新的，加载更多取最后一条之前的
     */
    public void loadScGoodsData(final boolean isLoadTop) {
        String markId = "0";
        List<JSONObject> list = mAdapter.mList;
        // The cursor is the row's score, not its id. An empty list keeps "0". Example: rows with
        // scores s1, s2, s3 give s1 on refresh and s3 on load more.
        if (list.size() > 0) {
            markId = list.get(isLoadTop ? 0 : list.size() - 1).optString("score");
        }
        // The same "13" is passed to canCleScEvent in every row, so listing and cancelling use one
        // type.
        api.getFavouriteFeeds(markId, isLoadTop ? "new" : "old", "13")
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        // Spinners are stopped before parsing, whatever gesture started the
                        // request.
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        try {
                            if (result.getString("status").equals("1")) {
                                // An empty array adds nothing, though append still notifies the
                                // whole list.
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
     * Keeps favourite rows in display order; the fragment reads mList directly to pick cursors.
     */
    private static class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder> {
        private final Activity currentActivity;
        private final List<JSONObject> mList = new ArrayList<>();

        GoodsAdapter(Activity activity) {
            currentActivity = activity;
        }

        void append(JSONArray arr, boolean isNew) {
            // Entry i goes to positionStart + i, which keeps each batch in server order. Example:
            // rows [A, B] with batch [X, Y] become [X, Y, A, B] when isNew, and [A, B, X, Y]
            // otherwise.
            int positionStart = isNew ? 0 : mList.size();
            for (int i = 0; i < arr.length(); i++) {
                try {
                    mList.add(positionStart + i, arr.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The whole list is notified because inserting at the top shifts every existing
            // position.
            notifyDataSetChanged();
        }

        @Override
        public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemGoodsLongAndSmallSingle item = new ItemGoodsLongAndSmallSingle(currentActivity, null);
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new GoodsViewHolder(item);
        }

        @Override
        public void onBindViewHolder(final GoodsViewHolder holder, int position) {
            JSONObject itemData = mList.get(position);
            holder.item.setInitData(itemData, currentActivity);
            // Uses dataId and falls back to id when dataId is missing; the type matches the list
            // request.
            holder.item.canCleScEvent(itemData.optString("dataId", itemData.optString("id")), "13", new BottomInputCallback() {
                @Override
                public void FinishInput(String text) {
                    // 取消收藏成功后移除该行
                    int index = holder.getAdapterPosition();
                    // The position is read when the callback fires, not when bound, since earlier
                    // removals may have moved this row; NO_POSITION means the holder is no longer
                    // tied to a row, and nothing is removed.
                    if (index != RecyclerView.NO_POSITION) {
                        mList.remove(index);
                        // Only the removed row is notified, so the rows below shift up without a
                        // full redraw.
                        notifyItemRemoved(index);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        static class GoodsViewHolder extends RecyclerView.ViewHolder {
            private final ItemGoodsLongAndSmallSingle item;

            GoodsViewHolder(ItemGoodsLongAndSmallSingle itemView) {
                super(itemView);
                item = itemView;
            }
        }
    }
}
