/*
 * Shows a comic list filtered by a five-part parameter and, from the first successful response,
 * builds the filter bar of the hosting screen. Before the view is created, the host injects the
 * filter bar view, a map to hold its item views, a callback, the current filter string and the
 * five bar titles through the setters. loadData then sends the last item's id as a cursor together
 * with paramT, and setChooseIfData turns the returned options into one ExpandleItemView per
 * dimension. One GridLayoutManager, shared with the adapter, lets clickChangeGridShow switch
 * between one and three columns without rebuilding the list.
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

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.adapter.CommonTieZiRecyclerViewAdapter;
import com.cyvoto.manmi.customControl.ExpandableView;
import com.cyvoto.manmi.customControl.ExpandleItemView;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 更多漫画列表：按筛选参数paramT "地区-主题-进度-授权-类别" 取漫画列表，返回里带筛选项
 * （areas、themes、states、comicAuthTypes、comicTypes），用来填充上级页面的筛选栏。
 * 可在单列列表和三列网格间切换；下拉刷新从头重新加载，上拉加载取最后一条之后的
 */
public class MoreComicChildFragment extends Fragment {
    private Activity currentActivity;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private CommonTieZiRecyclerViewAdapter mAdapter;
    private MMApi api = new MMApi();

    /**
     * Stays null unless the host provides one; while it is null no filter bar is ever built.
     */
    private ExpandableView mmExpandableView = null;
    /**
     * Also serves as the built-once marker, because setChooseIfData fills it only while it is
     * empty. The host must supply a non-null map whenever it supplies the expandable view.
     */
    private Map<String, ExpandleItemView> mmExpandleItemViews = null;
    private BottomInputCallback mBottomInputCallback = null;
    /**
     * One value per dimension joined by dashes, in the order area, theme, progress, license,
     * category; it is sent with every request and handed to each filter item.
     */
    private String paramT = "a-a-a-a-a";
    /**
     * Titles shown on the five filter items; the defaults apply when the host sets none.
     */
    private String AAStr = "地区";
    private String BBStr = "主题";
    private String CCStr = "进度";
    private String DDStr = "授权";
    private String EEStr = "类别";

    public static MoreComicChildFragment newInstance() {
        return new MoreComicChildFragment();
    }

    public void setMmExpandableView(ExpandableView mmExpandableView) {
        this.mmExpandableView = mmExpandableView;
    }

    public void setMmExpandleItemViews(Map<String, ExpandleItemView> mmExpandleItemViews) {
        this.mmExpandleItemViews = mmExpandleItemViews;
    }

    public void setmBottomInputCallback(BottomInputCallback mBottomInputCallback) {
        this.mBottomInputCallback = mBottomInputCallback;
    }

    /**
     * Takes effect on the next request; setting it does not trigger a reload.
     */
    public void setParamT(String paramT) {
        this.paramT = paramT;
    }

    public void setAAStr(String AAStr) {
        this.AAStr = AAStr;
    }

    public void setBBStr(String BBStr) {
        this.BBStr = BBStr;
    }

    public void setCCStr(String CCStr) {
        this.CCStr = CCStr;
    }

    public void setDDStr(String DDStr) {
        this.DDStr = DDStr;
    }

    public void setEEStr(String EEStr) {
        this.EEStr = EEStr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_more_comic_child, container, false);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        // 一列为列表，三列为网格（适配器按列数选漫画的条目样式）
        mGridLayoutManager = new GridLayoutManager(currentActivity, 1);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mAdapter = new CommonTieZiRecyclerViewAdapter(currentActivity);
        // The adapter keeps this manager so it can read the current span count when binding items.
        mAdapter.setmGridLayoutManager(mGridLayoutManager);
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
     * 列表和网格显示互换
     */
    public void clickChangeGridShow() {
        // Example: a span of 1 becomes 3 and 3 becomes 1; any other count set elsewhere would
        // become 1.
        mGridLayoutManager.setSpanCount(mGridLayoutManager.getSpanCount() == 1 ? 3 : 1);
        // Rows that are already bound keep their old item style until they are rebound, so a full
        // data change is signalled after the span change.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * isRefresh 从"0"重新加载，否则从最后一条的 id 往后加载
     */
    private void loadData(final boolean isRefresh) {
        String markId = "0";
        // A refresh always restarts from "0"; a load-more uses the last item's id, or "0" when the
        // list is empty or that item has no "id".
        if (!isRefresh && mAdapter.getItemCount() > 0) {
            markId = mAdapter.getmList().get(mAdapter.getItemCount() - 1).optString("id", "0");
        }
        api.getMoreComicListData(markId, paramT)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        try {
                            if (result.getString("status").equals("1")) {
                                JSONObject info = result.getJSONObject("info");
                                // Called on every successful response, but it returns early once
                                // the map has entries, so the bar is built from the first response
                                // only.
                                setChooseIfData(info);
                                if (isRefresh) {
                                    // The old list is cleared only after new data has arrived, so
                                    // a failed refresh keeps the current items on screen; in both
                                    // cases the new items are then appended at the end.
                                    mAdapter.getmList().clear();
                                }
                                mAdapter.append(info.getJSONArray("list"), false);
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
     * 用返回的筛选项建筛选栏（只建一次）。每项为"名称(数量)%代码%类别"，选中后交给上级页面的回调
     */
    private void setChooseIfData(JSONObject info) {
        // Skips when the host gave no bar, or when an earlier response has already built the
        // items.
        if (mmExpandableView == null || !mmExpandleItemViews.isEmpty()) {
            return;
        }
        mmExpandleItemViews.put("地区", new ExpandleItemView(AAStr, currentActivity, getChooseItems(info.optJSONArray("areas"), "areas"), false, "地区", "areas", paramT));
        mmExpandleItemViews.put("主题", new ExpandleItemView(BBStr, currentActivity, getChooseItems(info.optJSONArray("themes"), "themes"), false, "主题", "themes", paramT));
        mmExpandleItemViews.put("进度", new ExpandleItemView(CCStr, currentActivity, getChooseItems(info.optJSONArray("states"), "states"), false, "进度", "states", paramT));
        mmExpandleItemViews.put("授权", new ExpandleItemView(DDStr, currentActivity, getChooseItems(info.optJSONArray("comicAuthTypes"), "comicAuthTypes"), false, "授权", "comicAuthTypes", paramT));
        mmExpandleItemViews.put("类别", new ExpandleItemView(EEStr, currentActivity, getChooseItems(info.optJSONArray("comicTypes"), "comicTypes"), false, "类别", "comicTypes", paramT));
        // The map values are copied into a list, so their order follows the iteration order of the
        // map the host supplied.
        mmExpandableView.initViews(new ArrayList<>(mmExpandleItemViews.values()), mBottomInputCallback);
    }

    private List<String> getChooseItems(JSONArray mData, String tag) {
        List<String> items = new ArrayList<>();
        // A missing option array yields an empty list, because the null check is part of the loop
        // condition.
        for (int i = 0; mData != null && i < mData.length(); i++) {
            JSONObject item = mData.optJSONObject(i);
            // Example: an entry with title "A", num "12" and id "5" under tag "areas" becomes
            // "A(12)%5%areas"; absent keys contribute empty strings.
            items.add(item.optString("title") + "(" + item.optString("num") + ")%" + item.optString("id") + "%" + tag);
        }
        return items;
    }
}
