/*
 * Runs a search within one kind, given as "searchKind" in the launch extras, with hot-word tags
 * above and results in a SearchListFragment inside frame_content. onCreate wires the navigator
 * callback, which switches between the tag area and the results and calls searchResultOfType for
 * non-empty text. It then calls initData, which sets the title for the kind and passes any
 * starting keyword to the navigator, and getHotWordApi, which fills the tag area from the server.
 * Tapping a tag hides the tags and passes its text to the navigator through setKeyWordEvent.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMFragmentActivity;
import com.cyvoto.manmi.customControl.SearchTagRecord;
import com.cyvoto.manmi.customControl.SearchTopNavigator;
import com.cyvoto.manmi.fragment.SearchListFragment;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.AutoNextLineLinearlayout;
import com.cyvoto.manmi.utils.BottomInputCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 搜索后结果页
 */

public class SearchResultActivity extends BaseMMFragmentActivity {

    private TextView mmSearchTitle ;

    //搜索分类
    private String searchKind = null ;

    private String keyWord = null ;

    private AutoNextLineLinearlayout mAutoNextLineLinearlayout ;

    /**
     * Built with the activity; searchResultOfType may replace it with the fragment already in the
     * container or with a fresh instance.
     */
    private SearchListFragment fragment = SearchListFragment.newInstance() ;

    private FrameLayout frame_content ;

    private SearchTopNavigator mSearchTopNavigator ;

    private MMApi api = new MMApi() ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        searchKind = bundle.getString("searchKind") ;

        keyWord = bundle.getString("keyword") ;

        setContentView(R.layout.activity_search_result);

        SysApplication.getInstance().addActivity(this);

        frame_content = (FrameLayout) findViewById(R.id.frame_content) ;

        mSearchTopNavigator = (SearchTopNavigator) findViewById(R.id.mSearchTopNavigator) ;

        mSearchTopNavigator.setmBottomInputCallback(new BottomInputCallback() {
            @Override
            public void FinishInput(String mBottomMenuEdittext) {

                // Empty text shows the hot-word tags again; other text shows the results and
                // searches within the current kind.
                if(mBottomMenuEdittext.equals("")){
                    mAutoNextLineLinearlayout.setVisibility(View.VISIBLE);
                    frame_content.setVisibility(View.GONE);
                }else {
                    mAutoNextLineLinearlayout.setVisibility(View.GONE);
                    frame_content.setVisibility(View.VISIBLE);
                    searchResultOfType(mBottomMenuEdittext,searchKind) ;
                }
            }
        });

        mmSearchTitle = (TextView)findViewById(R.id.mSearchTitle) ;

        mAutoNextLineLinearlayout = (AutoNextLineLinearlayout) findViewById(R.id.mAutoNextLineLinearlayout) ;

        initData(keyWord,searchKind) ;

        getHotWordApi(searchKind) ;

    }


    public void initData(String keyWord,String searchKind) {

        // Only "quan", "user", "meta" and "product" set a title; any other kind leaves the title
        // unchanged.
        if(searchKind.equals("quan")){

            mmSearchTitle.setText("搜到的相关圈子") ;

        } else if (searchKind.equals("user")) {

            mmSearchTitle.setText("搜到的相关用户") ;

        }else if(searchKind.equals("meta")){

            mmSearchTitle.setText("搜到的相关帖子") ;

        }else if (searchKind.equals("product")){

            mmSearchTitle.setText("搜到的相关商品") ;

        }

        // With no starting keyword, the navigator is left empty.
        if(keyWord != null){

            mSearchTopNavigator.setKeyWordEvent(keyWord);

        }

    }


    /**
     * 搜索
     */
    private void searchResultOfType(String mKeyword,String type) {

        // Keyword and type go onto the current field first, which covers the case where that
        // fragment is the one added below.
        fragment.setKeyword(mKeyword);

        fragment.setType(type);

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();

        // A fragment already in the container takes the place of the field, so the checks below
        // look at the fragment that is actually shown.
        if(fm.findFragmentById(R.id.frame_content) instanceof SearchListFragment){

            fragment = (SearchListFragment) fm.findFragmentById(R.id.frame_content) ;

        }

        // On a later search the fragment is already added: a remove and an attach of it are
        // queued, and a new instance with the new keyword and type takes its place. On the first
        // search this is skipped and the field is added as it is.
        if(fragment.isAdded()){

            ft.remove(fragment) ;

            ft.attach(fragment);

            fragment = SearchListFragment.newInstance() ;

            fragment.setKeyword(mKeyword);

            fragment.setType(type);
        }

        // The fragment added here is always either the one that was never added or the new
        // instance created above.
        ft.add(R.id.frame_content, fragment);

        ft.commit();

    }


    /**
     * 获取搜索的热搜词汇
     */

    private void getHotWordApi(String type) {

        // Hot words are fetched once, in onCreate, for the kind from the extras.
        api.getHotWord(type).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    if(result.getString("status").equals("1")){

                        JSONArray mHotWord = result.getJSONArray("info") ;

                        // Each string in the "info" array becomes one tag, appended in order; an
                        // empty array adds none.
                        for (int i = 0;i < mHotWord.length();i++){

                            SearchTagRecord mSearchTagRecord = new SearchTagRecord(SearchResultActivity.this,null) ;

                            mSearchTagRecord.setOpusTagText(mHotWord.getString(i));

                            mSearchTagRecord.setClickSearchViewEvent(new BottomInputCallback() {
                                @Override
                                public void FinishInput(String mBottomMenuEdittext) {
                                    // A tap switches straight to the results and passes the tag
                                    // text to the navigator.
                                    mAutoNextLineLinearlayout.setVisibility(View.GONE);
                                    frame_content.setVisibility(View.VISIBLE);
                                    mSearchTopNavigator.setKeyWordEvent(mBottomMenuEdittext);
                                }
                            });
                            mAutoNextLineLinearlayout.addView(mSearchTagRecord);
                        }

                    }

                }catch (JSONException e) {
                    // JSON parse errors are reported through BaseObserver's onFailed, using the
                    // exception message.
                    super.onFailed(e.getMessage());
                }
            }
        });


    }

}
