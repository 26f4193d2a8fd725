/*
 * A ScrollView that turns a downward pull at the top into a refresh. The intercept and touch
 * handlers track the finger and move the only child down by half the drag distance. dispatchDraw
 * paints a hint in the revealed gap. Releasing past the threshold calls the listener and holds the
 * content open until the caller invokes stopRefresh.
 */
package com.cyvoto.manmi.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 下拉刷新的ScrollView：在顶部下拉超过一定距离后松手，调用onRefreshListener.refresh()，
 * 刷新完成后由调用者执行stopRefresh()收起
 */
public class PullScrollView extends ScrollView {

    public interface onRefreshListener {
        void refresh();
    }

    private onRefreshListener mOnRefreshListener;
    /**
     * The system touch slop; the finger must move further down than this before a pull starts.
     */
    private final int mTouchSlop;
    private final int mThreshold;//触发刷新的下拉距离
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownY;
    private float mOffset = 0;//内容下移的距离
    private boolean isPulling = false;
    private boolean isRefreshing = false;

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 56 dp converted to pixels. Example: density 3 gives 168 px of offset, which takes 336 px
        // of finger travel because the offset is half the drag.
        mThreshold = (int) (56 * density);
        mPaint.setColor(Color.parseColor("#999999"));
        mPaint.setTextSize(14 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnRefreshListener(onRefreshListener listener) {
        this.mOnRefreshListener = listener;
    }

    /**
     * 刷新结束，内容回到原位
     */
    public void stopRefresh() {
        isRefreshing = false;
        // Clears the refreshing flag so new pulls can start, and moves the content back to its
        // place.
        setContentOffset(0);
    }

    private void setContentOffset(float offset) {
        mOffset = offset;
        if (getChildCount() > 0) {
            // Only the first child moves; translation shifts the drawing without a new layout
            // pass.
            getChildAt(0).setTranslationY(offset);
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            isPulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !isRefreshing && getScrollY() == 0
                && ev.getY() - mDownY > mTouchSlop && mOnRefreshListener != null) {
            isPulling = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Starts the pull here as well for the case where no child consumed the gesture,
                // so intercept never saw the move.
                if (!isPulling && !isRefreshing && getScrollY() == 0 && ev.getY() - mDownY > mTouchSlop
                        && mOnRefreshListener != null) {
                    isPulling = true;
                }
                if (isPulling) {
                    // Dragging back above the start point clamps the offset at 0 instead of going
                    // negative.
                    setContentOffset(Math.max(0, (ev.getY() - mDownY) / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isPulling) {
                    isPulling = false;
                    // A cancel always snaps back; only a release at or past the threshold triggers
                    // a refresh.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mOffset >= mThreshold) {
                        //松手刷新，内容停在刷新提示下方
                        isRefreshing = true;
                        // The content stays at exactly the threshold height while the refresh
                        // runs, whatever the drag distance was.
                        setContentOffset(mThreshold);
                        mOnRefreshListener.refresh();
                    } else {
                        setContentOffset(0);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        //顶部提示文字
        if (mOffset > 0) {
            // The text is chosen from state: refreshing, past the threshold, or still pulling.
            String text = isRefreshing ? "正在刷新..." : (mOffset >= mThreshold ? "释放刷新" : "下拉刷新");
            // getScrollY is added because the canvas scrolls with the content. The baseline sits
            // about in the middle of the gap, which is capped at the threshold height.
            canvas.drawText(text, getWidth() / 2f, getScrollY() + Math.min(mOffset, mThreshold) / 2 + mPaint.getTextSize() / 2, mPaint);
        }
    }
}
