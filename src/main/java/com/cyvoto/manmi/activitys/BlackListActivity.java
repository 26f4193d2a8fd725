/*
 * Shows the user's blacklist: after setting up the top bar, it puts a CommonPersonFragment
 * configured with kind "blankName" into frame_content_from.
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

public class BlackListActivity extends BaseMMFragmentActivity {   
    private TopActionBar topActionBar = null;
    @Override   
    protected void onCreate(Bundle savedInstanceState) {   
        super.onCreate(savedInstanceState);   
        setContentView(R.layout.activity_black_list);
		SysApplication.getInstance().addActivity(this);
        topActionBar = (TopActionBar)findViewById(R.id.mTopMenuNavigator);
     	topActionBar.setCurrentActivity(this);
     	topActionBar.setCenterTextView("黑名单列表");
     	topActionBar.setLeftButtonEvent(null);
    	topActionBar.setRightButtonHide();
        // Runs after setContentView so that the frame_content_from container exists when the
        // fragment transaction is committed.
        loadData();   
    }
       
    /**
     * The fragment is added to frame_content_from with kind "blankName". A new one replaces any
     * existing one on every call.
     */
    private void loadData (){   
    	CommonPersonFragment fragment = CommonPersonFragment.newInstance();
        // The kind is set before the transaction is committed, so it is already in place when the
        // fragment is attached and its own lifecycle callbacks run.
        fragment.setOpusKind("blankName");
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();   
        trans.replace (R.id.frame_content_from, fragment);   
        trans.commit();   
    }   
  
}
