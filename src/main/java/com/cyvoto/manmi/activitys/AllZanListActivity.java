/*
 * Shows a list of people for one item. The intent extras supply the top-bar title through
 * getTitleText and go unchanged to a CommonPersonFragment, together with the list kind from
 * getKind. Subclasses override just these two methods to reuse the page for voters or activity
 * members.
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

/**
 * 点赞的人列表（extras: zanNum, dataId, dataType）
 */
public class AllZanListActivity extends BaseMMFragmentActivity {
    private TopActionBar topActionBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getIntent().getExtras();
        setContentView(R.layout.activity_all_zan_list);
        SysApplication.getInstance().addActivity(this);

        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        // If the count extra is absent, Bundle.getString yields null and the title reads
        // "null人点了赞".
        topActionBar.setCenterTextView(getTitleText(arguments));
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();

        // The kind is set and the same extras bundle is passed on, so the fragment sees dataId and
        // dataType exactly as they were sent.
        CommonPersonFragment fragment = CommonPersonFragment.newInstance();
        fragment.setOpusKind(getKind());
        fragment.setArguments(arguments);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        // replace removes whatever is already in frame_content_from before adding this fragment.
        trans.replace(R.id.frame_content_from, fragment);
        trans.commit();
    }

    protected String getTitleText(Bundle arguments) {
        return arguments.getString("zanNum") + "人点了赞";
    }

    /**
     * CommonPersonFragment的列表类型
     */
    protected String getKind() {
        return "zan";
    }
}
