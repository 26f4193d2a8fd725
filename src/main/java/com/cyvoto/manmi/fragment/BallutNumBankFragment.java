/*
 * Shows the vote ranking for the activityId argument in a RecyclerView inside a SwipeToLoadLayout.
 * The first load, pull-to-refresh and a successful vote from any row all call loadData(true),
 * which requests from marker "0" in direction "new" and replaces the list. Load-more sends the
 * last row's floor in direction "old" and appends the result. Each row is bound with its JSON
 * object, its position and the shared vote callback. Both the success and failure handlers stop
 * the refresh and load-more indicators.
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
import com.cyvoto.manmi.customControl.ItemBallotBankSingle;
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
 * 票数排行榜（参数activityId），按票数从高到低，行号即名次。
 * 投票成功后从头重新加载排行；上拉加载取最后一条的名次（floor）之后的
 */
public class BallutNumBankFragment extends Fragment {
    private Activity currentActivity;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mRecyclerView;
    private BankListAdapter mAdapter;
    private MMApi api = new MMApi();
    private String activityId = "";

    public static BallutNumBankFragment newInstance() {
        return new BallutNumBankFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        // Needs an arguments bundle; without one, getArguments() returns null and this line throws
        // NullPointerException.
        activityId = getArguments().getString("activityId");
        View view = inflater.inflate(R.layout.fragment_ballut_num_bank, container, false);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        // After a vote, the whole ranking is reloaded from the top, so every row's position and
        // count is requested again.
        mAdapter = new BankListAdapter(currentActivity, new BottomInputCallback() {
            @Override
            public void FinishInput(String input) {
                loadData(true);
            }
        });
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
     * isRefresh 从"0"重新加载，否则从最后一条的名次（floor）往后加载
     */
    private void loadData(final boolean isRefresh) {
        String markId = "0";
        // Load-more on an empty list keeps marker "0", as a refresh would, but still sends "old"
        // and appends.
        if (!isRefresh && mAdapter.getItemCount() > 0) {
            // A missing floor falls back to "0". Example: if the last row has floor "20", the next
            // page is requested after 20.
            markId = mAdapter.mList.get(mAdapter.getItemCount() - 1).optString("floor", "0");
        }
        // subscribeOn(Schedulers.immediate()) subscribes on the calling thread, and no observeOn
        // is applied in this method.
        api.getActivtyRankMetas(markId, isRefresh ? "new" : "old", activityId)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        // The indicators are stopped before parsing, so they end even when the
                        // JSON turns out to be malformed.
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        try {
                            // Any status other than "1" leaves the list as it was, with no
                            // message.
                            if (result.getString("status").equals("1")) {
                                mAdapter.append(result.getJSONArray("info"), isRefresh);
                            }
                        } catch (JSONException e) {
                            // Sends JSON errors to BaseObserver's onFailed, bypassing this class's
                            // override; the indicators are already stopped by then.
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
     * 排行列表，每行一个 ItemBallotBankSingle
     */
    static class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.ItemViewHolder> {
        private final Activity currentActivity;
        //投票成功的回调
        private final BottomInputCallback mCallback;
        /**
         * The outer fragment reads this list directly to find the last row's floor. Pages are
         * stored in the order they arrive.
         */
        private List<JSONObject> mList = new ArrayList<>();

        BankListAdapter(Activity activity, BottomInputCallback cb) {
            this.currentActivity = activity;
            this.mCallback = cb;
        }

        /**
         * isRefresh 时替换整个列表，否则追加到最后
         */
        void append(JSONArray arr, boolean isRefresh) {
            // Clearing happens before adding, so a refresh that returns an empty array leaves the
            // list empty.
            if (isRefresh) {
                mList.clear();
            }
            for (int i = 0; i < arr.length(); i++) {
                // optJSONObject yields null for entries that are not objects, and such entries are
                // added as null rows.
                mList.add(arr.optJSONObject(i));
            }
            // A full notify rebinds every row, including rows that were already shown.
            notifyDataSetChanged();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is built in code with a null AttributeSet. The layout params make it span
            // the full width.
            ItemBallotBankSingle item = new ItemBallotBankSingle(currentActivity, null);
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemViewHolder(item);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // The position passed here is the 0-based row index.
            holder.item.setInitData(mList.get(position), position, mCallback);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        static class ItemViewHolder extends RecyclerView.ViewHolder {
            private final ItemBallotBankSingle item;

            ItemViewHolder(ItemBallotBankSingle itemView) {
                super(itemView);
                item = itemView;
            }
        }
    }
}
