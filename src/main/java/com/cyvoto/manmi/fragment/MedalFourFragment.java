/*
 * Fetches, once when the view is created, every medal awarded to one item together with the
 * avatars of the people who gave it, and shows them in a grid with four per row. The item is
 * identified by the "dataId" and "dataType" arguments, which must be set before the fragment is
 * shown. There is no paging or refresh: a successful response replaces the grid adapter with a new
 * one built from the "info" array.
 */
package com.cyvoto.manmi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.adapter.MedalWithPeopleAdapter;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 作品获得的所有勋章（勋章和嘉奖人头像），每行四个；参数 dataId、dataType
 */
public class MedalFourFragment extends Fragment {
    private Activity currentActivity;
    private GridView mGridView;
    private MMApi api = new MMApi();

    public static MedalFourFragment newInstance() {
        return new MedalFourFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_medal_four, container, false);
        mGridView = (GridView) view.findViewById(R.id.mGridView);
        // The arguments are read without a null check, so a bundle holding both keys is required.
        loadMedalData(getArguments().getString("dataId"), getArguments().getString("dataType"));
        return view;
    }

    private void loadMedalData(String dataId, String dataType) {
        // An empty cursor with "new" is the only request made; no later page is ever asked for.
        api.getAwardItemData("", "new", dataId, dataType)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try {
                            if (result.getString("status").equals("1")) {
                                // A response whose status is not "1" leaves the grid empty and
                                // reports nothing.
                                mGridView.setAdapter(new MedalWithPeopleAdapter(currentActivity, result.getJSONArray("info")));
                            }
                        } catch (JSONException e) {
                            super.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        super.onFailed(msg);
                    }
                });
    }
}
