/*
 * Shows a contest's detail page in a WebView and wraps it with the native title bar. onCreate
 * reads the contest id from the intent extras and builds the page link. getLitterContestDetail
 * then asks the API for the contest's state, which decides what the submission action does, and
 * init sets up and loads the WebView. The JavaScript bridge, the login headers and geolocation
 * grants go only to hosts that isCookieHost accepts. The share button uses ShareUtil when a
 * contest id is known and otherwise the bridge's own share.
 */
package com.cyvoto.manmi.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.socialize.UMShareAPI;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.TopDoubleActionBar;
import com.cyvoto.manmi.data.http.Urls;
import com.cyvoto.manmi.data.model.LocalLoginModel;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.jscore.MessageHandlers;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;
import com.cyvoto.manmi.utils.ShareUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

//赛事详情页面
public class ContestDetailH5PageActivity extends BaseMMActivity {

	private TopDoubleActionBar topActionBar = null;
	private WebView webView;
	private ProgressBar webViewPg;
	private String urlHttp;
	/**
	 * Content type passed to ShareUtil; set to "25" for contests, the same number appended to a
	 * submission's activityId.
	 */
	private String dataType;
	private String dataId;
	private String title;
	private String share;
	private Boolean refreshPager=false;
	private UMShareAPI mShareAPI = null;
	private MMApi api=new MMApi();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Obtained first so that onActivityResult and both share paths in init can use it.
		mShareAPI = UMShareAPI.get(this);
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			title="赛事";
			dataId=bundle.getString("contestId");
			// For contestId 42 the link is built from "/campaign/contestDetail.html?id=42&step=0";
			// a missing contestId puts the text null into the query.
			urlHttp = Common.getHttpLink("/campaign/contestDetail.html?id="+dataId+"&step=0");
			// share is non-null only when extras exist, so the share button in init appears only
			// then.
			share = "true";
			dataType="25";
			if(bundle.getString("refreshPager")!=null&&bundle.getString("refreshPager").equals("1")){
				refreshPager=false;
			}
		}
		setContentView(R.layout.activity_contest_h5_page);
		SysApplication.getInstance().addActivity(this);

		this.topActionBar = (TopDoubleActionBar) this.findViewById(R.id.mTopDoubleActionBar);
		this.topActionBar.setCenterTextView("加载中...");
		this.topActionBar.setLeftButtonEvent(null);
		getLitterContestDetail(dataId);
		init();
	}
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands every activity result to the share SDK as well, after the base class has seen it.
		mShareAPI.onActivityResult( requestCode, resultCode, data );
		Log.d("result","onActivityResult");
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(refreshPager){

		}
	}

	//获取赛事详情，根据赛事状态设置投稿事件
	public void getLitterContestDetail(String id){
		// Schedulers.immediate() subscribes on the calling thread; the callbacks set the title
		// bar's submission action from the result's info.matchStatus.
		api.getLitterContestDetail(id).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
			@Override
			protected void onSucceed(JSONObject result) {
				try {
					// Only status "1" sets an action; any other status leaves the submission
					// action as it was.
					if(result.getString("status").equals("1")){
						JSONObject subJson=result.getJSONObject("info");
						if(subJson.getString("matchStatus").equals("1")){
							topActionBar.setTouGaoEvent(new BottomInputCallback() {
								@Override
								public void FinishInput(String str) {
									LocalLoginModel mLocalLoginData=Common.getLocalLoginData(ContestDetailH5PageActivity.this);
									// An empty user id means no one is logged in, so the user is
									// sent to the login page instead of the photo picker.
									if(mLocalLoginData.getUserId().equals("")){
										Common.getToLocalDengLuPager(ContestDetailH5PageActivity.this,"请先登录");
									}else{
										Intent intent=new Intent(ContestDetailH5PageActivity.this,ChoosePhotoActivity.class);
										intent.putExtra("fbKind","ManLive");
										intent.putExtra("quanId",(String) null);
										// Joins the contest id and the contest type, e.g. contest
										// 42 gives "42&25".
										intent.putExtra("activityId",dataId+"&25");
										startActivity(intent);
									}
								}
							});
						}else{
							topActionBar.setTouGaoEvent(new BottomInputCallback() {
								@Override
								public void FinishInput(String str) {
									Toast.makeText(ContestDetailH5PageActivity.this,"赛事不在进行中，禁止投稿",Toast.LENGTH_SHORT).show();
								}
							});
						}
					}

				} catch (JSONException e) {
					// A response missing status, info or matchStatus throws here and is reported
					// through the observer's failure path.
					super.onFailed(e.getMessage());
				}
			}
			@Override
			protected void onFailed(String strMsg) {
				super.onFailed(strMsg);
			}
		});
	}
	static boolean isCookieHost(String link) {
		try {
			String host = new URL(link).getHost();
			// The host must end with Urls.COOKIE_HOST; a link that cannot be parsed returns false,
			// so callers treat it as a foreign page.
			return host != null && host.endsWith(Urls.COOKIE_HOST);
		} catch (MalformedURLException e) {
			return false;
		}
	}
	private void init() {
		webView=(WebView)findViewById(R.id.webView);
		webViewPg=(ProgressBar) findViewById(R.id.webViewPg);

		//声明WebSettings子类
		WebSettings webSettings = webView.getSettings();

		//如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);

		// If urlHttp cannot be parsed, the exception is only printed and domain keeps its initial
		// value.
		String domain ="";
		try {
			java.net.URL url;
			url = new URL(urlHttp);
			domain = url.getHost();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		//载入连接
		//定义请求的header
		Map<String, String> extraHeaders = new HashMap<String, String>();
		// Login headers go only to the app's host and only for a logged-in user; they are sent
		// with this first load and not with links followed later through the WebViewClient.
		if(domain.endsWith(Urls.COOKIE_HOST)) {
			LocalLoginModel curUser = Common.getLocalLoginData(this);
			if(!curUser.getUserId().equals("")) {
				extraHeaders.put("Token",curUser.getToken());
				extraHeaders.put("SessionId",curUser.getSessionId());
			}
		}

		// Inserts a marker after "Android" in the user agent, e.g. "Linux; Android 9" becomes
		// "Linux; Android manmi 9", so pages can tell they run inside the app.
		webSettings.setUserAgentString(webSettings.getUserAgentString().replace("Android","Android manmi"));
		webView.loadUrl(urlHttp,extraHeaders);

		// One handler object serves the page; it gets the intent extras, the title bar and the
		// share API, and the client below adds this same object again.
		MessageHandlers handlers =new MessageHandlers(this,this.getIntent().getExtras());
		handlers.setmCurrentView(topActionBar);
		handlers.setmShareAPI(mShareAPI);
		webView.addJavascriptInterface(handlers, "messageHandlers");
		//在当前WebView中打开新的网页，仅本站页面可调用messageHandlers
		webView.setWebViewClient(new WebViewClient() {
			// Each navigation checks the target host again and exposes messageHandlers only to
			// matching pages, then loads the link in this WebView and returns true so it stays in
			// the app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(isCookieHost(url)){
					view.addJavascriptInterface(handlers, "messageHandlers");
				}else{
					view.removeJavascriptInterface("messageHandlers");
				}
				view.loadUrl(url);
				return true;
			}
		});
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// Location is granted only to origins that isCookieHost accepts, and the final
				// false means the choice is not remembered.
				callback.invoke(origin, isCookieHost(origin), false);
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				ContestDetailH5PageActivity.this.topActionBar.setCenterTextView(title);
				// The page title goes both to the bar and to the handlers, which keep it as the
				// page's web title.
				handlers.setWebTitle(title);
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100 and reappears with the current value for any lower
				// progress, such as during a new navigation.
				if(newProgress==100){
					webViewPg.setVisibility(View.GONE);
				}else{
					webViewPg.setVisibility(View.VISIBLE);
					webViewPg.setProgress(newProgress);
				}
			}
		});

		if(share!=null){
			this.topActionBar.setRightButtonSrc(R.drawable.three_point, 87, 21, new BottomInputCallback() {
				@Override
				public void FinishInput(String str) {
					// Without a contest id the handlers' share is used; with one, ShareUtil builds
					// the share from the id and the type.
					if(dataId==null){
						handlers.Share();
					}else{
						ShareUtil mShareUtil=new ShareUtil(ContestDetailH5PageActivity.this,ContestDetailH5PageActivity.this.topActionBar,mShareAPI,dataId,dataType);
						mShareUtil.initShare();
					}

				}
			});
		}
	}
}
