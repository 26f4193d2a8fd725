/*
 * Shows the fixed shop-detail web page in a WebView under a custom toolbar, with a JavaScript
 * bridge, optional login headers, an app-tagged user agent and an optional share button. onCreate
 * reads the title, share, dataId, dataType and refreshPager extras, inflates the layout and wires
 * the back button, then init configures the WebView and loads the page. onResume runs init again
 * unless refreshPager was "1". Each init builds one MessageHandlers object that the JS bridge, the
 * title callback and the share click all use, and the single UMShareAPI instance is shared with
 * it, with ShareUtil and with onActivityResult.
 */
package com.cyvoto.manmi.activitys;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.data.http.Urls;
import com.cyvoto.manmi.data.model.LocalLoginModel;
import com.cyvoto.manmi.jscore.MessageHandlers;
import com.cyvoto.manmi.utils.Common;
import com.cyvoto.manmi.utils.ShareUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class TranspantBarWebViewActivity extends BaseMMActivity {

    private LinearLayout mReBackBtn;    //toolbar左侧的返回按钮

    private Toolbar toolbar;    //设置的ToolBar
    private TextView toolbarTitle;   //titleTextView
    private LinearLayout mThreePointBtn;    //分享按钮
    private ProgressBar webViewPg;  //加载进度条
    /**
     * True by default and set false only when the "refreshPager" extra is exactly "1"; while it is
     * true, onResume calls init again.
     */
    private Boolean refreshPager = true;
    private WebView webView;    //webview容器
    private String title = "";  //窗口标题

    /**
     * Obtained once in onCreate and passed to MessageHandlers, ShareUtil and onActivityResult, so
     * every share flow goes through this one instance.
     */
    private UMShareAPI mShareAPI = null;
    private String share;   //是否显示分享按钮
    private String urlHttp;   //要显示的http地址
    private String dataType;    //对数据进行操作的数据类型
    private String dataId;    //对数据进行操作的id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareAPI = UMShareAPI.get(this);
        //初始化数据
        Bundle bundle = this.getIntent().getExtras();
        title = bundle.getString("title");
        // The loaded address is always SHOP_DETAIL_URL, whatever extras arrive; init also parses
        // it to get the host for the header check.
        urlHttp = Urls.SHOP_DETAIL_URL;
        share = bundle.getString("share");
        dataId = bundle.getString("dataId");
        dataType = bundle.getString("dataType");

        // The null test runs first so that equals is never called on a missing extra.
        if(!(bundle.getString("refreshPager") == null) && bundle.getString("refreshPager").equals("1")){
            refreshPager = false;
        }
        setContentView(R.layout.activity_transpant_bar_webview);
        SysApplication.getInstance().addActivity(this); // 把 当前 Activity 推入 栈中

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        mThreePointBtn = (LinearLayout) findViewById(R.id.mThreePointBtn);

        mReBackBtn = (LinearLayout) findViewById(R.id.mReBackBtn);

        //点击返回按钮退出当前Activity
        mReBackBtn.setClickable(true);
        mReBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SysApplication.getInstance().exitTopActivity();
            }
        });

        //初始化视图
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed to the share SDK so it can finish the flows it started from
        // this screen.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        Log.d("result", "onActivityResult");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so while this is true init runs twice on first
        // display and again on every return, reloading the page and creating a new MessageHandlers
        // each time.
        if (refreshPager) {//是否需要刷新
            init();
        }

    }

    //初始化ui
    private void init(){
        //ui实例化
        webView = (WebView) findViewById(R.id.webView);
        webViewPg = (ProgressBar) findViewById(R.id.webViewPg) ;
        //配置webview
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 支持与JS交互
        settings.setAppCacheEnabled(true); // 开启缓存
        settings.setDatabaseEnabled(true); // 开启数据库

        //开启DOM
        settings.setDomStorageEnabled(true);

        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(false); // 不支持缩放
        settings.setBuiltInZoomControls(false); // 隐藏缩放按钮

        //获取host,用于判断是否给header添加登录信息
        String host = "";
        // A malformed address is only logged, and host then stays empty.
        try {
            URL url = new URL(urlHttp);
            host = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        //使用默认缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        //给webview添加header信息
        Map<String, String> extraHeaders = new HashMap<String, String>();

        // Token and SessionId go out only when the host ends with COOKIE_HOST and the stored login
        // has a non-empty user id; they are sent with this one loadUrl, not with the view.loadUrl
        // calls made for later links.
        if(host.endsWith(Urls.COOKIE_HOST)){
            //如果是指定的域名，就加上以下header
            LocalLoginModel curUser = Common.getLocalLoginData(this);
            if(!curUser.getUserId().equals("")){//是否有 用户数据存在
                extraHeaders.put("Token",curUser.getToken());
                extraHeaders.put("SessionId",curUser.getSessionId());
            }
        }
        //设置UA，给app区分
        String ua= settings.getUserAgentString();
        String versionName = "";
        try {
            PackageManager pm = SysApplication.getInstance().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(SysApplication.getInstance().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
           }
        // replace changes each case-sensitive "Android", so "Linux; Android 8.0" with versionName
        // "2.1" becomes "Linux; manmi android 2.1 8.0"; the lower-case text it inserts is not
        // matched again when init runs a second time.
        settings.setUserAgentString(ua.replace("Android", "manmi android " + versionName));



        webView.loadUrl(urlHttp, extraHeaders);
        // One handler object per init is shared by the bridge, onReceivedTitle and the share
        // click, so the title the handlers hold matches the toolbar text.
        MessageHandlers handlers = new MessageHandlers(this, getIntent().getExtras());
        handlers.setmCurrentView(mThreePointBtn);
        handlers.setmShareAPI(mShareAPI);
        // 设置不用系统浏览器打开,直接显示在当前Webview，仅本站页面可调用messageHandlers
            webView.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Before each link navigation the bridge is attached or removed according to
                    // isCookieHost for the target URL, and the URL is then loaded in this view;
                    // returning true stops the WebView's default handling.
                    if (ContestDetailH5PageActivity.isCookieHost(url)) {
                        view.addJavascriptInterface(handlers, "messageHandlers");
                    } else {
                        view.removeJavascriptInterface("messageHandlers");
                    }
                    view.loadUrl(url);
                    return true;
                }
            });
        // The first load of urlHttp gets the bridge here, before any link navigation goes through
        // the host check above.
        webView.addJavascriptInterface(handlers, "messageHandlers");
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示滚动条
        webView.setVerticalScrollBarEnabled(false);// 垂直不显示滚动条
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Location is granted only to origins that pass isCookieHost, and the false third
                // argument keeps the grant from being remembered, so the page is asked each time.
                callback.invoke(origin, ContestDetailH5PageActivity.isCookieHost(origin), false);
            }

            //获取网页标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                toolbarTitle.setText(title);
                handlers.setWebTitle(title);
            }

            //加载进度处理
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any other value, such as 40, shows the bar and sets it
                // to that value.
                if (newProgress == 100) {
                    webViewPg.setVisibility(View.GONE);
                } else {
                    webViewPg.setVisibility(View.VISIBLE);
                    webViewPg.setProgress(newProgress);
                }
            }
        });

        //设置分享
        if (share != null) {
            mThreePointBtn.setClickable(true);
            mThreePointBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //dataId为空，分享app，否则获取数据分享
                    if (dataId == null) {
                        handlers.Share();
                    }else{
                        ShareUtil mShareUtil = new ShareUtil(TranspantBarWebViewActivity.this,mThreePointBtn, mShareAPI ,dataId,dataType);
                        mShareUtil.initShare();
                    }
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the toolbar.
            mThreePointBtn.setVisibility(View.INVISIBLE);
        }
    }

}
