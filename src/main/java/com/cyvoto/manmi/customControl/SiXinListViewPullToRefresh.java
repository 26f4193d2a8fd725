/*
 * Shows a pull-to-refresh list of JSON items and fetches pages of them by POST to currentUrl. Each
 * load starts a GetDataTask, which waits about 500 ms in the background and then sends the request
 * from onPostExecute on the main thread. Results go on the main thread to the front of mListItems
 * for a pull-down, or to its end for the first load and for a pull-up. The "score" values of the
 * first and last items become the cursors for the next request. currentUrl is read only when the
 * request is sent, so setCurrentUrl has to run within that first delay.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import com.cyvoto.manmi.adapter.SiXinSingleAdapter;
import com.cyvoto.manmi.base.BaseMMListViewPullToRefresh;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiXinListViewPullToRefresh extends BaseMMListViewPullToRefresh {
    /**
     * Items in display order: the head holds pull-down results and the tail holds the first load
     * and pull-up results.
     */
    public LinkedList<JSONObject> mListItems = null;
    /**
     * Holds the "score" of the head item, which is sent as the marker for a pull-down. The first
     * load resets it to "".
     */
    private String firstDataID = null;
    /**
     * Holds the "score" of the tail item, which is sent as the marker for a pull-up.
     */
    private String lastDataID = null;
    private String typeOfData = null;
    private String currentUrl = null;
    public SiXinListViewPullToRefresh(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        mListItems = new LinkedList<JSONObject>();
        this.listViewAdapter = new SiXinSingleAdapter(mContext,this,false);
        this.initListView();

        // Starts the first load with addData false, so the request is sent with an empty marker
        // and flowUp "0".
        new GetDataTask(this,false,false).execute();
    }
    public String getCurrentUrl() {
        return this.currentUrl;
    }
    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }
    @Override
    public void onRefreshPullDown(){
        // Passing addData true and isDown false sends firstDataID with flowUp "1", so the results
        // are put at the head.
        new GetDataTask(this,true,false).execute();
    }
    @Override
    public void onRefreshPullUp(){
        // Passing addData true and isDown true sends lastDataID with flowUp "0", so the results
        // are appended at the tail.
        new GetDataTask(this,true,true).execute();
    }
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        private boolean addData;
        private boolean isDown;
        private SiXinListViewPullToRefresh refresh;

        public GetDataTask(SiXinListViewPullToRefresh refresh, boolean addData, boolean isDown) {
            this.refresh = refresh;
            this.isDown = isDown;
            this.addData = addData;
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The delay is the only background work here. The request itself is sent from
                // onPostExecute.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            if(!addData){
                firstDataID = "";
                typeOfData = "0";
                getDataApiEvent(firstDataID,typeOfData);
            }else{
                if(isDown){
                    typeOfData = "0";
                    getDataApiEvent(lastDataID,typeOfData);
                }else{
                    typeOfData = "1";
                    getDataApiEvent(firstDataID,typeOfData);
                }
            }
            // This runs as soon as the request is sent, before any reply arrives. A reply that
            // carries data calls it a second time.
            this.refresh.onRefreshAfter();
        }
        public void getDataApiEvent(String markId,final String getType){
            Map<String,Object> dataMap = new HashMap<String,Object>();
            dataMap.put("demarcate",markId);
            dataMap.put("flowUp",getType);
            try {
                RequestHelper.doPost(currentActivity, currentUrl, dataMap, new RequestCallback() {
                    @Override
                    public void Success(final JSONArray result) {
                        if(result.length() == 0){
                            // An empty reply to a pull-down leaves the end status as it was. An
                            // empty first load or pull-up marks the end.
                            if(!isDown && addData){

                            }else{
                                setEndShowStatus(null);
                            }
                            handler.post(new Runnable() {
                                public void run() {
                                    Toast.makeText(currentActivity,"没有更多数据",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }else{
                            // The list is changed on the main thread, where the adapter hears
                            // of it at once: a layout pass between a change made on this
                            // thread and the notice would throw.
                            handler.post(new Runnable() {
                                public void run() {
                                    try {
                                        if("1".equals(getType)){
                                            // The loop walks backwards so that the order is kept.
                                            // For a reply [a, b, c], the list becomes [c…], then
                                            // [b, c…], then [a, b, c…].
                                            for (int j = result.length(); j >0; j--) {
                                                refresh.mListItems.addFirst(result.getJSONObject(j-1));
                                            }
                                        }else{
                                            for (int i = 0; i < result.length(); i++) {
                                                refresh.mListItems.add(result.getJSONObject(i));
                                            }
                                        }
                                        // An item without "score" throws JSONException, which leaves the
                                        // cursors unchanged.
                                        firstDataID = refresh.mListItems.getFirst().getString("score");
                                        lastDataID = refresh.mListItems.getLast().getString("score");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    refresh.onRefreshAfter();
                                }
                            });
                        }
                    }
                    @Override
                    public void Failure(final String result) {
                        Log.e("Error", result);
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(currentActivity, result, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * A Handler built without a looper binds to the thread that creates the task. The
         * Runnables posted through it run on that thread.
         */
        private Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                refresh.onRefreshAfter();
            }
        };
    }
}
