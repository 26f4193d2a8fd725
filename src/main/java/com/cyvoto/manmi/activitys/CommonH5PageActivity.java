/*
 * Hosts a WebView for the page given in the 'url' extra. Its header title follows the page title,
 * and its right button can share. init configures the WebView, sends Token and SessionId headers
 * to hosts ending in Urls.COOKIE_HOST when a user is logged in, adds the app version to the user
 * agent and binds a MessageHandlers bridge named 'messageHandlers'. init runs from onCreate and
 * again from every onResume unless the 'refreshPager' extra is "1", so with the default it runs
 * twice at first launch. The 'isReback' extra decides whether back steps through web history or
 * closes the page.
 */
package com.cyvoto.manmi.activitys;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.umeng.socialize.UMShareAPI;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.data.http.Urls;
import com.cyvoto.manmi.data.model.LocalLoginModel;
import com.cyvoto.manmi.jscore.MessageHandlers;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;
import com.cyvoto.manmi.utils.ShareUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于显示H5或页面的共用Activity 页面默认没有功能性的分享
 */

public class CommonH5PageActivity extends BaseMMActivity {

    private WebView webView ;
    private ProgressBar webViewPg;
    private String urlHttp ;
    /**
     * Either "1" or "true" shows the share button; any other value, or none, hides it.
     */
    private String share ;
    /**
     * When present, sharing goes through ShareUtil with dataId and dataType; when absent,
     * handlers.Share() is called.
     */
    private String dataId ;
    private String dataType ;
    private TopActionBar topActionBar = null ;
    /**
     * Defaults to true, so the page reloads on every resume; the 'refreshPager' extra "1" turns
     * this off.
     */
    private Boolean refreshPager = true ;
    /**
     * Set only by the 'isReback' extra "1"; it lets back steps walk web history.
     */
    private Boolean isReback = false ;  //是否允许返回上一页

    private UMShareAPI mShareAPI = null ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareAPI = UMShareAPI.get( this );
        // Extras are read without a null check, so callers have to supply a Bundle, at least with
        // 'url'.
        Bundle extras = this.getIntent().getExtras();//获取当前传递的地址
        urlHttp = extras.getString("url") ;
        share = extras.getString("share") ;
        dataId  = extras.getString("dataId") ;
        dataType  = extras.getString("dataType") ;
        if(extras.getString("refreshPager") != null){
            if(extras.getString("refreshPager").equals("1")){
                refreshPager = false  ;
            }
        }

        if(extras.getString("isReback")!=null){
            if(extras.getString("isReback").equals("1")){
                isReback = true ;
            }
        }

