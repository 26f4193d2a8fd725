/*
 * Loads the lists that belong to one theme and shows them in a vertical RecyclerView. onCreateView
 * reads the theme id from the arguments, sets a LinearLayoutManager and starts the request. A
 * successful response with status "1" and a non-empty info array gets a new ThemeGdanAdapter,
 * which is filled with that array and attached to the list.
 */
package com.cyvoto.manmi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.adapter.ThemeGdanAdapter;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class ThemeSquareGDanFragment extends Fragment {

    private Activity currentActivity;
    private MMApi api = new MMApi();
    private RecyclerView mRecyclerView;
    private ThemeGdanAdapter mThemeGdanAdapter;
    private String themeId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        // The fragment must be created with an arguments Bundle, because getArguments() returns
        // null otherwise and this line throws.
        themeId = getArguments().getString("themeId");
        View viewSy = inflater.inflate(R.layout.theme_square_gdan_fragment,null);
        mRecyclerView = (RecyclerView) viewSy.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        loadGridViewData();
        return viewSy;
    }

    private void loadGridViewData() {
        // Schedulers.immediate() subscribes on the calling thread, which here is the main thread
        // inside onCreateView.
        api.getQuanSqureGdanList(themeId).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    if (result.getString("status").equals("1")) {
                        JSONArray goodsJrgx = result.getJSONArray("info");
                        // An empty array leaves the RecyclerView without an adapter, so nothing is
                        // drawn.
                        if (goodsJrgx.length() > 0) {
                            mThemeGdanAdapter = new ThemeGdanAdapter(currentActivity);
                            mThemeGdanAdapter.append(goodsJrgx, true);
                            mRecyclerView.setAdapter(mThemeGdanAdapter);
                        }
                    }
                } catch (JSONException e) {
                    // JSON errors go to the base observer's failure handling.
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
