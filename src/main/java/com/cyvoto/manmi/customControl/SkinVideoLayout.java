/*
 * Wraps an Aliyun VOD player view with setup, source selection, orientation handling and the
 * fetching of play credentials. initData must run first: it stores the activity, turns on caching,
 * hooks player events that write timestamped lines to logStrs, and sets up screen-on handling.
 * getVideoUrl fetches a video id and a play auth, then hands them to setPlaySource. setPlaySource
 * checks the network and may ask the user before goOnLoadVideo hands the source to the player.
 * updatePlayerViewMode switches between a 16:9 inline layout in portrait and a fullscreen layout
 * in landscape.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.utils.ScreenUtils;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.NetWorkUtil;
import com.cyvoto.manmi.utils.ScreenStatusController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class SkinVideoLayout extends LinearLayout{

    private AliyunVodPlayerView mAliyunVodPlayerView = null;
    /**
     * Timestamp format for the log lines, with hours, minutes, seconds and hundredths.
     */
    private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SS");
    /**
     * Player events append one timestamped line each here. The list is never cleared.
     */
    private List<String> logStrs = new ArrayList<>();
    /**
     * mVid and playAuth are written by setPlaySource or getVideoUrl, and goOnLoadVideo reads them
     * when the source is "authInfo".
     */
    private String mVid = null;
    private String mAuthinfo = null;
    private String playAuth = null;
    private AliyunPlayAuth mPlayAuth = null;
    private AliyunLocalSource mLocalSource = null;
    public ScreenStatusController mScreenStatusController = null;
    private Activity currentActivity;
    private MMApi api = new MMApi();

    public SkinVideoLayout(Context mContext) {
        super(mContext);
    }
    /**
     * Only this constructor inflates the layout, so the other one leaves mAliyunVodPlayerView null
     * and initData would then fail.
     */
    public SkinVideoLayout(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        LayoutInflater mLayoutInflater =  LayoutInflater.from(mContext);
        LinearLayout mContainlayout = (LinearLayout)mLayoutInflater.inflate(R.layout.activity_skin_video,this,true);
        mAliyunVodPlayerView = (AliyunVodPlayerView) mContainlayout.findViewById(R.id.mAliyunVodPlayerView);
        mAliyunVodPlayerView.setKeepScreenOn(true);
    }
    public AliyunVodPlayerView getmAliyunVodPlayerView() {
        return this.mAliyunVodPlayerView;
    }
    public void setmAliyunVodPlayerView(AliyunVodPlayerView mAliyunVodPlayerView) {
        this.mAliyunVodPlayerView = mAliyunVodPlayerView;
    }

    public void initData(Activity mActivity){
        currentActivity = mActivity;
        // Builds the cache directory path under external storage for setPlayingCache, with 3600
        // and 300 as its size arguments.
        String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test_save_cache";
        mAliyunVodPlayerView.setPlayingCache(true, sdDir, 60 * 60, 300);
        mAliyunVodPlayerView.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                logStrs.add(format.format(new Date()) + " 准备成功");
            }
        });
        mAliyunVodPlayerView.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                logStrs.add(format.format(new Date()) + " 播放结束");
            }
        });
        mAliyunVodPlayerView.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                Map<String, String> deBugInfomap = mAliyunVodPlayerView.getAllDebugInfo();
                // Later stage times are offsets from the player creation time
                long createStartTime = 0;
                if (deBugInfomap.get("create_player") != null) {
                    String timeStr = (String) deBugInfomap.get("create_player");
                    // The debug values are strings holding doubles and are cut down to whole
                    // milliseconds. For example, if create_player gives C and open-url gives
                    // "120.7", the line is stamped C + 120.
                    long loadingTime = (long) Double.parseDouble(timeStr);
                    Date d1 = new Date(loadingTime);
                    createStartTime = loadingTime;
                    logStrs.add(format.format(d1) + " 播放创建成功");
                }
                if (deBugInfomap.get("open-url") != null) {
                    String timeStr = (String) deBugInfomap.get("open-url");
                    long loadingTime = (long) Double.parseDouble(timeStr);
                    // If create_player was absent, createStartTime stays 0, so this offset is
                    // formatted as if it were an absolute time.
                    Date d2 = new Date(createStartTime + loadingTime);
                    logStrs.add(format.format(d2) + " url请求成功");
                }
                if (deBugInfomap.get("find-stream") != null) {
                    String timeStr = (String) deBugInfomap.get("find-stream");
                    long loadingTime = (long) Double.parseDouble(timeStr);
                    Date d3 = new Date(createStartTime + loadingTime);
                    logStrs.add(format.format(d3) + " 请求流成功");
                }
                if (deBugInfomap.get("open-stream") != null) {
                    String timeStr = (String) deBugInfomap.get("open-stream");
                    long loadingTime = (long) Double.parseDouble(timeStr);
                    Date d4 = new Date(loadingTime + createStartTime );
                    logStrs.add(format.format(d4) + " 开始传输码流");
                }
                // The first-frame line uses the current clock rather than a debug value.
                logStrs.add(format.format(new Date()) + " 第一帧播放完成");
            }
        });
        mAliyunVodPlayerView.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String finalQuality) {
                logStrs.add(format.format(new Date()) + " 切换分辨率 " + finalQuality + " 成功");
                Toast.makeText(currentActivity, "切换分辨率 " + finalQuality + " 成功", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onChangeQualityFail(int code, String msg) {
                logStrs.add(format.format(new Date()) + " 切换分辨率失败：" + msg);
                Toast.makeText(currentActivity, "切换分辨率失败: " + msg, Toast.LENGTH_SHORT).show();
            }
        });
        mAliyunVodPlayerView.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {
                Toast.makeText(currentActivity, "播放器停止成功", Toast.LENGTH_SHORT).show();
            }
        });
        mAliyunVodPlayerView.setAutoPlay(true);
        mAliyunVodPlayerView.setTitleBarCanShow(false);
        mAliyunVodPlayerView.enableNativeLog();
        // Needs currentActivity, so it is built after that field is set. Listening starts at once.
        mScreenStatusController = new ScreenStatusController(currentActivity);
        mScreenStatusController.setScreenStatusListener(new ScreenStatusController.ScreenStatusListener() {
            @Override
            public void onScreenOn() {
                // Whenever the screen turns back on, the activity is forced to portrait.
                currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            @Override
            public void onScreenOff() {
            }
        });
        mScreenStatusController.startListen();
    }

    /**
     * Any type other than "authInfo" or "localSource" does nothing.
     */
    public void goOnLoadVideo(String type){
        if("authInfo".equals(type)){
            //播放
            AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
            aliyunPlayAuthBuilder.setVid(mVid);
            aliyunPlayAuthBuilder.setPlayAuth(playAuth);
            // Requests quality "OD" for the auth-based source, using mVid and playAuth as they are
            // when this runs.
            aliyunPlayAuthBuilder.setQuality("OD");
            mPlayAuth = aliyunPlayAuthBuilder.build();
            mAliyunVodPlayerView.setAuthInfo(mPlayAuth);
        }else if("localSource".equals(type)){
            // This fixed address is the only source that the "localSource" branch plays.
            String url = "http://media.example/c6e3dc12a1154626b3476d9bf3bd7266/6b56c5f0dc31428083757a45764763b0-5287d2089db37e62345123a1be272f8b.mp4";
            AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
            asb.setSource(url);
            mLocalSource = asb.build();
            mAliyunVodPlayerView.setLocalSource(mLocalSource);
        }
    }

    public void setPlaySource(String videoId,String videoPlayAuth,final String type) {
        // The ids are stored before any dialog, because the "是" button calls goOnLoadVideo later
        // and reads them from the fields.
        mVid = videoId;
        playAuth = videoPlayAuth;
        final NetWorkUtil mNetWorkUtil = new NetWorkUtil(currentActivity);
        boolean  NetWrokType = mNetWorkUtil.isNetWorkAvailable();
        // With no network available nothing is loaded, and the user is not told.
        if(NetWrokType){
            String kindOfNet = mNetWorkUtil.isKindNetwork();
            // On a network reported as "gprs" the user must confirm. The "否" button only dismisses
            // the dialog.
            if(kindOfNet == "gprs"){
                new AlertDialog.Builder(currentActivity)
                        .setTitle("友情提示")
                        .setMessage("当前处于非WIFI链接，是否继续加载视频？")
                        .setPositiveButton("是",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                goOnLoadVideo(type);
                            }
                        })
                        .setNegativeButton("否", null)
                        .show();

            }else{
                goOnLoadVideo(type);
            }
        }
    }

    /**
     * Reads the current configuration, so it has to be called after each orientation change. The
     * top bar is shown only in portrait.
     */
    public void updatePlayerViewMode(TopActionBar mTopActionBar) {
        if (mAliyunVodPlayerView != null) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mTopActionBar.setVisibility(View.VISIBLE);
                mAliyunVodPlayerView.setTitleBarCanShow(false);
                // On these listed devices the action bar is toggled instead of, or as well as, the
                // fullscreen window flag.
                if (Build.DEVICE.equalsIgnoreCase("mx5") || Build.DEVICE.equalsIgnoreCase("Redmi Note2") || Build.DEVICE.equalsIgnoreCase("Z00A_1")) {
                    currentActivity.getActionBar().show();
                }
                currentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                //设置view的布局，宽高
                mAliyunVodPlayerView.setSystemUiVisibility(View.VISIBLE);
                ViewGroup.LayoutParams aliVcVideoViewLayoutParams = mAliyunVodPlayerView.getLayoutParams();
                // Keeps a 16:9 frame at full width. For example, a width of 1080 gives a height of
                // 1080 × 9 / 16 = 607.5, stored as 607.
                aliVcVideoViewLayoutParams.height = (int) (ScreenUtils.getWight(currentActivity) * 9.0f / 16);
                aliVcVideoViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mAliyunVodPlayerView.changeScreenMode(AliyunScreenMode.Small);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mTopActionBar.setVisibility(View.GONE);
                mAliyunVodPlayerView.setTitleBarCanShow(true);
                if (Build.DEVICE.equalsIgnoreCase("mx5") || Build.DEVICE.equalsIgnoreCase("Redmi Note2") || Build.DEVICE.equalsIgnoreCase("Z00A_1")) {
                    currentActivity.getActionBar().hide();
                } else if (Build.DEVICE.equalsIgnoreCase("V4") && Build.MANUFACTURER.equalsIgnoreCase("Meitu")) {
                } else {
                    currentActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // Immersive sticky mode hides the status and navigation bars. A swipe shows
                    // them for a moment, and they hide again by themselves.
                    mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
                ViewGroup.LayoutParams aliVcVideoViewLayoutParams = mAliyunVodPlayerView.getLayoutParams();
                aliVcVideoViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                aliVcVideoViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mAliyunVodPlayerView.changeScreenMode(AliyunScreenMode.Full);
            }
        }
    }

    public void getVideoUrl(){
        // Schedulers.immediate() runs the subscription on the calling thread, so the callbacks,
        // and any dialog they show, run there as well.
        api.getVideoUrlParams().subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override protected void onSucceed(JSONObject result) {
                        try {
                            // Only status "1" continues. Any other status is dropped silently, and
                            // a missing key ends in a printed JSONException.
                            if(result.getString("status").equals("1")) {
                                JSONObject mData = result.getJSONObject("info");
                                playAuth = mData.getString("playAuth");
                                mVid = mData.getString("videoId");
                                // The fetched credentials go through the same network check and
                                // confirmation as any other call to setPlaySource.
                                setPlaySource(mVid,playAuth,"authInfo");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override protected void onFailed(String msg) {
                        // Failures are left to the handling in BaseObserver.
                        super.onFailed(msg);
                    }
        });
    }

}
