/*
 * Form for creating or editing a circle, with an image, a name, a brief (sent as sign) and rules
 * (sent as notice). The image path matches the role screen: picker, an optional crop into a temp
 * file, then fbUpLoadImagesEvent. Here the upload uses a RequestHelper callback that stores the
 * fid in headFile and messages MyHandler, which swaps in the local preview on the main looper. In
 * edit mode every field comes from the Intent extras, with no fetch. A successful submit keeps the
 * response as the circle id, posts a RefreshBus event and locks the name field.
 */
package com.cyvoto.manmi.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.eventbus.RefreshBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeCommunitySecondActivity extends Activity {

    /**
     * These two codes let onActivityResult tell a pick that still needs cropping from a finished
     * crop.
     */
    private static final int REQUEST_CODE_CHOOSE = 299;
    private static final int REQUEST_CODE_PICK = 0x12c;


    private ArrayList<String> mResults = new ArrayList<>();

    private TopActionBar topActionBar =null;

    private SimpleDraweeView mSimpleDraweeView=null;
    private ImageView mSimpleDraweeViewHide=null;

    private EditText mCommunityName=null;
    private EditText mCommunityBrife=null;
    private EditText mComunnityRule =null;

    private TextView mCommunityFinishBtn=null;

    //临时文件
    private File sdcardTempFile;

    //图片路径
    private String upLoadImageUrl=null;

    /**
     * Built in onCreate with the no-arg Handler constructor, so it is bound to the main looper.
     * The upload callback uses it to reach the views.
     */
    private MyHandler myHandler=null;

    /**
     * Null means create. After a successful submit it holds the response body, so a later submit
     * sends that as the id.
     */
    private String QuanZiId=null;

    private String QuanTitle=null;
    /**
     * The image file id, taken from the extras when editing or from an upload otherwise. Submit
     * requires it to be non-null.
     */
    private String headFile=null;
    private String QuanSign=null;
    private String QuanNotice=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle=getIntent().getExtras();
        QuanZiId=bundle.getString("id");

        setContentView(R.layout.activity_make_community_second);

        SysApplication.getInstance().addActivity(this);

        sdcardTempFile = new File("/mnt/sdcard/", "tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");

        topActionBar=(TopActionBar) findViewById(R.id.mTopActionBar);
        topActionBar.setCurrentActivity(this);

        topActionBar.setCenterTextView("圈子管理");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();

        mSimpleDraweeView=(SimpleDraweeView) findViewById(R.id.mSimpleDraweeView);
        mSimpleDraweeView.setClickable(true);
        mSimpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getCutImageEvent();

            }
        });

        mSimpleDraweeViewHide=(ImageView) findViewById(R.id.mSimpleDraweeViewHide);
        mSimpleDraweeViewHide.setClickable(true);
        mSimpleDraweeViewHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getCutImageEvent();

            }
        });

        mCommunityName=(EditText) findViewById(R.id.mCommunityName);
        mCommunityBrife=(EditText) findViewById(R.id.mCommunityBrife);
        mComunnityRule =(EditText) findViewById(R.id.mComunnityRule);
        mCommunityFinishBtn=(TextView) findViewById(R.id.mCommunityFinishBtn);
        mCommunityFinishBtn.setClickable(true);
        mCommunityFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               String communityName=mCommunityName.getText().toString();
               String communityBrife=mCommunityBrife.getText().toString();
               String communityRule= mComunnityRule.getText().toString();

               // Only the image and the name are required; the brief and rules may be empty. For
               // example, an image, the name "a" and blank other fields go straight to
               // setCommunityMake.
               if (headFile==null){
                   Toast.makeText(MakeCommunitySecondActivity.this,"请先上传圈子图像",Toast.LENGTH_SHORT).show();
               }else if (communityName.equals("")){
                   Toast.makeText(MakeCommunitySecondActivity.this,"请填写圈子名字",Toast.LENGTH_SHORT).show();
               }else{
                   // Order matters: the brief goes in as sign and the rules as notice, matching
                   // setCommunityMake's parameters.
                   setCommunityMake(communityName,headFile,communityBrife,communityRule,QuanZiId);
               }

            }
        });

        // These must be read before getLoadEditQuanziInfo, which displays them. Setting headFile
        // here also lets an edit pass the image check without a new upload.
        if (QuanZiId!=null){
            QuanTitle=bundle.getString("title");
            headFile=bundle.getString("headFile");
            QuanSign=bundle.getString("sign");
            QuanNotice=bundle.getString("notice");

            getLoadEditQuanziInfo();
        }

        // Assigned at the end of onCreate. An upload can only start from a later click, so the
        // handler exists by then.
        myHandler=new MyHandler();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Same routing as the role screen: a picked URI goes to crop, a finished crop is uploaded,
        // and null data is ignored.
        if (requestCode == REQUEST_CODE_CHOOSE) {
            if (data != null) {
                Uri imageUri = data.getData();
                crop(imageUri);
            }
        } else if (requestCode == REQUEST_CODE_PICK) {
            if (data != null) {

                String pathImage=sdcardTempFile.getAbsolutePath();
                fbUpLoadImagesEvent(pathImage);

            }

        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    public void getLoadEditQuanziInfo(){

        //加载圈子图像
        Uri imageUri = Uri.parse(RequestHelper.getImagePath(headFile, null));
        DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(imageUri).setAutoPlayAnimations(true).build();
        mSimpleDraweeView.setController(draweeController);

        // The params are read, set to a circle and written back so the hierarchy applies them.
        RoundingParams mRoundParams = mSimpleDraweeView.getHierarchy()
                .getRoundingParams();
        mRoundParams.setRoundAsCircle(true);
        mSimpleDraweeView.getHierarchy().setRoundingParams(mRoundParams);

        //填充数据
        mCommunityName.setText(QuanTitle);

        // Stops touch from focusing the name field, so the name of an existing circle is not
        // edited here.
        mCommunityName.setFocusableInTouchMode(false);

        mCommunityBrife.setText(QuanSign);
        mComunnityRule.setText(QuanNotice);

    }

    public void getCutImageEvent() {

        // Devices whose model contains "HUAWEI" pick and crop in one intent that returns PICK.
        // Others pick with GET_CONTENT, then crop.
        if (Build.MODEL.contains("HUAWEI")) {

            Intent intentNondroid = new Intent(Intent.ACTION_PICK);
            intentNondroid.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");

            intentNondroid.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));


            intentNondroid.putExtra("crop", "true");
            intentNondroid.putExtra("aspectX", 1);
            intentNondroid.putExtra("aspectY", 1);
            intentNondroid.putExtra("outputX", 300);
            intentNondroid.putExtra("outputY", 300);


            startActivityForResult(intentNondroid, REQUEST_CODE_PICK);


        } else {

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra("crop", true);//设置允许裁剪，如果不裁剪crop就改成false
            intent.putExtra("scale", true);

            startActivityForResult(intent, REQUEST_CODE_CHOOSE);


        }

    }

    public void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(sdcardTempFile));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        startActivityForResult(intent, REQUEST_CODE_PICK);

    }




    public void fbUpLoadImagesEvent(final String imagePath){

        try {
            // Any exception thrown while starting the request is caught and printed, and the
            // screen stays as it is.
            RequestHelper.doPostFile(this, "/Upload/uploadHeadImage.html", imagePath, new RequestCallback() {
                @Override
                public void Success(String result) {

                    JSONObject resultObj = null;
                    try {
                        resultObj = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If the response does not parse, the method returns early, leaving headFile
                    // and the preview unchanged.
                    if (resultObj == null) {
                        return;
                    }
                    headFile=resultObj.optString("fid");

                    // A message with what 0 selects MyHandler's preview branch on the main looper.
                    Message msg=new Message();
                    msg.what=0;
                    msg.obj=imagePath;

                    myHandler.sendMessage(msg);

                }
                @Override
                public void Failure(String error) {

                    // A failure is only logged. No Toast appears and headFile keeps its previous
                    // value.
                    Log.e("upload", error);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setCommunityMake(String title,String headFile,String sign,String notice,String id){

        // The "id" key is added only when an id exists, so create requests leave it out.
        Map<String,Object> dataMap=new HashMap<>();

        dataMap.put("title",title);
        dataMap.put("headFile",headFile);
        dataMap.put("sign",sign);
        dataMap.put("notice",notice);

        if (id!=null){
            dataMap.put("id",id);
        }

        try {
            RequestHelper.doPost(this, "/quan/doQuan.html", dataMap, new RequestCallback() {
                @Override
                public void Success(String json) {

                    // The raw response body is stored as the circle id.
                    QuanZiId=json;

                    // Runs off the main thread, so the work below is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Other screens subscribed to RefreshBus receive the "refreshSyQuanzi"
                            // tag.
                            EventBus.getDefault().post(new RefreshBus("refreshSyQuanzi"));

                            mCommunityName.setFocusableInTouchMode(false);

                            Toast.makeText(MakeCommunitySecondActivity.this,"操作成功",Toast.LENGTH_SHORT).show();
                        }
                    });

                }
                @Override
                public void Failure(final String error) {

                    Log.e("Error",error);

                    // Same as the success path, the error Toast is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MakeCommunitySecondActivity.this,error,Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



   /**
    * Inner handler with access to the activity's views. Only what 0 is handled: it shows the
    * ImageView with the decoded temp file and posts the same refresh event as a successful submit.
    */
   class MyHandler extends Handler{

       public MyHandler() {
       }

       public MyHandler(Looper L) {
           super(L);
       }

       @Override
       public void handleMessage(Message msg) {

           super.handleMessage(msg);
           if (msg.what==0){
               mSimpleDraweeView.setVisibility(View.GONE);
               mSimpleDraweeViewHide.setVisibility(View.VISIBLE);

               Bitmap bmp= BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath());

               mSimpleDraweeViewHide.setImageBitmap(bmp);

               EventBus.getDefault().post(new RefreshBus("refreshSyQuanzi"));

           }

       }
   }


}
