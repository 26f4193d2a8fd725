/*
 * Collects the tags for a new work and publishes it together with its images, text, title and
 * circle and activity IDs passed in the launching Intent's extras. Tapping the top bar's right
 * button reads the chosen tags, uploads every image in parallel through RequestHelper and, once
 * each upload has returned a fid, posts the whole work in fbOpusEvent. A hot-tags list is fetched
 * on start and shown in OpusTagsloadlayout, which shares the tag-count TextView with
 * AddAndDeleteTagsLayout. The fbIsReturn flag lets only one publish attempt run at a time; each
 * end of an attempt sets it back to true.
 */
package com.cyvoto.manmi.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.MainActivity;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.AddAndDeleteTagsLayout;
import com.cyvoto.manmi.customControl.OpusTagsloadlayout;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class EditTagsActivity extends BaseMMActivity{
    private TopActionBar topActionBar = null;
    private TextView mRightButton = null;
    private AddAndDeleteTagsLayout mAddAndDeleteTagsLayout = null; //已经添加的标签集合
    private TextView tagsAeardyAddNum = null; //已添加的标签数量
    private OpusTagsloadlayout mSecondOpusTagsloadlayout = null; //系统标签集合
    private ArrayList<String> tagArray = new ArrayList<>();//标签参数数组

    private Boolean fbIsReturn = true;  //防止用户连续发布作品，当该值为true的时候，才能执行发布
    private ArrayList<String> imageSrcArray = null; //图集列表
    private String bodyText = null; //作品想法
    private String quanId = null; //图圈的id
    private String activityId = null;
    private String title = null;
    private List<Map> imagesFids = new ArrayList<>();
    /**
     * Maps each image's position, as a string, to the fid the server returned for it. Upload
     * callbacks fill it from several threads, so writes go through a lock on this map.
     */
    Map<String,String> resultMap = new HashMap<>();
    public ProgressDialog myDialog = null;
    private MMApi api = new MMApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Each entry is a path, optionally followed by "#" and a remark: "a.jpg#sunset" uploads
        // "a.jpg" and sends "sunset" as its remark.
        imageSrcArray = bundle.getStringArrayList("imageSrcArray");
        bodyText = bundle.getString("bodyText");
        title = bundle.getString("title");
        quanId = bundle.getString("quanId");
        // When present, it is "id&type", for example "123&7"; fbOpusEvent and the success handler
        // split it on "&".
        activityId = bundle.getString("activityId");
        this.setContentView(R.layout.edit_tags_activity);
        SysApplication.getInstance().addActivity(this);
        topActionBar = (TopActionBar) this.findViewById(R.id.mTopActionBar);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("选择分类标签");
        topActionBar.setRightButtonText("发布");
        topActionBar.setLeftButtonEvent(null);
        //发布事件，把数据放到集合中，然后调用接口提交服务器添加
        mRightButton = topActionBar.getMRightTextView();
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tags are read when the button is tapped, so the work is published with
                // whatever tags the layout holds at that moment.
                tagArray = mAddAndDeleteTagsLayout.getTagsArray();
                if(!fbIsReturn){
                    Toast.makeText(EditTagsActivity.this,"发布中...", Toast.LENGTH_SHORT).show();
                }else{
                    // Set before starting so that a second tap during the upload only shows the
                    // toast. The success and failure paths of the upload and of the publish
                    // request set it back to true.
                    fbIsReturn = false;
                    fbUpLoadImagesEvent();
                }
            }
        });

        tagsAeardyAddNum = (TextView) this.findViewById(R.id.tagsAeardyAddNum); //设置显示当前标签的个数
        mAddAndDeleteTagsLayout = (AddAndDeleteTagsLayout) this.findViewById(R.id.mAddAndDeleteTagsLayout);
        mAddAndDeleteTagsLayout.setCurrentActivity(this);
        mAddAndDeleteTagsLayout.setTagsAeardyAddNum(tagsAeardyAddNum);
        mSecondOpusTagsloadlayout = (OpusTagsloadlayout) this.findViewById(R.id.mSecondOpusTagsloadlayout);
        mSecondOpusTagsloadlayout.setCurrentActivity(this);
        // The hot-tags layout is linked to the chosen-tags layout and to the shared count view, so
        // choosing a hot tag updates both.
        mSecondOpusTagsloadlayout.setmAddAndDeleteTagsLayout(mAddAndDeleteTagsLayout);
        mSecondOpusTagsloadlayout.setTagsAeardyAddNum(tagsAeardyAddNum);
        mSecondOpusTagsloadlayout.setIfClicktags(true);
        this.initData();
        this.getHotTagsDataApiEvent(); //获取热门标签
    }

    public void initData() {
        // Only runs when tagArray already has entries. It then shows the count out of 10, so 3
        // tags display as "3/10", and passes the tags to the chosen-tags layout.
        if (tagArray != null && tagArray.size() > 0) {
            tagsAeardyAddNum.setText(tagArray.size() + "/10");
            mAddAndDeleteTagsLayout.initData(tagArray);
        }
    }
    /**
     * 获取热门标签的接口
     */
    public void getHotTagsDataApiEvent(){
        // Schedulers.immediate() subscribes on the calling thread, here the UI thread during
        // onCreate.
        api.getHotTags().subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try {
                            // Only a status of "1" loads the tags. Any other status leaves the
                            // hot-tags area empty and shows nothing.
                            if (result.getString("status").equals("1")) {
                                JSONArray items = result.getJSONArray("info");
                                loadingHotTagsData(items);
                            }
                        } catch (JSONException e) {
                            // A reply without the expected fields goes to the base observer's
                            // failure handling.
                            super.onFailed(e.getMessage());
                        }
                    }
                    @Override
                    protected void onFailed(String msg) {
                        super.onFailed(msg);
                    }
                });
    }

    /**
     * 把热门标签数据加载到页面中
     * @param hotTagsResult
     */
    public void loadingHotTagsData(JSONArray hotTagsResult){
        List<String> dataArray = new ArrayList<>();
        // An empty array returns early, leaving the hot-tags layout untouched.
        if(hotTagsResult.length() > 0){
            for(int i=0; i<hotTagsResult.length(); i++){
                try {
                    // An entry that cannot be read as a string is logged and skipped, and the rest
                    // are still shown.
                    dataArray.add(hotTagsResult.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            return;
        }
        //热门标签
        mSecondOpusTagsloadlayout.setOpusTagLayout(dataArray,false);
    }
    public void fbUpLoadImagesEvent(){
        myDialog = ProgressDialog.show(this,"请稍等片刻","正在发布中...");
        // A failed attempt leaves its fids behind; each attempt starts from none.
        resultMap.clear();
        imagesFids.clear();
        // With no images, the work is published at once with an empty contents list.
        if(imageSrcArray.size() == 0){
            fbOpusEvent();
        }else{
            // Each image becomes its own task, so uploads finish in any order. That is why results
            // are stored by index and sorted before publishing.
            ExecutorService pool = Executors.newCachedThreadPool(); // 获取一个缓冲型的线程池
            for(int i = 0;i < imageSrcArray.size(); i++){
                final int index = i;
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            RequestHelper.doPostFile("/upload/uploadMetaImage.html", imageSrcArray.get(index).split("#")[0],  new RequestCallback() {
                                @Override
                                public void Success(String result) {
                                    try {
                                        JSONObject json = new JSONObject(result);
                                        boolean allUploaded;
                                        synchronized (resultMap) {
                                            resultMap.put(String.valueOf(index),json.getString("fid"));
                                            // The put and the size check share one lock. Only the
                                            // callback that stores the last of the n fids sees the
                                            // full count, so publishing starts once.
                                            allUploaded = resultMap.size() == imageSrcArray.size();
                                        }
                                        if(allUploaded){
                                            fbOpusEvent(); //当图片全部上传完，提交作品
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // A reply with no fid fails the attempt like a refused upload.
                                        Failure(e.getMessage());
                                    }
                                }
                                @Override
                                public void Failure(final String error) {
                                    Log.e("upload",error);
                                    // Runs on a pool thread, so the work below is posted to the UI thread. The flag
                                    // is reset so the user can publish again.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            myDialog.dismiss();
                                            Toast.makeText(EditTagsActivity.this, error, Toast.LENGTH_SHORT).show();
                                            fbIsReturn = true;
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The image could not be read (e.g. the file is gone), so the attempt
                            // ends here and the user can publish again.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myDialog.dismiss();
                                    Toast.makeText(EditTagsActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
                                    fbIsReturn = true;
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    public void fbOpusEvent() {
        // HashMap keeps no order, so the entries are copied into a list to be sorted by image
        // position.
        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(resultMap.entrySet());
        //排序
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
            //升序排序
            public int compare(Map.Entry<String, String> o1,
                               Map.Entry<String, String> o2) {
                // The keys are compared as numbers, not as strings. With 12 images, "10" and "11"
                // then come after "9" and not after "1".
                return Integer.parseInt(o1.getKey())
                        - Integer.parseInt(o2.getKey());
            }
        });
        for(int i=0; i<infoIds.size();i++){
            String value = infoIds.get(i).getValue();
            Map<String,Object> obj = new HashMap<>();
            obj.put("fid",value);
            // Because the keys cover positions 0 to n-1, the i-th sorted fid belongs to the i-th
            // image, and its remark is whatever follows "#". "b.jpg" with no "#" gets an empty
            // remark.
            if(imageSrcArray.get(i).split("#").length > 1){
                obj.put("remark",imageSrcArray.get(i).split("#")[1]);
            }else{
                obj.put("remark","");
            }
            imagesFids.add(obj);
        }

        String usertgs = "";
        if(tagArray != null){
            // Joins the tags with single spaces and no trailing space, so ["cat","dog"] becomes
            // "cat dog". A null or empty list sends "".
            for(int i=0; i<tagArray.size(); i++){
                if(i == tagArray.size()-1){
                    usertgs += tagArray.get(i);
                }else{
                    usertgs += tagArray.get(i)+" ";
                }
            }
        }
        /**
         * 这里判断 图圈ID 如果 等于空的话，就不添加图圈标签
         */
        if(quanId == null){
            quanId = "";
        }
        /**
         * 封装数据
         */
        Map<String,Object> dataMap = new HashMap<>();
        dataMap.put("body",bodyText);
        dataMap.put("contents",imagesFids);
        dataMap.put("quanId",quanId);
        dataMap.put("usertgs",usertgs);
        dataMap.put("title",title);

        if(activityId != null){
            // The part after "&" decides the field name. Type "7" sends the ID as activityId, and
            // any other type, such as "25", sends it as contestId. Both send dataType.
            String dataType = activityId.split("&")[1];
            if(dataType.equals("7")){
                dataMap.put("activityId", activityId.split("&")[0]);
                dataMap.put("dataType", dataType);
            }else{
                dataMap.put("contestId", activityId.split("&")[0]);
                dataMap.put("dataType", dataType);
            }
        }
        try {
            RequestHelper.doPost(this,"/meta/doNewPublish.html",dataMap, new RequestCallback() {
                @Override
                public void Success(String result) {
                    myDialog.dismiss();
                    if(activityId != null){
                        // After success, type "7" opens DetailsManShowActivity, type "8" opens
                        // DetailSportActivity and type "25" opens ContestDetailH5PageActivity.
                        SysApplication.getInstance().clearNActivity(4);
                        String activityType = activityId.split("&")[1];
                        Intent intent = new Intent();
                        if(activityType.equals("7")){
                            intent.putExtra("activityId", activityId.split("&")[0]);
                            intent.setClass(EditTagsActivity.this,DetailsManShowActivity.class);
                        }else if(activityType.equals("8")){
                            intent.putExtra("activityId", activityId.split("&")[0]);
                            intent.setClass(EditTagsActivity.this,DetailSportActivity.class);
                        }else if(activityType.equals("25")){
                            intent.putExtra("contestId",activityId.split("&")[0]);
                            intent.setClass(EditTagsActivity.this,ContestDetailH5PageActivity.class);
                        }
                        // When the type is not 7, 8 or 25, the Intent is started without a target
                        // class.
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent();
                        // Clears every activity registered with SysApplication, including this
                        // one, which registered in onCreate, before opening the main screen.
                        SysApplication.getInstance().clearAllActivity();
                        intent.setClass(EditTagsActivity.this,MainActivity.class);
                        startActivity(intent);
                    }
                    fbIsReturn = true;
                }
                @Override
                public void Failure(final String error) {
                    // Posted to the UI thread. The flag is reset so the user can publish again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            myDialog.dismiss();
                            Toast.makeText(EditTagsActivity.this, error, Toast.LENGTH_SHORT).show();
                            fbIsReturn = true;
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Also covers a failure while building or sending the request, for example an
            // activityId with no "&" part.
            e.printStackTrace();
            // The request was never sent, so the attempt ends here and the user can publish again.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myDialog.dismiss();
                    fbIsReturn = true;
                }
            });
        }
    }
}
