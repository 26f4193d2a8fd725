/*
 * Fills a horizontal strip with one ThemeItemSingle per JSON object in a tags array, and hides the
 * strip when the array is empty. Each call clears the earlier items first, so the method can be
 * called again with fresh data.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题控件
 */

public class ZhuanTiHorizontalScrollView extends LinearLayout {
    private LinearLayout mLinerLayout;
    /**
     * This constructor does not inflate the layout, so mLinerLayout stays null and setDataLayout
     * would throw.
     */
    public ZhuanTiHorizontalScrollView(Context context) {
        super(context);
    }

    public ZhuanTiHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.zhuanti_horizontalscrollview, this, true);
        mLinerLayout=  (LinearLayout)view.findViewById(R.id.mLinerLayout);
    }

    public void setDataLayout(JSONArray tags, Activity activity) {
        mLinerLayout.removeAllViews();
        int tagsLength = tags.length();
        // Visibility depends on the array length, not on how many items are added, so an array
        // whose entries all fail to parse leaves a visible but empty strip.
        if(tagsLength > 0){
            mLinerLayout.setVisibility(View.VISIBLE);
        }else{
            mLinerLayout.setVisibility(View.GONE);
        }
        ThemeItemSingle[] mThemeItemSingle = new ThemeItemSingle[tagsLength];
        for (int i = 0; i < tagsLength; i++) {
            try {
                JSONObject item = tags.getJSONObject(i);
                // Each item is created in code with null attributes, then filled from its JSON
                // object and the given activity.
                mThemeItemSingle[i] = new ThemeItemSingle(activity, null);
                mThemeItemSingle[i].setInitData(item, activity);
                mLinerLayout.addView(mThemeItemSingle[i]);
            } catch (JSONException e) {
                // An entry that is not a JSON object is skipped, and the loop continues with the
                // next index.
                e.printStackTrace();
            }
        }
    }

}
