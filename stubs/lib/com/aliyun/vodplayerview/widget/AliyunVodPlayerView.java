/*
 * Stand-in for widget.AliyunVodPlayerView of the Aliyun VOD player view (com.aliyun.vodplayerview),
 * which no registry serves. A plain stand-in for the outside video service: it decodes nothing. It
 * takes the play authorisation or the source, shows which video it holds on a black panel and, when
 * auto-play is on (or on resume()), reports prepared and then first frame to the listeners, with the
 * stage times getAllDebugInfo gives. stop() reports stopped. Screen mode is kept as set.
 */
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

import java.util.HashMap;
import java.util.Map;

public class AliyunVodPlayerView extends FrameLayout {

    private final TextView mLabel;
    private final Map<String, String> mDebugInfo = new HashMap<>();
    private IAliyunVodPlayer.OnPreparedListener mOnPreparedListener;
    private IAliyunVodPlayer.OnCompletionListener mOnCompletionListener;
    private IAliyunVodPlayer.OnFirstFrameStartListener mOnFirstFrameStartListener;
    private IAliyunVodPlayer.OnChangeQualityListener mOnChangeQualityListener;
    private IAliyunVodPlayer.OnStoppedListener mOnStoppedListener;
    private AliyunScreenMode mScreenMode = AliyunScreenMode.Small;
    private boolean mAutoPlay;
    private String mSource;
    private boolean mPlaying;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        mLabel = new TextView(context);
        mLabel.setTextColor(Color.WHITE);
        mLabel.setGravity(Gravity.CENTER);
        mLabel.setText("视频");
        addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnFirstFrameStartListener(IAliyunVodPlayer.OnFirstFrameStartListener listener) {
        mOnFirstFrameStartListener = listener;
    }

    public void setOnChangeQualityListener(IAliyunVodPlayer.OnChangeQualityListener listener) {
        mOnChangeQualityListener = listener;
    }

    public void setOnStoppedListner(IAliyunVodPlayer.OnStoppedListener listener) {
        mOnStoppedListener = listener;
    }

    /** Stage times: create_player is a wall-clock time in ms, the others are ms after it. */
    public Map<String, String> getAllDebugInfo() {
        return new HashMap<>(mDebugInfo);
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setTitleBarCanShow(boolean show) {
    }

    public void enableNativeLog() {
    }

    public void setAuthInfo(AliyunPlayAuth playAuth) {
        setSource("vid " + playAuth.getVid() + " (" + playAuth.getQuality() + ")");
    }

    public void setLocalSource(AliyunLocalSource localSource) {
        setSource(localSource.getSource());
    }

    private void setSource(String source) {
        mSource = source;
        mPlaying = false;
        mLabel.setText(source);
        mDebugInfo.clear();
        mDebugInfo.put("create_player", String.valueOf(System.currentTimeMillis()));
        if (mAutoPlay) {
            start();
        }
    }

    private void start() {
        if (mSource == null || mPlaying) {
            return;
        }
        mPlaying = true;
        mDebugInfo.put("open-url", "0");
        mDebugInfo.put("find-stream", "0");
        mDebugInfo.put("open-stream", "0");
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared();
        }
        if (mOnFirstFrameStartListener != null) {
            mOnFirstFrameStartListener.onFirstFrameStart();
        }
    }

    public void resume() {
        start();
    }

    public void stop() {
        if (!mPlaying) {
            return;
        }
        mPlaying = false;
        if (mOnStoppedListener != null) {
            mOnStoppedListener.onStopped();
        }
    }

    public void destroy() {
        stop();
        mSource = null;
    }

    public void changeScreenMode(AliyunScreenMode mode) {
        mScreenMode = mode;
    }

    public AliyunScreenMode getScreenMode() {
        return mScreenMode;
    }

    /** Leaves every key to the host (true); in full screen the host turns back to portrait itself. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mScreenMode != AliyunScreenMode.Full;
    }
}
