/*
 * Holds a GridView of home buttons that is inflated from five_home_btn_gridview and filled from a
 * JSON array when setInitData is called. The grid is found only by the constructor that takes
 * attributes, so setInitData needs an instance built that way.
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
import com.cyvoto.manmi.adapter.FiveHomeBtnGridviewAdapter;

import org.json.JSONArray;

public class FiveHomeBtnGridview extends LinearLayout {
    private GridView mGridView;
    private Activity currentActivity;

    public FiveHomeBtnGridview(Context context) {
        // Inflates nothing here, so mGridView stays null.
        super(context);

    }
    public FiveHomeBtnGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView= LayoutInflater.from(context).inflate(R.layout.five_home_btn_gridview,this,true); // 渲染布局文件界面
        //get controls
        mGridView = (GridView) rootView.findViewById(R.id.mGridview);
   }
    public void setInitData(JSONArray mDate,Activity mActivity){
        // The adapter gets the activity itself: its buttons cast the context back to Activity.
        FiveHomeBtnGridviewAdapter mFiveHomeBtnGridviewAdapter = new FiveHomeBtnGridviewAdapter(mActivity, mDate);
        // Each call builds a new adapter and replaces any earlier one.
        mGridView.setAdapter(mFiveHomeBtnGridviewAdapter);
    }
}
