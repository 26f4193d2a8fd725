/*
 * Shows up to two nested replies from a JSON array, plus a "load more" label when the total reply
 * count is above two. setInitData clears and refills the reply container, and it also stores the
 * array, the count string and the callback. addItemToArray appends to that stored array, adds one
 * to the count and passes both to the callback. setInitData must run before addItemToArray,
 * because the callback is only assigned there and the count must already parse as an integer.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.utils.BottomInputArrayCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemSmallReplyMoreLayout extends LinearLayout{
    private LinearLayout mLoadSmallReply;
    private TextView mMoreTextView;
    private JSONArray loadData = new JSONArray();
    private String replyNumber = "0";
    private Activity currentActivity;
    public JSONArray getLoadData() {
        return loadData;
    }
    public void setLoadData(JSONArray loadData) {
        this.loadData = loadData;
    }
    public String getReplyNumber() {
        return replyNumber;
    }
    public void setReplyNumber(String replyNumber) {
        this.replyNumber = replyNumber;
    }
    /************************************
     * 函数名称: ItemSmallReplyMoreLayout
     * 内容摘要: 构造函数
     * 输入参数:
     * 返 回 值: ItemSmallReplyMoreLayout
     ***********************************/
    public ItemSmallReplyMoreLayout(Context context) {
        // Only the XML constructor inflates the layout, so a view built here has no containers for
        // setInitData to fill.
        super(context);
    }
    public ItemSmallReplyMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        currentActivity=(Activity)context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_small_reply_more_layout,this,true);
        mLoadSmallReply = (LinearLayout) view.findViewById(R.id.mLoadSmallReply);
        mMoreTextView = (TextView) view.findViewById(R.id.mMoreTextView);
    }

    public void setInitData(JSONArray data, String replyNum,BottomInputArrayCallBack cb){
        cbFunc=cb;
        mLoadSmallReply.removeAllViews();
        setLoadData(data);
        setReplyNumber(replyNum);
        int num = data.length();
        ItemSmallReply[] item = new ItemSmallReply[num];
        for (int i=0;i<num;i++){
            // Only indices 0 and 1 are rendered, so a ten-element array still shows two rows, and
            // the other array slots stay null.
            if(i<2){
                try {
                    JSONObject dataObject = data.getJSONObject(i);
                    item[i] = new ItemSmallReply(currentActivity, null);
                    item[i].setInitData(dataObject.getString("nickName"),dataObject.getString("content"),dataObject.getString("authorId"),dataObject.getString("ctime"),dataObject.getJSONArray("atUser"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mLoadSmallReply.addView(item[i]);

            }
        }
        //当回复数>2的时候,展示加载更多
        if(Integer.parseInt(replyNum)>2){
            mMoreTextView.setVisibility(TextView.VISIBLE);
            mMoreTextView.setText("加载更多" + (Integer.parseInt(replyNum) - 2) + "条回复");
        }else{
            mMoreTextView.setVisibility(TextView.GONE);
        }
    }
    private BottomInputArrayCallBack cbFunc;
    public void addItemToArray(JSONObject addObject) {
        int length = loadData.length();
        try {
            // Putting at index length() appends the object as the new last element.
            loadData.put(length,addObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int replynum = Integer.parseInt(replyNumber) + 1;
        setReplyNumber(String.valueOf(replynum));
        // The callback gets the same stored array and the new count, for example "3" becomes "4";
        // this view does not redraw its own rows.
        cbFunc.FinishInput(loadData, String.valueOf(replynum));
    }
}
