/*
 * Shows an animated GIF from the URL passed in the "gifAdress" extra and lets the user save it,
 * share it, or go on to AddBackgroundActivity. Save and share both call downloadWithOkHttp, which
 * reuses a file already at filepath or else fetches the URL on an OkHttp worker thread and writes
 * it there. Results return to the main thread as Handler messages: 0 is failure, 1 is saved, and 2
 * is saved and ready to share, which opens the send chooser. filepath is fixed once per activity
 * instance, so later taps find the same file.
 */
package com.cyvoto.manmi.activitys;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.socialize.UMShareAPI;
import com.cyvoto.manmi.MainActivity;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.utils.BottomInputCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 查看动画图片
 */

public class LookBehaviorShowActivity extends com.cyvoto.manmi.base.BaseMMActivity {

    @BindView(R.id.mTopActionBar)
    TopActionBar mTopActionBar;
    @BindView(R.id.mSimpleDraweeView)
    SimpleDraweeView mSimpleDraweeView;
    @BindView(R.id.mSaveBtn)
    Button mSaveBtn;
    @BindView(R.id.mShareBtn)
    Button mShareBtn;
    @BindView(R.id.mMakeSecondBtn)
    Button mMakeSecondBtn;

    private UMShareAPI mShareAPI = null;
    /**
     * The name is a millisecond timestamp such as 1234567890123.gif, fixed when the instance is
     * built, so every save and share in this activity uses one file.
     */
    String fileName=System.currentTimeMillis()+".gif";
    /**
     * The path is computed at field initialization, so downloadWithOkHttp must create the manmi
     * folder before anything is written here.
     */
    String filepath=Environment.getExternalStorageDirectory()+"/manmi/"+fileName;
    /**
     * This is only a default; onCreate replaces it with the intent extra before the value is used.
     */
    private  String gifAdress="https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1525260581679&di=3147ffc69838626a4c31a78ce4c77c94&imgtype=0&src=http%3A%2F%2Fs6.sinaimg.cn%2Fmw690%2F0062ywFUgy6Y2pBG8Vn65%26690";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The extra must be present, because this single value drives both the preview and the
        // download.
        gifAdress=bundle.getString("gifAdress");

        setContentView(R.layout.activity_look_behavior_show);
        SysApplication.getInstance().addActivity(this);
        mShareAPI = com.umeng.socialize.UMShareAPI.get(this);
        // Binding must follow setContentView so the IDs resolve, and must precede every use of the
        // m* fields below.
        ButterKnife.bind(this);
        mTopActionBar.setCurrentActivity(this);
        mTopActionBar.setCenterTextView("预览");
        mTopActionBar.setLeftButtonEvent(null);
        // The close button starts MainActivity rather than finishing this screen; the entered
        // value is ignored.
        mTopActionBar.setRightButtonText("关闭", new BottomInputCallback() {
            @Override
            public void FinishInput(String inputValue) {
                Intent intent = new Intent();
                intent.setClass(LookBehaviorShowActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        Uri uri=Uri.parse(gifAdress);

        // Autoplay starts the animation as soon as it decodes, and tap-to-retry lets the user
        // reload after a failed load.
        DraweeController controlller=Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .setAutoPlayAnimations(true)
                .build();

        mSimpleDraweeView.setController(controlller);

         mSaveBtn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The try catches only errors thrown while the request is being started; network
                 // and write failures arrive later as message 0.
                 try {
                     downloadWithOkHttp(false);
                 } catch (Exception e) {
                     e.printStackTrace();
                     Toast.makeText(LookBehaviorShowActivity.this,"下载失败",Toast.LENGTH_SHORT).show();
                 }

             }
         });
        mMakeSecondBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(LookBehaviorShowActivity.this,AddBackgroundActivity.class);
                startActivity(intent);
            }
        });

        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true makes the handler open the share chooser instead of showing the
                // save toast.
                downloadWithOkHttp(true);
            }
        });


    }

    void downloadWithOkHttp(boolean isShare) {

        // Creates the single manmi folder under external storage; mkdir builds just this one
        // level.
        File appDir=new File(Environment.getExternalStorageDirectory(),"manmi");
        if (!appDir.exists()){
            appDir.mkdir();
        }




        final File file = new File(filepath);
        // An existing file skips the network and posts the same message a finished download would,
        // so a second tap saves or shares at once.
        if (file.exists()){
            Message msg=new Message();
            // Uses 2 for share and 1 for save, matching the branches in handleMessage.
            msg.what=isShare?2:1;
            handler.sendMessage(msg);
        }else {

            Request request = new Request.Builder()
                    .url(gifAdress)
                    .build();
            // enqueue returns immediately, and both callbacks below run on an OkHttp worker
            // thread, not the main thread.
            Call call = RequestHelper.getClient().newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Runs off the main thread, so the toast is shown through the handler
                    Message msg=new Message();
                    msg.what=0;
                    LookBehaviorShowActivity.this.handler.sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    InputStream input = null;
                    byte[] buffer = new byte[1024];
                    FileOutputStream output = null;
                    try {

                        // A non-success status is thrown as an IOException, so the catch deletes
                        // any file and reports failure just as it does for a broken stream.
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        input = response.body().byteStream();
                        output = new FileOutputStream(file);
                        int len;
                        // Copies the body in 1024-byte chunks. For example, a 2500-byte body is
                        // read as 1024, 1024 and 452 bytes before read returns -1.
                        while((len = input.read(buffer)) != -1) {
                            output.write(buffer, 0, len);
                        }

                        output.flush();
                        // Asks the media scanner to index the new file so it appears in gallery
                        // apps.
                        LookBehaviorShowActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        Message msg=new Message();
                        msg.what=isShare?2:1;
                        LookBehaviorShowActivity.this.handler.sendMessage(msg);
                    } catch (IOException e) {
                        // Deletes the partly written file so the exists() check does not later
                        // treat it as a complete GIF.
                        file.delete();
                        Message msg=new Message();
                        msg.what=0;
                        LookBehaviorShowActivity.this.handler.sendMessage(msg);
                    }finally {
                            try{
                                if (input != null) {
                                    input.close();
                                }
                                if (output != null) {
                                    output.close();
                                }
                            }catch(IOException e){
                                // A close failure posts failure too, after whatever message the
                                // try or catch has already sent.
                                Message msg=new Message();
                                msg.what=0;
                                LookBehaviorShowActivity.this.handler.sendMessage(msg);
                            }

                    }


                }
            });
        }
    }
    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there and
     * can show toasts and start activities.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {


            // Any code other than 0, 1 and 2 is ignored.
            if (msg.what==1){
                Toast.makeText(LookBehaviorShowActivity.this,"图片保存成功",Toast.LENGTH_SHORT).show();
            }else if (msg.what==0){
                Toast.makeText(LookBehaviorShowActivity.this,"下载失败",Toast.LENGTH_SHORT).show();
            }else if(msg.what==2){

                // Shares the file that downloadWithOkHttp found or wrote at filepath.
                Uri imageUri = Uri.fromFile(new File(filepath));
                // Targets one fixed package and activity, which the chooser below then wraps.
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setComponent(comp);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, "gif表情");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, "分享到"));
            }

        }
    };


    /**
     * 处理回调结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so that flows it started from this activity can
        // complete.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
