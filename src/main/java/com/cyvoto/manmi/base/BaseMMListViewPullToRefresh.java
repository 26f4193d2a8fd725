/*
 * Wraps a pull-to-refresh list in a relative layout and can append a single end-of-list footer. It
 * routes refresh gestures to overridable pull-down and pull-up hooks. Subclasses set
 * listViewAdapter and then call initListView. After loading data they call onRefreshAfter to
 * redraw the list and close the refresh header. setEndShowStatus can be called from any thread: it
 * posts to a handler, which adds the footer on the looper of the thread that built the view.
 */
package com.cyvoto.manmi.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.customControl.ItemTipRemark;

/**
 * 列表下拉刷新控件的包装类
 */
public class BaseMMListViewPullToRefresh extends RelativeLayout {

    /**
     * Only the two-argument constructor inflates the layout, so with the one-argument constructor
     * this stays null.
     */
    protected PullToRefreshListView mPullRefreshListView;
    /**
     * Assigned only in initListView or getActualListView. The divider and transcript-mode setters
     * read it, so one of those must run first.
     */
    private ListView actualListView;
    /**
     * Supplied by subclasses and must be set before initListView and onRefreshAfter.
     */
    protected BaseAdapter listViewAdapter;
    /**
     * Read when building the last-updated label and the footer view, so setCurrentActivity should
     * come before either is used.
     */
    protected Activity currentActivity;

    private MyHandler myHandler = null;

    /**
     * Ensures the end footer is added at most once for this view.
     */
    private  Boolean isEndShow = false;

    public BaseMMListViewPullToRefresh(Context context) {
        super(context);
    }
    public BaseMMListViewPullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes the layout a child of this view, and the list is
        // then found inside it.
        mPullRefreshListView = (PullToRefreshListView) LayoutInflater.from(context).inflate(R.layout.mmlistview_pulltorefresh, this, true).findViewById(R.id.pull_to_refresh_listview);
        init(attrs, context);
        mPullRefreshListView.getRefreshableView().setDividerHeight(0);
        initPTRListView();

        // Created here so messages are handled on the constructing thread's looper.
        myHandler = new MyHandler();
    }
    public ListView getActualListView() {
        actualListView = mPullRefreshListView.getRefreshableView();
        return actualListView;
    }
    public void setDividerHeight(int num){
        actualListView.setDividerHeight(num);
    }
    public void setScrollToBottom(){
        //滚动到最后
        actualListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }
    public void setStopScroll(){
        actualListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
    }
    /**
     * "1" allows pulling from the top, "0" from the bottom, and "2" disables pulling. Any other
     * value leaves the mode unchanged; initPTRListView starts it as BOTH.
     */
    public void setRefreshModel(String num){
        if(num.equals("1")){
            //下拉刷新
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        else if(num.equals("0")){
            //上拉刷新
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
        else if(num.equals("2")){
            //禁用
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }
    public void setCurrentActivity(Activity currentActivity){
        this.currentActivity = currentActivity;
    }

    protected void onRefreshPullDown() {
    }
    protected void onRefreshPullUp() {
    }

    public void onRefreshAfter() {
        // listViewAdapter must be non-null here.
        listViewAdapter.notifyDataSetChanged();
        mPullRefreshListView.onRefreshComplete();
    }

    public void  setEndShowStatus(String text){
        // what 0 is the only code MyHandler acts on, and a null text falls back to the default
        // footer text.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = text;
        myHandler.sendMessage(msg);
    }

    public void setisShowEndStatus(String text){
        if(!isEndShow){
            ItemTipRemark itemTipRemark = new ItemTipRemark(this.currentActivity, null);
            if(text != null){
                itemTipRemark.setZanText(text);
            }else{
                itemTipRemark.setZanText("暂无更多数据");
            }
            // getActualListView also refreshes the actualListView field before the footer is
            // added.
            this.getActualListView().addFooterView(itemTipRemark);
            isEndShow = true;
        }
    }



    private void initPTRListView() {
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(currentActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The current mode reports which end triggered this refresh. Any mode other than
                // PULL_FROM_START, including PULL_FROM_END, goes to onRefreshPullUp.
                PullToRefreshBase.Mode mode = mPullRefreshListView.getCurrentMode();
                if(mode == PullToRefreshBase.Mode.PULL_FROM_START){
                    onRefreshPullDown();
                }
                else{
                    //处理上拉加载更多
                   onRefreshPullUp();
                }
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });

        // Lets the list keep scrolling while a refresh is running, and allows both pull directions
        // until setRefreshModel changes the mode.
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        SoundPullEventListener<ListView> soundListener1 = new SoundPullEventListener<ListView>(currentActivity);
        mPullRefreshListView.setOnPullEventListener(soundListener1);
    }

    /**
     * Must run after listViewAdapter is set, since the adapter reference is passed to the list
     * here.
     */
    public void initListView(){
        actualListView = mPullRefreshListView.getRefreshableView();
        actualListView.setAdapter(this.listViewAdapter);
    }
    /**
     * 初始化主题设置
     */
    private void init(AttributeSet attrs, Context context) {
        // The styled attributes are obtained and recycled without reading any value.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseMMListViewPullToRefresh);

        typedArray.recycle();
    }


    class MyHandler extends Handler {

        public MyHandler() {
        }

        public MyHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
           if(msg.what == 0) {
               if(msg.obj != null){
                   setisShowEndStatus(msg.obj.toString());
               }else{
                   setisShowEndStatus(null);
               }

           }
        }
    }
}
