/*
 * Shows search results for one keyword in one category. The type set before onCreateView decides
 * which adapter is created: "quan" uses ChangeAllQuanZiRecyclerViewAdapter in a one-column grid,
 * "user" uses PersonAdapter, and any other value uses CommonTieZiRecyclerViewAdapter. Only that
 * one adapter field is non-null, and both lastScore and showResult find it by checking the fields
 * in the same order. Paging uses the "score" of the last result as the boundary, with "" meaning
 * start from the top.
 */
package com.cyvoto.manmi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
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
import com.cyvoto.manmi.customControl.ItemBlackListSingle;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 按分类搜索的结果：圈子（quan）、用户（user），其余分类（meta、product 等）为帖子/商品
 */
public class SearchListFragment extends Fragment {
    private Activity currentActivity;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Both values must be set through the setters before onCreateView, because the type is read
     * only there. An unset type stays "" and gets the post adapter.
     */
    private String keyword = "";
    private String type = "";
    private MMApi api = new MMApi();
    //三种分类各用一个适配器，只创建当前分类的那个
    private ChangeAllQuanZiRecyclerViewAdapter mQuanAdapter;
    private PersonAdapter mPersonAdapter;
    private CommonTieZiRecyclerViewAdapter mFeedAdapter;

    public static SearchListFragment newInstance() {
        return new SearchListFragment();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_search_list, container, false);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        if (type.equals("quan")) {
            // A span count of 1 gives a single column; the circle adapter also receives the layout
            // manager.
            GridLayoutManager layoutManager = new GridLayoutManager(currentActivity, 1);
            mRecyclerView.setLayoutManager(layoutManager);
            mQuanAdapter = new ChangeAllQuanZiRecyclerViewAdapter(currentActivity, layoutManager);
            mRecyclerView.setAdapter(mQuanAdapter);
        } else if (type.equals("user")) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
            mPersonAdapter = new PersonAdapter(currentActivity);
            mRecyclerView.setAdapter(mPersonAdapter);
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
            mFeedAdapter = new CommonTieZiRecyclerViewAdapter(currentActivity);
            mRecyclerView.setAdapter(mFeedAdapter);
        }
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
     * 最后一条结果的 score，作为加载更多的分界；没有结果时为空
     */
    private String lastScore() {
        // When the adapter exists but is empty, the later checks fail too because the other fields
        // are null, so the result is "".
        JSONObject last = null;
        if (mQuanAdapter != null && mQuanAdapter.getmList().length() > 0) {
            last = mQuanAdapter.getmList().optJSONObject(mQuanAdapter.getmList().length() - 1);
        } else if (mPersonAdapter != null && mPersonAdapter.mList.size() > 0) {
            last = mPersonAdapter.mList.get(mPersonAdapter.mList.size() - 1);
        } else if (mFeedAdapter != null && mFeedAdapter.getItemCount() > 0) {
            last = mFeedAdapter.getmList().get(mFeedAdapter.getItemCount() - 1);
        }
        // A last item without a score also gives "", the same boundary as a refresh.
        return last == null ? "" : last.optString("score");
    }

    /**
     * isRefresh 从头重新搜索并替换列表，否则从最后一条往后取并追加
     */
    private void loadData(final boolean isRefresh) {
        // Example: if the last result has score "4.25", load-more sends "4.25". A refresh always
        // sends "", whatever is already in the list.
        String demarcate = isRefresh ? "" : lastScore();
        api.searchResultOfType(keyword, type, demarcate)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        try {
                            if (result.getString("status").equals("1")) {
                                // A status other than "1" leaves the current results as they are.
                                showResult(result.getJSONArray("info"), isRefresh);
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

    private void showResult(JSONArray items, boolean isRefresh) {
        if (mQuanAdapter != null) {
            mQuanAdapter.append(items, isRefresh);
        } else if (mPersonAdapter != null) {
            mPersonAdapter.append(items, isRefresh);
        } else {
            // The post adapter is cleared here and always called with false, so replacing the list
            // on refresh is done by this method rather than by the adapter's flag.
            if (isRefresh) {
                mFeedAdapter.getmList().clear();
            }
            mFeedAdapter.append(items, false);
        }
    }

    /**
     * 用户结果列表
     */
    private static class PersonAdapter extends RecyclerView.Adapter<PersonAdapter.PersonViewHolder> {
        private final Activity currentActivity;
        private final List<JSONObject> mList = new ArrayList<>();

        PersonAdapter(Activity activity) {
            currentActivity = activity;
        }

        /**
         * With isNew the old results are dropped first. Entries that are not JSON objects are
         * logged and skipped, so the list can come out shorter than the page.
         */
        void append(JSONArray arr, boolean isNew) {
            if (isNew) {
                mList.clear();
            }
            for (int i = 0; i < arr.length(); i++) {
                try {
                    mList.add(arr.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder owns one ItemBlackListSingle for its whole life; binding only feeds it
            // new data.
            ItemBlackListSingle item = new ItemBlackListSingle(currentActivity, null);
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new PersonViewHolder(item);
        }

        @Override
        public void onBindViewHolder(PersonViewHolder holder, int position) {
            // The activity is passed again on every bind along with the row's data.
            holder.item.setInitData(mList.get(position), currentActivity);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Keeps the typed row view so binding needs no cast.
         */
        static class PersonViewHolder extends RecyclerView.ViewHolder {
            private final ItemBlackListSingle item;

            PersonViewHolder(ItemBlackListSingle itemView) {
                super(itemView);
                item = itemView;
            }
        }
    }
}
