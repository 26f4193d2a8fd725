/*
 * A pull-to-refresh list that pages JSON rows from currentUrl into mListItems. Each load runs a
 * GetDataTask, which waits 500 ms off the main thread and then, in onPostExecute, posts markId and
 * getType (plus gdanId when set) through RequestHelper.doPost. The first load asks for "old" rows
 * from markId "0", a pull-up for "old" rows after lastDataID, and a pull-down for "new" rows
 * before firstDataID. A non-empty batch is prepended or appended, both cursors are re-read from
 * the "score" of the list's ends, and the refresh is ended again through the task's handler.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import com.cyvoto.manmi.adapter.MyCollectionSingleAdapter;
import com.cyvoto.manmi.base.BaseMMListViewPullToRefresh;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionListViewPullToRefresh extends BaseMMListViewPullToRefresh {

    /**
     * Rows in display order: "new" batches go to the head and "old" batches to the tail, each kept
     * in the order the server sent it.
     */
    public LinkedList<JSONObject> mListItems = null;

    /**
     * Cursors holding the "score" of the head and tail rows after each successful batch.
     * lastDataID stays null until the first batch arrives, so a pull-up before then sends a null
     * markId.
     */
    private String firstDataID = null;
    private String lastDataID = null;
    private String typeOfData = null; // old or new

    private String currentUrl = null;
    private String gdanId = null;

    public String getCurrentUrl() {return currentUrl; }
    public void setCurrentUrl(String currentUrl) { this.currentUrl = currentUrl; }

    public String getGdanId() {
        return gdanId;
    }

    public void setGdanId(String gdanId) {
        this.gdanId = gdanId;
    }

    public MyCollectionListViewPullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListItems = new LinkedList<JSONObject>();
        listViewAdapter= new MyCollectionSingleAdapter(context,this,false);
        // The first request is only built after the 500 ms wait, so setCurrentUrl and setGdanId
        // called during that wait still apply to it.
        initListView();
        new GetDataTask(this,false,false).execute();
    }

    public void setNewRefreshModel(String num){
        setRefreshModel(num);
    }

    @Override
    public void onRefreshPullDown() {
        new GetDataTask(this,true,false).execute();
    }

    @Override
    public void onRefreshPullUp() {
        new GetDataTask(this,true,true).execute();
    }

    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        private MyCollectionListViewPullToRefresh refresh;
        private boolean isDown, addData;
        /**
         * addData false means first load. With addData true, isDown true means pull-up (older
         * rows) and false means pull-down (newer rows). Note that the argument order differs from
         * the order the fields are assigned.
         */
        public GetDataTask(MyCollectionListViewPullToRefresh pullToRefresh, boolean addData,
                           boolean isDown) {
            this.refresh = pullToRefresh;
            this.isDown = isDown;
            this.addData = addData;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Only delays the request; an interrupt just ends the wait early.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!addData) {
                // 首次加载数据
                firstDataID = "0";
                typeOfData = "old";
                getFeedDataApiEvent(firstDataID,typeOfData);
            } else if (isDown) {
                // 往上拉刷新并且加载更多
                typeOfData = "old";
                getFeedDataApiEvent(lastDataID,typeOfData);
            } else {
                // 往下拉刷新并且加载更多
                typeOfData = "new";
                getFeedDataApiEvent(firstDataID,typeOfData);
            }
            // Runs as soon as doPost returns, whether or not the response has arrived. A non-empty
            // success ends the refresh once more through the handler.
            refresh.onRefreshAfter();
        }

        /**
         * Handler() binds to the Looper of the thread that constructs the task, the one running
         * the constructor or an onRefresh method.
         */
        private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                refresh.onRefreshAfter();
            }
        };

        public void getFeedDataApiEvent(String markId,final String getType){
            Map<String,Object> dataMap = new HashMap<String, Object>();
            dataMap.put("markId",markId);
            dataMap.put("getType",getType);
            if(gdanId != null){
                dataMap.put("gdanId",gdanId);
            }
            try {
                RequestHelper.doPost(currentActivity, currentUrl, dataMap, new RequestCallback() {
                    @Override
                    public void Success(JSONArray result) {
                        try {
                            if(result.length() == 0){
                                // An empty answer to a first load or pull-up sets the end status.
                                // An empty pull-down leaves it unset. In all three cases the
                                // no-more-data toast is posted.
                                if (isDown || !addData) {
                                    setEndShowStatus(null);
                                }
                                // The toast is shown through the handler on the task's thread.
                                handler.post(new Runnable() {
                                    public void run() {
                                        Toast.makeText(currentActivity, "没有更多数据", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }else{
                                //返回成功
                                if("new".equals(getType)){
                                    // Walks the batch backwards with addFirst so it keeps its
                                    // order at the head: [A,B] with batch [X,Y] becomes [Y,A,B],
                                    // then [X,Y,A,B].
                                    for(int i = result.length();i>0;i--){
                                        refresh.mListItems.addFirst(result.getJSONObject(i-1));
                                    }
                                }else{
                                    for(int i = 0;i < result.length();i++){
                                        refresh.mListItems.add(result.getJSONObject(i));
                                    }
                                }
                                // A row without "score" throws here after the batch has already
                                // been added; the catch then skips the handler message below.
                                firstDataID = refresh.mListItems.getFirst().getString("score");
                                lastDataID = refresh.mListItems.getLast().getString("score");
                                // 隐藏正在加载loading
                                Message msg = new Message();
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void Failure(final String error) {
                        // A failure leaves the list and cursors untouched and only logs and toasts
                        // the message.
                        Log.e("Error",error);
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(currentActivity, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            } catch (Exception e) {
                // An exception thrown by doPost itself is only printed; no toast appears.
                e.printStackTrace();
            }
        }
    }
}
