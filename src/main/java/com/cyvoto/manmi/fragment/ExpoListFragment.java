/*
 * Shows the works of one activity in a pull-to-refresh list, with optional header views above
 * them. onCreateView reads activityId from the arguments, wraps ExpoOpusAdapter in a
 * HeaderAndFooterWrapper holding any views given to isAddViewToWhere, and starts the first load.
 * loadData requests a page and hands it to the adapter, which replaces its list on refresh and
 * appends otherwise. Every row gets a callback that triggers a full reload, so a vote or like
 * redraws the whole list with fresh counts.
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
import com.cyvoto.manmi.customControl.ActivitySingleOpus;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 活动/赛事详情页的作品列表（参数activityId），头部可加活动信息视图。
 * 投票、点赞成功后从头重新加载，以显示新的票数；上拉加载取最后一条的 id 之后的
 */
public class ExpoListFragment extends Fragment {
    private Activity currentActivity;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mRecyclerView;
    private ExpoOpusAdapter mAdapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private MMApi api = new MMApi();
    private String activityId = "";
    //列表头部的视图
    private List<View> topViewList = new ArrayList<>();

    /**
     * Sets no arguments; the caller must supply a Bundle with activityId, because onCreateView
     * reads it from getArguments().
     */
    public static ExpoListFragment newInstance() {
        return new ExpoListFragment();
    }

    /**
     * where为"top"时，viewList按顺序加在列表头部
     */
    public void isAddViewToWhere(String where, List<View> viewList) {
        if (where.equals("top")) {
            // The list is read only in onCreateView, so this must be called before the view is
            // created; views passed later never reach the list.
            topViewList = viewList;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        activityId = getArguments().getString("activityId");
        View view = inflater.inflate(R.layout.fragment_expo_list, container, false);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        // All rows share this one callback; any success reported through it reloads from the start
        // instead of patching a single row.
        mAdapter = new ExpoOpusAdapter(currentActivity, new BottomInputCallback() {
            @Override
            public void FinishInput(String input) {
                loadData(true);
            }
        });
        // The RecyclerView is given the wrapper, not the adapter, so header views come first and
        // on-screen positions are shifted by the header count.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
        for (View item : topViewList) {
            mHeaderAndFooterWrapper.addHeaderView(item);
        }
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
     * isRefresh 从"0"重新加载，否则从最后一条的 id 往后加载
     */
    private void loadData(final boolean isRefresh) {
        String markId = "0";
        // getItemCount counts works only, not headers, so the last index is the last work. On
        // refresh or with an empty list the cursor stays "0". Example: works with ids 9, 7, 5 give
        // markId "5" for load more.
        if (!isRefresh && mAdapter.getItemCount() > 0) {
            markId = mAdapter.mList.get(mAdapter.getItemCount() - 1).optString("id", "0");
        }
        // The second argument sets the direction: "new" for a refresh, "old" when paging further.
        api.getActivtyMetas(markId, isRefresh ? "new" : "old", activityId)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        // Both spinners are stopped, whichever gesture started the request, and
                        // before parsing, so a malformed body cannot leave one running.
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        try {
                            if (result.getString("status").equals("1")) {
                                // A status other than "1" leaves the list as it was.
                                mAdapter.append(result.getJSONArray("info"), isRefresh);
                                // append notifies the inner adapter; the wrapper, which the
                                // RecyclerView observes, is notified here too.
                                mHeaderAndFooterWrapper.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // A missing status or info key goes to the base failure handler, with
                            // the spinners already stopped.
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
     * 活动作品列表，每行一个 ActivitySingleOpus
     */
    static class ExpoOpusAdapter extends RecyclerView.Adapter<ExpoOpusAdapter.ItemViewHolder> {
        private final Activity currentActivity;
        //投票、点赞成功的回调
        private final BottomInputCallback mCallback;
        private List<JSONObject> mList = new ArrayList<>();

        ExpoOpusAdapter(Activity activity, BottomInputCallback cb) {
            this.currentActivity = activity;
            this.mCallback = cb;
        }

        /**
         * isRefresh 时替换整个列表，否则追加到最后
         */
        void append(JSONArray arr, boolean isRefresh) {
            // Dropping the old rows keeps a reload after a vote from duplicating works.
            if (isRefresh) {
                mList.clear();
            }
            for (int i = 0; i < arr.length(); i++) {
                // optJSONObject yields null for an entry that is not an object, and that null is
                // stored and later passed to the row's setInitData.
                mList.add(arr.optJSONObject(i));
            }
            notifyDataSetChanged();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are built from the activity with no attribute set, then sized to full width and
            // content height.
            ActivitySingleOpus item = new ActivitySingleOpus(currentActivity, null);
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemViewHolder(item);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            holder.item.setInitData(mList.get(position), currentActivity, mCallback);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        static class ItemViewHolder extends RecyclerView.ViewHolder {
            private final ActivitySingleOpus item;

            ItemViewHolder(ActivitySingleOpus itemView) {
                super(itemView);
                item = itemView;
            }
        }
    }
}
