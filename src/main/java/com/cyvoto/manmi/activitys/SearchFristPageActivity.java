/*
 * A search entry screen switches between a kind-picker layout and a result list, depending on the
 * text the top navigator reports. Empty text brings the kind layout back. Other text goes to
 * searchResultData, which asks the API for first-step results and, on success, shows the list and
 * passes it the keyword together with the server's "info" object.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;
import android.view.View;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.SearchAllList;
import com.cyvoto.manmi.customControl.SearchKindLayout;
import com.cyvoto.manmi.customControl.SearchTopNavigator;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 搜索页
 */

public class SearchFristPageActivity extends BaseMMActivity {

    private SearchTopNavigator mSearchTopNavigator ;

    private SearchKindLayout mSearchKindLayout ;

    private SearchAllList mSearchAllList ;

    private MMApi api = new MMApi() ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_frist_page);

        SysApplication.getInstance().addActivity(this);

        mSearchTopNavigator = (SearchTopNavigator) findViewById(R.id.mSearchTopNavigator) ;

        mSearchKindLayout = (SearchKindLayout) findViewById(R.id.mSearchKindLayout) ;

        mSearchAllList = (SearchAllList) findViewById(R.id.mSearchAllList) ;

        mSearchTopNavigator.setmBottomInputCallback(new BottomInputCallback() {
            @Override
            public void FinishInput(String mBottomMenuEdittext) {

                // Clearing the text goes back to the kind layout without a request.
                if(mBottomMenuEdittext.equals("")){
                    mSearchKindLayout.setVisibility(View.VISIBLE);
                    mSearchAllList.setVisibility(View.GONE);
                }else {
                    searchResultData(mBottomMenuEdittext) ;
                }
            }
        });
    }

    private void searchResultData(final String  mKeyword) {

        // The keyword is final so the callback can pass it to the list with the results.
        api.searchFristStep(mKeyword).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    // Views switch only on status "1"; any other status leaves the current view as
                    // it is.
                    if(result.getString("status").equals("1")){

                        mSearchKindLayout.setVisibility(View.GONE);
                        mSearchAllList.setVisibility(View.VISIBLE);

                        mSearchAllList.setRefreshData(mKeyword,result.getJSONObject("info")) ;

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
