/*
 * Holds a theme's gdan entries as JSONObjects, with one ThemeItemSingle row per entry. append
 * inserts a batch at the front or the back and redraws the whole list. Binding hands each row its
 * entry and the activity.
 */
package com.cyvoto.manmi.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cyvoto.manmi.customControl.ThemeItemSingle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题的专题（gdan）列表，每行一个 ThemeItemSingle
 */
public class ThemeGdanAdapter extends RecyclerView.Adapter<ThemeGdanAdapter.GdanViewHolder> {
    private final Activity currentActivity;
    private List<JSONObject> mList = new ArrayList<>();

    public ThemeGdanAdapter(Activity activity) {
        this.currentActivity = activity;
    }

    /**
     * isNew 时放到列表最前，否则追加到最后
     */
    public void append(JSONArray arr, boolean isNew) {
        // Example: with 2 rows and a 3-item batch, isNew fills 0, 1, 2 ahead of the old rows;
        // otherwise it fills 2, 3, 4.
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
    public GdanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ThemeItemSingle item = new ThemeItemSingle(currentActivity, null);
        // Needed because the row has no parent yet: it takes the full width, with height by
        // content.
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GdanViewHolder(item);
    }

    @Override
    public void onBindViewHolder(GdanViewHolder holder, int position) {
        holder.item.setInitData(mList.get(position), currentActivity);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Keeps the typed row so onBindViewHolder calls setInitData without casting itemView.
     */
    static class GdanViewHolder extends RecyclerView.ViewHolder {
        private final ThemeItemSingle item;

        GdanViewHolder(ThemeItemSingle itemView) {
            super(itemView);
            item = itemView;
        }
    }
}
