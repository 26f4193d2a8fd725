/*
 * Lists activities of the kind given by kindLoad: "expo" and "match" call their own endpoints with
 * the filter string paramT, and any other value calls the general activity list with "new"/"old".
 * For expo and match, info is an object holding filter options and a list. The first such response
 * builds the host's filter bar through setChooseIfData, using the ExpandableView, item map and
 * callback that the host passed in. Refresh reloads from "0", load-more continues from the last
 * item's id, and ActivityListAdapter holds the rows.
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
import com.cyvoto.manmi.customControl.ExpandableView;
import com.cyvoto.manmi.customControl.ExpandleItemView;
import com.cyvoto.manmi.customControl.ItemActivitySingle;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 活动/赛事列表：kindLoad为"expo"取展会列表，"match"取赛事列表（都按筛选参数paramT "时间-地区-主题"），
 * 其他取全部活动列表。展会和赛事的返回里带筛选项（time、areas、themes），用来填充上级页面的筛选栏。
 * 下拉刷新从头重新加载，上拉加载取最后一条之后的
 */
public class SportItemFragment extends Fragment {
    private Activity currentActivity;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mRecyclerView;
    private ActivityListAdapter mAdapter;
    private MMApi api = new MMApi();

    /**
     * The default "" selects the general activity list.
     */
    private String kindLoad = "";
    /**
     * These three setters must run before the first expo or match response for the filter bar to
     * be built; without the view the bar is skipped.
     */
    private ExpandableView mmExpandableView = null;
    private Map<String, ExpandleItemView> mmExpandleItemViews = null;
    private BottomInputCallback mBottomInputCallback = null;
    /**
     * Sent only to the expo and match endpoints; the general list never uses it.
     */
    private String paramT = "1-a-a";
    /**
     * The current labels for time, area and theme, given to the filter items as their first
     * titles.
     */
    private String AAStr = "本月";
    private String BBStr = "全部地区";
    private String CCStr = "全部主题";

    public static SportItemFragment newInstance() {
        return new SportItemFragment();
    }

    public void setKindLoad(String kindLoad) {
        this.kindLoad = kindLoad;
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_sport_item, container, false);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        mAdapter = new ActivityListAdapter(currentActivity);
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
     * isRefresh 从"0"重新加载，否则从最后一条的 id 往后加载
     */
    private void loadData(final boolean isRefresh) {
        String markId = "0";
        // Example: if the last row has id "42", load-more sends "42". A refresh, an empty list or
        // a row without an id sends "0".
        if (!isRefresh && mAdapter.getItemCount() > 0) {
            markId = mAdapter.mList.get(mAdapter.getItemCount() - 1).optString("id", "0");
        }
        Observable<JSONObject> observable;
        if (kindLoad.equals("expo")) {
            observable = api.getExpoListData(markId, paramT);
        } else if (kindLoad.equals("match")) {
            observable = api.getMatchistData(markId, paramT);
        } else {
            // Only the general list also receives a direction; for it "0" with "new" means the
            // first page.
            observable = api.getActivityListData(markId, isRefresh ? "new" : "old");
        }
        observable.subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        try {
                            if (result.getString("status").equals("1")) {
                                JSONArray items;
                                // 展会、赛事：info带筛选项和列表；全部活动：info就是列表
                                if (result.get("info") instanceof JSONObject) {
                                    JSONObject info = result.getJSONObject("info");
                                    setChooseIfData(info);
                                    items = info.getJSONArray("list");
                                } else {
                                    items = result.getJSONArray("info");
                                }
                                // The refresh flag tells the adapter to replace the rows instead
                                // of adding to them.
                                mAdapter.append(items, isRefresh);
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
        // The filter bar is built once: after the first build the map is no longer empty, so later
        // responses return here, and a map the host had already filled also skips the build.
        if (mmExpandableView == null || !mmExpandleItemViews.isEmpty()) {
            return;
        }
        // Each item gets its current label, its default label, its category tag and the paramT in
        // use when the bar is built.
        mmExpandleItemViews.put("时间", new ExpandleItemView(AAStr, currentActivity, getChooseItems(info.optJSONArray("time"), "time"), false, "本月", "time", paramT));
        mmExpandleItemViews.put("地区", new ExpandleItemView(BBStr, currentActivity, getChooseItems(info.optJSONArray("areas"), "areas"), false, "全部地区", "areas", paramT));
        mmExpandleItemViews.put("主题", new ExpandleItemView(CCStr, currentActivity, getChooseItems(info.optJSONArray("themes"), "themes"), false, "全部主题", "themes", paramT));
        // The bar's order follows the iteration order of the map the host supplied, not the order
        // of these put calls.
        mmExpandableView.initViews(new ArrayList<>(mmExpandleItemViews.values()), mBottomInputCallback);
    }

    private List<String> getChooseItems(JSONArray mData, String tag) {
        List<String> items = new ArrayList<>();
        // A missing options array, for example info without "areas", gives an empty list instead
        // of failing.
        for (int i = 0; mData != null && i < mData.length(); i++) {
            JSONObject item = mData.optJSONObject(i);
            // Example: title "Beijing", num 3, id 5 and tag "areas" give "Beijing(3)%5%areas".
            items.add(item.optString("title") + "(" + item.optString("num") + ")%" + item.optString("id") + "%" + tag);
        }
        return items;
    }

    /**
     * 活动列表，每行一个 ItemActivitySingle
     */
    static class ActivityListAdapter extends RecyclerView.Adapter<ActivityListAdapter.ItemViewHolder> {
        private final Activity currentActivity;
        private List<JSONObject> mList = new ArrayList<>();

        ActivityListAdapter(Activity activity) {
            this.currentActivity = activity;
        }

        /**
         * isRefresh 时替换整个列表，否则追加到最后
         */
        void append(JSONArray arr, boolean isRefresh) {
            // Without the refresh flag, the page is added after the existing rows.
            if (isRefresh) {
                mList.clear();
            }
            for (int i = 0; i < arr.length(); i++) {
                // Each entry is read with optJSONObject, so no exception is thrown while reading
                // the page.
                mList.add(arr.optJSONObject(i));
            }
            notifyDataSetChanged();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // One ItemActivitySingle per holder, reused on each bind with new data.
            ItemActivitySingle item = new ItemActivitySingle(currentActivity, null);
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemViewHolder(item);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            holder.item.setInitData(mList.get(position), currentActivity);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        static class ItemViewHolder extends RecyclerView.ViewHolder {
            private final ItemActivitySingle item;

            ItemViewHolder(ItemActivitySingle itemView) {
                super(itemView);
                item = itemView;
            }
        }
    }
}
