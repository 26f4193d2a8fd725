/*
 * Hosts a single FullInterViewFragment under a header of 更多 plus the label extra. The fragment is
 * placed in frame_content_my_book_comic during onCreate.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMFragmentActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.fragment.FullInterViewFragment;

public class InterViewListActivity extends BaseMMFragmentActivity {
    private TopActionBar topActionBar = null;
    FullInterViewFragment fragment = FullInterViewFragment.newInstance();
    private String title = "专访列表";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default title is always replaced by the value of the label extra.
        title = getIntent().getExtras().getString("label");
        setContentView(R.layout.activity_my_book_comic);
        SysApplication.getInstance().addActivity(this);
        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("更多" + title);
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();
        loadListPagerEvent();
    }

    private void loadListPagerEvent() {
        FragmentManager manager = getSupportFragmentManager();
        // If the container already holds a FullInterViewFragment, as after the system restores
        // fragments when the activity is re-created, that one is kept and nothing new is added.
        // This avoids a second copy stacked in the same frame.
        if (manager.findFragmentById(R.id.frame_content_my_book_comic) instanceof FullInterViewFragment) {
            fragment = (FullInterViewFragment) manager.findFragmentById(R.id.frame_content_my_book_comic);
            return;
        }
        FragmentTransaction trans = manager.beginTransaction();
        // If the field's instance is already added, it is queued for removal and the field
        // switches to a fresh instance, since one fragment object cannot be added twice.
        if(fragment.isAdded()) {
            trans.remove(fragment);
            trans.attach(fragment);
            fragment = FullInterViewFragment.newInstance();
        }
        trans.add(R.id.frame_content_my_book_comic, fragment);
        trans.commit();
    }
}
