/*
 * Bridges JavaScript running in a WebView to native screens, outside apps and the share SDK. Most
 * JavaScript-facing methods copy their string arguments into Intent extras and start an activity
 * from the held context. The constructor's bundle is shared state: UserLogin writes into it, and
 * sharing reads its "title" and "url" as fallbacks. Sharing needs setmShareAPI called first and an
 * Activity as context; Share moves to the UI thread, opens a popup anchored on the view from
 * setmCurrentView, and the chosen platform's outcome reaches umShareListener, which requests share
 * points with a platform id.
 */
package com.cyvoto.manmi.jscore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.activitys.BizhiActivity;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.activitys.DetailsOpusActivity;
import com.cyvoto.manmi.activitys.InputExpressActivity;
import com.cyvoto.manmi.activitys.LoginActivity;
import com.cyvoto.manmi.activitys.PersonHomePageNewActivity;
import com.cyvoto.manmi.activitys.ProductListActivity;
import com.cyvoto.manmi.activitys.QuanNewActivity;
import com.cyvoto.manmi.activitys.TouxiangActivity;
import com.cyvoto.manmi.activitys.react.MMReactActivity;
import com.cyvoto.manmi.customControl.PopwindowShare;
import com.cyvoto.manmi.data.model.ReactNativeMapModel;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class MessageHandlers {

    /**
     * Anchor view for the share popup; stays null unless setmCurrentView is called.
     */
    private View mCurrentView;
    /**
     * Last-resort share title, used only when neither the JavaScript argument nor the bundle
     * supplies a non-empty title.
     */
    private String webTitle;

    public void setmCurrentView(View mCurrentView) {
        this.mCurrentView = mCurrentView;
    }

    public void setmShareAPI(UMShareAPI mShareAPI) {
        this.mShareAPI = mShareAPI;
    }

    /**
     * Stays null until setmShareAPI is called; while null, Share only logs a warning and shows
     * nothing.
     */
    private UMShareAPI mShareAPI = null;
    private MMApi api = new MMApi();
    public Context context;
    /**
     * Shared across calls: UserLogin adds an entry to it and every share reads "title" and "url"
     * from it, so entries accumulate over the object's life.
     */
    private Bundle bundle = null;
    /**
     * On success, maps the platform to a points id: WeChat and Moments give "1", QQ and Qzone give
     * "2", Sina gives "3"; any other platform gets no request but still shows the success toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Logger.d("platform:" + platform);
            if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE) || platform.equals(SHARE_MEDIA.WEIXIN)) {
                getScoreAfterShare("1");
            } else if (platform.equals(SHARE_MEDIA.QZONE) || platform.equals(SHARE_MEDIA.QQ)) {
                getScoreAfterShare("2");
            } else if (platform.equals(SHARE_MEDIA.SINA)) {
                getScoreAfterShare("3");
            }
            Toast.makeText(context, " 分享成功啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Logger.d("分享失败啦" + platform);
            Toast.makeText(context, " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    public String getWebTitle() {
        return this.webTitle;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    /**
     * The context is cast to Activity by Share, the share popup and getScoreAfterShare, so those
     * paths need an Activity here.
     */
    public MessageHandlers(Context c, Bundle b) {
        this.context = c;
        this.bundle = b;
    }

    public MessageHandlers(Context c) {
        this(c, new Bundle());
    }

    /**
     * Passes CommonH5PageActivity as a class value under LoginActivity's key; because the shared
     * bundle is mutated, the entry stays for later launches too.
     */
    @JavascriptInterface
    public void UserLogin() {
        Intent intent = new Intent();
        intent.setClass(this.context, LoginActivity.class);
        this.bundle.putSerializable(LoginActivity.ACTIVITY_CLASS_KEY, CommonH5PageActivity.class);
        intent.putExtras(this.bundle);
        this.context.startActivity(intent);
    }

    /**
     * JavaScript interface calls do not arrive on the UI thread, so the popup is posted with
     * runOnUiThread; a "undefined" or null argument later falls back to the bundle, webTitle or
     * the default image.
     */
    @JavascriptInterface
    public void Share(final String title, final String desc, final String imgsrc, final String url) {
        if (this.mShareAPI == null) {
            Logger.w("未设置 UMShareAPI");
        } else {
            ((Activity) this.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageHandlers.this.openWeiXinShareWindow(title, desc, imgsrc, url);
                }
            });
        }
    }

    /**
     * Not exposed to JavaScript; with every argument null, the share content comes entirely from
     * the bundle, webTitle and the bundled thumbnail.
     */
    public void Share() {
        Share(null, null, null, null);
    }

    @JavascriptInterface
    public void QuanHome(String quanId, String title) {
        Intent intent = new Intent();
        intent.setClass(this.context, QuanNewActivity.class);
        intent.putExtra("quanId", quanId);
        this.context.startActivity(intent);
    }

    @JavascriptInterface
    public void UserHome(String authorId, String title) {
        Intent intent = new Intent();
        intent.setClass(this.context, PersonHomePageNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userId", authorId);
        intent.putExtras(bundle);
        this.context.startActivity(intent);
    }

    @JavascriptInterface
    public void MetaDetail(String dataId, String dataType, String title) {
        Intent intent = new Intent();
        intent.setClass(this.context, DetailsOpusActivity.class);
        intent.putExtra("data_id", dataId);
        intent.putExtra("data_type", dataType);
        this.context.startActivity(intent);
    }

    /**
     * Every key of the params JSON is copied as a string into the map; if the JSON is malformed
     * the exception is swallowed, the map keeps the keys read so far and the screen still opens.
     */
    @JavascriptInterface
    public void React(String moduleName, String title, String params) {

        Intent intent = new Intent();
        intent.setClass(this.context, MMReactActivity.class);
        Bundle bundle = new Bundle();
        ReactNativeMapModel paymap = new ReactNativeMapModel();
        paymap.map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(params);
            Iterator iterator = json.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = json.getString(key);
                paymap.map.put(key, value);
            }
            // optString yields an empty string for a missing key, so this comparison works without
            // the key; with "1" the top activity is closed before the new screen starts.
            if (json.optString("close_curren_page").equals("1")) {
                SysApplication.getInstance().exitTopActivity();
            }
        } catch (JSONException ignored) {
        }
        bundle.putParcelable("params", paymap);
        bundle.putString("moduleName", moduleName);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        this.context.startActivity(intent);

    }

    @JavascriptInterface
    public void Html5(String url, String canShare, String goBack, String dataId, String dataType) {
        Intent intent = new Intent();
        intent.setClass(this.context, CommonH5PageActivity.class);
        intent.putExtra("dataId", dataId);
        intent.putExtra("dataType", dataType);
        intent.putExtra("url", url);
        intent.putExtra("refreshPager", "1");
        // canShare and goBack must be non-null; only the exact text "true" becomes "1", so "TRUE"
        // or "yes" becomes "0".
        intent.putExtra("share", canShare.equals("true") ? "1" : "0");
        intent.putExtra("isReback", goBack.equals("true") ? "1" : "0");
        this.context.startActivity(intent);
    }

    @JavascriptInterface
    public void GoodsLink(String url, String tags) {
        // Opening the link, and handling of tags, is left entirely to Common.openOtherAppEvent.
        Common.openOtherAppEvent(this.context, url, tags);
    }

    @JavascriptInterface
    public void Bizhi(String images, String currentNum, String platform) {
        Intent intent = new Intent();
        intent.setClass(context, BizhiActivity.class);
        intent.putExtra("images", images);
        intent.putExtra("currentNum", currentNum);
        intent.putExtra("platform", platform);

        context.startActivity(intent);
    }

    @JavascriptInterface
    public void Touxiang(String images, String currentNum) {
        Intent intent = new Intent();
        intent.setClass(context, TouxiangActivity.class);
        intent.putExtra("images", images);
        intent.putExtra("currentNum", currentNum);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void showShopList(String systgs, String admintgs) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("systgs", systgs);
        bundle.putString("admintgs", admintgs);
        intent.putExtras(bundle);
        intent.setClass(this.context, ProductListActivity.class);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void inputExpressInfo(String orderId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        intent.putExtras(bundle);
        intent.setClass(this.context, InputExpressActivity.class);
        context.startActivity(intent);
    }

    /**
     * The popup reports the tapped target as a key string through FinishInput; the content is then
     * resolved and handed to ShareAction.
     */
    private void openWeiXinShareWindow(final String title, final String desc, final String image, final String url) {
        final Context _contenxt = this.context;

        PopwindowShare popwindowShare = new PopwindowShare(this.context, null);
        popwindowShare.initPopWindow(this.mCurrentView, (Activity) this.context, new BottomInputCallback() {
            @Override
            public void FinishInput(String text) {
                // A key matching none of the branches leaves share_media null and tipText empty,
                // and that null still goes to isInstall.
                SHARE_MEDIA share_media = null;
                String tipText = "";
                if (text.equals("firendQuan")) {
                    share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                    tipText = "请安转微信客户端";
                } else if (text.equals("firendWX")) {
                    share_media = SHARE_MEDIA.WEIXIN;
                    tipText = "请安转微信客户端";
                } else if (text.equals("sina")) {
                    share_media = SHARE_MEDIA.SINA;
                    tipText = "请安转微博客户端";
                } else if (text.equals("qq")) {
                    share_media = SHARE_MEDIA.QQ;
                    tipText = "请安转qq客户端";
                } else if (text.equals("qqZone")) {
                    share_media = SHARE_MEDIA.QZONE;
                    tipText = "请安转qq客户端";
                }

                if (MessageHandlers.this.mShareAPI.isInstall((Activity) _contenxt, share_media)) {
                    // Title priority: JavaScript argument unless null or "undefined", then the
                    // bundle's "title", then webTitle if still null or empty; for example title
                    // "undefined" with no bundle title ends up as webTitle.
                    String _title = MessageHandlers.this.bundle.getString("title");
                    String _desc = "";
                    // The url and desc follow the same rule as the title, but without a further
                    // fallback: the url stays the bundle value and desc stays empty.
                    String _url = MessageHandlers.this.bundle.getString("url");
                    String _image = "";
                    if (title != null && !title.equals("undefined")) {
                        _title = title;
                    }
                    if (_title == null || _title.isEmpty()) {
                        _title = MessageHandlers.this.getWebTitle();
                    }
                    if (url != null && !url.equals("undefined")) {
                        _url = url;
                    }
                    if (desc != null && !desc.equals("undefined")) {
                        _desc = desc;
                    }

                    // The bundled drawable is the default thumbnail; it is replaced by a thumbnail
                    // built from the image string when one is given.
                    UMImage sImage = new UMImage(_contenxt,
                            BitmapFactory.decodeResource(MessageHandlers.this.context.getResources(), R.drawable.share_manmi));//资源文件
                    if (image != null && !image.equals("undefined")) {
                        _image = image;
                        sImage = new UMImage(_contenxt,
                                _image);
                    }

                    sImage.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，适合普通很大的图
                    sImage.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩，适合长图的分享

                    //链接地址
                    UMWeb web = new UMWeb(_url);
                    //标题
                    web.setTitle(_title);
                    //缩略图
                    web.setThumb(sImage);
                    //描述
                    web.setDescription(_desc);

                    // The outcome of this share is reported to umShareListener, which shows the
                    // toast and may request points.
                    new ShareAction((Activity) _contenxt).setPlatform(share_media)
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .share();

                } else {
                    // When the app is missing, WeChat and Moments show nothing, while the other
                    // platforms show tipText.
                    if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {

                    } else {
                        Toast.makeText(_contenxt, tipText, Toast.LENGTH_SHORT).show();
                    }

                }
            }

        });
    }

    /**
     * pfId is the platform code chosen in umShareListener; Schedulers.immediate makes the
     * subscription run on the calling thread.
     */
    private void getScoreAfterShare(String pfId) {
        Activity context = (Activity) this.context;

        api.getScoreAfterShare(pfId).subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try {
                            Logger.d(result);
                            result.getString("status").equals("1");
                        } catch (JSONException err) {
                            // A response without a "status" field is routed to the observer's
                            // failure handling with the JSON error message.
                            super.onFailed(err.getMessage());
                        }
                    }
                });
    }
}
