/*
 * Shows the featured-paintings page: it sets the page title through PublicUtil, inflates the
 * layout, registers with SysApplication and looks up the featured layout view.
 */
package com.cyvoto.manmi.activitys;

import android.app.Activity;
import android.os.Bundle;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.customControl.MiddleFourFeaturedLayout;
import com.cyvoto.manmi.utils.PublicUtil;

import java.util.ArrayList;

/**
 * 画作精选页面
 */
public class FourFeaturedActivity extends Activity {
    private MiddleFourFeaturedLayout middleFourFeaturedLayout = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置页面标题
        PublicUtil.setPageTitle(this, "画作精选", false, true);
        //默认加载界面
        setContentView(R.layout.activity_four_featured);
        SysApplication.getInstance().addActivity(this);//添加到全局变量中
        // The cast assumes that the view with this id is a MiddleFourFeaturedLayout; any other
        // type throws a ClassCastException.
        middleFourFeaturedLayout = (MiddleFourFeaturedLayout)findViewById(R.id.activity_four_featured_layout);
        ArrayList<String> arrayList = new ArrayList<>();


    }



}
