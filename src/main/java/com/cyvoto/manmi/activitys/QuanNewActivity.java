/*
 * Shows one quan, identified by the "quanId" intent extra, as tabbed pages with a top bar, a
 * header and a floating button. onCreate binds the views, listens to app bar offsets and calls
 * init. When init's request succeeds, it sets quanInfo and the adapter and only then calls
 * setHeadShowAndEvent, which reads quanInfo. While the app bar is fully expanded, offset changes
 * enable pull-to-refresh on the current page, and they disable it otherwise. Activity results are
 * passed on to the share API so that sharing started from the top bar can finish.
 */
package com.cyvoto.manmi.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.socialize.UMShareAPI;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMAppCompatActivity;
import com.cyvoto.manmi.customControl.MyFloatingActionButton;
import com.cyvoto.manmi.customControl.NewQuanHeadShow;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.fragment.QuanFragment;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.ShareUtil;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class QuanNewActivity extends BaseMMAppCompatActivity implements AppBarLayout.OnOffsetChangedListener {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.mTopMenuNavigator)
    TopActionBar mTopMenuNavigator;//顶部导航
    @BindView(R.id.mNewQuanHeadShow)
    NewQuanHeadShow mNewQuanHeadShow;//顶部显示
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.mFloatingActionButton)
    MyFloatingActionButton mFloatingActionButton;
    private QuanFragmentPagerAdapter adapter;
    private JSONObject quanInfo;
    private String quanId;
    private MMApi api=new MMApi();
    private UMShareAPI mShareAPI = null;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        float alpha = ((float)verticalOffset / (float)appBarLayout.getTotalScrollRange()) + 1;
        boolean isAppbar=false;
        // AppBarLayout reports 0 when fully expanded and negative values as it collapses; 0 and -1
        // count as expanded, so -2 already disables refresh.
        if(verticalOffset>=-1){
            isAppbar=true;
        }
        // The adapter stays null until getQuanInfo succeeds, so offsets reported before that are
        // ignored.
        if(adapter!=null&&viewPager!=null) {
            // instantiateItem returns the page the pager already shows (getItem would build a new
            // one). This cast assumes every page of the adapter is a QuanFragment.
            QuanFragment quanFragment=(QuanFragment)adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            if (isAppbar){
                quanFragment.enableRefresh();
            }else{
                quanFragment.disableRefresh();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_quan);
        SysApplication.getInstance().addActivity(this);
        Intent intent=this.getIntent();
        // quanId comes only from this extra; it is null if the extra is absent and is passed on
        // unchecked to the API, the button and sharing.
        quanId=intent.getStringExtra("quanId");
        // Binding must follow setContentView so the ids resolve in this layout, and must precede
        // the next lines, which use appBarLayout.
        ButterKnife.bind(this);
        // mShareAPI must be set before onActivityResult can forward to it.
        mShareAPI = UMShareAPI.get(this);
        appBarLayout.addOnOffsetChangedListener(this);
        init();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 顶部导航
     */
    private void setHeadShowAndEvent(){
        mTopMenuNavigator.setCurrentActivity(this);
        mTopMenuNavigator.setLeftButtonEvent(null);
        mTopMenuNavigator.setRightButtonSrc(R.drawable.three_point, 87, 21, new BottomInputCallback() {
            @Override
            public void FinishInput(String msg) {
                openWeiXinShareWindow();
            }
        });
        try{
            // quanInfo is non-null here because this runs only after a successful load; a missing
            // key throws JSONException and skips the rest of the setup, including the header.
            mTopMenuNavigator.setCenterTextView(quanInfo.getString("title"));
            mFloatingActionButton.setActivity(this);
            // When hasBlack is "1", the button only shows a notice; any other value gets tag kind
            // "fb" and the quan id set before setBtnClickEvent is called.
            if(quanInfo.getString("hasBlack").equals("1")){
                mFloatingActionButton.setClickMegShow("抱歉！圈主对圈子做了发布权限设置，您无法发布内容至本圈子");
            }else{
                mFloatingActionButton.setTagKind("fb");
                mFloatingActionButton.setQuanId(quanId);
                mFloatingActionButton.setBtnClickEvent();
            }

            mNewQuanHeadShow.setInitData(quanInfo,quanId,this);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    private void init(){
        // Schedulers.immediate subscribes on the calling thread; the thread of onSucceed then
        // depends on what getQuanInfo returns.
        api.getQuanInfo(quanId).
                subscribeOn(Schedulers.immediate()).
                subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(final JSONObject json) {
                        try{
                            // Only status "1" builds the pages; any other status leaves quanInfo
                            // and adapter null, so the title, header and button are never set up.
                            if(json.getString("status").equals("1")){
                                quanInfo=json.getJSONObject("info");

                                // The tab layout is also given to the adapter, along with the quan
                                // info.
                                adapter=new QuanFragmentPagerAdapter(getSupportFragmentManager(),quanInfo, tabLayout);
                                viewPager.setAdapter(adapter);
                                // Tabs are linked only after the adapter is set, so they are
                                // created from its pages.
                                tabLayout.setupWithViewPager(viewPager);
                                setHeadShowAndEvent();
                            }
                        }catch(JSONException e){
                            // A malformed response is reported through the observer's own failure
                            // path.
                            super.onFailed(e.getMessage());
                        }
                    }
                });
    }
    public void openWeiXinShareWindow() {
        // A new ShareUtil is built on every tap of the right button, for the current quan id.
        ShareUtil mShareUtil = new ShareUtil(this, mTopMenuNavigator, mShareAPI, quanId, "18");
        mShareUtil.initShare();
    }
}
