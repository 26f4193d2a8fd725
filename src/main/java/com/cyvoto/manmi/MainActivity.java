/*
 * Hosts the app's bottom-menu screen, where five tab rows swap fragments inside frame_content and
 * mContent tracks the one on screen so switchContent can hide it and add or show the next.
 * onCreate binds the views and creates the fragments, reads the login token and session id from
 * the userInfo preferences, and then picks the first tab: home when both values are present,
 * otherwise the discover tab. The home, publish and mine tabs send users without credentials to
 * LoginWelcomeActivity instead. The first discover click posts a recommendation request, and the
 * returned JSON array becomes the arguments of fragmentFxAgain before that fragment is shown.
 * Later discover clicks show it without a new request.
 */
package com.cyvoto.manmi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.activitys.LoginWelcomeActivity;
import com.cyvoto.manmi.customControl.PopWindowFbFristPage;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.fragment.FragmentFb;
import com.cyvoto.manmi.fragment.FragmentFxNew;
import com.cyvoto.manmi.fragment.FragmentRc;
import com.cyvoto.manmi.fragment.FragmentSy;
import com.cyvoto.manmi.fragment.FragmentWd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 菜单主页面
 *
 * 在这里添加要切换显示Fragment
 *
 */
@SuppressWarnings("deprecation")
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    //推送调试信息的显示控件，未设置时为null
    public static TextView tLogView;
    public static TextView tView;
    //当前显示内容的Fragment
    private Fragment mContent ;
    //各个菜单对应的fragment
    private FragmentSy fragmentSy ;
    private FragmentFxNew fragmentFxNew;
    /**
     * This is the discover fragment that switchContent receives here; it gets the recommendation
     * list as its arguments.
     */
    private FragmentFxNew fragmentFxAgain;
    private FragmentFb fragmentFb ;
    private FragmentRc fragmentRc ;
    private FragmentWd fragmentWd ;
    //菜单按钮
    private FrameLayout syFl;
    private FrameLayout fxFl;
    private FrameLayout fbFl;
    private FrameLayout rcFl;
    private FrameLayout wdFl;
    private ImageView syImage;
    private ImageView fxImage;
    private ImageView fbImage;
    private ImageView rcImage;
    private ImageView wdImage;

    private String userId = null;
    private String userNickName = null;
    /**
     * These are assigned only in initData, which runs once from onCreate, so this instance does
     * not see a login finished elsewhere. Every login check below tests these two values.
     */
    private String userToken = null;
    private String userSessionId = null;
    /**
     * Starts at 0, so the first Back press is always more than 2000 ms after it and only shows the
     * toast.
     */
    private long exitTime = 0 ; // 记录用户两次点击back之间的时间间隔
    /**
     * Set on the first discover click and never cleared in this class, so only that click posts
     * the recommendation request.
     */
    private Boolean isClickFx = false;

    private RelativeLayout windowLayout;//发布菜单弹窗的依附视图
    /**
     * Order matters: initView creates the fragments and finds the tab rows, initData reads the
     * credentials and attaches the listeners, and only then can initContent pick and show the
     * first tab.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_menu);
        SysApplication.getInstance().addActivity(this);
        initView();
        initData() ;
        initContent() ;
    }


    /*
  * 双击返回键的方法
  * (non-Javadoc)
  * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
  */
    public boolean onKeyDown(int keyCode, KeyEvent event){

        boolean result = false;

        if(keyCode== KeyEvent.KEYCODE_BACK && event.getAction()== KeyEvent.ACTION_DOWN){
            // Trace: a first press at 10000 ms gives 10000 > 2000, so it shows a toast and sets
            // exitTime = 10000. A press at 11500 gives 1500 and exits. A press at 12500 gives 2500
            // and only toasts again. A gap of exactly 2000 ms exits.
            if( ( System.currentTimeMillis()-exitTime) > 2000 ){

                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            }else{

                // Exit goes through SysApplication, which each activity here registers with in
                // onCreate.
                SysApplication.getInstance().exit();
            }
            // The Back press is consumed in both branches, so the default finish never runs.
            result = true;
        }
        else{
            result = super.onKeyDown(keyCode,event);
        }
        return result;
    }

    /**
     * 初始化视图
     *
     * initView()
     *
     */
    private void initView() {
        syFl = (FrameLayout)findViewById(R.id.layout_sy) ;
        fxFl = (FrameLayout)findViewById(R.id.layout_fx) ;
        fbFl = (FrameLayout)findViewById(R.id.layout_fb) ;
        rcFl = (FrameLayout)findViewById(R.id.layout_rc) ;
        wdFl = (FrameLayout)findViewById(R.id.layout_wd) ;
        windowLayout = (RelativeLayout)findViewById(R.id.windowLayout);

        // Each tab keeps one fragment instance for the activity's whole life, so switchContent can
        // hide and later re-show it instead of recreating it.
        fragmentSy = new FragmentSy() ;
        fragmentFxNew = new FragmentFxNew() ;
        fragmentFxAgain = new FragmentFxNew() ;
        fragmentFb = new FragmentFb() ;
        fragmentRc = new FragmentRc() ;
        fragmentWd = new FragmentWd() ;
    }
    private void initData() {
        // Mode 0 is MODE_PRIVATE. Missing keys come back as the empty-string default, which the
        // login checks treat as logged out.
        SharedPreferences userInfo = getSharedPreferences("userInfo",0);
        //从SharedPreferences中读取登录凭证
        userToken = userInfo.getString("token", "");
        userSessionId = userInfo.getString("sessionId", "");
        // The tab rows respond to taps only after these listeners are attached here.
        syFl.setOnClickListener(this);
        fxFl.setOnClickListener(this);
        fbFl.setOnClickListener(this);
        rcFl.setOnClickListener(this);
        wdFl.setOnClickListener(this);

    }
    /**
     * 按钮点击事件
     */
    public void onClick(View v) {
        // Dispatches by view id to the matching tab handler; any other id is ignored.
        switch (v.getId()){
            case R.id.layout_sy:
                clickSyBtn();
                break;
            case R.id.layout_fx:
                clickFxBtn();
                break;
            case R.id.layout_fb:
                clickFbBtn();
                break;
            case R.id.layout_rc:
                clickRcBtn();
                break;
            case R.id.layout_wd:
                clickWdBtn();
                break;
            default:break;
        }
    }
    /**
     * 点击首页触发的方法
     */
    private void clickSyBtn() {
        // Credentials count as missing when either value is null or empty. In that case the login
        // screen opens, and the current tab and selection stay unchanged.
        if(
                userToken == null
                        || userSessionId == null
                        || userToken.equals("")
                        || userSessionId.equals("")
        ){
            Intent intent = new Intent();
            intent.setClass(this,LoginWelcomeActivity.class);
            startActivity(intent);
        } else {
            // When initContent has already made fragmentSy current, this switch does nothing and
            // only the selection and the icons change.
            switchContent(fragmentSy);
            syFl.setSelected(true);
            fxFl.setSelected(false);
            fbFl.setSelected(false);
            rcFl.setSelected(false);
            wdFl.setSelected(false);
            changeButtonToFocus("sy");
        }
    }
    /**
     * 点击发现触发的方法
     */
    private void clickFxBtn() {
        // On the first click this marks the tab and starts the request without switching
        // fragments, so the previous content stays visible until clickFxEndDiaoApi runs on
        // success. If the request fails, only a toast appears, and the next click shows
        // fragmentFxAgain without its list.
        if(!isClickFx){
            isClickFx = true;
            syFl.setSelected(false);
            fxFl.setSelected(true);
            fbFl.setSelected(false);
            rcFl.setSelected(false);
            wdFl.setSelected(false);
            changeButtonToFocus("fx");
            getFinderRecommendGDanDataApiEvent();
        } else {
            switchContent(fragmentFxAgain);
            syFl.setSelected(false);
            fxFl.setSelected(true);
            fbFl.setSelected(false);
            rcFl.setSelected(false);
            wdFl.setSelected(false);
            changeButtonToFocus("fx");
        }
    }
    /**
     * Copies each array element into a string list and shows fragmentFxAgain with that list as its
     * arguments. An element that getString rejects is logged and left out, so a 3-element array
     * with one bad entry gives a 2-entry list. An empty array still shows the fragment, with an
     * empty list.
     */
    public void clickFxEndDiaoApi(JSONArray result){
        ArrayList<String> gDanDataLunBoArray = new ArrayList<>();
        for(int i=0;i<result.length();i++){
            try {
                gDanDataLunBoArray.add(result.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Bundle bundle2 = new Bundle();
        bundle2.putStringArrayList("gDanDataLunBoArray",gDanDataLunBoArray);
        // FragmentFxNew reads the list under the key "gDanDataLunBoArray".
        fragmentFxAgain.setArguments(bundle2);
        switchContent(fragmentFxAgain);
    }
    /**
     * 点击发布触发的方法
     */
    private void clickFbBtn() {
        // Publish is gated like home, but it opens a popup anchored to windowLayout instead of
        // switching fragments, so the tab selection is left as it was.
        if(
                userToken == null
                        || userSessionId == null
                        || userToken.equals("")
                        || userSessionId.equals("")
        ){
            Intent intent = new Intent();
            intent.setClass(this,LoginWelcomeActivity.class);
            startActivity(intent);
        } else {
            showFbPopupWindow(windowLayout);
        }
    }
    /**
     * 点击热门触发的方法
     */
    private void clickRcBtn() {
        // The hot tab has no login check and is shown to anyone.
        switchContent(fragmentRc);
        syFl.setSelected(false);
        fxFl.setSelected(false);
        fbFl.setSelected(false);
        rcFl.setSelected(true);
        wdFl.setSelected(false);
        changeButtonToFocus("rc");
    }
    /**
     * 点击我的触发的方法
     */
    private void clickWdBtn() {
        if(
                userToken == null
                        || userSessionId == null
                        || userToken.equals("")
                        || userSessionId.equals("")
        ){
            Intent intent = new Intent();
            intent.setClass(this,LoginWelcomeActivity.class);
            startActivity(intent);
        } else {
            switchContent(fragmentWd);
            syFl.setSelected(false);
            fxFl.setSelected(false);
            fbFl.setSelected(false);
            rcFl.setSelected(false);
            wdFl.setSelected(true);
            changeButtonToFocus("wd");
        }
    }
    /**
     * 初始化内容区
     *
     */
    private void initContent() {
        // Without credentials the discover tab is chosen, which starts the request; nothing is
        // added to frame_content until that request succeeds.
        if(
                userToken == null
                        || userSessionId == null
                        || userToken.equals("")
                        || userSessionId.equals("")
        ){
            clickFxBtn();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.frame_content, fragmentSy);
            // mContent is set before clickSyBtn so that its switchContent(fragmentSy) sees the
            // fragment as current and does not add it a second time.
            mContent = fragmentSy;
            transaction.commit();
            clickSyBtn();
        }
    }
    /**
     * 切换Fragment
     *
     * @param to 要显示的Fragment
     */
    public void switchContent(Fragment to){
        // Switching to the fragment already shown does nothing.
        if(mContent != to) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // isAdded separates a first display (add) from a return visit (show). Hiding rather
            // than removing keeps each fragment's views and state between visits.
            if(!to.isAdded()){
                // 先判断是否被add过
                if(mContent==null){
                    // mContent is null only before any fragment has been shown, which happens on
                    // the logged-out start path, so there is nothing to hide.
                    transaction.add(R.id.frame_content, to).commit();
                }else{
                    transaction.hide(mContent).add(R.id.frame_content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
                }
            }else{
                transaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            // mContent is updated after the commit is scheduled, so the next switch hides this
            // fragment.
            mContent = to;
        }
    }
    /**
     * 按钮选中之后，设置效果
     *
     * @param chooseString 选中的菜单标识
     */
    private void changeButtonToFocus(String chooseString){
        // The five icon views are looked up again on every call and stored in the fields.
        syImage = (ImageView)findViewById(R.id.image_icon_sy);
        fxImage = (ImageView)findViewById(R.id.image_icon_fx);
        fbImage = (ImageView)findViewById(R.id.image_icon_fb);
        rcImage = (ImageView)findViewById(R.id.image_icon_rc);
        wdImage = (ImageView)findViewById(R.id.image_icon_wd);
        // Each branch sets the focus drawable for the chosen tab and the normal drawable for the
        // rest. "fb" leaves all five normal, and an unknown key changes nothing.
        if(chooseString=="sy"){
            syImage.setImageResource(R.drawable.menu_icon_sy_focus);
            fxImage.setImageResource(R.drawable.menu_icon_fx);
            fbImage.setImageResource(R.drawable.menu_icon_fb);
            rcImage.setImageResource(R.drawable.menu_icon_rc);
            wdImage.setImageResource(R.drawable.menu_icon_wd);
        } else if(chooseString=="fx"){
            syImage.setImageResource(R.drawable.menu_icon_sy);
            fxImage.setImageResource(R.drawable.menu_icon_fx_focus);
            fbImage.setImageResource(R.drawable.menu_icon_fb);
            rcImage.setImageResource(R.drawable.menu_icon_rc);
            wdImage.setImageResource(R.drawable.menu_icon_wd);
        } else if(chooseString=="fb"){
            syImage.setImageResource(R.drawable.menu_icon_sy);
            fxImage.setImageResource(R.drawable.menu_icon_fx);
            fbImage.setImageResource(R.drawable.menu_icon_fb);
            rcImage.setImageResource(R.drawable.menu_icon_rc);
            wdImage.setImageResource(R.drawable.menu_icon_wd);
        } else if(chooseString=="rc"){
            syImage.setImageResource(R.drawable.menu_icon_sy);
            fxImage.setImageResource(R.drawable.menu_icon_fx);
            fbImage.setImageResource(R.drawable.menu_icon_fb);
            rcImage.setImageResource(R.drawable.menu_icon_rc_focus);
            wdImage.setImageResource(R.drawable.menu_icon_wd);
        } else if(chooseString=="wd"){
            syImage.setImageResource(R.drawable.menu_icon_sy);
            fxImage.setImageResource(R.drawable.menu_icon_fx);
            fbImage.setImageResource(R.drawable.menu_icon_fb);
            rcImage.setImageResource(R.drawable.menu_icon_rc);
            wdImage.setImageResource(R.drawable.menu_icon_wd_focus);
        }
    }
    /**
     * 显示发布菜单按钮
     */
    private void showFbPopupWindow(View view) {
        // A new popup is built on each publish click, with null passed as its second constructor
        // argument.
        PopWindowFbFristPage showFbPopupWindowView=new PopWindowFbFristPage(MainActivity.this,null);
        //弹出浮窗位置
        showFbPopupWindowView.initPopWindow(view);
    }
    //最新歌单推荐
    public void getFinderRecommendGDanDataApiEvent(){
        // The request carries an empty parameter map.
        Map<String,Object> dataMap = new HashMap<>();
        try {
            // Failure logs the error and shows a toast on the UI thread, while Success hands the
            // array straight to clickFxEndDiaoApi.
            RequestHelper.doPost(this, "/quan/getFinderRecommendGDan.html", dataMap, new RequestCallback() {
                public void Failure(final String error) {
                    Log.e("Error", error);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this,error,Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                public void Success(JSONArray result) {
                    clickFxEndDiaoApi(result);
                }
            });
        } catch (Exception e) {
            // An exception while sending is only printed; isClickFx stays true, so later clicks
            // show fragmentFxAgain without fetching.
            e.printStackTrace();
        }
    }

}
