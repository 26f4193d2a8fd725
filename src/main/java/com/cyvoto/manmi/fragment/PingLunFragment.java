/*
 * Shows the comments for one content item, identified by the data_id and data_type arguments,
 * under header and footer views that the host page supplies. The host must call isAddViewToWhere
 * and setRecyclerViewScroll before the view is created. onCreateView copies the stored views into
 * a HeaderAndFooterWrapper around PingLunAdapter, then loads the first page. Pull-to-refresh and
 * load-more both go through loadPingLunData, which fills cookList; that list is the single source
 * for the adapter. Reply, delete and new-comment callbacks change cookList or its JSON objects in
 * place and then re-notify the wrapper so the rows rebind.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.customControl.ItemReplyNewSingle;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputArrayCallBack;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 评论列表：作品、视频、漫画章节、专访详情页共用
 * 参数 data_id、data_type；详情页的内容View作为列表头部，下面是评论（ItemReplyNewSingle）
 * 评论按时间倒序，下拉重新加载，上拉以最后一条评论的commentId为界加载更早的评论
 */
public class PingLunFragment extends Fragment {
    private Activity currentActivity;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mRecyclerView;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    /**
     * Comment objects in display order, where adapter position n is cookList.get(n). Pages are
     * appended at the end, and addNewDataToList inserts at index 0.
     */
    private List<JSONObject> cookList = new ArrayList<>();
    /**
     * Views wait here until onCreateView copies them into the wrapper, so views added after that
     * point do not appear until the view is created again.
     */
    private List<View> topViews = new ArrayList<>();//列表头部
    private List<View> bottomViews = new ArrayList<>();//列表尾部
    private BottomInputCallback scrollCallback;//列表滑动时回调
    private String dataId;
    private String dataType;
    private MMApi api = new MMApi();

    public static PingLunFragment newInstance() {
        return new PingLunFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        // Arguments must be set by the caller, because newInstance sets none; both ids are sent
        // unchanged with every comment request.
        dataId = getArguments().getString("data_id");
        dataType = getArguments().getString("data_type");
        View view = inflater.inflate(R.layout.fragment_ping_lun, container, false);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(new PingLunAdapter());
        // Headers and footers are added in list order and only once per view creation.
        for (View v : topViews) {
            mHeaderAndFooterWrapper.addHeaderView(v);
        }
        for (View v : bottomViews) {
            mHeaderAndFooterWrapper.addFootView(v);
        }
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
        //用户拖动列表时通知详情页（收起表情面板和键盘）
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the start of a finger drag triggers the callback, not flings or
                // programmatic scrolls such as getToTopFuncTion. The callback must already be set
                // by then.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrollCallback.FinishInput("");
                }
            }
        });
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPingLunData(true);
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPingLunData(false);
            }
        });
        // The first load runs as a refresh, so the list starts from the newest page.
        loadPingLunData(true);
        return view;
    }

    public void setRecyclerViewScroll(BottomInputCallback cb) {
        scrollCallback = cb;
    }

    /**
     * 回到列表顶部
     */
    public void getToTopFuncTion() {
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * 添加头部（true）或尾部（false）View，须在Fragment显示前调用
     */
    public void isAddViewToWhere(boolean isTop, List<View> views) {
        if (isTop) {
            topViews.addAll(views);
        } else {
            bottomViews.addAll(views);
        }
    }

    /**
     * Single-view form of the list overload above, with the same rule that it must be called
     * before the view is created.
     */
    public void isAddViewToWhere(boolean isTop, View view) {
        if (isTop) {
            topViews.add(view);
        } else {
            bottomViews.add(view);
        }
    }

    /**
     * 评论成功后把新评论放到评论列表最前面
     */
    public void addNewDataToList(JSONObject newComment) {
        // Notifying the wrapper rather than the inner adapter rebinds every row, so the header
        // positions stay consistent after the insert.
        cookList.add(0, newComment);
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    /**
     * isTop为true时从头加载（替换列表），否则加载最后一条之前的评论
     */
    private void loadPingLunData(final boolean isTop) {
        // "0" is the boundary for a refresh and also for load-more on an empty list. For example,
        // if the last loaded comment has commentId "87", load-more sends "87" and the response is
        // appended after it.
        String demarcate = "0";
        if (!isTop && cookList.size() > 0) {
            demarcate = cookList.get(cookList.size() - 1).optString("commentId");
        }
        api.getNewCommendApi(dataId, dataType, demarcate)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        // Both indicators are cleared because either gesture may have started this
                        // request.
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        try {
                            // A status other than "1" leaves the list and the screen unchanged.
                            if (result.getString("status").equals("1")) {
                                JSONArray items = result.getJSONArray("info");
                                if (isTop) {
                                    // The list is cleared only after a successful response, so a
                                    // failed refresh keeps the old comments on screen.
                                    cookList.clear();
                                } else if (items.length() == 0) {
                                    // The toast appears only for an empty load-more page. An empty
                                    // refresh just leaves the list empty.
                                    Toast.makeText(currentActivity, "没有更多数据", Toast.LENGTH_SHORT).show();
                                }
                                for (int i = 0; i < items.length(); i++) {
                                    cookList.add(items.getJSONObject(i));
                                }
                                mHeaderAndFooterWrapper.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // A malformed body calls the base failure handling directly. The
                            // indicators were already cleared at the top of this method.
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
     * 评论列表适配器，每次绑定都新建一条评论View
     */
    private class PingLunAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The container is the recycled part of the row; its content is rebuilt on every bind.
            LinearLayout itemContainer = new LinearLayout(currentActivity);
            itemContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(itemContainer) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LinearLayout itemContainer = (LinearLayout) holder.itemView;
            // Clears the comment view left over from whatever position this holder showed before.
            itemContainer.removeAllViews();
            final JSONObject itemData = cookList.get(position);
            // A fresh comment view is created on every bind, so no per-row state carries over
            // between positions.
            ItemReplyNewSingle item = new ItemReplyNewSingle(currentActivity, null);
            item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            item.setInitData(itemData);
            try {
                //楼中楼回复：最多显示两条，回复成功后由回复页追加到这里
                JSONArray replys = itemData.getJSONArray("replys");
                if (replys.length() == 0) {
                    item.setHideFengeLine();
                }
                // The callback writes the new replies and count into the same JSONObject held in
                // cookList, so the full rebind after it shows the updated thread.
                item.setReplySmallData(replys, itemData.getString("replyNum"), new BottomInputArrayCallBack() {
                    @Override
                    public void FinishInput(JSONArray replyArray, String replyNum) {
                        try {
                            itemData.put("replys", replyArray);
                            itemData.put("replyNum", replyNum);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mHeaderAndFooterWrapper.notifyDataSetChanged();
                    }
                });
                //自己的评论可以删除
                String authorId = itemData.getString("authorId");
                // The delete button is wired only when the comment's author matches the locally
                // logged-in user.
                if (authorId.equals(Common.getLocalLoginData(currentActivity).getUserId())) {
                    item.setDeleteBtnClickEvent(authorId, itemData.getString("commentId"), dataType, new BottomInputCallback() {
                        @Override
                        public void FinishInput(String result) {
                            // Removal is by object, not position, so it still hits the right row
                            // after inserts or reloads have shifted indexes. JSONObject does not
                            // override equals, so only this exact instance is removed.
                            cookList.remove(itemData);
                            mHeaderAndFooterWrapper.notifyDataSetChanged();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            itemContainer.addView(item);
        }

        @Override
        public int getItemCount() {
            return cookList.size();
        }
    }
}
