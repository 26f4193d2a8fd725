/*
 * Shows a header of recommended tags and swaps result lists into a child container beneath it.
 * onCreateView inflates the layout, keeps the SecondKindHeader and starts the tag request. When
 * the response has status "1", its info array goes to the header together with a callback, and
 * each string the header passes back is handed to searchResultOfTag. Both search methods go
 * through the child fragment manager and replace whatever sits in frame_content_new1, so only one
 * result list shows at a time.
 */
package com.cyvoto.manmi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.customControl.SecondKindHeader;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class FxSecondKindFragment extends Fragment {

    private Activity currentActivity;
    private MMApi api = new MMApi();
    /**
     * Holds the tag array from the last successful response; stays null until one arrives.
     */
    private JSONArray daRenData = null;
    private SecondKindHeader mSecondKindHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        View viewSy = inflater.inflate(R.layout.fx_second_kind_fragment1,null);
        mSecondKindHeader = (SecondKindHeader)viewSy.findViewById(R.id.mSecondKindHeader);
        // Runs on every view creation, so a recreated view fetches the tags again; the header
        // field is assigned first because the success handler uses it.
        getHomeRecommendTagsDataApi();
        return viewSy;
    }
    public static FxSecondKindFragment newInstance() {
        FxSecondKindFragment fragment = new FxSecondKindFragment();
        return fragment;
    }

    /**
     * Chooses the result list by metaType: "8" shows a SportItemFragment with no parameters, and
     * any other value shows a FxOpusItemFragment given metaType, dataType, an empty type and the
     * new-API flag; metaType must not be null since equals is called on it.
     */
    private void searchResultOfType(String metaType,String dataType){
        if(metaType.equals("8")){
            SportItemFragment fragment = SportItemFragment.newInstance();
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.frame_content_new1, fragment);
            transaction.commit();
        }else{
            FxOpusItemFragment fragment = FxOpusItemFragment.newInstance();
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            fragment.setMetaType(metaType);
            fragment.setDataType(dataType);
            fragment.setType("");
            fragment.setNewApi(true);
            if (fragment.isAdded()) {
                transaction.remove(fragment);
                transaction.attach(fragment);
                fragment = FxOpusItemFragment.newInstance();
                fragment.setMetaType(metaType);
                fragment.setDataType(dataType);
                fragment.setType("");
                fragment.setNewApi(true);
            }
            transaction.replace(R.id.frame_content_new1, fragment);
            transaction.commit();
        }
    }

    //通过标签，跳转标签搜索列表
    public void searchResultOfTag(String tagKind) {
        TieZiOpusItemFragment fragment = TieZiOpusItemFragment.newInstance();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragment.setTagKind(tagKind);
        if (fragment.isAdded()) {
            transaction.remove(fragment);
            transaction.attach(fragment);
            fragment = TieZiOpusItemFragment.newInstance();
            fragment.setTagKind(tagKind);
        }
        // replace removes every fragment already added to this container before adding the new
        // one, so repeated tag taps do not stack lists.
        transaction.replace(R.id.frame_content_new1, fragment);
        transaction.commit();
    }
    //获取推荐标签
    private void getHomeRecommendTagsDataApi() {
        api.getHomeRecommendTags().subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    // Any status other than "1" is ignored, which leaves the header without tags.
                    if (result.getString("status").equals("1")) {
                        daRenData = result.getJSONArray("info");
                        mSecondKindHeader.initNewViewEvent(daRenData, new BottomInputCallback() {
                            @Override
                            public void FinishInput(String content) {
                                searchResultOfTag(content);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Parse errors are routed into the base observer's failure handling instead of
                    // being thrown.
                    super.onFailed(e.getMessage());
                }
            }
            @Override
            protected void onFailed(String result) {
                super.onFailed(result);
            }
        });
    }
}
