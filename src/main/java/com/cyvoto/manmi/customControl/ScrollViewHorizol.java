/*
 * An auto-advancing banner that shows a list of pages in a ViewPager with one tappable dot per
 * page. setViewShow stores the pages for the adapter, adds a SmallPointChange dot for each page
 * with the first one selected, and sets the adapter and a page listener that moves the selected
 * dot and updates currentPosition. It then starts a background thread that sends message 1 to a
 * Handler every time ms. The handler shows currentPosition and advances it, wrapping to 0 after
 * the last page. Attaching to a window restarts the thread if pages are set, and detaching
 * interrupts it.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.util.List;

public class ScrollViewHorizol extends LinearLayout{
    private ViewPager mViewPager;
    private LinearLayout mSmallLayout;

    public ScrollViewHorizol(Context context) {
        super(context);
    }

    public ScrollViewHorizol(Context context, AttributeSet attrs) {
        super(context, attrs);
        View mView = LayoutInflater.from(context).inflate(R.layout.scrollview_horizol, this,true);
        mViewPager = (ViewPager) mView.findViewById(R.id.mViewPager);
        mSmallLayout = (LinearLayout) mView.findViewById(R.id.mSmallLayout);
    }
    /**
     * Null until setViewShow; the adapter reads it directly, so the adapter must not be attached
     * before the list is set.
     */
    private List<LinearLayout> viewList = null;
    /**
     * Pages are the list's own views, added to the pager on instantiate and removed on destroy, so
     * each LinearLayout must have no other parent.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }
        //得到集合的长度
        @Override
        public int getCount() {
            return viewList.size();
        }
        //删除每一个编号的view
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }
        //添加每一个编号的view
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return  viewList.get(position);
        }
    };
    /**
     * Sets viewList before setAdapter below, because getCount dereferences it.
     */
    public void setViewShow(List<LinearLayout> LayoutList,Activity currentActivity){
        this.viewList = LayoutList;
        final int viewlength = LayoutList.size();
        SmallPointChange[] mSmallPointChange = new SmallPointChange[viewlength];
        for(int i = 0;i<viewlength;i++){
            // A null attribute set is passed, so the dot builds itself from code alone.
            mSmallPointChange[i] = new SmallPointChange(currentActivity, null);
            if(i==0){
                mSmallPointChange[i].choosePoint(true);
            }
            // The dot reports its index as a string, which is parsed back to jump the pager there.
            mSmallPointChange[i].setInit(i, new BottomInputCallback() {
                @Override
                public void FinishInput(String index) {
                    mViewPager.setCurrentItem(Integer.parseInt(index));
                }
            });
            mSmallLayout.addView(mSmallPointChange[i]);
        }
        // 设置适配器将集合交给viewpager管理
        mViewPager.setAdapter(pagerAdapter);
        //设置viewpager滑动事件
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /**
             * 当页面被选中时调用该方法
             * position:选中页面的位置
             */
            @Override
            public void onPageSelected(int position) {
                //循环调用这个组件函数 改变点点状态
               for(int i = 0;i<viewlength;i++){
                      // Clears every dot so that only the selected page's dot stays highlighted.
                      mSmallPointChange[i].choosePoint(false);
                  }
               //给选中的点点状态加变
                mSmallPointChange[position].choosePoint(true);
                //当前定位更改
                currentPosition = position;
            }

            /**
             * position页面被选中的位置
             * positionOffset位置偏移百分比
             * positionOffsetPixels位置偏移像素
             * 用这几个参数可以细化设置ui变化
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            /**
             * 当页面滑动状态改变时调用该方法，有三种状态
             * 当页面开始滑动时，状态为SCROLL_STATE_DRAGGING
             * 当松手后滑向最终位置时，状态为SCROLL_STATE_SETTLING
             * 当什么都没做时，状态为SCROLL_STATE_IDLE
             */
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //调用自动启动方法
        getNotifyData(viewlength);
    }
    //全局变量区
    private  Thread mThread;
    /**
     * The page the next tick shows; onPageSelected also writes it, so after a swipe the timer
     * continues from the swiped-to page.
     */
    private int currentPosition = 0;
    /**
     * Delay between ticks, in milliseconds.
     */
    private int time = 5000;

    /**
     * 利用handler对象更新数据
     */
    public void  getNotifyData(final int mViewlength){
        // 创建handler对象
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                //当指定标识的消息传递时实现UI更新
                if(msg.what==1){
                    //给当前viewPager设置页面
                    mViewPager.setCurrentItem(currentPosition);
                    //判断当前位置是不是最后一个位置
                    if (currentPosition+1 == mViewlength) {
                        currentPosition=0;
                    }else{
                        currentPosition++;//定位++；
                    }
                }
            }
        };

        // The outer loop resumes sleeping after any other exception; interrupting mThread ends it.
        class ThreadShow implements Runnable{
            @Override
            public void run() {
                // 出现异常后继续循环
                while(true){
                    try {
                        while(true){
                            //睡眠
                            Thread.sleep(time);
                            //定义一个信息
                            Message msg = new Message();
                            msg.what = 1;//给一个标识符
                            //发给Handler
                            handler.sendMessage(msg);
                        }

                    }catch (InterruptedException e){
                        // An interrupt, from getNotifyData or onDetachedFromWindow, ends the
                        // thread for good.
                        return;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

        }
        // Prevents two timers from posting at once when setViewShow or onAttachedToWindow calls
        // this again.
        if (mThread != null) {
            mThread.interrupt();
        }
        //创建线程对象
        mThread = new Thread(new ThreadShow());
        //启动线程
        mThread.start();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer after a detach and re-attach; if setViewShow already started one,
        // mThread is set and nothing more starts.
        if (viewList != null && mThread == null) {
            getNotifyData(viewList.size());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing mThread lets onAttachedToWindow start a fresh timer later.
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }




}
