/*
 * Keeps circle entries as JSONObjects in one list: append grows it at the front or back, and the
 * long-press callback shrinks it. Each row is an ItemQuanZiJoinSingle bound to its object. Unless
 * the created-circles flag is set, binding also gives the row the entry's "id" and a callback that
 * drops the row once unfollowing succeeds. The flag is read at bind time, so set it before rows
 * are bound.
 */
package com.cyvoto.manmi.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cyvoto.manmi.customControl.ItemQuanZiJoinSingle;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子列表（我关注的、我创建的、某用户创建的）。关注的圈子长按可取消关注，创建的圈子不能。
 */
public class AttentionQuanRecycleViewAdapter extends RecyclerView.Adapter<AttentionQuanRecycleViewAdapter.QuanViewHolder> {
    private final Activity currentActivity;
    private List<JSONObject> mList = new ArrayList<>();
    /**
     * true：创建的圈子列表，行不带长按取消关注
     */
    private boolean fromUserCreatAttentionQuan = false;

    public AttentionQuanRecycleViewAdapter(Activity activity) {
        this.currentActivity = activity;
    }

    public void setFromUserCreatAttentionQuan(boolean fromUserCreatAttentionQuan) {
        this.fromUserCreatAttentionQuan = fromUserCreatAttentionQuan;
    }

    /**
     * isNew 时放到列表最前，否则追加到最后
     */
    public void append(JSONArray arr, boolean isNew) {
        // Example: with 3 rows, isNew puts a 3-item batch at 0, 1, 2 in its own order ahead of the
        // old rows; otherwise it lands at 3, 4, 5.
        int positionStart = isNew ? 0 : mList.size();
        for (int i = 0; i < arr.length(); i++) {
            try {
                mList.add(positionStart + i, arr.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Redraws every row rather than reporting the exact inserted range.
        notifyDataSetChanged();
    }

    @Override
    public QuanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemQuanZiJoinSingle item = new ItemQuanZiJoinSingle(currentActivity, null);
        // The item is built without a parent, so it gets RecyclerView params here: full width,
        // height by content.
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new QuanViewHolder(item);
    }

    @Override
    public void onBindViewHolder(final QuanViewHolder holder, int position) {
        JSONObject itemData = mList.get(position);
        holder.item.setInitData(itemData, currentActivity);
        if (!fromUserCreatAttentionQuan) {
            holder.item.setLongPressLayoutEvent(itemData.optString("id"), new BottomInputCallback() {
                @Override
                public void FinishInput(String text) {
                    // 取消关注成功后移除该行
                    int index = holder.getAdapterPosition();
                    if (index != RecyclerView.NO_POSITION) {
                        mList.remove(index);
                        // Lets the list remove only this row and shift the later positions up by
                        // one.
                        notifyItemRemoved(index);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class QuanViewHolder extends RecyclerView.ViewHolder {
        private final ItemQuanZiJoinSingle item;

        QuanViewHolder(ItemQuanZiJoinSingle itemView) {
            super(itemView);
            item = itemView;
        }
    }
}