        setContentView(R.layout.activity_common_h5_page);
        SysApplication.getInstance().addActivity(this) ;

        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator) ;
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("");
        topActionBar.setLeftButtonEvent(new BottomInputCallback() {
            @Override
            public void FinishInput(String value) {
                    // Goes back in web history when allowed and possible; otherwise the top
                    // activity is closed through SysApplication.
                    if (isReback && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        SysApplication.getInstance().exitTopActivity();
                    }
                }
        });
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Share flows started from this page return their results here.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        Log.d("result", "onActivityResult");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(refreshPager){ //是否更新数据
            init();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == event.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            // Back is consumed only when it can step back in web history; otherwise default back
            // handling runs.
            if(isReback && webView.canGoBack()){
                webView.goBack() ;
                return true ;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init(){  //主要是对网页的功能进行设置
        // Views are looked up again on each call, and the same WebView is reconfigured and
        // reloaded.
        webView = (WebView) findViewById(R.id.webView);
        webViewPg = (ProgressBar) findViewById(R.id.webViewPg);
        WebSettings settings = webView.getSettings();

        // 开启 JavaScript 支持
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(false);  // 只显示原始尺寸
        // The later false call wins, so both zoom and the built-in zoom controls end up off.
        settings.setBuiltInZoomControls(false);

        // If the url is malformed, host stays empty and loading still goes ahead.
        String host = "";
        try {
            URL url = new URL(urlHttp);
            host = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // 设置请求头和 UA
        Map<String, String> extraHeaders = new HashMap<>();
        // Suffix match, so subdomains of COOKIE_HOST also receive the login headers.
        if(host.endsWith(Urls.COOKIE_HOST))
        {
            LocalLoginModel curUser = Common.getLocalLoginData(this) ;
            // The headers are added only when a user id is stored, that is, when someone is logged
            // in.
            if(!curUser.getUserId().equals("")){
                extraHeaders.put("Token", curUser.getToken());
                extraHeaders.put("SessionId", curUser.getSessionId());
            }

        }
        String ua = settings.getUserAgentString();

        String version = "";

        PackageInfo pi;

        try {
            PackageManager pm = SysApplication.getInstance().getPackageManager();
            pi = pm.getPackageInfo(SysApplication.getInstance().getPackageName(),0);
            version = pi.versionName ;
        } catch (PackageManager.NameNotFoundException e) {

        }

        // Every "Android" in the default UA becomes "manmi android " plus versionName; the version
        // is empty if the package lookup fails.
        settings.setUserAgentString(ua.replace("Android", "manmi android " + version));

        //加载需要显示的网页
        webView.loadUrl(urlHttp,extraHeaders);

        // One handler instance gets the intent extras and the header, and serves both bridge
        // registrations and the title callback.
        final MessageHandlers handlers = new MessageHandlers(this,this.getIntent().getExtras());  //页面传递的Bundle
        handlers.setmCurrentView(topActionBar) ;
        handlers.setmShareAPI(mShareAPI);
        // 覆盖 WebView 默认通过第三方或是系统浏览器打开网页的行为，使网页用 WebView 打开，仅本站页面可调用messageHandlers
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 返回True
                if (ContestDetailH5PageActivity.isCookieHost(url)) {
                    // The bridge is added only for pages that
                    // ContestDetailH5PageActivity.isCookieHost accepts and removed otherwise,
                    // before that page is loaded; returning true keeps navigation inside this
                    // WebView.
                    view.addJavascriptInterface(handlers, "messageHandlers");
                } else {
                    view.removeJavascriptInterface("messageHandlers");
                }
                view.loadUrl(url);

                return true ;
            }
        });

        // The first page gets the bridge without the host check that later navigations go through.
        webView.addJavascriptInterface(handlers, "messageHandlers");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.setWebChromeClient(new WebChromeClient() { // 设置地理定位
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Location is granted only to cookie-host origins, and with retain false the
                // decision is not remembered.
                callback.invoke(origin, ContestDetailH5PageActivity.isCookieHost(origin), false);  //仅本站页面允许获取定位
            }


            /**
             * 网页标题显示到顶部栏
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                 // The page title goes to both the header and the handlers, which keep it for
                 // sharing.
                 topActionBar.setCenterTextView(title);
                handlers.setWebTitle(title);
            }

            public void onProgressChanged(WebView view, int newProgress) {  // 进度条
                // The bar hides at 100 and shows the current value at every lower progress.
                if (newProgress == 100) {
                    webViewPg.setVisibility(View.GONE);
                } else {
                    webViewPg.setVisibility(View.VISIBLE);
                    webViewPg.setProgress(newProgress);
                }
            }

        });


        if(share != null){    //右上角的三点
            if(share.equals("1") || share.equals("true")){
                topActionBar.setRightButtonSrc(R.drawable.three_point, 87, 21, new BottomInputCallback() {
                    public void FinishInput(String value) { //分享
                        // With no dataId the web page's own share handler is used.
                        if(dataId == null){
                            handlers.Share();//动作
                        }else{
                            ShareUtil mShareUtil = new ShareUtil(CommonH5PageActivity.this, CommonH5PageActivity.this.topActionBar, mShareAPI, CommonH5PageActivity.this.dataId, dataType) ;
                            mShareUtil.initShare() ;
                        }

                    }
                });
            }else{
                // An unrecognised share value hides the right button.
                topActionBar.setRightButtonHide();
            }

        }else{
            // With no share extra the right button stays hidden.
            topActionBar.setRightButtonHide();
        }

    }



}
