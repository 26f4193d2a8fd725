/*
 * A FrameLayout that fills itself with a ViewPager whose pages are ImageViews built by a
 * caller-supplied callback, one page per ImageInfo. loadData installs the list, the callback and a
 * fresh adapter, then restarts a runnable that reposts itself and moves one page forward every
 * CYCLE_DELAY ms, wrapping from the last page back to the first. Tapping a page passes that view
 * and its ImageInfo to the click listener, if one is set. Detaching from the window removes the
 * pending runnable.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环轮播图：每页的图片由LoadImageCallBack生成，每隔几秒自动翻到下一页，点击回调OnPageClickListener
 */
public class ImageCycleLunBoView extends FrameLayout {
    //自动翻页间隔（毫秒）
    private static final int CYCLE_DELAY = 5000;

    /**
     * Created in the constructor and sized to fill the frame; it has no adapter until loadData is
     * called.
     */
    private ViewPager mViewPager;
    /**
     * loadData replaces this reference rather than copying the list. The adapter reads it on every
     * call.
     */
    private List<ImageInfo> mImageInfos = new ArrayList<ImageInfo>();
    private LoadImageCallBack mLoadImageCallBack;
    private OnPageClickListener mOnPageClickListener;

    /**
     * 轮播的一项：image图片地址，title标题，value点击时用的值
     */
    public static class ImageInfo {
        public Object image;
        public Object title;
        public Object value;

        public ImageInfo(Object image, Object title, Object value) {
            this.image = image;
            this.title = title;
            this.value = value;
        }
    }

    public interface OnPageClickListener {
        void onClick(View imageView, ImageInfo imageInfo);
    }

    public interface LoadImageCallBack {
        ImageView loadAndDisplay(ImageInfo imageInfo);
    }

    private final Runnable mCycleRunnable = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 items the page never moves, but the runnable still reposts itself.
            // Example with 3 items on page 2: (2 + 1) % 3 = 0, so it returns to the first page.
            if (mImageInfos.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImageInfos.size());
            }
            // Reposting keeps the cycle going until removeCallbacks runs in loadData or
            // onDetachedFromWindow.
            postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleLunBoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.mOnPageClickListener = listener;
    }

    public void loadData(List<ImageInfo> list, LoadImageCallBack callBack) {
        mImageInfos = list;
        mLoadImageCallBack = callBack;
        mViewPager.setAdapter(new CyclePagerAdapter());
        // Removing the runnable before posting it keeps repeated loadData calls from queueing
        // several runnables, which would flip pages several times per interval.
        removeCallbacks(mCycleRunnable);
        postDelayed(mCycleRunnable, CYCLE_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the runnable would keep reposting itself after the view has left the
        // window.
        removeCallbacks(mCycleRunnable);
        super.onDetachedFromWindow();
    }

    private class CyclePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageInfo imageInfo = mImageInfos.get(position);
            // The callback must return a non-null ImageView. Its scale type and click listener are
            // overwritten here.
            ImageView imageView = mLoadImageCallBack.loadAndDisplay(imageInfo);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnPageClickListener != null) {
                        mOnPageClickListener.onClick(view, imageInfo);
                    }
                }
            });
            // The same ImageView is added to the container and returned as the page key.
            // isViewFromObject compares by identity, and destroyItem removes it by that key.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
