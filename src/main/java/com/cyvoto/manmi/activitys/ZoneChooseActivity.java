/*
 * Region picker: builds one clickable row per entry in zone, in array order, inside the container
 * layout. Tapping a row returns that row's string to the calling screen in the "zoneChoose" extra
 * with result code 34, then closes this screen.
 */
package com.cyvoto.manmi.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.ItemZoneChoose;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.utils.BottomInputCallback;

public class ZoneChooseActivity extends BaseMMActivity {
    private TopActionBar topActionBar = null;
    private LinearLayout mZoneContainerLayout = null;

    /**
     * Array order is the order shown on screen, with "其他" as the last row.
     */
    final String[] zone = {"北京","广东","上海","天津","重庆","辽宁","江苏","湖北",
            "四川","陕西","河北","山西","河南","吉林","黑龙江",
            "内蒙古","山东","安徽","浙江","福建","湖南","广西","江西","贵州",
            "云南","西藏", "海南","甘肃","宁夏","青海","新疆","香港",
            "澳门","台湾","其他"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_choose);
        SysApplication.getInstance().addActivity(this); // 把 当前 Activity 推入 栈中

        topActionBar = (TopActionBar)findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("地区选择");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();

        mZoneContainerLayout = (LinearLayout)findViewById(R.id.mZoneContainerLayout);

        //编写所有的列表
        ItemZoneChoose itemZoneChoose[] = new ItemZoneChoose[zone.length];
        for (int i=0;i<zone.length;i++){
            // Each row is created in code with a null attribute set, so all its text comes from
            // setZoneText.
            itemZoneChoose[i] = new ItemZoneChoose(ZoneChooseActivity.this,null);
            itemZoneChoose[i].setZoneText(zone[i]);
            itemZoneChoose[i].setmTextViewClickEvent(new BottomInputCallback() {
                @Override
                public void FinishInput(String data) {
                    //回调事件，当监听到有这个item被选择时候，就将选择的地区回传给上一个页面
                    Intent returnIntent = new Intent();
                    Bundle returnBundle = new Bundle();
                    // The string stored is whatever the row's callback hands over in data.
                    returnBundle.putString("zoneChoose",data);
                    returnIntent.putExtras(returnBundle);

                    //设置返回结果以及选择的内容
                    setResult(34, returnIntent);
                    ZoneChooseActivity.this.finish();
                }
            });
            //添加到层级视图
            mZoneContainerLayout.addView(itemZoneChoose[i]);
        }

    }
}
