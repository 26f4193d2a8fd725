/*
 * Adapter that shows a JSONArray of goods as RecyclerView rows. Each row is inflated from
 * item_goods_single_new and filled by ItemGoodsSingle.setInitData with that row's JSON object.
 * append is the path for new data, and it notifies both this adapter and, when one is set, the
 * HeaderAndFooterWrapper.
 */
package com.cyvoto.manmi.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.customControl.ItemGoodsSingle;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import org.json.JSONArray;
import org.json.JSONException;

class GoodsListRecyclerViewAdapter extends RecyclerView.Adapter<GoodsListRecyclerViewAdapter.FeedViewHolder> {

    /**
     * Must be an Activity, because onBindViewHolder casts it for every row.
     */
    private final Context context;
    private JSONArray mList = new JSONArray();
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper = null;
    private final LayoutInflater mLayoutInflater;

    public GoodsListRecyclerViewAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public JSONArray getmList() {
        return mList;
    }

    /**
     * Swaps the backing array without any notify call, so the caller must refresh the list itself.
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
     * Copies the items starting at index position: appending 5 items to 10 fills indexes 10 to 14
     * and calls notifyItemRangeInserted(10, 5). With header set, or on an empty list, position is
     * 0 and the whole list is refreshed instead. A non-object entry is logged and skipped, while
     * later entries still go to position + i.
     */
    public void append(JSONArray list, boolean header) {
        int position = mList.length();
        if (header) {
            position = 0;
        }
        int length = list.length();
        for (int i = 0; i < length; i++) {
            try {
                mList.put(position + i, list.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (position > 0 && length > 0) {
            notifyItemRangeInserted(position, length);
        } else {
            notifyDataSetChanged();
        }
        // The wrapper keeps its own observers, so notifying this adapter alone would not refresh
        // it.
        if (mHeaderAndFooterWrapper != null) {
            mHeaderAndFooterWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = mLayoutInflater.inflate(R.layout.item_goods_single_new, parent, false);
        return new FeedViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(FeedViewHolder holder, int position) {
        //设置界面数据
        ItemGoodsSingle mItemGoodsSingle = holder.mItemGoodsSingle;
        // optJSONObject yields null for a slot that holds no JSON object.
        mItemGoodsSingle.setInitData(mList.optJSONObject(position), (Activity) context);
    }

    @Override
    public int getItemCount() {
        return mList.length();
    }

    public static class FeedViewHolder extends RecyclerView.ViewHolder {
        private ItemGoodsSingle mItemGoodsSingle;

        FeedViewHolder(View view,int viewType) {
            super(view);
            ButterKnife.bind(this, view);
            mItemGoodsSingle = (ItemGoodsSingle) view.findViewById(R.id.mItemGoodsSingle);
        }
    }
}
