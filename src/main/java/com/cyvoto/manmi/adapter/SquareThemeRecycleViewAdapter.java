/*
 * Keeps theme-square entries as JSONObjects and binds each one to a SquareItemSingle row. append
 * adds a batch at the front or the back and then redraws every row. The holder keeps a typed
 * reference to its row, so binding needs no cast.
 */
package com.cyvoto.manmi.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cyvoto.manmi.customControl.SquareItemSingle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题广场列表，每行一个 SquareItemSingle
 */
public class SquareThemeRecycleViewAdapter extends RecyclerView.Adapter<SquareThemeRecycleViewAdapter.ThemeViewHolder> {
    private final Activity currentActivity;
    private List<JSONObject> mList = new ArrayList<>();

    public SquareThemeRecycleViewAdapter(Activity activity) {
        this.currentActivity = activity;
    }

    /**
     * isNew 时放到列表最前，否则追加到最后
     */
    public void append(JSONArray arr, boolean isNew) {
        // Example: with 5 rows, isNew puts a 2-item batch at 0 and 1 in its own order; otherwise
        // at 5 and 6.
        int positionStart = isNew ? 0 : mList.size();
        for (int i = 0; i < arr.length(); i++) {
            try {
                mList.add(positionStart + i, arr.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SquareItemSingle item = new SquareItemSingle(currentActivity, null);
        // Built without a parent, so RecyclerView params are set here: full width, height by
        // content.
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ThemeViewHolder(item);
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        // Each bind passes the entry and the activity straight to the row, which does all of the
        // drawing.
        holder.item.setInitData(mList.get(position), currentActivity);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ThemeViewHolder extends RecyclerView.ViewHolder {
        private final SquareItemSingle item;

        ThemeViewHolder(SquareItemSingle itemView) {
            super(itemView);
            item = itemView;
        }
    }
}
