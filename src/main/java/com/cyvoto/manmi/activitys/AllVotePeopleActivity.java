package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMFragmentActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.fragment.CommonPersonFragment;

/**
 * 投票的人列表（extras: votePeopleNum, dataId, dataType）
 */
public class AllVotePeopleActivity extends BaseMMFragmentActivity {
    private TopActionBar topActionBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getIntent().getExtras();
        setContentView(R.layout.activity_all_zan_list);
        SysApplication.getInstance().addActivity(this);

        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView(arguments.getString("votePeopleNum") + "人投票");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();

        CommonPersonFragment fragment = CommonPersonFragment.newInstance();
        fragment.setOpusKind("vote");
        fragment.setArguments(arguments);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.add(R.id.frame_content_from, fragment);
        trans.commit();
    }
}
