/*
 * Keeps person entries in cookList, one ItemBlackListSingle row each, and picks one of three modes
 * at bind time. Blacklist mode wins over circle-member mode; otherwise the row is plain. The mode
 * flags, quanId and quanHostId are read on each bind, so set them before rows are bound. Callbacks
 * write back into the shared list, either removing an entry or rewriting its "black" field, and
 * then redraw the whole list. getmList returns the list field itself, so outside changes show on
 * the next redraw.
 */
package com.cyvoto.manmi.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cyvoto.manmi.customControl.ItemBlackListSingle;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员列表适配器（黑名单、圈子成员、点赞、投票、参加活动），每行一个ItemBlackListSingle
 * 黑名单：长按移除；圈子成员：显示是否被拉黑，圈主长按拉黑或移出黑名单
 */
public class CommonPersonRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity currentActivity;
    private Boolean isBlanck = false;
    private Boolean isQuanMember = false;
    private String quanId;
    private String quanHostId;
    private List<JSONObject> cookList = new ArrayList<>();

    public CommonPersonRecyclerViewAdapter(Activity activity) {
        this.currentActivity = activity;
    }

    public List<JSONObject> getmList() {
        return cookList;
    }

    public void setBlanck(boolean blanck) {
        isBlanck = blanck;
    }

    public void setQuanMember(boolean quanMember) {
        isQuanMember = quanMember;
    }

    public void setQuanId(String quanId) {
        this.quanId = quanId;
    }

    public void setQuanHostId(String quanHostId) {
        this.quanHostId = quanHostId;
    }

    /**
     * isTop为true时新数据按原顺序放到最前面，否则接在后面
     */
    public void append(JSONArray arr, Boolean isTop) {
        int positionStart = 0;
        if (!isTop) {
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
        ItemBlackListSingle item = new ItemBlackListSingle(currentActivity, null);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemBlackListSingle item = (ItemBlackListSingle) holder.itemView;
        final JSONObject itemData = cookList.get(position);
        item.setInitData(itemData, currentActivity);
        String userId = itemData.optString("userId");
        if (isBlanck) {
            // In blacklist mode every row gets "0" instead of the entry's own "black" value.
            item.setIsQuanBlack("0");
            item.setLongPressLayoutEvent(userId, new BottomInputCallback() {
                @Override
                public void FinishInput(String result) {
                    // Removes by object rather than by position, so the right entry goes even if
                    // positions shifted after binding. JSONObject does not override equals, so
                    // this matches this exact instance.
                    cookList.remove(itemData);
                    notifyDataSetChanged();
                }
            });
        } else if (isQuanMember) {
            String black = itemData.optString("black");
            item.setIsQuanBlack(black);
            //只有圈主可以管理成员
            if (Common.getLocalLoginData(currentActivity).getUserId().equals(quanHostId)) {
                item.setLongPressQuanMemberManage(userId, quanId, black, new BottomInputCallback() {
                    @Override
                    public void FinishInput(String newBlack) {
                        try {
                            // Writing the result into the entry means the next bind passes
                            // newBlack both to setIsQuanBlack and to the next manage call.
                            itemData.put("black", newBlack);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        } else {
            // Plain lists, such as likes, votes or attendees, always show "0".
            item.setIsQuanBlack("0");
        }
    }

    @Override
    public int getItemCount() {
        return cookList.size();
    }
}
