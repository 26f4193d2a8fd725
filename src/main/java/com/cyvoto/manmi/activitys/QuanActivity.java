/*
 * Shows one circle: a tabbed list of pages, a header with its counts, a blurred background and a
 * join button. onCreate reads quanId from the intent, binds the views, registers for app bar
 * offsets and calls init. init requests the circle info. On status "1" it stores the info in
 * quanInfo, builds the pager adapter, links the tabs, and fills the background and header from
 * that info. Scrolling the app bar fades the header and turns pull-to-refresh of the current page
 * on or off. The join handler reads and updates isJoinQuanZi, which the header setup first derives
 * from hasJoin.
 */
package com.cyvoto.manmi.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMShareAPI;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.base.BaseMMAppCompatActivity;
import com.cyvoto.manmi.customControl.ItemCommunityHead;
import com.cyvoto.manmi.customControl.MyFloatingActionButton;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.LocalLoginModel;
import com.cyvoto.manmi.fragment.QuanFragment;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.Common;
import com.cyvoto.manmi.utils.ShareUtil;

import jp.wasabeef.fresco.processors.BlurPostprocessor;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/*
 * 圈子详情界面
 */
public class QuanActivity extends BaseMMAppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.draweeView)
    SimpleDraweeView draweeView; //模糊背景图用于底层
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.reback_Btn) //返回
    Button reback_Btn;
    @BindView(R.id.mRightText) //加入圈子按钮
    TextView mRightText;
    @BindView(R.id.mThreePoint) //分享按钮
    ImageView mThreePoint;
    @BindView(R.id.community_itemCommunity_head) //帖子人气圈子信息头部表格
    ItemCommunityHead community_itemCommunity_head;
    @BindView(R.id.viewPager)
    ViewPager viewPager; //页卡切换容器
    @BindView(R.id.mFloatingActionButton) //悬浮按钮
    MyFloatingActionButton mFloatingActionButton;

    /**
     * One MMApi instance serves both the info request and the join request, and it is also handed
     * to the floating button in the not-joined state.
     */
    private MMApi api = new MMApi();
    /**
     * Null until the info request succeeds with status "1"; setBg and setHeadShowAndEvent read it,
     * so they must only run after that.
     */
    private JSONObject quanInfo; //圈子资料，后台获取
    private UMShareAPI mShareAPI = null;
    private MyFragmentPagerAdapter adapter; //页卡切换容器所需适配器
    private String quanId; //圈子ID（非标签ID）
    /**
     * Becomes true from hasJoin in the info or after a successful join; while it is true
     * onPressJoinQuan does nothing.
     */
    private Boolean isJoinQuanZi = false; //登陆用户是否已经加入圈子

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Maps the offset to an alpha. With a scroll range of 300, offset 0 gives 1, -150 gives
        // 0.5 and -300 gives 0, so the header fades out as the bar collapses.
        float per = 1+(float) verticalOffset /(float) appBarLayout.getTotalScrollRange();
        community_itemCommunity_head.setAlpha(per);

        // True only for offset 0 or -1, which means the bar is fully expanded; any further
        // collapse disables refresh on the current page.
        boolean b = verticalOffset >= -1;
        // The listener is registered in onCreate before the info arrives, so the adapter can still
        // be null; this check skips those early callbacks.
        if(adapter!=null&&viewPager!=null) {
            // Assumes every page of the adapter is a QuanFragment. instantiateItem returns the page
            // the pager already shows (getItem would build a new one).
            QuanFragment fragment = (QuanFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            if (b) {
                fragment.enableRefresh();
            } else {
                fragment.disableRefresh();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quan);
        //获取圈子ID
        quanId = getIntent().getStringExtra("quanId");
        // bind must follow setContentView and must come before addOnOffsetChangedListener, because
        // appBarLayout stays null until it is bound.
        ButterKnife.bind(this);
        mShareAPI = UMShareAPI.get(this);
        appBarLayout.addOnOffsetChangedListener(this);
        // init depends on the quanId read above; a missing extra leaves it null, and that null is
        // passed to the request.
        init();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the sharing SDK finish share flows that return to this
        // activity.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Runs only after quanInfo is set. It fills the toolbar and header from that info and sets up
     * the join text and the floating button for either the joined or the not-joined state.
     */
    private void setHeadShowAndEvent(){
        //设置返回按钮点击事件
        reback_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuanActivity.this.finish();
            }
        });
        try {
            // Only the exact string "1" counts as joined. All reads share one try block, so a
            // missing key stops the remaining fields from being filled and only logs the error.
            if(quanInfo.getString("hasJoin").equals("1")){
                //设置加入圈子文字按钮显示与事件
                mRightText.setText("已加入");
                isJoinQuanZi = true;
                //设置悬浮按钮事件
                mFloatingActionButton.setActivity(this);
                // In the joined state the button gets kind "fb" and no api; a later successful
                // join switches it to this same kind.
                mFloatingActionButton.setTagKind("fb");
                mFloatingActionButton.setQuanId(quanId);
                mFloatingActionButton.setBtnClickEvent();

            }else{
                //设置加入圈子文字按钮显示与事件
                mRightText.setText("加入圈子");
                isJoinQuanZi = false;
                mRightText.setClickable(true);
                //设置悬浮按钮事件
                mFloatingActionButton.setActivity(this);
                mFloatingActionButton.setTagKind("join");
                mFloatingActionButton.setQuanId(quanId);
                // Only the not-joined path hands the button the api.
                mFloatingActionButton.setApi(api);
                mFloatingActionButton.setBtnClickEvent();
            }
            //标题
            toolbarTitle.setText(quanInfo.getString("title"));
            //圈子基本信息
            community_itemCommunity_head.setMSimpleDraweeView(RequestHelper.getImagePath(quanInfo.getString("headFile"),null));
            // The member and post counts come from the nested counter object as strings.
            community_itemCommunity_head.setPeopleText(quanInfo.getJSONObject("counter").getString("quan_member"));
            community_itemCommunity_head.setQunText(quanInfo.getString("sign"));
            community_itemCommunity_head.setTieZiText(quanInfo.getJSONObject("counter").getString("quan_feed"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 初始化
     * 发起rest请求，获取quanInfo；通过调用适配器内+fragment的方法加载数据；
     */
    private void init(){
        // Schedulers.immediate() subscribes on the calling thread. A status other than "1" leaves
        // the screen without pages, header data or background.
        api.getQuanInfo(quanId)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result){
                        Logger.d(result);
                        try {
                            if (result.getString("status").equals("1")) {
                                quanInfo = result.getJSONObject("info");
                                // quanInfo is stored before setBg and setHeadShowAndEvent because
                                // both read it. The adapter is set before setupWithViewPager so
                                // the tabs are built from its page titles.
                                adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),quanInfo);
                                viewPager.setAdapter(adapter);
                                // 将TabLayout和ViewPager关联起来
                                tabLayout.setupWithViewPager(viewPager);

                                setBg();
                                setHeadShowAndEvent();
                            }
                        } catch (JSONException e) {
                            // Parse errors are passed to BaseObserver's failure handling.
                            super.onFailed(e.getMessage());
                        }
                    }
                });
    }
    //设置背景
    private void setBg(){
        // Blurs, with radius 25, the same head image the header shows. The gray multiply filter
        // darkens it, and FIT_XY stretches it to fill the view.
        Postprocessor postprocessor = new BlurPostprocessor(this,25);
        draweeView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        Uri uri = null;
        try {
            uri = Uri.parse(RequestHelper.getImagePath(quanInfo.getString("headFile"),null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setPostprocessor(postprocessor)
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(draweeView.getController())
                .build();
        draweeView.setController(controller);
    }

    //分享圈子
    @OnClick(R.id.mThreePoint)
    void onPressShareQuan(View v){
        // Builds a new ShareUtil on every tap, anchored to the share icon and tied to this
        // circle's id.
        ShareUtil mShareUtil = new ShareUtil(this,mThreePoint,mShareAPI,quanId,"18");
        mShareUtil.initShare();
    }
    @OnClick(R.id.mRightText)
    void onPressJoinQuan(View v){ //加入圈子按钮点击事件
        // Once joined, taps do nothing.
        if(!isJoinQuanZi){
            LocalLoginModel localLoginModel = Common.getLocalLoginData(this);
            // An empty user id in the local login data means no one is logged in, so only a toast
            // is shown and no request is sent.
            if(localLoginModel.getUserId().equals("")){
                Toast.makeText(this,"登陆后才能加入圈子",Toast.LENGTH_SHORT).show();
            }else{
                api.doJoinQuan(quanId).subscribeOn(Schedulers.immediate())
                        .subscribe(new BaseObserver<JSONObject>() {
                            @Override
                            protected void onSucceed(JSONObject result){
                                // A status other than "1" changes nothing, so the button stays
                                // active for another attempt.
                                try {
                                    // The text, flag and floating button switch to the joined
                                    // state here.
                                    if (result.getString("status").equals("1")) {
                                        mRightText.setText("已加入");
                                        isJoinQuanZi = true;
                                        mFloatingActionButton.setTagKind("fb");
                                    }
                                } catch (JSONException e) {
                                    super.onFailed(e.getMessage());
                                }
                            }
                        });
            }
        }
    }
}
