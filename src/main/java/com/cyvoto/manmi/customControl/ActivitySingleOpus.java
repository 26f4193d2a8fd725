/*
 * Binds one JSON record to a card view. It shows one of two header views, chosen by
 * `activityType`, and fills or hides the title and body text. It hands the `thumbs` array to an
 * image grid and makes the container open `DetailsOpusActivity`. Only the two-argument
 * constructor, the one Android uses when inflating from XML, looks up the child views, so
 * `setInitData` relies on that path. The click handler reads the activity that `setInitData`
 * stored.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.DetailsOpusActivity;
import com.cyvoto.manmi.utils.BottomInputCallback;

import org.json.JSONObject;

// ZUI 类型的数据；回调会传给 ItemTouPiaoHead / ItemActivityDianZanHead
public class ActivitySingleOpus extends LinearLayout {
    private ItemTouPiaoHead mItemTouPiaoHead = null;
    private ItemActivityDianZanHead mItemActivityDianZanHead = null;
    private TextView mTitleTextView = null;
    private TextView opus_single_body = null;
    private GridViewShowOpusImage mGridViewShowOpusImage = null;
    private LinearLayout mZuiContainerLayout = null;
    /**
     * Replaced on each `setInitData` call and read only when the container is clicked, so the
     * details screen is started from the most recently passed activity.
     */
    private Activity currentActivity = null;

    public ActivitySingleOpus(Context context) {
        super(context);
    }

    public ActivitySingleOpus(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        View mOuterView = LayoutInflater.from(context).inflate(R.layout.activity_single_opus, this, true);
        mItemTouPiaoHead = (ItemTouPiaoHead) mOuterView.findViewById(R.id.mItemTouPiaoHead);
        mItemActivityDianZanHead = (ItemActivityDianZanHead) mOuterView.findViewById(R.id.mItemActivityDianZanHead);
        mTitleTextView = (TextView) mOuterView.findViewById(R.id.mTitleTextView);
        opus_single_body = (TextView) mOuterView.findViewById(R.id.opus_single_body);
        mGridViewShowOpusImage = (GridViewShowOpusImage) mOuterView.findViewById(R.id.mGridViewShowOpusImage);
        mZuiContainerLayout = (LinearLayout) mOuterView.findViewById(R.id.mZuiContainerLayout);
    }

    public void setInitData(JSONObject mData, Activity mActivity, BottomInputCallback mCELUECallBack) {
        currentActivity = mActivity;
        // `optString` yields "" for a missing key, so a record without `activityType` takes the
        // else branch. Both headers get an explicit visibility on every call, so a view bound
        // again never keeps the other header showing.
        if (mData.optString("activityType").equals("7")) {
            mItemTouPiaoHead.setVisibility(GONE);
            mItemActivityDianZanHead.setVisibility(VISIBLE);
            mItemActivityDianZanHead.setInitData(mData, mActivity, mCELUECallBack);
        } else {
            mItemTouPiaoHead.setVisibility(VISIBLE);
            mItemActivityDianZanHead.setVisibility(GONE);
            mItemTouPiaoHead.setInitData(mData, mActivity, mCELUECallBack);
        }
        String title = mData.optString("title");
        String text = mData.optString("text");
        // An empty title or body is set to `GONE` rather than left blank, so the view takes no
        // space in the card.
        if (title.length() == 0) {
            mTitleTextView.setVisibility(GONE);
        } else {
            mTitleTextView.setVisibility(VISIBLE);
            mTitleTextView.setText(mData.optString("title"));
        }
        if (text.length() == 0) {
            opus_single_body.setVisibility(GONE);
        } else {
            opus_single_body.setVisibility(VISIBLE);
            opus_single_body.setText(mData.optString("text"));
        }
        // `optJSONArray` gives null when `thumbs` is absent or not an array, and that null is
        // passed on unchanged. The whole record goes along with it.
        mGridViewShowOpusImage.setInitDate(mData.optJSONArray("thumbs"), mActivity, mData);
        //给mZuiContainerLayout添加记录dataId和dataType的事件
        final String dataId = mData.optString("dataId");
        final String dataType = mData.optString("dataType");
        mZuiContainerLayout.setClickable(true);
        mZuiContainerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details screen receives the record under the extra keys `data_id` and
                // `data_type`.
                Intent intent = new Intent();
                intent.putExtra("data_id", dataId);
                intent.putExtra("data_type", dataType);
                intent.setClass(currentActivity, DetailsOpusActivity.class);
                currentActivity.startActivity(intent);
            }
        });
    }
}
