/*
 * Shows the user's collection ("朕的收藏") as a single CommonOpusFragment of kind "mysc". The fragment
 * is put into the container with replace during onCreate.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMFragmentActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.fragment.CommonOpusFragment;

public class MyCollectionActivity extends BaseMMFragmentActivity {
    private TopActionBar topActionBar = null;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        SysApplication.getInstance().addActivity(this);
        topActionBar = (TopActionBar)findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("朕的收藏");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();
        CommonOpusFragment fragment = CommonOpusFragment.newInstance();
        fragment.setOpusKind("mysc");
        // Same two settings as tab 0 of MyCollectionPagerAdapter, so both collection screens load
        // the works list the same way.
        fragment.setFristLoadWithOld(true);
        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        // replace swaps out whatever the container already holds. After recreation, the restored
        // fragment gives way to this new one instead of both being shown.
        trans.replace(R.id.frame_content, fragment);
        trans.commit();
    }
}
