/*
 * Shows search results for one tag, given under "keyword" in the launch extras. onCreate sets the
 * keyword as the action bar title, hides the right button and calls searchResultOfTags. That
 * method puts a SearchListFromTagsFragment into frame_content_from_tags, or reuses the one already
 * there.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMFragmentActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.fragment.SearchListFromTagsFragment;

/**
 * 标签搜索后的结果页
 */

public class SearchFromTagsActivity extends BaseMMFragmentActivity {

    private TopActionBar topActionBar = null ;

    /**
     * Replaced in onCreate by the "keyword" extra, which may be null if the extra is missing.
     */
    private String keyWord = "" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_from_tags);

        SysApplication.getInstance().addActivity(this);

        Bundle bundle = getIntent().getExtras();

        keyWord = bundle.getString("keyword") ;

        topActionBar = (TopActionBar) this.findViewById(R.id.mTopMenuNavigator) ;

        topActionBar.setCurrentActivity(this);

        topActionBar.setCenterTextView(keyWord);

        topActionBar.setLeftButtonEvent(null);

        topActionBar.setRightButtonHide();

        // Runs after the layout is set, so the fragment container exists.
        searchResultOfTags(keyWord) ;

    }


    /**
     * 搜索
     */
    private void searchResultOfTags(String mKeyword) {

        // The keyword is set before the fragment is added, so it is in place when the fragment
        // attaches. A fragment restored with the activity is reused and given the keyword again.
        FragmentManager fm = getSupportFragmentManager();

        if (fm.findFragmentById(R.id.frame_content_from_tags) instanceof SearchListFromTagsFragment) {
            ((SearchListFromTagsFragment) fm.findFragmentById(R.id.frame_content_from_tags)).setKeyword(mKeyword);
            return;
        }

        // A new fragment is built only when the container holds no SearchListFromTagsFragment.
        SearchListFromTagsFragment fragment = SearchListFromTagsFragment.newInstance() ;

        fragment.setKeyword(mKeyword);

        FragmentTransaction ft = fm.beginTransaction();

        ft.add(R.id.frame_content_from_tags, fragment);

        // commit schedules the add on the main thread, so the fragment is not attached when this
        // method returns.
        ft.commit();

    }

}
