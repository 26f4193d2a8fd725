/*
 * Shows a discount or second-hand goods list, chosen by the "kind" intent extra. The same value
 * selects the title and is given to a single OtherGoodsListFragment placed into the layout's frame
 * container.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMFragmentActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.fragment.OtherGoodsListFragment;

//折扣或二手商品列表页面
public class OtherGoodsActivity extends BaseMMFragmentActivity {
    private TopActionBar topActionBar = null;
    /**
     * Created with the activity. loadListPagerEvent replaces it only if it is already added.
     */
    OtherGoodsListFragment fragment=OtherGoodsListFragment.newInstance();
    private Bundle extras=null;
    private String kind="discount";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        // The extra overwrites the "discount" default. The intent must carry extras, or this line
        // throws. A missing "kind" makes kind null, which then throws at equals below.
        kind=extras.getString("kind");
        setContentView(R.layout.activity_my_book_comic);
        SysApplication.getInstance().addActivity(this);
        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        // Only "discount" gets the discount title. Any other value shows the second-hand title.
        if (kind.equals("discount")){
            topActionBar.setCenterTextView("折扣商品列表");
        }else{
            topActionBar.setCenterTextView("二手商品列表");
        }
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();
        loadListPagerEvent();
    }
    //加载商品列表
    private void loadListPagerEvent() {
        fragment.setKindValue(kind);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        // In onCreate the fragment has just been created and is not added, so only the replace
        // below runs. If it were already added, a fresh instance with the same kind takes its
        // place.
        if (fragment.isAdded()) {
            trans.remove(fragment);
            trans.attach(fragment);
            fragment = OtherGoodsListFragment.newInstance();
            fragment.setKindValue(kind);
        }
        // replace removes any fragment already in the container before adding this one. commit
        // schedules the transaction rather than running it at once.
        trans.replace(R.id.frame_content_my_book_comic, fragment);
        trans.commit();
    }
}
