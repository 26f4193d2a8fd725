/*
 * Shows one list of a "gdan" entity, identified by the gdanId extra, under a collapsing header.
 * onCreate binds the views with Butter Knife and then loads the header info from MMApi. On a
 * status of "1" it builds a one-page ViewPager with GdanFragmentPagerAdapter and fills the title,
 * background and head view from the returned info. As the AppBarLayout scrolls, the activity fades
 * the head view and lets the current GdanListFragment pull to refresh only while the header is
 * fully expanded.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.base.BaseMMAppCompatActivity;
import com.cyvoto.manmi.customControl.GdanListHeadBack;
import com.cyvoto.manmi.fragment.GdanListFragment;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * Listens to its own AppBarLayout's offset and links the header's collapse state to the list
 * page's refresh.
 */
public class GdanAgainListActivity extends BaseMMAppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.draweeView)
    SimpleDraweeView draweeView; //大图片
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle; //toolbarTitle 显示主题名称
    @BindView(R.id.reback_Btn)
    Button reback_Btn; //button 点击时返回
    @BindView(R.id.mRightText)
    TextView mRightText;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.mGdanListHeadBack)
    GdanListHeadBack mGdanListHeadBack;
    /**
     * Stays null until the header request succeeds, and onOffsetChanged checks for this before
     * using it.
     */
    private GdanFragmentPagerAdapter adapter;
    private String gdanId;
    private JSONObject gdanInfo;
    private MMApi api = new MMApi();

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset runs from 0 when expanded to minus the scroll range when collapsed. With
        // a range of 400 and an offset of -100, the alpha is 1 + (-100/400) = 0.75.
        float per = 1 + ((float) verticalOffset / appBarLayout.getTotalScrollRange());
        mGdanListHeadBack.setAlpha(per);
        //是否完全展开
        final boolean fullExpanded = verticalOffset >= -1;
        //只有完全展开时才允许下拉刷新
        if(adapter != null && viewPager != null){
            final GdanListFragment itemFragment = (GdanListFragment)adapter.getItem(viewPager.getCurrentItem());
            if (fullExpanded) {
                itemFragment.enableRefresh();
            } else {
                itemFragment.disableRefresh();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and the bind must come before the
        // listener is added, because appBarLayout is null until then.
        setContentView(R.layout.activity_gdan_again_list);
        gdanId = getIntent().getStringExtra("gdanId");
        ButterKnife.bind(this);
        appBarLayout.addOnOffsetChangedListener(this);
        init();
    }

    /**
     * toolbarTitle和回退按钮的事件处理
     */
    private void setHeadShowAndEvent(){
        // The back button's handler is attached only here, after the header info has loaded.
        reback_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        try {
            toolbarTitle.setText(gdanInfo.getString("title"));
            // An isFix of "1" picks the fixed background and head layout. Any other value picks
            // the live one. Both get the remark and counter fields.
            if(gdanInfo.getString("isFix").equals("1")){
                setBackgroundImage(R.drawable.g_dan_bac_guding);
                mGdanListHeadBack.setGuDingHeadLoad(gdanInfo.getString("remark"),gdanInfo.getString("counter")); //设置更多信息页面
            }else{
                setBackgroundImage(R.drawable.g_dan_bac_live);
                mGdanListHeadBack.setLiveHeadLoad(gdanInfo.getString("remark"),gdanInfo.getString("counter")); //设置更多信息页面
            }
        } catch (JSONException e) {
            // If a field is missing, the steps after it are skipped, so the title or background
            // can stay unset.
            e.printStackTrace();
        }
    }
    /**
     * 设置图片背景
     */
    private void setBackgroundImage(int imageId){
        this.draweeView.setImageResource(imageId);
    }

    /**
     * 获取头部信息并创建Fragment
     */
    private void init(){
        api.getGdanHeadInfo(gdanId).subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try {
                            // A status other than "1" leaves the pager without an adapter and the
                            // header empty.
                            if(result.getString("status").equals("1")){
                                gdanInfo = result.getJSONObject("info");
                                adapter = new GdanFragmentPagerAdapter(getSupportFragmentManager(),gdanId);
                                viewPager.setAdapter(adapter);
                                tabLayout.setupWithViewPager(viewPager);
                                // Called after gdanInfo is set, because it reads the title, isFix,
                                // remark and counter from it.
                                setHeadShowAndEvent();
                            }
                        } catch (JSONException e) {
                            super.onFailed(e.getMessage());
                        }
                    }
                });
    }

}
