/*
 * Shows the user's subscribed comics ("朕订阅的") in a CommonOpusFragment of kind "myBookComic". The
 * list is rebuilt after a RefreshBus event with message "refreshMyBookComic". The event handler
 * only sets a flag, and onResume consumes it, so the rebuild happens when the screen comes back to
 * the foreground. The EventBus registration made in onCreate is dropped in onDestroy.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMFragmentActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.eventbus.RefreshBus;
import com.cyvoto.manmi.fragment.CommonOpusFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyBookingComicActivity extends BaseMMFragmentActivity {
    private TopActionBar topActionBar = null;
    /**
     * Created with the activity; loadListPagerEvent may replace it with a restored or new
     * instance.
     */
    CommonOpusFragment fragment = CommonOpusFragment.newInstance();
    /**
     * Set by the event handler and cleared in onResume, so several events before a resume cause
     * one rebuild.
     */
    private boolean isrefresh = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_book_comic);
        SysApplication.getInstance().addActivity(this);

        topActionBar = (TopActionBar)findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("朕订阅的");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();
        // Registered before the first load so that no refresh event is missed while the screen
        // exists.
        EventBus.getDefault().register(this);
        this.loadListPagerEvent();
    }

    /**
     * MAIN thread mode means the flag is written on the UI thread, the same thread that reads it
     * in onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshBus event){
        // Messages other than "refreshMyBookComic" are ignored.
        if(event.getMsg().equals("refreshMyBookComic")){
            isrefresh = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before reloading so the next resume without a new event does nothing.
        if(isrefresh){
            isrefresh = false;
            loadListPagerEvent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * On the first call the container is empty and the field's fragment is not added, so it is
     * simply added. On a refresh the container holds an added CommonOpusFragment. That fragment is
     * removed, and a new instance with kind "myBookComic" is added in the same transaction, so the
     * list reloads from scratch.
     */
    private void loadListPagerEvent(){
        // The kind must be set before the fragment is added to the container.
        this.fragment.setOpusKind("myBookComic");
        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        if (manager.findFragmentById(R.id.frame_content_my_book_comic) instanceof CommonOpusFragment) {
            fragment = (CommonOpusFragment) manager.findFragmentById(R.id.frame_content_my_book_comic);
        }
        if (fragment.isAdded()) {
            trans.remove(fragment);
            trans.attach(fragment);
            fragment = CommonOpusFragment.newInstance();
            // The fresh instance needs the same kind as the one it replaces.
            this.fragment.setOpusKind("myBookComic");
        }
        trans.add(R.id.frame_content_my_book_comic, fragment);
        trans.commit();
    }
}
