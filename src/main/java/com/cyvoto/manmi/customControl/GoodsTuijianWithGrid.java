/*
 * Section view showing a titled grid of recommended goods, with a right-hand button that opens the
 * full list for the section's kind. setInitDate fills the title, column count and adapter from a
 * JSON section. It then calls setListViewHeightBasedOnChildren so the grid is tall enough to show
 * every row. The "brand" kind switches to four columns and hides the list link.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.OtherGoodsActivity;
import com.cyvoto.manmi.adapter.GoodsTuijianWithGridViewAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsTuijianWithGrid extends LinearLayout {
    private TextView mTitleText;
    private LinearLayout mRightBtn;
    private GridView mGridview;
    private  Activity currentActivity;
    public GoodsTuijianWithGrid(Context context) {
        super(context);
    }
    public GoodsTuijianWithGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.goods_tuijian_with_grid, this, true);
        mTitleText = (TextView)view.findViewById(R.id.mTitleText);
        mRightBtn = (LinearLayout)view.findViewById(R.id.mRightBtn);
        mGridview = (GridView)view.findViewById(R.id.mGridview);
    }

    /**
     * getString throws JSONException when "dataId", "label" or "items" is missing. The catch then
     * skips everything after the failing read, so a missing "items" leaves the grid without an
     * adapter.
     */
    public void setInitDate(JSONObject mDate,final Activity mActivity,final String kind){

        currentActivity = mActivity;

        try {

            String dataId = mDate.getString("dataId");
            String label=  mDate.getString("label");
            String  dataType =   mDate.optString("dataType");
            mTitleText.setText(label);

            if(kind.equals("brand")){
                // INVISIBLE hides the button but keeps its space in the row, and a hidden view
                // receives no taps.
                mRightBtn.setVisibility(View.INVISIBLE);
            }

            mRightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    setGoToListPager(kind);
                }
            });

            JSONArray items = mDate.getJSONArray("items");

            GoodsTuijianWithGridViewAdapter mGoodsTuijianWithGridViewAdapter = new GoodsTuijianWithGridViewAdapter(mActivity,items,kind);
            if(kind.equals("brand")){
                mGridview.setNumColumns(4);
            }else{
                mGridview.setNumColumns(2);
            }

            mGridview.setAdapter(mGoodsTuijianWithGridViewAdapter);
            // Must follow setAdapter, because the height is measured from the adapter's item
            // views.
            setListViewHeightBasedOnChildren(mGridview,kind);
            mGoodsTuijianWithGridViewAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Does nothing for "brand"; any other kind is passed to OtherGoodsActivity under "kind".
     */
    public void setGoToListPager(String kind){
        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();
        if(!kind.equals("brand")){
            mBundle.putString("kind",kind);
            mIntent.putExtras(mBundle);
            mIntent.setClass(currentActivity, OtherGoodsActivity.class);
            currentActivity.startActivity(mIntent);
        }
    }

    /**
     * Measures the first item of each row and sums those heights, assuming no other item in a row
     * is taller. Example: 5 items in 2 columns gives i = 0, 2, 4, which is three rows; in 4
     * columns it gives i = 0, 4, which is two rows. measure(0, 0) passes UNSPECIFIED for both
     * sizes, so each item reports its natural size. With no adapter, the height is left alone.
     */
    public static void setListViewHeightBasedOnChildren(GridView listView,String kind) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int listViewHeight = 0;
            int col = 2;
            if(kind.equals("brand")){
                col = 4;
            }
            for (int i = 0; i < listAdapter.getCount(); i=i+col) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                listViewHeight += listItem.getMeasuredHeight(); //累加的高度
            }
            // The summed row height becomes the grid's fixed height. The 10 px margins on each
            // side require the layout params to be MarginLayoutParams.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = listViewHeight;
            ((MarginLayoutParams) params).setMargins(10, 10, 10, 10);
            listView.setLayoutParams(params);
        }
    }
}
