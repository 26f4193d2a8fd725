/*
 * Screen for creating or editing a role. The user picks an image, it is cropped into a temporary
 * file and uploaded, and the returned file id is kept in RoleImageFile. The name and brief typed
 * into the form are then sent with that id and the role id from the launching Intent. The image
 * goes through getCutImageEvent, then onActivityResult (straight to upload, or through crop
 * first), then fbUpLoadImagesEvent. When the Intent carries an id, getLoadEditRoleInfo fetches the
 * stored role and loadRoleInfoToPager fills the form with it.
 */
package com.cyvoto.manmi.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class AddRoleActivity extends Activity {

    /**
     * The two request codes differ so that onActivityResult can tell a raw pick, which still needs
     * cropping, from a finished crop already written to the temp file.
     */
    private static final int REQUEST_CODE_CHOOSE = 299;
    private static final int REQUEST_CODE_PICK = 0x12c;

    private ArrayList<String> mResults = new ArrayList<>();

    private TopActionBar topActionBar =null;

    /**
     * Only one of the two image views is visible at a time. The drawee view shows a server image
     * when editing, and the plain ImageView shows the local cropped bitmap after an upload.
     */
    private SimpleDraweeView mSimpleDraweeView=null;
    private ImageView mSimpleDraweeViewHide=null;

    private EditText mRoleName=null;
    private EditText mRoleBrife=null;

    private ImageView mRoleDataSubmit=null;

    //临时文件
    private File sdcardTempFile;

    /**
     * A null id means a new role. A non-null id makes onCreate load the existing role into the
     * form.
     */
    private String RoleId=null;

    private String RoleName=null;

    /**
     * Holds the upload's file id, or the stored one when editing. Submit refuses to send anything
     * while this is null.
     */
    private String RoleImageFile=null;
    private String RoleBrife=null;

    private MMApi api=new MMApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bundle.getString returns null for a missing "id" key, which puts the screen in create
        // mode.
        RoleId=getIntent().getExtras().getString("id");

        setContentView(R.layout.activity_add_role);
        SysApplication.getInstance().addActivity(this);

        // The same path is the crop output for both picker branches and the source for upload and
        // preview, so it must stay fixed for the activity's lifetime.
        sdcardTempFile = new File("/mnt/sdcard/", "tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");

        topActionBar=(TopActionBar) findViewById(R.id.mTopActionBar);
        topActionBar.setCurrentActivity(this);

        topActionBar.setCenterTextView("添加角色");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();

        mSimpleDraweeView=(SimpleDraweeView) findViewById(R.id.mSimpleDraweeView);
        mSimpleDraweeView.setClickable(true);
        // Both image views open the picker, so the user can pick again after an image is already
        // shown.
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

        mRoleName=(EditText) findViewById(R.id.mRoleName);
        mRoleBrife=(EditText) findViewById(R.id.mRoleBrife);

        mRoleDataSubmit=(ImageView) findViewById(R.id.mRoleDataSubmit);
        mRoleDataSubmit.setClickable(true);
        mRoleDataSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The text is read at click time, so later edits are included.
                RoleName=mRoleName.getText().toString();
                RoleBrife=mRoleBrife.getText().toString();

                // Checks run in order, and only the first failure shows a Toast; nothing is sent
                // until all pass. For example, with an image uploaded, an empty name and a brief
                // of "x", only the name prompt appears.
                if (RoleImageFile==null){
                    Toast.makeText(AddRoleActivity.this,"请先上传角色图像",Toast.LENGTH_SHORT).show();
                }else if(RoleName.equals("")){
                    Toast.makeText(AddRoleActivity.this,"请填写角色名字",Toast.LENGTH_SHORT).show();
                }else if (RoleBrife.equals("")){
                    Toast.makeText(AddRoleActivity.this,"请填写角色简介",Toast.LENGTH_SHORT).show();
                }else{
                    setRoleMake(RoleName,RoleImageFile,RoleBrife,RoleId);
                }

            }
        });


        // Runs after every view is bound, because loadRoleInfoToPager writes into those views.
        if (RoleId!=null){
            getLoadEditRoleInfo();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A CHOOSE result hands the picked URI to crop, which comes back under REQUEST_CODE_PICK.
        // A PICK result means the file was written, so it is uploaded. A null data (for example a
        // cancelled picker) does nothing.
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

    public void getLoadEditRoleInfo(){

        // Schedulers.immediate() runs the subscription on the calling thread.
        api.getRoleInfoFromId(RoleId).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    // Only status "1" moves on to filling the page, with the role's stored title,
                    // brief and image. Any other status is dropped without a message.
                    if (result.getString("status").equals("1")){
                        JSONObject info = result.getJSONObject("info");
                        RoleName = info.optString("title");
                        RoleBrife = info.optString("brife");
                        // Setting the stored id lets submit pass the image check without a new
                        // upload.
                        RoleImageFile = info.optString("headFile");
                        loadRoleInfoToPager();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailed(String msg) {
                super.onFailed(msg);
            }
        });

    }

    public void loadRoleInfoToPager(){

        mSimpleDraweeView.setVisibility(View.VISIBLE);
        mSimpleDraweeViewHide.setVisibility(View.GONE);

        // The stored file id and a "120x120" size string are turned into the image URI through
        // RequestHelper.
        Uri imageUri = Uri.parse(RequestHelper.getImagePath(RoleImageFile, "120x120"));
        DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(imageUri).setAutoPlayAnimations(true).build();
        mSimpleDraweeView.setController(draweeController);

        // The rounding params are read, changed and set back so that the hierarchy applies the
        // circular shape.
        RoundingParams mRoundParams = mSimpleDraweeView.getHierarchy()
                .getRoundingParams();
        mRoundParams.setRoundAsCircle(true);
        mSimpleDraweeView.getHierarchy().setRoundingParams(mRoundParams);

        mRoleName.setText(RoleName);
        mRoleBrife.setText(RoleBrife);

    }

    public void getCutImageEvent() {

        // Devices whose model contains "HUAWEI" use one ACTION_PICK intent that crops into the
        // temp file and returns REQUEST_CODE_PICK. Other devices use ACTION_GET_CONTENT and then a
        // separate crop step.
        if (Build.MODEL.contains("HUAWEI")) {

            Intent intentNondroid = new Intent(Intent.ACTION_PICK);
            intentNondroid.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");

            intentNondroid.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));


            intentNondroid.putExtra("crop", "true");
            // A 1:1 aspect ratio with a 300x300 output gives a square image.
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
        // Same crop settings as the single-step branch. The result comes back under
        // REQUEST_CODE_PICK, so onActivityResult uploads the temp file next.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        startActivityForResult(intent, REQUEST_CODE_PICK);


    }


    public void fbUpLoadImagesEvent(final String imagePath){

        // Only status "1" is acted on. It stores the fid, hides the drawee view and shows the
        // local file; any other status changes nothing.
        api.uploadRoleImage(imagePath).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    if (result.getString("status").equals("1")){
                        // Each successful upload replaces the previous id, so the last upload is
                        // the one submitted.
                        RoleImageFile =result.getJSONObject("info").optString("fid");

                        mSimpleDraweeView.setVisibility(View.GONE);
                        mSimpleDraweeViewHide.setVisibility(View.VISIBLE);

                        // The preview is decoded from the local cropped file rather than
                        // downloaded from the server.
                        Bitmap bmp= BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath());

                        mSimpleDraweeViewHide.setImageBitmap(bmp);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailed(String msg) {
                super.onFailed(msg);
            }
        });



    }


    public void setRoleMake(String title,String headFile,String brife,String id){

        // The id is passed as given and is null for a new role. Only status "1" shows the success
        // Toast; other statuses show nothing.
        api.addRoleToQuan(title,headFile,brife,id).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    if (result.getString("status").equals("1")){
                        Toast.makeText(AddRoleActivity.this,"创建成功",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailed(String msg) {
                super.onFailed(msg);
            }
        });



    }

}
