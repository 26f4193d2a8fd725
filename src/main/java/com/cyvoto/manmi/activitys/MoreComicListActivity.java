/*
 * Shows more comics in a ComicSecondFragment, under a title made from "更多" and the "label" extra.
 * A top-right button switches that fragment between grid and list layouts. onCreate reads the
 * extra, sets up the bar, and then calls loadListPagerEvent. That call sets the fragment field,
 * which the button callback depends on, so it must run before any click.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMFragmentActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.fragment.ComicSecondFragment;
import com.cyvoto.manmi.utils.BottomInputCallback;

public class MoreComicListActivity extends BaseMMFragmentActivity {
    private TopActionBar topActionBar = null;
    private ComicSecondFragment fragment;
    /**
     * Always overwritten in onCreate by the "label" extra, so callers must start this activity
     * with extras holding that key.
     */
    private String title = "动漫连载";//默认是哪个
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();
        this.title = bundle.getString("label");
        setContentView(R.layout.activity_my_book_comic);
        SysApplication.getInstance().addActivity(this);

        topActionBar = (TopActionBar)findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("更多"+title);
        topActionBar.setLeftButtonEvent(null);
        // Each click swaps the button icon between the grid and list drawables and tells the
        // fragment to switch its layout. The string passed to the callback is ignored.
        topActionBar.setRightButtonSrc(R.drawable.grid_white_quan_list_btn,58,58,new BottomInputCallback() {
            @Override
            public void FinishInput(String value) {
                topActionBar.clickChangeImageResId(R.drawable.grid_white_quan_list_btn,R.drawable.list_white_quan_list_btn);
                fragment.clickChangeListType();
            }
        });
        this.loadListPagerEvent();
    }


    //加载页面
    private void loadListPagerEvent(){
        // The field always points at the fragment restored or added below, which the button toggles
        // between grid and list.
        this.fragment = new ComicSecondFragment();
        FragmentManager manager = this.getSupportFragmentManager();
        // After recreation the FragmentManager has already restored the fragment into the
        // container. Reusing it here avoids stacking a second list on top. The instanceof test is
        // also false when the container is empty.
        if (manager.findFragmentById(R.id.frame_content_my_book_comic) instanceof ComicSecondFragment) {
            this.fragment = (ComicSecondFragment) manager.findFragmentById(R.id.frame_content_my_book_comic);
            return;
        }
        FragmentTransaction trans = manager.beginTransaction();
        if (fragment.isAdded()) {
            trans.remove(fragment);
            trans.attach(fragment);
            this.fragment = new ComicSecondFragment();
        }
        // First creation path: the new fragment is put into the container and committed.
        trans.add(R.id.frame_content_my_book_comic, fragment);
        trans.commit();
    }
}
