/*
 * Shows discounted products or sale products in a two-column grid, selected by the kind value.
 * Discounted products are fetched by page number: a refresh loads page 1 and replaces the list,
 * and a load-more asks for page + 1. The sale request takes no page, so for that kind only the
 * refresh gesture is wired up and every load replaces the whole list.
 */
package com.cyvoto.manmi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 折扣（降价）或二手（特卖）商品列表，两列显示。
 * 折扣列表按页码分页（从1开始）；特卖接口没有页码，只能整体刷新
 */
public class OtherGoodsListFragment extends Fragment {
    private Activity currentActivity;
    private SwipeToLoadLayout swipeToLoadLayout;
    private OtherGoodsListRecyclerViewAdapter mOtherGoodsListRecyclerViewAdapter;
    private MMApi api = new MMApi();
    /**
     * Must be set through setKindValue before onCreateView, because the load-more listener is
     * registered there only for "discount"; loadGoodsData also reads it on every call.
     */
    private String kind = "discount";
    //已加载到的页码
    private int page = 1;

    public static OtherGoodsListFragment newInstance() {
        return new OtherGoodsListFragment();
    }

    /**
     * "discount" 折扣商品，其他为二手商品
     */
    public void setKindValue(String kind) {
        this.kind = kind;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        // Reuses the category list layout, which supplies the same swipe layout and target ids.
        View view = inflater.inflate(R.layout.fragment_goods_list, container, false);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        mRecyclerView.setLayoutManager(new GridLayoutManager(currentActivity, 2));
        mOtherGoodsListRecyclerViewAdapter = new OtherGoodsListRecyclerViewAdapter(currentActivity);
        mRecyclerView.setAdapter(mOtherGoodsListRecyclerViewAdapter);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadGoodsData(true);
            }
        });
        // With no load-more listener the sale list can only be refreshed, which matches a request
        // that has no page parameter.
        if (kind.equals("discount")) {
            swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadGoodsData(false);
                }
            });
        }
        loadGoodsData(true);
        return view;
    }

    /**
     * 刷新取第1页并替换列表，加载更多取下一页追加到列表后面
     */
    public void loadGoodsData(final boolean isLoadTop) {
        // For the sale kind loadPage is computed but never sent; it only matters in the discount
        // branch.
        final int loadPage = isLoadTop ? 1 : page + 1;
        Observable<JSONObject> request;
        if (kind.equals("discount")) {
            request = api.getDepreciateProducts(String.valueOf(loadPage));
        } else {
            request = api.getSaleProducts();
        }
        request.subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        try {
                            if (result.getString("status").equals("1")) {
                                JSONArray items = result.getJSONArray("info");
                                if (isLoadTop) {
                                    // A successful refresh resets the counter and swaps in an
                                    // empty list before adding the new items, so the old items are
                                    // dropped.
                                    page = 1;
                                    mOtherGoodsListRecyclerViewAdapter.setmList(new JSONArray());
                                    mOtherGoodsListRecyclerViewAdapter.append(items, true);
                                } else if (items.length() > 0) {
                                    // Example: page 2 with a load-more that returns items makes
                                    // page 3; an empty result shows the toast and keeps page 2, so
                                    // the same page is asked for again.
                                    page = loadPage;
                                    mOtherGoodsListRecyclerViewAdapter.append(items, false);
                                } else {
                                    Toast.makeText(currentActivity, "没有更多数据", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            super.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        // Both indicators are stopped on failure; the list and the page counter
                        // stay as they were.
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        super.onFailed(msg);
                    }
                });
    }
}
