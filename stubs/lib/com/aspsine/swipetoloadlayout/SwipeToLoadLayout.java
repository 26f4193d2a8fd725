/*
 * Stand-in for SwipeToLoadLayout of the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout),
 * which no registry serves. Written from the app's callers: it wraps one scrolling child (the first
 * child, e.g. a RecyclerView) and adds its own header and footer labels in code. Pulling the child
 * down at its top starts a refresh, pulling it up at its end starts loading more; setRefreshing(true)
 * and setLoadingMore(true) do the same, and setRefreshing(false) / setLoadingMore(false) end them.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Unlike the library's SwipeToLoadLayout, which takes its header, target and footer from child
 * views with the swipe_refresh_header, swipe_target and swipe_load_more_footer ids and animates
 * them with a scroller, this stub adds two text labels of its own when it is attached to a window.
 * It treats the first other child as the target and moves that child at once with setTranslationY,
 * with no animation.
 */
public class SwipeToLoadLayout extends FrameLayout {

    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    private final int mThreshold;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    /** 1 while pulling down to refresh, -1 while pulling up to load more, 0 otherwise. */
    private int mDragDirection;
    private float mDownY;
    private float mOffset;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (56 * density);
        mHeader = createLabel(context, Gravity.TOP);
        mFooter = createLabel(context, Gravity.BOTTOM);
    }

    private TextView createLabel(Context context, int gravity) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mThreshold, gravity));
        label.setVisibility(GONE);
        return label;
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mHeader.getParent() == null) {
            addView(mHeader);
            addView(mFooter);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enable) {
        mRefreshEnabled = enable;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing == mRefreshing) {
            return;
        }
        mRefreshing = refreshing;
        show(mHeader, refreshing, "正在刷新...", mThreshold);
        if (refreshing && mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore == mLoadingMore) {
            return;
        }
        mLoadingMore = loadingMore;
        show(mFooter, loadingMore, "正在加载...", -mThreshold);
        if (loadingMore && mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    private void show(TextView label, boolean on, String text, float offset) {
        label.setText(text);
        label.setVisibility(on ? VISIBLE : GONE);
        View target = getTarget();
        if (target != null) {
            target.setTranslationY(on ? offset : 0);
        }
    }

    private boolean busy() {
        return mRefreshing || mLoadingMore;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (busy()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(event.getY() - mDownY);
                break;
            default:
                mDragDirection = 0;
                break;
        }
        return mDragDirection != 0;
    }

    private void checkDrag(float dy) {
        View target = getTarget();
        if (target == null) {
            return;
        }
        if (dy > mTouchSlop && mRefreshEnabled && mRefreshListener != null && !target.canScrollVertically(-1)) {
            mDragDirection = 1;
        } else if (dy < -mTouchSlop && mLoadMoreListener != null && !target.canScrollVertically(1)) {
            mDragDirection = -1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (busy()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    checkDrag(event.getY() - mDownY);
                }
                if (mDragDirection != 0) {
                    float dy = (event.getY() - mDownY) / 2;
                    mOffset = mDragDirection > 0 ? Math.max(dy, 0) : Math.min(dy, 0);
                    boolean ready = Math.abs(mOffset) >= mThreshold;
                    TextView label = mDragDirection > 0 ? mHeader : mFooter;
                    label.setText(ready ? "释放" : (mDragDirection > 0 ? "下拉刷新" : "上拉加载更多"));
                    label.setVisibility(VISIBLE);
                    View target = getTarget();
                    if (target != null) {
                        target.setTranslationY(mOffset);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection != 0) {
                    int direction = mDragDirection;
                    boolean ready = event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(mOffset) >= mThreshold;
                    mDragDirection = 0;
                    mOffset = 0;
                    if (ready && direction > 0) {
                        setRefreshing(true);
                    } else if (ready) {
                        setLoadingMore(true);
                    } else {
                        show(direction > 0 ? mHeader : mFooter, false, "", 0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }
}
