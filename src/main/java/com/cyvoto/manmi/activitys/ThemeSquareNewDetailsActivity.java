/*
 * Reads a theme id from the launching intent and requests that theme's info. Only when the status
 * is "1" does it fill the title bar, the header view and the tabbed pager. The ViewPager has no
 * adapter until that request succeeds. The themeInfo object kept in the field is the same one
 * handed to both the header and the ThemeFragmentPagerAdapter.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMAppCompatActivity;
import com.cyvoto.manmi.customControl.ThemeSquareHeadShow;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 主题广场详情：头部展示主题信息，页卡“全部”（主题标签下的帖子）和“专题”（主题的专题列表）
 */
public class ThemeSquareNewDetailsActivity extends BaseMMAppCompatActivity {
    private TopActionBar topActionBar = null;
    private ThemeSquareHeadShow mThemeSquareHeadShow = null;
    private TabLayout tabLayout = null;
    private ViewPager viewPager = null;
    private ThemeFragmentPagerAdapter adapter;
    private String themeId;
    private JSONObject themeInfo;
    private MMApi api = new MMApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 调用方都以"themeId"传入主题id
        themeId = getIntent().getStringExtra("themeId");
        setContentView(R.layout.activity_theme_square_new_details);
        SysApplication.getInstance().addActivity(this);
        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();
        mThemeSquareHeadShow = (ThemeSquareHeadShow) findViewById(R.id.mThemeSquareHeadShow);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Runs after every view is looked up, because its success handler writes to the action
        // bar, header, pager and tabs.
        init();
    }

    /**
     * 获取主题信息，填充头部并创建页卡
     */
    private void init() {
        // Schedulers.immediate() keeps the subscription on the calling thread instead of moving it
        // to a background scheduler.
        api.getQuanSquareThemeInfo(themeId).subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try {
                            // Any other status leaves the screen with no title, header data or
                            // tabs. A missing "status" or "info" key throws JSONException, which
                            // is handled below.
                            if (result.getString("status").equals("1")) {
                                themeInfo = result.getJSONObject("info");
                                topActionBar.setCenterTextView(themeInfo.optString("name"));
                                mThemeSquareHeadShow.setInitData(themeInfo, ThemeSquareNewDetailsActivity.this);
                                adapter = new ThemeFragmentPagerAdapter(getSupportFragmentManager(), themeInfo);
                                viewPager.setAdapter(adapter);
                                // Must follow setAdapter, since TabLayout builds its tabs from the
                                // adapter's page titles.
                                tabLayout.setupWithViewPager(viewPager);
                            }
                        } catch (JSONException e) {
                            // JSON errors go to the observer's failure handling with the
                            // exception's message.
                            super.onFailed(e.getMessage());
                        }
                    }
                });
    }
}
