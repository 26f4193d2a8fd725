/*
 * Hosts the vote-count ranking fragment under a top bar, passing the launching Intent's whole
 * extras bundle, including "activityId", to the fragment as its arguments.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMFragmentActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.fragment.BallutNumBankFragment;

public class VoteBankActivity extends BaseMMFragmentActivity {
    private TopActionBar topActionBar = null;
    private String activityId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_bank);
        SysApplication.getInstance().addActivity(this); // 把 当前 Activity 推入 栈中
        Bundle bundle = this.getIntent().getExtras();
        activityId=bundle.getString("activityId");
        topActionBar=(TopActionBar)findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("票数排行榜");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();
        // The fragment is added only on a fresh start; after recreation the FragmentManager
        // restores the one already added, and adding again would stack a second copy in the
        // container.
        if (savedInstanceState == null) {
            loadData(bundle);
        }
    }

    //页面初始化
    private void loadData(Bundle bundle){
        BallutNumBankFragment ballutNumBankFragment=BallutNumBankFragment.newInstance();
        // Arguments are set before the transaction so the fragment can read them when it is
        // created.
        ballutNumBankFragment.setArguments(bundle);
        FragmentManager fragmentManager= getSupportFragmentManager();
        FragmentTransaction fragmentTransaction= fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.frame_content_from_vote,ballutNumBankFragment);
        fragmentTransaction.commit();
    }
}
