/*
 * Shows the member list of one circle by hosting a CommonPersonFragment. onCreate reads quanName,
 * quanId and quanHostId from the intent extras and titles the top bar with the name followed by
 * the member list label. loadData then hands the same extras bundle to the fragment as its
 * arguments, with the kind "quanMember".
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMFragmentActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.fragment.CommonPersonFragment;

public class QuanMemberListActivity extends BaseMMFragmentActivity {
    private TopActionBar topActionBar=null; //顶部导航条
    private String quanName=null;
    private String quanId=null;
    private String quanHostId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry extras; the three values are read from them here.
        Bundle arguments = getIntent().getExtras();
        quanName = arguments.getString("quanName");
        quanId = arguments.getString("quanId");
        quanHostId = arguments.getString("quanHostId");

        setContentView(R.layout.activity_all_zan_list);
        SysApplication.getInstance().addActivity(this);

        //设置顶部导航条
        topActionBar = (TopActionBar)findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView(quanName+"成员列表");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();

        loadData(arguments);
    }

    /*
     * 加载圈子成员列表
     */
    private void loadData(Bundle arguments){
        CommonPersonFragment fragment = CommonPersonFragment.newInstance();
        fragment.setOpusKind("quanMember");
        fragment.setArguments(arguments);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container, so running onCreate again does
        // not stack a second list.
        fragmentTransaction.replace(R.id.frame_content_from, fragment);
        // commit only schedules the transaction, so the fragment attaches after onCreate returns
        // rather than immediately.
        fragmentTransaction.commit();
    }
}
