/*
 * A pull-to-refresh list that loads OpusBrifeSingleModel rows from currentUrl. Each load runs a
 * GetDataTask, which waits 500 ms off the main thread and then posts markId and getType, plus
 * whichever of gdanId, quanId, metaType, dataType and userId are non-null. The first load asks for
 * "old" rows from markId "0", a pull-up for "old" rows after lastDataID, and a pull-down for "new"
 * rows before firstDataID. OpusbrifeSingleArrayData turns the JSON answer into models. The list
 * itself, its load-id cursors and the end of the refresh are only touched inside a runnable posted
 * to the task's handler.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Toast;

import com.cyvoto.manmi.adapter.OpusBrifeSingleAdapter;
import com.cyvoto.manmi.base.BaseMMListViewPullToRefresh;
import com.cyvoto.manmi.data.database.OpusbrifeSingleArrayData;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.OpusBrifeSingleModel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class OpusBrifeSingleListViewPullToRefresh extends BaseMMListViewPullToRefresh {

    /**
     * Rows in display order: "new" batches at the head, "old" batches at the tail, each in server
     * order.
     */
    public LinkedList<OpusBrifeSingleModel> mListItems = null;

    // 数据ID
    private String firstDataID = null;
    /**
     * lastDataID is the tail row's load id and is null until the first batch, so an early pull-up
     * sends a null markId. Both cursors change only inside the posted runnable, so a request
     * started before it runs uses the previous values.
     */
    private String lastDataID = null;
    // 判断返回数据类别
    private String typeOfData = null; // old or new

    private String currentUrl = null;

    /**
     * Optional filters, each sent only while non-null; setting one back to null drops it from
     * later requests.
     */
    private String gdanId = null;
    private String quanId = null;
    private String userId = null;

    private String metaType = null;
    private String dataType = null;

    public String getCurrentUrl() { return currentUrl; }
    public void setCurrentUrl(String currentUrl) { this.currentUrl = currentUrl; }

    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGdanId() {
        return gdanId;
    }
    public void setGdanId(String gdanId) {
        this.gdanId = gdanId;
    }

    public String getQuanId() {
        return quanId;
    }
    public void setQuanId(String quanId) {
        this.quanId = quanId;
    }

    public String getMetaType() {
        return metaType;
    }
    public void setMetaType(String metaType) {this.metaType = metaType;}

    public String getDataType() {
        return dataType;
    }
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public OpusBrifeSingleListViewPullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListItems = new LinkedList<OpusBrifeSingleModel>();
        listViewAdapter= new OpusBrifeSingleAdapter(context,this,false);
        initListView();
        // The request is built after the 500 ms wait, so filters and currentUrl set during that
        // wait apply to the first load.
        new GetDataTask(this,false,false).execute();
        // Removes the divider between rows.
        getActualListView().setDivider(null);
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
        private OpusBrifeSingleListViewPullToRefresh refresh;
        private boolean isDown, addData;
        /**
         * addData false means first load. With addData true, isDown true means pull-up and false
         * means pull-down.
         */
        public GetDataTask(OpusBrifeSingleListViewPullToRefresh pullToRefresh,boolean addData,boolean isDown) {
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
            // Runs as soon as doPost returns. For a non-empty batch the posted runnable ends the
            // refresh again once the rows are in.
            refresh.onRefreshAfter();
        }

        /**
         * Bound to the Looper of the thread that constructs the task; every post below runs there.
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
            if(quanId != null){
                dataMap.put("quanId",quanId);
            }
            if(metaType != null){
                dataMap.put("metaType",metaType);
            }
            if(dataType != null){
                dataMap.put("dataType",dataType);
            }
            if(userId != null){
                dataMap.put("userId",userId);
            }
            try {
                RequestHelper.doPost(currentActivity, currentUrl, dataMap, new RequestCallback() {
                    @Override
                    public void Success(JSONArray result) {
                        try {
                            // A parse error here throws JSONException, caught below, and nothing
                            // is added.
                            List<OpusBrifeSingleModel> opusDataArray = OpusbrifeSingleArrayData.getArrayData(result);
                            if(opusDataArray.size() == 0){
                                // An empty model list on a first load or pull-up sets the end
                                // status; an empty pull-down does not. The toast is posted either
                                // way.
                                if (isDown || !addData) {
                                    setEndShowStatus(null);
                                }
                                // Toast needs a Looper, so it is shown through the handler on the
                                // task's thread.
                                handler.post(new Runnable() {
                                    public void run() {
                                        Toast.makeText(currentActivity, "没有更多数据", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }else{
                                //返回成功
                                final List<OpusBrifeSingleModel> batch = opusDataArray;
                                final boolean isNew = "new".equals(getType);
                                // The list is changed on the main thread, where the adapter hears
                                // of it at once: a layout pass between a change made on this
                                // thread and the notice would throw.
                                handler.post(new Runnable() {
                                    public void run() {
                                        if(isNew){
                                            // Backward addFirst keeps batch order at the head:
                                            // [A,B] with [X,Y] becomes [Y,A,B], then [X,Y,A,B].
                                            for(int i = batch.size();i>0;i--){
                                                refresh.mListItems.addFirst(batch.get(i - 1));
                                            }
                                        }else{
                                            for(int i = 0;i < batch.size();i++){
                                                refresh.mListItems.add(batch.get(i));
                                            }
                                        }
                                        // The cursors are taken from the ends of the whole list,
                                        // not of the batch, so they track the newest and oldest
                                        // rows loaded so far.
                                        firstDataID = refresh.mListItems.getFirst().getLoadId();
                                        lastDataID = refresh.mListItems.getLast().getLoadId();
                                        // 隐藏正在加载loading
                                        refresh.onRefreshAfter();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void Failure(final String error) {
                        // A failure changes nothing and only toasts the message; unlike the other
                        // lists, nothing is logged.
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(currentActivity, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            } catch (Exception e) {
                // An exception thrown by doPost itself is only printed.
                e.printStackTrace();
            }
        }
    }
}
