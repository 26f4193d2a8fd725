/*
 * Lists the medals won by one item. The "dataId" and "dataType" extras are read in onCreate and
 * copied into a new bundle for a medal fragment that fills the content frame. The top bar shows a
 * fixed title and hides its right-hand button.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMFragmentActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.fragment.MedalFourFragment;

/*
    获得的所有勋章
 */
public class DetailsGetAllMedalActivity extends BaseMMFragmentActivity {

    private TopActionBar topActionBar = null;
    private String dataId;
    private String dataType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras. A key that is absent gives null, which is passed
        // on to the fragment as is.
        dataId = extras.getString("dataId");
        dataType = extras.getString("dataType");

        setContentView(R.layout.activity_details_get_all_medal_new);
        SysApplication.getInstance().addActivity(this);


        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("获得的勋章");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();

        initData();

    }


    /**
     * Runs after setContentView, because the replace needs frame_content_new to exist in the
     * layout.
     */
    public void initData() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        MedalFourFragment mMedalFourFragment = MedalFourFragment.newInstance();
        Bundle newExtras = new Bundle();
        newExtras.putString("dataId", dataId);
        newExtras.putString("dataType", dataType);
        mMedalFourFragment.setArguments(newExtras);
        fragmentTransaction.replace(R.id.frame_content_new, mMedalFourFragment);
        fragmentTransaction.commit();
    }


}
