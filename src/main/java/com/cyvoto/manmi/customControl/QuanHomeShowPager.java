/*
 * Home section for circles. It inflates a layout holding a latest-circle list, an image display, a
 * style toggle and a "view all" control. setInitData passes the "new", "big" and "small" JSON
 * parts to the child views and wires the two controls. The toggle notifies the caller's callback,
 * then switches VIEWSTYLE between "1" and "4" and swaps its icon. "View all" opens
 * AllQuanListActivity.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.AllQuanListActivity;
import com.cyvoto.manmi.utils.BottomInputCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class QuanHomeShowPager extends LinearLayout {
    private Activity currentActivity;
    private ItemQuanZiJoinSingle mItemQuanZiJoinSingle;
    private FourTeenImageShow mFourTeenImageShow;
    private ImageView mChangeListStyle; //更改列表样式
    private LinearLayout mMoreQuanList; //所有圈子
    /**
     * Starts at "1". It is only read and changed by the toggle in this class; the callback never
     * receives it.
     */
    private String VIEWSTYLE = "1";
    public QuanHomeShowPager(Context context) {
        super(context);
    }

    public QuanHomeShowPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        //初始化界面布局
        View view =   LayoutInflater.from(context).inflate(R.layout.quan_home_show_pager, this, true);
        // The casts require these layout elements to be these custom view types.
        mItemQuanZiJoinSingle = (ItemQuanZiJoinSingle) view.findViewById(R.id.mItemQuanZiJoinSingle); // 最新圈子列表控制区
        mFourTeenImageShow = (FourTeenImageShow) view.findViewById(R.id.mFourTeenImageShow); //图片展示
        mChangeListStyle = (ImageView) view.findViewById(R.id.mChangeListStyle);  //改变样式图标
        mMoreQuanList = (LinearLayout) view.findViewById(R.id.mMoreQuanList);  //查看全部

    }


     //数据初始化
     public void setInitData( JSONObject mData , Activity mActivity, BottomInputCallback cb ) {
        currentActivity = mActivity;
          // Steps run in order, so if "big" or "small" is missing, the list is already initialised
          // but the images and both click listeners are skipped.
          try {
              //初始化最新圈子列表控制区
              mItemQuanZiJoinSingle.setInitNewData(mData.getJSONObject("new"), mActivity);
              //初始化图片展示
              mFourTeenImageShow.setInitData(mData.getJSONArray("big"), mData.getJSONArray("small"), currentActivity);
              mChangeListStyle.setClickable(true);
              mChangeListStyle.setOnClickListener(new OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      // The callback gets an empty string and runs before VIEWSTYLE changes.
                      cb.FinishInput("");
                      // Trace: "1" becomes "4" with the list icon; any other value becomes "1"
                      // with the grid icon.
                      if(VIEWSTYLE.equals("1")){
                          VIEWSTYLE = "4";
                          mChangeListStyle.setImageResource(R.drawable.list_quan_list_btn);
                      }else{
                          VIEWSTYLE = "1";
                          mChangeListStyle.setImageResource(R.drawable.grid_quan_list_btn);
                      }
                  }
              });
              //查看全部
              mMoreQuanList.setClickable(true);
              mMoreQuanList.setOnClickListener(new OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      Intent intent = new Intent();
                      intent.setClass(currentActivity, AllQuanListActivity.class);
                      // Starts the activity from currentActivity, which setInitData stores.
                      currentActivity.startActivity(intent);
                  }
              });

          } catch (JSONException e) {
              e.printStackTrace();
          }
    }

}
