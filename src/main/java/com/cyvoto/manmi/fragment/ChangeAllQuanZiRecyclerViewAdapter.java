/*
 * Feeds a RecyclerView from a JSONArray of objects and shows each object as a single-column list
 * row or as a grid cell, depending on the GridLayoutManager's span count. append either loads a
 * first page or adds a further one, then picks a ranged or a full refresh. getItemViewType,
 * onCreateViewHolder and onBindViewHolder all read the span count, so holder layout and binding
 * stay matched only while the count does not change between creation and binding. An optional
 * HeaderAndFooterWrapper is refreshed alongside this adapter.
 */
package com.cyvoto.manmi.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.customControl.ItemFourQuanZi;
import com.cyvoto.manmi.customControl.ItemQuanZiJoinSingle;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 漫咪圈列表的RecyclerView的Adapter
 */
class ChangeAllQuanZiRecyclerViewAdapter extends RecyclerView.Adapter<ChangeAllQuanZiRecyclerViewAdapter.FeedViewHolder> {
    private static final int VIEW_TYPE_GRID = 2;
    private static final int VIEW_TYPE_LIST = 1;
    private GridLayoutManager layoutManager;
    private final LayoutInflater mLayoutInflater;
    private final Context context;
    /**
     * Starts empty rather than null, so getItemCount returns 0 before any data arrives.
     */
    private JSONArray mList = new JSONArray();
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper = null;

    public ChangeAllQuanZiRecyclerViewAdapter(Context context, GridLayoutManager layoutManager) {
        this.context = context;
        this.layoutManager = layoutManager;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public JSONArray getmList() {
        return mList;
    }

    /**
     * Replaces the list without notifying, so the caller has to trigger a refresh.
     */
    public void setmList(JSONArray mList) {
        this.mList = mList;
    }

    public HeaderAndFooterWrapper getmHeaderAndFooterWrapper() {
        return mHeaderAndFooterWrapper;
    }

    public void setmHeaderAndFooterWrapper(HeaderAndFooterWrapper mHeaderAndFooterWrapper) {
        this.mHeaderAndFooterWrapper = mHeaderAndFooterWrapper;
    }

    /**
     * 添加新的数据
     */
    public void append(JSONArray aList, boolean isNew) {

        // With isNew the list restarts at index 0; otherwise new items go after the current end.
        // For example, with 20 items held and 10 appended, they land at positions 20-29 and
        // notifyItemRangeInserted(20, 10) runs. A fresh load or an empty aList falls through to
        // notifyDataSetChanged.
        int positionStart = mList.length();

        if (isNew) {
            positionStart = 0;
            mList = new JSONArray();
        }

        int itemCount = aList.length();

        for (int i = 0; i < itemCount; i++) {
            // An entry that is not a JSONObject is skipped with a printed trace; a later
            // successful put at a higher index pads the gap with null, which binding then receives
            // from optJSONObject.
            try {
                mList.put(positionStart + i, aList.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(positionStart > 0 && itemCount > 0){
            //局部更新
            notifyItemRangeInserted(positionStart,itemCount);
        }else{
            notifyDataSetChanged();
        }

        // The wrapper is a separate adapter with its own observers, so it gets a full refresh as
        // well.
        if (mHeaderAndFooterWrapper != null) {
            mHeaderAndFooterWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;

        // Every position gets the same type, chosen by the current span count: 1 gives list rows
        // and any other count gives grid cells. Changing the span count and then refreshing makes
        // RecyclerView create holders of the other layout.
        if (layoutManager.getSpanCount() == 1) {
            viewType = VIEW_TYPE_LIST;
        } else {
            viewType = VIEW_TYPE_GRID;
        }

        return viewType;
    }

    @Override
    public ChangeAllQuanZiRecyclerViewAdapter.FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        if (viewType == VIEW_TYPE_LIST) {
            view = mLayoutInflater.inflate(R.layout.item_all_quan_zi_new, parent, false);
        } else {
            view = mLayoutInflater.inflate(R.layout.item_four_quan_zi_new, parent, false);
        }

        return new ChangeAllQuanZiRecyclerViewAdapter.FeedViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ChangeAllQuanZiRecyclerViewAdapter.FeedViewHolder holder, int position) {

        // Chooses by span count again rather than by the holder's type; in each holder the field
        // for the other layout is null. The cast requires the constructor's context to be an
        // Activity.
        if (layoutManager.getSpanCount() == 1) {
            ItemQuanZiJoinSingle item = holder.mItemQuanZiJoinSingle;
            item.setInitData(mList.optJSONObject(position),(Activity)context);
        } else {
            ItemFourQuanZi mItemFourQuanZi = holder.mItemFourQuanZi;
            mItemFourQuanZi.setInitData(mList.optJSONObject(position),(Activity)context);
        }

    }

    @Override
    public int getItemCount() {
        return mList.length();
    }

    public static class FeedViewHolder extends RecyclerView.ViewHolder {

        private ItemQuanZiJoinSingle mItemQuanZiJoinSingle;
        private ItemFourQuanZi mItemFourQuanZi;

        FeedViewHolder(View view, int viewType) {
            super(view);
            ButterKnife.bind(this, view);

            // Only the view for the given type is looked up, so the other field stays null.
            if (viewType == VIEW_TYPE_LIST) {
                mItemQuanZiJoinSingle = view.findViewById(R.id.mItemQuanZiJoinSingle);
            } else {
                mItemFourQuanZi = view.findViewById(R.id.mItemFourQuanZi);
            }

        }


    }
}
