/*
 * A ViewPager whose touch interception catches an IllegalArgumentException from the base class,
 * logs it and declines to intercept instead of crashing.
 */
package com.cyvoto.manmi.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 浏览大图用的ViewPager：图片缩放手势中ViewPager可能抛出IllegalArgumentException，这里吞掉
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false leaves this event with the child view.
            return false;
        }
    }
}
