/*
 * Lists favourite feeds. On view creation, loadScThemeData requests them. When the status is "1"
 * and the info array is not empty, setThemeInitData gives the RecyclerView a new linear layout
 * manager and a new adapter filled with that array. An empty array or any other status leaves the
 * list with no adapter.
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
import com.cyvoto.manmi.adapter.SquareThemeRecycleViewAdapter;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class FragmentScTheme extends Fragment {
    private Activity currentActivity;
    private RecyclerView mRecyclerView;
    private SquareThemeRecycleViewAdapter mSquareThemeRecycleViewAdapter;
    private MMApi api=new MMApi();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity=getActivity();
        View viewSy = inflater.inflate(R.layout.fragment_sc_theme,null);
        mRecyclerView=(RecyclerView)viewSy.findViewById(R.id.mRecyclerView);
        loadScThemeData();
        return viewSy;
    }
    public void setThemeInitData(JSONArray mData){
        // A fresh layout manager and adapter are created on every call, so calling again replaces
        // the list instead of adding to it.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(currentActivity.getBaseContext()));
        mSquareThemeRecycleViewAdapter = new SquareThemeRecycleViewAdapter(currentActivity);
        mSquareThemeRecycleViewAdapter.append(mData, true);
        mRecyclerView.setAdapter(mSquareThemeRecycleViewAdapter);
    }
    public void loadScThemeData(){
        api.getFavouriteFeeds("0","new","24")
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try{
                            if(result.getString("status").equals("1"))
                            {
                                JSONArray mData=result.getJSONArray("info");
                                // Empty results skip setup entirely rather than attaching an empty
                                // adapter.
                                if(mData.length()>0){
                                    setThemeInitData(mData);
                                }
                            }
                        }catch (JSONException e){
                            // Parse errors go to the base class's onFailed with the exception
                            // message, the same handler the failure override below delegates to.
                            super.onFailed(e.getMessage());
                        }
                    }
                    @Override
                    protected  void  onFailed(String msg){
                        super.onFailed(msg);
                    }
                });
    }
}
