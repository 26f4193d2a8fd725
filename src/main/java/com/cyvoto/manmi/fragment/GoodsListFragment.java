/*
 * Loads a page-numbered product list, filtered by system tags, admin tags and a price range, and
 * shows it in a two-column grid. setTagsValue stores the filters, onCreateView connects the
 * refresh and load-more gestures to loadGoodsData and requests the first page. The page field
 * records the last page that actually returned items. A refresh always restarts from page 1 and
 * replaces the list, while a load-more asks for page + 1 and advances the counter only when that
 * page has items.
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

import rx.schedulers.Schedulers;

/**
 * 商品分类列表：按系统标签、分类、价格区间分页加载（页码从1开始），两列显示
 */
public class GoodsListFragment extends Fragment {
    private Activity currentActivity;
    private SwipeToLoadLayout swipeToLoadLayout;
    private GoodsListRecyclerViewAdapter mGoodsListRecyclerViewAdapter;
    private MMApi api = new MMApi();
    private String systgs = "";
    private String admintgs = "";
    private String minPrice = "";
    private String maxPrice = "";
    //已加载到的页码
    private int page = 1;

    public static GoodsListFragment newInstance() {
        return new GoodsListFragment();
    }

    /**
     * 设置筛选条件，需在fragment显示之前调用
     */
    public void setTagsValue(String systgs, String admintgs, String minPrice, String maxPrice) {
        // The filters are read only when a request is built, so calling this after the view exists
        // takes effect on the next refresh or load-more, not at once.
        this.systgs = systgs;
        this.admintgs = admintgs;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_goods_list, container, false);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        mRecyclerView.setLayoutManager(new GridLayoutManager(currentActivity, 2));
        mGoodsListRecyclerViewAdapter = new GoodsListRecyclerViewAdapter(currentActivity);
        mRecyclerView.setAdapter(mGoodsListRecyclerViewAdapter);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadGoodsData(true);
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadGoodsData(false);
            }
        });
        // The first load is a refresh, which clears the adapter before adding page 1.
        loadGoodsData(true);
        return view;
    }

    /**
     * 刷新取第1页并替换列表，加载更多取下一页追加到列表后面
     */
    public void loadGoodsData(final boolean isLoadTop) {
        // Example: with page at 3, a load-more requests page 4; a refresh always requests page 1
        // whatever page holds.
        final int loadPage = isLoadTop ? 1 : page + 1;
        api.getAllGoods(String.valueOf(loadPage), systgs, admintgs, minPrice, maxPrice)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        try {
                            if (result.getString("status").equals("1")) {
                                JSONArray items = result.getJSONArray("info");
                                if (isLoadTop) {
                                    // Reset only here, after success, so a failed refresh leaves
                                    // the counter consistent with the list that is still
                                    // displayed.
                                    page = 1;
                                    // The list is emptied first so the refreshed page replaces the
                                    // old items instead of being stacked above them.
                                    mGoodsListRecyclerViewAdapter.setmList(new JSONArray());
                                    mGoodsListRecyclerViewAdapter.append(items, true);
                                } else if (items.length() > 0) {
                                    // Example: page 3 and loadPage 4 with items returned makes
                                    // page 4; an empty result goes to the toast branch and page
                                    // stays 3.
                                    page = loadPage;
                                    mGoodsListRecyclerViewAdapter.append(items, false);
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
                        // Both spinners are stopped on a transport or server failure as well; the
                        // list and the page counter are left untouched.
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        super.onFailed(msg);
                    }
                });
    }
}
