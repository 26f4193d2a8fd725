/*
 * Wraps a four-column `GridView`. Each `setInitData` call builds a new
 * `BehaviorItemGridviewAdapter` from the JSON array, activity and callback and installs it in
 * place of the previous one.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.adapter.BehaviorItemGridviewAdapter;
import com.cyvoto.manmi.utils.BottomInputCallback;

import org.json.JSONArray;

public class BehaviorItemGridview extends LinearLayout {
    private GridView mGridView = null;

    public BehaviorItemGridview(Context context) {
        super(context);
    }

    public BehaviorItemGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.five_home_btn_gridview, this, true);
        mGridView = (GridView) view.findViewById(R.id.mGridview);
        // The column count is set in code after inflation, so it overrides any count in the
        // layout.
        mGridView.setNumColumns(4);
    }

    public void setInitData(JSONArray mDate, Activity mActivity, BottomInputCallback cb) {
        mGridView.setAdapter(null);
        BehaviorItemGridviewAdapter mBehaviorItemGridviewAdapter = new BehaviorItemGridviewAdapter(mActivity, mDate, cb);
        mGridView.setAdapter(mBehaviorItemGridviewAdapter);
    }
}
