/*
 * Hosts a BehaviorFragment under a top bar whose title depends on the "kind" extra: "add" shows
 * the store title and any other value the personal one. The intent extras are passed unchanged as
 * the fragment's arguments. The fragment is added only on a fresh start, because after a restore
 * the fragment manager brings back the existing one.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMFragmentActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.fragment.BehaviorFragment;

/**
 * 表情
 */
public class BehaviorListActivity extends BaseMMFragmentActivity {


    private TopActionBar topActionBar = null;
    private String kind = "add";
    private Bundle exares = null;

    /**
     * Created together with the activity, so on a first load it has not been added yet.
     */
    BehaviorFragment fragment = BehaviorFragment.newInstance();


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_behavior_list);
        SysApplication.getInstance().addActivity(this);

        exares = getIntent().getExtras();

        topActionBar = (TopActionBar)findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();

        // The intent must carry extras with a "kind" string; if it is missing, the equals call
        // below throws.
        kind = exares.getString("kind");
        if (kind.equals("add")) {
            topActionBar.setCenterTextView("表情商店");
        }else{
            topActionBar.setCenterTextView("我的表情");
        }
        if (savedInstanceState == null) {
            loadListPagerEvent();
        }

    }

    /**
     * 载入二级Fragment
     */
    private void loadListPagerEvent(){
        fragment.setArguments(exares);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        // If this instance is already added, it is removed and replaced by a new one with the same
        // arguments, so the add below receives a fragment the manager does not yet hold.
        if (fragment.isAdded()) {
            //要先判断该Fragment有没有被add()过
            trans.remove(fragment);
            trans.attach(fragment);

            fragment = BehaviorFragment.newInstance();
            fragment.setArguments(exares);
        }
        //其实在这里一直都是add()操作
        trans.add(R.id.frame_content_behavior, fragment);
        trans.commit();
    }
}
