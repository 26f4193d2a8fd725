/*
 * Runs the comment bar at the bottom of an opus or comic detail page. initEvent makes the input
 * field act as a button that checks login before calling back, and wires the go-to-top button.
 * openBottomInputWindow creates the emoji and photo popup, and its Finish callback leads to
 * fbUpLoadImagesEvent. That method posts the comment directly when there are no photos. Otherwise
 * it uploads each photo on a pool thread, collects the returned fids in the shared imagesFids
 * list, and posts only when every upload has succeeded. The post goes through fbComicEvent when
 * chapterId is set and through fbOpusEvent when it is not. setAlreadyChoosePhoto uses popWindow,
 * so it needs openBottomInputWindow to have run first.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.LocalLoginModel;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.BottomInputEmojiCallback;
import com.cyvoto.manmi.utils.BottomInputObjectCallBack;
import com.cyvoto.manmi.utils.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//这是作品或者漫画详情页面评论输入框的布局
public class DetailsOpusBottomInput extends LinearLayout {
    //评论控件
    private EditText mPinglunInput;
    //进度框提示框
    public ProgressDialog myDialog = null;
    //底部表情输入弹窗
    private PopwindowBottonEmojiInput popWindow;
    //置顶的IMG控件
    private ImageView mGotoTopView;
    //当前的Activity传入
    private Activity currentActivity;
    //初始化方法
    public DetailsOpusBottomInput(Context context) {
        // Passes null attrs to the two-argument constructor, so this path still inflates the
        // layout and binds the views.
        this(context, null);
    }
    //布局文件调用
    public DetailsOpusBottomInput(Context context, AttributeSet attrs) {
        // The context must be an Activity. It is kept for dialogs, toasts, login checks and
        // runOnUiThread.
        super(context, attrs);
        //获取当前的Activity
        currentActivity = (Activity)context;
        //将布局添加到你当前的类中去
        View mView = LayoutInflater.from(context).inflate(R.layout.details_opus_bottom_input,this,true);
        //评论控件
        mPinglunInput = (EditText)mView.findViewById(R.id.mPinglunInput);
        //置顶的IMG控件
        mGotoTopView = (ImageView)mView.findViewById(R.id.mGotoTopView);
    }
    //已上传图片的fid列表
    private List<String> imagesFids = new ArrayList<>();
    //章节id
    private String chapterId = null;
    //getChapterId方法
    public String getChapterId(){
        // null means an opus comment. Any non-null value sends comments through fbComicEvent with
        // this chapter id.
        return this.chapterId;
    }
    //setChapterId方法
    public void setChapterId(String chapterId){
        //给设置对象赋值
        this.chapterId = chapterId;
    }
    //点击输入框事件执行评论
    public void initEvent(final ListView mlistView , final BottomInputCallback cb){
        //点击事件
        mPinglunInput.setFocusable(false);
        // Making the field unfocusable means a tap opens no keyboard and only fires the click
        // listener.
        mPinglunInput.setClickable(true);
        mPinglunInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取当前用户本地登录的数据
                LocalLoginModel mLocalLoginModel = Common.getLocalLoginData(currentActivity);
                // An empty userId counts as logged out. The callback then receives nothing, and
                // the login page opens instead.
                if(mLocalLoginModel.getUserId().equals("")){
                    //登录后才能评论
                    Common.getToLocalDengLuPager(currentActivity,"登陆后才能评论");
                }else{
                    //回调
                    cb.FinishInput("");
                }
            }
        });
        //置顶
        mGotoTopView.setClickable(true);
        // setSelection(0) jumps the list back to its first item.
        mGotoTopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳回列表头
                mlistView.setSelection(0);
            }
        });
    }

    //置顶事件交由回调处理
    public void initEvent(final BottomInputCallback bc ,final BottomInputCallback cb){
        //点击事件
        mPinglunInput.setFocusable(false);
        // Same login rule as the other overload. The difference is that the top button hands
        // control to bc with an empty string instead of scrolling a list.
        mPinglunInput.setClickable(true);
        mPinglunInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取当前用户本地登录的数据
                LocalLoginModel mLocalLoginModel = Common.getLocalLoginData(currentActivity);
                if(mLocalLoginModel.getUserId().equals("")){
                    //登录后才能评论
                    Common.getToLocalDengLuPager(currentActivity,"登陆后才能评论");
                }else{
                    //回调
                    cb.FinishInput("");
                }
            }
        });
        //置顶
        mGotoTopView.setClickable(true);
        mGotoTopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //置顶回调
                bc.FinishInput("");
            }
        });
    }

    //打开底部评论输入框
    public void openBottomInputWindow(final String dataId, final String dataType,final  BottomInputObjectCallBack cb){
        //Activity混合输入框的实例化
        popWindow = new PopwindowBottonEmojiInput(currentActivity,null);
        //初始化输入框弹框操作
        popWindow.initPopWindow(mPinglunInput,currentActivity, new BottomInputEmojiCallback() {
            // The popup is created anew on each call and replaces the previous one. Finish gives
            // the typed text and the chosen photo paths.
            @Override
            public void Finish(String data,ArrayList<String> photoArray) {
                //评论上传数组
                fbUpLoadImagesEvent(data,photoArray,dataId,dataType,cb);
            }
        });
    }
    //添加已经选择的照片
    public void setAlreadyChoosePhoto( ArrayList<String> mResults){
        //输入控件添加数据列表
        popWindow.setAlreadyChoosePhoto(mResults);
    }

    //评论上传数组
    public void fbUpLoadImagesEvent(final String content,final ArrayList<String> photoArray, final String dataId, final String dataType, final BottomInputObjectCallBack cb ){
        // Clearing the list here means a text-only comment is posted with an empty images list. No
        // progress dialog is shown, and the success and failure handlers rely on that.
        if(photoArray.size() == 0){
            //清空图片上传数组
            imagesFids.clear();
            //上传文字
            if(chapterId != null){
                //漫画加上漫画章节id
                fbComicEvent(dataId,dataType,chapterId,content,cb);
            }else{
                //上传评论
                fbOpusEvent(dataId,dataType,content,cb);
            }
        }else{
            //清空上一次上传的图片
            imagesFids.clear();
            //上传文件
            myDialog = ProgressDialog.show(currentActivity, "请稍等片刻", "正在上传图片...");
            // Each submission gets a new pool, with one upload task per photo running in parallel.
            ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
            //监听所有提交所有图片进行回调上传方法
            for (int i = 0; i < photoArray.size();i++) {
                // The loop index is copied into a final variable so each Runnable uploads its own
                // photo.
                final int index = i;
                cachedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each file goes to the upload endpoint on its own. On success the
                            // response is expected to be a JSON object with a fid.
                            RequestHelper.doPostFile("/upload/uploadMetaImage.html", photoArray.get(index), new RequestCallback() {
                                @Override
                                public void Success(String result) {
                                    try {
                                        //将反馈的内容转换为json格式
                                        JSONObject json = new JSONObject(result);
                                        // The add and the size check share one lock, so only the
                                        // callback that adds the last fid sees the counts match.
                                        // For example, with 3 photos, only the third success finds
                                        // 3 == 3 and posts the comment. The fids are stored in the
                                        // order the uploads finish, not in photo order.
                                        boolean allUploaded;
                                        //执行图片上传设置数据结构
                                        synchronized (imagesFids) {
                                            imagesFids.add(json.getString("fid"));
                                            allUploaded = imagesFids.size() == photoArray.size();
                                        }
                                        //文字和图片混合的情况下执行上传
                                        if (allUploaded) {
                                            // chapterId is read when the last upload finishes, so
                                            // a change made during the upload affects where this
                                            // comment goes.
                                            if(chapterId != null){
                                                //漫画加上漫画章节id
                                                fbComicEvent(dataId,dataType,chapterId,content,cb);
                                            }else{
                                                //上传评论
                                                fbOpusEvent(dataId,dataType,content,cb);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // A response without a valid fid never adds to the list,
                                        // so the count cannot reach the photo total and no comment
                                        // is posted. Only the dialog is closed.
                                        myDialog.dismiss();
                                    }
                                }
                                @Override
                                public void Failure(final String error) {
                                    if (photoArray.size() != 0) {
                                        // Toast needs a Looper on the calling thread, and this
                                        // callback runs on a worker thread. So the dialog and
                                        // toast are handled on the UI thread.
                                        currentActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A single failed upload also leaves the count
                                                // short, so the comment is never sent. If several
                                                // uploads fail, each one dismisses the dialog and
                                                // shows its own toast.
                                                myDialog.dismiss();
                                                Toast.makeText(currentActivity, error, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // An exception thrown by doPostFile itself is only printed, and the
                            // dialog is not dismissed here.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    //评论事件上传
    public void fbOpusEvent(String dataId, String dataType,String content,final BottomInputObjectCallBack cb){
        // The map holds the imagesFids list itself, so the fids it contains when the request is
        // built are the ones posted.
        Map<String, Object> dataMap = new HashMap<String, Object>();
        //评论内容
        dataMap.put("content",content);
        //评论图片
        dataMap.put("images", imagesFids);
        dataMap.put("data_id",dataId);
        dataMap.put("data_type",dataType);
        //发送评论事件
        try {
            // The server answers with a JSON array whose first element is the new comment.
            RequestHelper.doPost(currentActivity, "/common/doNewComment.html",dataMap , new RequestCallback() {
                @Override
                public void Success(JSONArray result) {
                    //弹框提醒用户评论成功
                    // The progress dialog is only shown when photos are uploaded, so it is only
                    // dismissed when fids exist.
                    if(imagesFids.size() != 0){
                        myDialog.dismiss();
                    }
                    try {
                        //评论成功回调
                        JSONObject newObject = result.getJSONObject(0);
                        // If the result array is empty or its first element is not an object, cb
                        // is not called, but the success toast below is still shown.
                        cb.FinishInput(newObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //弹框提醒评论成功
                    // The toast is shown on the UI thread, as this callback runs on a worker thread.
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(currentActivity, "评论成功！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                @Override
                public void Failure(final String error) {
                    //弹框提醒失败
                    // Same rule as on success: the dialog exists only when images were uploaded.
                    if(imagesFids.size() != 0){
                        // Failure closes the dialog and shows the server's error. The fids stay in
                        // the list until the next submission clears it.
                        myDialog.dismiss();
                    }
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(currentActivity, error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // A request that fails to start is only printed, so an open dialog stays visible.
            e.printStackTrace();
        }
    }

    //漫画事件上传，多了一个漫画章节id
    public void fbComicEvent(String dataId, String dataType,String chapterId,String content,final BottomInputObjectCallBack cb){
        // Builds the same map as fbOpusEvent and adds chapterId, posting to the same endpoint.
        Map<String, Object> dataMap = new HashMap<String, Object>();
        //评论内容
        dataMap.put("content",content);
        //评论图片
        dataMap.put("images", imagesFids);
        dataMap.put("data_id",dataId);
        dataMap.put("data_type",dataType);
        //漫画加上章节id
        dataMap.put("chapterId",chapterId);
        //执行网络请求发送评论
        try {
            RequestHelper.doPost(currentActivity, "/common/doNewComment.html",dataMap , new RequestCallback() {
                @Override
                public void Success(JSONArray result) {
                    //弹框提醒用户评论成功
                    // Same rule as fbOpusEvent: the dialog is only dismissed when images were
                    // uploaded.
                    if(imagesFids.size() != 0){
                        myDialog.dismiss();
                    }
                    try {
                        //评论成功回调
                        JSONObject newObject = result.getJSONObject(0);
                        // As in fbOpusEvent, a result without an object at index 0 skips the
                        // callback but still shows success.
                        cb.FinishInput(newObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //弹框提醒评论成功
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(currentActivity, "评论成功！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                @Override
                public void Failure(final String error) {
                    //弹框提醒失败
                    if(imagesFids.size() != 0){
                        // Unlike the toast, this dismiss is called on whatever thread delivers the
                        // failure.
                        myDialog.dismiss();
                    }
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(currentActivity, error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Only printed; neither the callback nor a toast runs.
            e.printStackTrace();
        }
    }
}
