/*
 * A pull-to-refresh list that loads JSON rows from currentUrl into mListItems, paging by each
 * row's "id". The constructor sets refresh model "0" and starts a GetDataTask, which waits 500 ms
 * off the main thread and then, in onPostExecute, posts markId and getType through
 * RequestHelper.doPost. The first load sends an empty markId and a pull-up sends lastDataID, both
 * with getType "old"; a pull-down sends no request and only ends the refresh. A non-empty result
 * is added to the list, the cursors are re-read from its ends, and the refresh is ended again
 * through the task's handler.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import com.cyvoto.manmi.adapter.MyQuanZiSingleAdapter;
import com.cyvoto.manmi.base.BaseMMListViewPullToRefresh;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQuanZiListViewPullToRefresh extends BaseMMListViewPullToRefresh {

    /**
     * Rows in display order, with each batch kept in the order the server sent it.
     */
    public LinkedList<JSONObject> mListItems = null;

    /**
     * Cursors holding the "id" of the head and tail rows after each successful batch. lastDataID
     * stays null until then, so a pull-up before the first batch sends a null markId.
     */
    private String firstDataID = null;
    private String lastDataID = null;
    private String typeOfData = null; // old or new

    private String currentUrl = null;

    public String getCurrentUrl() { return currentUrl; }
    public void setCurrentUrl(String currentUrl) { this.currentUrl = currentUrl; }

    public MyQuanZiListViewPullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListItems = new LinkedList<JSONObject>();
        listViewAdapter= new MyQuanZiSingleAdapter(context,this,false);
        initListView();
        setRefreshModel("0");
        // The request is built only after the 500 ms wait, so a setCurrentUrl call made during
        // that wait still applies to the first load.
        new GetDataTask(this,false,false).execute();
    }

    @Override
    public void onRefreshPullDown() {
        new GetDataTask(MyQuanZiListViewPullToRefresh.this,true,false).execute();
    }

    @Override
    public void onRefreshPullUp() {
        new GetDataTask(MyQuanZiListViewPullToRefresh.this,true,true).execute();
    }

    public void setStopUpRefresh(){
        // 设置禁止使用下拉刷新也就是上拉加载的方法
        setRefreshModel("2");
    }

    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        private MyQuanZiListViewPullToRefresh refresh;
        private boolean isDown, addData;

        /**
         * addData false means first load. With addData true, isDown true means pull-up and false
         * means pull-down.
         */
        public GetDataTask(MyQuanZiListViewPullToRefresh pullToRefresh,boolean addData, boolean isDown) {
            this.refresh = pullToRefresh;
            this.isDown = isDown;
            this.addData = addData;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Only delays the request; an interrupt just ends the wait early.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!addData) {
                // 首次加载数据
                firstDataID = "";
                typeOfData = "old";
                getDataApiEvent(firstDataID,typeOfData);
            } else if (isDown) {
                // 往上拉刷新并且加载更多
                typeOfData = "old";
                getDataApiEvent(lastDataID,typeOfData);
            }
            // Reached in every case. That includes a pull-down, which matches neither branch above
            // and so sends no request; after a request, this runs as soon as doPost returns.
            refresh.onRefreshAfter();
        }

        /**
         * Bound to the Looper of the thread that constructs the task; it ends the refresh a second
         * time after a non-empty batch.
         */
        private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                refresh.onRefreshAfter();
            }
        };

        public void getDataApiEvent(String markId,final String getType){
            Map<String,Object> dataMap = new HashMap<String, Object>();
            dataMap.put("markId", markId);
            dataMap.put("getType", getType);
            try {
                RequestHelper.doPost(currentActivity, currentUrl, dataMap, new RequestCallback() {
                    @Override
                    public void Success(JSONArray result) {
                        // Prints the whole raw response to standard output on every success.
                        System.out.println(result);
                        try {
                            if(result.length() == 0){
                                // An empty answer to a first load or pull-up sets the end status,
                                // and the toast is posted in either case.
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
                                    // Backward addFirst keeps batch order at the head: [A,B] with
                                    // [X,Y] becomes [Y,A,B], then [X,Y,A,B].
                                    for(int i = result.length();i>0;i--){
                                        refresh.mListItems.addFirst(result.getJSONObject(i - 1));
                                    }
                                }else{
                                    for(int i = 0;i < result.length();i++){
                                        refresh.mListItems.add(result.getJSONObject(i));
                                    }
                                }
                                // A row without "id" throws here after the batch was added, and
                                // the catch then skips the handler message.
                                firstDataID = refresh.mListItems.getFirst().getString("id");
                                lastDataID = refresh.mListItems.getLast().getString("id");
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
                // An exception from doPost itself is only printed.
                e.printStackTrace();
            }
        }
    }
}
