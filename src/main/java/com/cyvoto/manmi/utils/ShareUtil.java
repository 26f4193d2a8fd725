/*
 * Fetches share content for an item from the server, lets the user pick a social platform from a
 * popup, and shares a web link through the UMeng share SDK. A successful share then requests
 * points for the chosen platform. The constructor starts the asynchronous fetch that fills url,
 * title, description and imageUrl. initShare must run before hideFristLine or initSecondAction,
 * because it creates the popup both of them use. Share outcomes come back through umShareListener.
 */
package com.cyvoto.manmi.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.customControl.PopwindowShare;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 分享功能相关
 */
public class ShareUtil {

    private Activity currentActivity;
    private UMShareAPI mShareAPI;
    private View mCurrentView;


    private String url;
    private String title;
    private String description;
    private String imageUrl;
    PopwindowShare popwindowShare;



    /**
     * Only a successful result requests points, coded by platform: "1" for WeChat and WeChat
     * moments, "2" for QQ and Qzone, "3" for Sina. Any other platform still gets the success toast
     * but no points request.
     */
    private UMShareListener umShareListener = new UMShareListener(){
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
            Log.d("plat","platform"+platform);
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
            if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE) || platform.equals(SHARE_MEDIA.WEIXIN)) {
                getScoreAfterShare("1");
            } else if (platform.equals(SHARE_MEDIA.QZONE) || platform.equals(SHARE_MEDIA.QQ)) {
                getScoreAfterShare("2");
            } else if (platform.equals(SHARE_MEDIA.SINA)) {
                getScoreAfterShare("3");
            }
            Toast.makeText(currentActivity, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(currentActivity,  " 分享失败啦", Toast.LENGTH_SHORT).show();
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(currentActivity,  " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * The share fields stay null until the server reply arrives. A share attempted before then has
     * a null url and is skipped by the url check in initShare.
     */
    public ShareUtil(Activity currentActivity, View currentView, final UMShareAPI mShareAPI, String shareId, String type) {
        this.currentActivity = currentActivity;
        this.mCurrentView = currentView;
        this.mShareAPI = mShareAPI;
        goToShareGetData(shareId,type);
    }

    /****
     * 设置分享的值
     */
    public void setShareValue(JSONObject mData) {
        // optString returns an empty string rather than null for absent keys. A missing imgUrl
        // therefore becomes "", and initShare falls back to the bundled image.
        this.url = mData.optString("link");
        this.title = mData.optString("title");
        this.description = mData.optString("desc");
        this.imageUrl = mData.optString("imgUrl");
    }

    public void initShare() {
         // Created here and later used by hideFristLine and initSecondAction, so those methods
         // need initShare to have run first.
         popwindowShare = new PopwindowShare(currentActivity, null);
        popwindowShare.initPopWindow(mCurrentView, currentActivity, new BottomInputCallback() {
            @Override
            public void FinishInput(String choics) {
                // Maps the popup's choice key to a platform and to the message shown when that
                // platform's client is missing.
                UMImage image = null;
                SHARE_MEDIA mPlat = null;
                String errorMag = "";
                if (choics.equals("firendQuan")) {
                    mPlat = SHARE_MEDIA.WEIXIN_CIRCLE;
                    errorMag = "请安转微信客户端";
                }else if(choics.equals("firendWX")) {
                    mPlat = SHARE_MEDIA.WEIXIN;
                    errorMag = "请安转微信客户端";
                }else if(choics.equals("sina")) {
                    mPlat = SHARE_MEDIA.SINA;
                    errorMag = "请安转微博客户端";
                }else if(choics.equals("qq")) {
                    mPlat = SHARE_MEDIA.QQ;
                    errorMag = "请安转qq客户端";
                }else if(choics.equals("qqZone")) {
                    mPlat = SHARE_MEDIA.QZONE;
                    errorMag = "请安转qq客户端";
                }
                boolean isAvilible = mShareAPI.isInstall(currentActivity, mPlat);
                // When the client is absent, a toast appears for QQ, Qzone and Sina but not for
                // the two WeChat targets.
                if (!isAvilible) {
                    if(mPlat!=SHARE_MEDIA.WEIXIN && mPlat !=SHARE_MEDIA.WEIXIN_CIRCLE) {
                        Toast.makeText(currentActivity, errorMag, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A remote image is used when the server supplied a non-empty link; otherwise
                    // the bundled share_manmi drawable becomes the thumbnail.
                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        image = new UMImage(currentActivity, imageUrl);
                    } else {
                        image = new UMImage(currentActivity, BitmapFactory.decodeResource(currentActivity.getResources(), R.drawable.share_manmi));
                    }
                    image.compressStyle = UMImage.CompressStyle.SCALE;
                    image.compressStyle= UMImage.CompressStyle.QUALITY;
                    UMWeb web = new UMWeb(url);
                    web.setTitle(title);
                    web.setThumb(image);
                    web.setDescription(description);
                    if(web!=null && url!=null) {
                        new ShareAction(currentActivity).setPlatform(mPlat).withMedia(web).setCallback(umShareListener).share();
                    }
                }
            }
        });
    }
    public void hideFristLine() {
        popwindowShare.hideFristLine();
    }
    /**
     * Delegates to the popup created in initShare, passing showAction, shareId, type and the
     * callback through unchanged.
     */
    public void initSecondAction(Boolean showAction, String shareId, String type, BottomInputCallback cb) {
        popwindowShare.initPopWindowAction(showAction,shareId,type, cb);
    }

    /**
     * 分享完成之后，获取分享的积分
     */
    private static void getScoreAfterShare(String type) {
        // The method is static, so it builds its own MMApi for each request. A JSON parsing error
        // is passed on to the base observer's failure handling.
        MMApi api = new MMApi();
        api.getScoreAfterShare(type).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    result.getString("status").equals("1");
                } catch (JSONException e) {
                    super.onFailed(e.getMessage());
                }
            }
        });
    }
    /**
     * Called from the constructor. Only a reply with status "1" replaces the share fields; any
     * other reply leaves them as they were.
     */
    public void goToShareGetData(String shareId, String type) {
        MMApi api = new MMApi();
        api.goToShareGetData(shareId,type).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    if(result.getString("status").equals("1")) {
                        setShareValue(result.getJSONObject("info"));
                    }
                } catch (JSONException e) {
                    super.onFailed(e.getMessage());
                }
            }
        });
    }
}
