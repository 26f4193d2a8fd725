/*
 * Accumulates image entries in cookList and binds each one to an ImageAutoLoadWithText, along with
 * an array of the whole list and the current tag. The tag is not stored per entry. Each append
 * replaces it, and after notifyDataSetChanged every row, old or new, is redrawn with the last tag
 * passed.
 */
package com.cyvoto.manmi.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cyvoto.manmi.customControl.ImageAutoLoadWithText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情页图片列表适配器，每行一个ImageAutoLoadWithText
 * tag决定显示方式：opus（图片加说明）、interview（文字或图片）、comic、reply（只有图片）
 */
public class ImageRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity currentActivity;
    private List<JSONObject> cookList = new ArrayList<>();
    private String tag = "opus";

    public ImageRecycleViewAdapter(Activity activity) {
        this.currentActivity = activity;
    }

    /**
     * isNew为true时新数据按原顺序放到最前面，否则接在后面
     */
    public void append(JSONArray arr, boolean isNew, String tag) {
        // Overwrites the display mode for all rows, not only the new batch.
        this.tag = tag;
        int positionStart = 0;
        // Example: with 4 images, isNew puts a 2-item batch at 0 and 1; otherwise at 4 and 5.
        if (!isNew) {
            positionStart = cookList.size();
        }
        for (int i = 0; i < arr.length(); i++) {
            try {
                cookList.add(positionStart + i, arr.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageAutoLoadWithText item = new ImageAutoLoadWithText(currentActivity, null);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //整个列表一并传入，点击图片时全屏浏览所有图片
        ((ImageAutoLoadWithText) holder.itemView).setInitDate(cookList.get(position), new JSONArray(cookList), tag);
    }

    @Override
    public int getItemCount() {
        return cookList.size();
    }
}
