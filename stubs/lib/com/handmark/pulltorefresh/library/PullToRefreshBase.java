/*
 * Stand-in for PullToRefreshBase of the Android-PullToRefresh library (com.handmark.pulltorefresh),
 * which no registry serves. Written from the app's callers (BaseMMListViewPullToRefresh): a vertical
 * layout holding a header label, the refreshable view and a footer label. Pulling the inner view
 * down at its top, or up at its end, past a threshold starts a refresh and calls the listener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library's PullToRefreshBase, which scrolls the whole layout to reveal loading layouts
 * and animates back in onRefreshComplete, this stub shows plain text labels. It grows the active
 * label's minimum height by half the pull and resets it at once. Its threshold is a fixed 60 dp,
 * not the loading layout's size, and it has no public setRefreshing.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** Told about each pull state; the app only hands one over. */
    public interface OnPullEventListener<V extends View> {
        /**
         * The library's listener receives a State enum value, while this stub passes only whether
         * a refresh is running.
         */
        void onPullEvent(PullToRefreshBase<V> refreshView, boolean refreshing, Mode direction);
    }

    /** The labels of the header and the footer; the app sets the last-updated text. */
    public class LoadingLayoutProxy {
        public void setLastUpdatedLabel(CharSequence label) {
            mLastUpdated = label;
            updateLabels();
        }
    }

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private final LoadingLayoutProxy mProxy = new LoadingLayoutProxy();
    private final int mTouchSlop;
    private final int mThreshold;

    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private boolean mScrollingWhileRefreshingEnabled;
    private boolean mBeingDragged;
    private float mDownY;
    private int mPull;
    private CharSequence mLastUpdated;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnPullEventListener<T> mOnPullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * density);
        mHeader = createLabel(context, density);
        mFooter = createLabel(context, density);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView createLabel(Context context, float density) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (8 * density);
        label.setPadding(pad, pad, pad, pad);
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * The library returns an ILoadingLayout interface here. In this stub it is an inner class
     * whose only method, setLastUpdatedLabel, adds the text on a new line under the state label.
     */
    public final LoadingLayoutProxy getLoadingLayoutProxy() {
        return mProxy;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    /** The direction of the pull that started the current (or last) refresh. */
    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mPull = 0;
        updateLabels();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || (mRefreshing && mScrollingWhileRefreshingEnabled)) {
            return false;
        }
        if (mRefreshing) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(event.getY() - mDownY);
                break;
            default:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    private boolean checkDrag(float dy) {
        if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mCurrentMode = Mode.PULL_FROM_START;
            mBeingDragged = true;
        } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mCurrentMode = Mode.PULL_FROM_END;
            mBeingDragged = true;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing || mMode == Mode.DISABLED) {
            return mRefreshing;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mBeingDragged || checkDrag(event.getY() - mDownY)) {
                    float dy = event.getY() - mDownY;
                    mPull = (int) Math.abs(mCurrentMode == Mode.PULL_FROM_START ? Math.max(dy, 0) : Math.min(dy, 0)) / 2;
                    updateLabels();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (mPull >= mThreshold && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh(mCurrentMode);
                    } else {
                        mPull = 0;
                        updateLabels();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /** Starts a refresh in the given direction, as a finished pull does. */
    private void startRefresh(Mode direction) {
        mCurrentMode = direction;
        mRefreshing = true;
        updateLabels();
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    private void updateLabels() {
        boolean start = mCurrentMode == Mode.PULL_FROM_START;
        TextView active = start ? mHeader : mFooter;
        TextView other = start ? mFooter : mHeader;
        other.setVisibility(GONE);
        if (mRefreshing || mPull > 0) {
            String state = mRefreshing ? "正在载入..." : mPull >= mThreshold ? "放开以刷新" : (start ? "下拉刷新" : "上拉加载更多");
            active.setText(mLastUpdated == null ? state : state + "\n" + mLastUpdated);
            active.setVisibility(VISIBLE);
            active.setMinHeight(mRefreshing ? 0 : mPull);
        } else {
            active.setVisibility(GONE);
        }
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, mRefreshing, mCurrentMode);
        }
    }
}
