/*
 * Rebuilds a vertical list of recommendation blocks from a JSON array, hiding the loading
 * indicator and removing any earlier children on each call. The "layoutType" string of each
 * element picks which block view is created and filled with that element. The values "-2", "1",
 * "2", "3" and "5" each map to a different item class, and any other value adds nothing.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvoto.manmi.R;

import org.json.JSONArray;
import org.json.JSONException;

public class TuiJianLoadMoreLayout extends LinearLayout {
    private LinearLayout mZuiContainerLayout;

    private Activity currentActivity;
    private RelativeLayout mLoadRelativeLayout;

    /**
     * This constructor does not inflate the layout, so both container fields stay null and
     * initDate would throw a NullPointerException.
     */
    public TuiJianLoadMoreLayout(Context context) {
        super(context);
    }

    public TuiJianLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.tui_jian_load_more_layout, this, true);
        mZuiContainerLayout = (LinearLayout) view.findViewById(R.id.mZuiContainerLayout);
        mLoadRelativeLayout = (RelativeLayout) view.findViewById(R.id.mLoadRelativeLayout);
    }

    public void initDate(JSONArray mDate, Activity mActivity) {
        mLoadRelativeLayout.setVisibility(GONE);
        // Clearing first makes a repeated call replace the blocks instead of appending to them.
        mZuiContainerLayout.removeAllViews();
        currentActivity = mActivity;
        for (int i = 0; i < mDate.length(); i++) {

            try {
                // optString returns "" when the key is missing, so such an element matches no
                // branch and is skipped without an exception.
                String type = mDate.getJSONObject(i).optString("layoutType");
                if (type.equals("-2")) {
                    // Each block is built in code with null attributes and the stored activity as
                    // its context, then filled from the same JSON element.
                    FourOpusFxItem mFourOpusFxItem = new FourOpusFxItem(currentActivity, null);
                    mFourOpusFxItem.setInitDate(mDate.getJSONObject(i), currentActivity);
                    mZuiContainerLayout.addView(mFourOpusFxItem);
                } else if (type.equals("1")) {
                    ThreeOpusFxItem mThreeOpusFxItem = new ThreeOpusFxItem(currentActivity, null);
                    mThreeOpusFxItem.setInitDate(mDate.getJSONObject(i), currentActivity);
                    mZuiContainerLayout.addView(mThreeOpusFxItem);
                } else if (type.equals("2")) {
                    FourComicFxItem mFourComicFxItem = new FourComicFxItem(currentActivity, null);
                    mFourComicFxItem.setInitDate(mDate.getJSONObject(i), currentActivity);
                    mZuiContainerLayout.addView(mFourComicFxItem);
                } else if (type.equals("3")) {
                    ThreeGoodOpusTuiJian mThreeGoodOpusTuiJian = new ThreeGoodOpusTuiJian(currentActivity, null);
                    mThreeGoodOpusTuiJian.setInitDate(mDate.getJSONObject(i), currentActivity);
                    mZuiContainerLayout.addView(mThreeGoodOpusTuiJian);
                } else if (type.equals("5")) {
                    FourGoodVideoTuiJian mFourGoodVideoTuiJian = new FourGoodVideoTuiJian(currentActivity, null);
                    mFourGoodVideoTuiJian.setInitDate(mDate.getJSONObject(i), currentActivity);
                    mZuiContainerLayout.addView(mFourGoodVideoTuiJian);
                }

            } catch (JSONException e) {
                // A JSONException arises when element i is not a JSON object. It is caught per
                // element, so the loop goes on with the next index.
                e.printStackTrace();
            }
        }
    }

}
