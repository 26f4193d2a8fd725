/*
 * Shows a pull-to-refresh list of JSON items that are loaded page by page from a POST endpoint at
 * currentUrl. The constructor starts a first load, and the two pull callbacks start further loads.
 * Each GetDataTask waits half a second in the background and then sends the request on the main
 * thread, with "demarcate" set to a boundary score and "flowUp" set to a direction code. A
 * non-empty reply is added to the front or the back of mListItems, and the "score" values of the
 * new first and last items become the next boundaries. The first request reads currentUrl about
 * half a second after construction, so the URL should be set before then.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import com.cyvoto.manmi.adapter.FlowerSingleAdapter;
import com.cyvoto.manmi.base.BaseMMListViewPullToRefresh;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FLowerListViewPullToRefresh extends BaseMMListViewPullToRefresh {
    public  LinkedList<JSONObject> mListItems = null;   //集合，存放数据集
    /**
     * Rewritten after each non-empty page from the "score" of the list's current head item; the
     * first load sends "" instead.
     */
    private String firstDataID = null;  //第一条数据得demarcate ID,下滑刷新时将此分页请求字段传入
    /**
     * Rewritten after each non-empty page from the "score" of the list's current tail item.
     */
    private String lastDataID = null;  //其实就是score，就是最后一条数据的demarcate ID,上滚刷新时将此分页请求字段传入
    private String typeOfData = null;       //请求数据类型;上滚 - 0; 下滑 - 1;
    private String currentUrl = null;

    //构造函数
    public FLowerListViewPullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        //初始化集合
        mListItems = new LinkedList<JSONObject>();
        // 设置RefreshListView适配器,当前的this代表闪光列表
        listViewAdapter = new FlowerSingleAdapter(context,this,false);
        // mListItems and the adapter are both assigned before this setup and before the first load
        // starts.
        initListView();
        //执行数据请求，demarcate值为空;
        new GetDataTask(this,false,false).execute();

    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    @Override
    public void onRefreshPullDown() {
        //执行刷新请求
        new GetDataTask(this,true,false).execute();
    }

    @Override
    public void onRefreshPullUp() {
        //执行刷新请求
        new GetDataTask(this,true,true).execute();
    }

    //AsyncTask Entity
    //等待片刻后在主线程中请求数据
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        private FLowerListViewPullToRefresh refresh;
        private boolean isDown = false;             //上滚或下滑接口判断标识符
        private boolean addData = false;            //是否添加数据值标识;
        public GetDataTask(FLowerListViewPullToRefresh view, boolean addData,boolean isDown  ) {
            refresh = view;
            this.isDown = isDown;
            this.addData = addData;
        }

        //进入后台运行，这里等待0.5s
        @Override
        protected Void doInBackground(Void... params) {
            //静止0.5秒后返回结果
            try {
                // An interrupt is swallowed, so the request is then sent at once.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        //onPostExecute(Result result),相当于Handler 处理UI的方式，在这里面可以使用在doInBackground 得到的结果处理操作UI。
        // 此方法在主线程执行，任务执行的结果作为此方法的参数返回
        @Override
        protected void onPostExecute(Void result) {

            if (addData == false) {
                //第一次加载数据入口,项目打开时; demarcate值为空;
                firstDataID = "";
                typeOfData = "0";
                this.getDataApiEvent(firstDataID, typeOfData);
            }else{
                if (isDown) {
                    //刷新时，demarcate值为最后一条数据的score值;
                    typeOfData = "0";
                    this.getDataApiEvent(lastDataID, typeOfData);
                }else{
                    //刷新时，demarcate值为第一条数据的score值;
                    typeOfData = "1";
                    this.getDataApiEvent(firstDataID, typeOfData);
                }
            }

            // Runs right after doPost returns, whatever the reply, and runs again in the Runnable
            // once a non-empty page is merged.
            refresh.onRefreshAfter();
        }
        //获取数据接口
        public void getDataApiEvent(String markId ,String getType){
            Map<String,Object> dataMap=new HashMap<String,Object>();
            dataMap.put("demarcate",markId);
            dataMap.put("flowUp",getType);
            try {
                // Any exception thrown by doPost is only printed, so onRefreshAfter above still
                // runs.
                RequestHelper.doPost(currentActivity,currentUrl,dataMap,new RequestCallback(){
                    @Override
                    public void Success(JSONArray result) {
                        if (result.length() != 0) {
                            final JSONArray page = result;
                            // True only for the pull-down refresh, that is, addData true and
                            // isDown false.
                            final boolean isUp = addData && !isDown;
                            // The list is changed on the main thread, where the adapter hears
                            // of it at once: a layout pass between a change made on this
                            // thread and the notice would throw.
                            handler.post(new Runnable() {
                                public void run() {
                                    try {
                                        if(isUp){
                                            // Walks the page backwards so that its order is kept
                                            // at the head: with page [a,b,c] and list [x], the
                                            // list becomes [c,x], then [b,c,x], then [a,b,c,x].
                                            for (int i = page.length(); i >0; i-- ){
                                                refresh.mListItems.addFirst(page.getJSONObject(i-1));
                                            }
                                        }else{
                                            for (int i = 0; i<page.length();i++){
                                                refresh.mListItems.add(page.getJSONObject(i));
                                            }
                                        }
                                        // Every item must have "score"; without it a
                                        // JSONException is logged and the list is not redrawn.
                                        firstDataID = refresh.mListItems.getFirst().getString("score");
                                        lastDataID = refresh.mListItems.getLast().getString("score");
                                        refresh.onRefreshAfter();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // The end-of-data status is set for the first load and the pull-up
                            // load, but not for a pull-down load; the toast below is shown in
                            // every case.
                            if(isDown || addData==false){   //提示没有更多数据
                                setEndShowStatus(null);
                            }
                            handler.post(new Runnable() {
                                public void run() {
                                    Toast.makeText(currentActivity,"没有更多数据",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                    @Override
                    public void Failure(final String error) {
                        // The error text is logged with tag "Error" and is also shown to the user
                        // as the toast message.
                        Log.e("Error",error);
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(currentActivity,error,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Bound to the looper of the thread that creates the task, and the posted Runnables run
         * there.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                refresh.onRefreshAfter();
            }
        };
    }
}
