/*
 * Account and profile screen: it loads the user's profile and account details from the server,
 * lets the user edit them, and posts the profile back before it closes. onCreate wires every view
 * and then starts two requests: getBaseInfo and getUserAccount (plus the lookup behind
 * mBindZfbText). Their success callbacks store the JSON in UserInfoData or UserAccountData and
 * send a message to a Handler created on the main thread, and that Handler fills the views. The
 * avatar goes through pick or capture, then crop, then upload. The returned file id lands in
 * headFile and is sent with the next profile save. The handlers must exist before their requests
 * start, and the image files must be set up by initPath before any picker opens.
 */
package com.cyvoto.manmi.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.logger.Logger;
import com.cyvoto.manmi.MainActivity;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.eventbus.RefreshBus;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;
import com.cyvoto.manmi.utils.GetImagePath;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * The screen keeps the profile form and the account rows in one activity. Each half has its own
 * request, its own JSON field and its own Handler, so either half can reload without touching the
 * other.
 */
public class BasicInfoActivity extends BaseMMActivity {

    private TopActionBar topActionBar = null;

    private LinearLayout mMyNiChen = null; //我的昵称
    private TextView mMyNiChenText = null;

    private LinearLayout mBindPhone = null;
    private TextView mBindPhoneText = null;

    private LinearLayout mBindZfb = null;
    private TextView mBindZfbText = null;

    private LinearLayout mBindEmail = null;
    private TextView mBindEmailText = null;

    private LinearLayout mChangePwd = null; //修改密码
    private TextView quitLogin = null; //退出登录

    private final static int REQUEST_CODE_BIND_PHONE = 101;
    private final static int REQUEST_CODE_BIND_EMAIL = 102;
    private final static int REQUEST_CODE_TAG = 34;
    private final static int REQUEST_CODE_NICKNAME = 103;
    private final static int REQUEST_CODE_TAG_HOBBY = 104;
    private final static int REQUEST_CODE_BIND_ZFB = 105;
    private MyAccountHandler myAccountHandler = null;
    /**
     * Holds the last getUserAccount response. It stays null until that request succeeds, and it is
     * replaced each time a child screen for nickname, phone or email returns data.
     */
    private JSONObject UserAccountData = null;

    private SimpleDraweeView mSimpleDraweeView = null;
    private EditText mRealNameEditText = null;
    private Switch mpRealNameEditText = null;
    /**
     * This and the other mp fields hold "1" when the matching switch is on and "0" when it is off.
     * They start at "1", are overwritten from the server by loadingPersonData, and are sent
     * unchanged as the p-prefixed fields of the save request.
     */
    private String mpRealName = "1";
    private TextView mSexChooseText = null;
    private TextView mBrithdayChooseText = null;
    private Switch mpBrithdayChooseText = null;
    private String mpBrithday = "1";
    private TextView mArea = null;
    private Switch mPArea = null;
    private String mpArea ="1";
    private EditText mQQ = null;
    private Switch mpQQ = null;
    private String mpqq = "1";
    private EditText mWeiXin = null;
    private Switch mpWeiXin = null;
    private String mpweixin = "1";
    private TextView mHobby = null;
    private LinearLayout mHobbyLayout = null;

    /**
     * Server-side id of the avatar. It is read from the profile response, replaced by the "fid" of
     * a finished upload, and both shown by loadingPersonImage and posted by getUserInfoToPostData.
     */
    private String headFile;

    private MyHandler myHandler = null;
    /**
     * Set only by a successful getBaseInfo call. While it is null, getUserInfoToPostData closes
     * the screen instead of saving.
     */
    private JSONObject UserInfoData = null;
    /**
     * Map of every selectable hobby tag, keyed "1", "2", … . It is taken from the "allTags" object
     * of the profile response and may stay null if that key is absent.
     */
    private JSONObject tagsAll;

    private final int CODE_TAKE_PHOTO = 1000;
    private final int CODE_SELECT_PHOTO = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        String id = bundle.getString("id");
        // The layout has to be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_basic_info);

        SysApplication.getInstance().addActivity(this);

        // 页面头部
        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("帐号管理");
        // The left top-bar button works like the back key: it saves first and closes only after
        // the save succeeds, or at once while the profile has not loaded.
        topActionBar.setLeftButtonEvent(new BottomInputCallback() {
            @Override
            public void FinishInput(String inputString) {
                getUserInfoToPostData();
            }
        });
        topActionBar.setRightButtonHide();
        // 页面头部

        mSimpleDraweeView = (SimpleDraweeView) findViewById(R.id.mSimpleDraweeView);
        // Tapping the avatar starts the pick, crop and upload chain that ends in
        // fbUpLoadImagesEvent.
        mSimpleDraweeView.setOnClickListener(view -> choseImage());
        mRealNameEditText = (EditText) findViewById(R.id.mRealNameEditText);
        mpRealNameEditText = (Switch) findViewById(R.id.mpRealNameEditText);
        // This listener also fires when loadingPersonData calls setChecked, so the flag stays in
        // step with the switch whether the user or the server set it.
        mpRealNameEditText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    mpRealName = "1";
                }else{
                    mpRealName = "0";
                }
            }
        });
        mSexChooseText = (TextView) findViewById(R.id.mSexChooseText);
        // The dialog index maps to the array, so 0 picks 男 and 1 picks 女. Only the label changes
        // here, and the save request turns the label back into a code.
        mSexChooseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 定义AlertDialog.Builder对象，当单击事件发生时，使用AlertDialog.Builder对象。
                AlertDialog.Builder builder = new AlertDialog.Builder(BasicInfoActivity.this);
                builder.setTitle("选择性别");
                final String[] sexs = {"男","女"};
                builder.setItems(sexs, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mSexChooseText.setText(sexs[which]);
                    }
                });
                builder.show();//将AlertDialog显示出来。
            }
        });
        mBrithdayChooseText = (TextView) findViewById(R.id.mBrithdayChooseText);
        // One Calendar is shared by every opening of the picker. It starts at today, and each pick
        // stores the chosen date in it, so the next dialog opens on the last chosen date rather
        // than today.
        final Calendar c = Calendar.getInstance();
        mBrithdayChooseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            DatePickerDialog dialog = new DatePickerDialog(BasicInfoActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // 传入的年, 月, 日
                                c.set(year, monthOfYear, dayOfMonth);
                                // The picked date becomes the label text, and that label text is
                                // what gets posted as birthday.
                                mBrithdayChooseText.setText(DateFormat.format("yyy-MM-dd", c));
                            }
                        },
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
        mpBrithdayChooseText = (Switch) findViewById(R.id.mpBrithdayChooseText);
        mpBrithdayChooseText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    mpBrithday = "1";
                }else{
                    mpBrithday = "0";
                }
            }
        });
        mArea = (TextView) findViewById(R.id.mArea);
        mPArea = (Switch) findViewById(R.id.mPArea);
        mPArea.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    mpArea = "1";
                }else{
                    mpArea = "0";
                }
            }
        });
        // The zone chooser reports back through onActivityResult under REQUEST_CODE_TAG, and its
        // "zoneChoose" extra becomes the area label.
        mArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(BasicInfoActivity.this,ZoneChooseActivity.class);
                startActivityForResult(intent, REQUEST_CODE_TAG);
            }
        });
        mQQ = (EditText) findViewById(R.id.mQQ);
        mpQQ = (Switch) findViewById(R.id.mpQQ);
        mpQQ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    mpqq = "1";
                }else{
                    mpqq = "0";
                }
            }
        });
        mWeiXin = (EditText) findViewById(R.id.mWeiXin);
        mpWeiXin = (Switch) findViewById(R.id.mpWeiXin);
        mpWeiXin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    mpweixin = "1";
                }else{
                    mpweixin = "0";
                }
            }
        });
        mHobby = (TextView) findViewById(R.id.mHobby);
        mHobbyLayout = (LinearLayout) findViewById(R.id.mHobbyLayout);
        mHobbyLayout.setClickable(true);
        mHobbyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> tagsAllList = new ArrayList<String>();
                // This needs tagsAll from loadingPersonData, so the row does nothing until the
                // profile has loaded. Its keys are read as 1 to n, so keys 1, 2 and 3 give a list
                // in that order.
                if(tagsAll == null){
                    return;
                }
                int tagsAllLength = tagsAll.length();
                for(int j=0;j<tagsAllLength;j++){
                    tagsAllList.add(tagsAll.optString(Integer.toString(j+1)));
                }

                // The child screen gets the current tag text and the full list of choices. It
                // reports back under REQUEST_CODE_TAG_HOBBY with a new "tags" string.
                Intent intent=new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("tags",mHobby.getText().toString());
                bundle.putStringArrayList("tagsAll", (ArrayList<String>) tagsAllList);
                intent.putExtras(bundle);
                intent.setClass(BasicInfoActivity.this,HobbyWorkActivity.class);
                startActivityForResult(intent, REQUEST_CODE_TAG_HOBBY);
            }
        });

        // The no-argument Handler binds to the current thread's Looper, here the main thread. It
        // has to exist before the request below, because the success callback sends to it.
        myHandler = new MyHandler();
        // 获取用户基础信息
        getUserInfoDataApiEvent();

        // initAccount builds the account rows and starts the second request, with its own handler.
        initAccount();
        // Sets the camera, crop and gallery files that the image methods and onActivityResult rely
        // on.
        initPath();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not leave the screen directly. It submits the form, and the screen closes only
        // from the success callback in getUserInfoToPostData, so a failed save keeps the user
        // here. Before the profile has loaded there is nothing to save and the screen just closes.
        if (keyCode==event.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN)
        {
            getUserInfoToPostData();

            // Returning true consumes the key, so the framework's default back handling does not
            // close the screen before the save has answered.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first chain serves the child screens and looks only at whether data came back, not
        // at resultCode. For example, a bind-phone screen that returns without an intent triggers
        // no account refresh.
        if (requestCode == REQUEST_CODE_TAG) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String key = bundle.getString("zoneChoose");
                mArea.setText(key);
            }
        }else if (requestCode == REQUEST_CODE_TAG_HOBBY) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String editText = bundle.getString("tags");
                mHobby.setText(editText);
            }
        }
        else if (requestCode == REQUEST_CODE_BIND_PHONE) {
            if (data != null) {
                getUserAccountDataApiEvent();
            }
        }else if (requestCode == REQUEST_CODE_BIND_EMAIL) {
            if (data != null) {
                getUserAccountDataApiEvent();
            }
        }else if(requestCode == REQUEST_CODE_NICKNAME){
            if (data != null) {
                getUserAccountDataApiEvent();
            }
        }else if(requestCode == REQUEST_CODE_BIND_ZFB){
            if (data != null) {
                getLookZfbAccountInfo();
            }
        }
        // The image chain runs only on RESULT_OK. Cancelling the gallery, the camera or the crop
        // therefore stops the chain without an upload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    if (data != null) {
                        Uri inputUri = data.getData();
                        startPhotoZoom(inputUri);
                    }
                    break;
                case SELECT_PIC_NOUGAT:
                    if (data != null) {
                        Uri inputUri = data.getData();
                        startPhotoZoom(inputUri);
                    }
                    break;
                case RESULT_REQUEST_CODE:
                    // The crop app has written its output to mCropFile through EXTRA_OUTPUT, so
                    // that file path is what gets uploaded.
                    fbUpLoadImagesEvent(mCropFile.getAbsolutePath());
                    break;

                case CAMERA_REQUEST_CODE:
                    // The camera wrote to mCameraFile, which was handed over in openCamer, so the
                    // result intent is not read and a plain file URI is passed to the crop step.
                    Uri inputUri = Uri.fromFile(mCameraFile);
                    startPhotoZoom(inputUri);
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fixed working files in the cache directory. Each new capture, crop or gallery pick
     * overwrites the previous one.
     */
    File mCameraFile;
    File mCropFile;
    File mGalleryFile;
    /**
     * These codes serve as both activity-result codes and permission-request codes.
     * onRequestPermissionsResult reads IMAGE_REQUEST_CODE as "open the camera" and
     * SELECT_PIC_NOUGAT as "open the gallery".
     */
    private static final int IMAGE_REQUEST_CODE = 1000;
    private static final int SELECT_PIC_NOUGAT = 1001;
    private static final int RESULT_REQUEST_CODE = 1002;
    private static final int CAMERA_REQUEST_CODE = 1004;

    private void initPath() {
        // The app-specific external cache is preferred. When external storage is unavailable it is
        // null, and the public external storage root is used instead.
        File path = getExternalCacheDir();
        if (path == null) {
            path = Environment.getExternalStorageDirectory();
        }
        if (!path.exists()) {
            path.mkdirs();
        }
        mCameraFile = new File(path, "IMAGE_CAMERA_FILE_NAME.jpg");
        mCropFile = new File(path, "IMAGE_CROP_FILE_NAME.jpg");
        mGalleryFile = new File(path, "IMAGE_GALLERY_FILE_NAME.jpg");
    }

    private void choseImage() {
        //创建一个 AlertDialog 对话框
        final String[] items = {"相册", "拍照"};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setTitle("背景图片选择");
        listDialog.setItems(items, (dialog, which) -> {
            // Index 0 is the gallery and 1 is the camera. From API 23 the matching runtime
            // permission is checked first, and the picker opens at once only if that permission is
            // already granted.
            if (which == 0) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions =
                                {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        // The request code decides which picker onRequestPermissionsResult opens
                        // once the user grants the permission. For example, granting storage here
                        // opens openContent.
                        requestPermissions(permissions, SELECT_PIC_NOUGAT);
                    } else {
                        openContent();
                    }
                } else {
                    openContent();
                }
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions =
                                {Manifest.permission.CAMERA};
                        requestPermissions(permissions, IMAGE_REQUEST_CODE);
                    } else {
                        openCamer();
                    }
                } else {
                    openCamer();
                }
            }
        });
        listDialog.show();
    }

    private void startPhotoZoom(Uri inputUri) {
        // A missing URI, or one with no file path, is logged and the crop is skipped, so no upload follows.
        if (inputUri == null || GetImagePath.getPath(this, inputUri) == null) {
            Logger.e("error", "The uri is not exist.");
            return;
        }
        // Uses the widely used system crop action. The result returns under RESULT_REQUEST_CODE
        // and ends in the upload.
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri outPutUri;
        if (Build.VERSION.SDK_INT >= 24) {
            File imgUri = new File(GetImagePath.getPath(this, inputUri));
            Uri _inputUri = FileProvider.getUriForFile(this, "com.cyvoto.manmi.fileProvider", imgUri);
            intent.setDataAndType(_inputUri, "image/*");
            Uri uri = FileProvider.getUriForFile(this, "com.cyvoto.manmi.fileProvider", mCropFile);
            // Every app that can handle the crop intent is granted read and write on the output
            // URI, because the crop app has to write its result into mCropFile.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Below API 24, plain file URIs are allowed, so the crop reads and writes files
            // directly.
            outPutUri = Uri.fromFile(mCropFile);
            // From KitKat on, the picked URI may be a document URI. It is turned into a file path
            // through GetImagePath and passed as a file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String url = GetImagePath.getPath(this, inputUri);
                intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
            } else {
                intent.setDataAndType(inputUri, "image/*");
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        }

        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data false the cropped bitmap is not put in the result intent. It exists
        // only in the 300x300 JPEG written to the output file.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    private void openContent() {
        // Asks any content picker for one openable image. The chosen image comes back as the
        // result's data URI, which onActivityResult passes to startPhotoZoom.
        Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
        mIntent.addCategory(Intent.CATEGORY_OPENABLE);
        mIntent.setType("image/*");
        // From API 24 the result arrives under SELECT_PIC_NOUGAT and below it under
        // IMAGE_REQUEST_CODE, but onActivityResult treats both codes the same way.
        if (Build.VERSION.SDK_INT >= 24) {
            Uri uri = FileProvider.getUriForFile(this, "com.cyvoto.manmi.fileProvider", mGalleryFile);
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            mIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(mIntent, SELECT_PIC_NOUGAT);
        } else {
            startActivityForResult(mIntent, IMAGE_REQUEST_CODE);
        }
    }



    private void openCamer() {
        // The camera writes the full photo into mCameraFile, through a FileProvider URI from API
        // 24 and a file URI below it. CAMERA_REQUEST_CODE then sends that file to cropping.
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri uri = FileProvider.getUriForFile(this, "com.cyvoto.manmi.fileProvider", mCameraFile);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentFromCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intentFromCapture.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
        }
        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of the first permission continues the flow. A denial, or an empty result
        // from an interrupted request, does nothing, and the user has to tap the avatar again.
        if (requestCode == IMAGE_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamer();
        } else if (requestCode == SELECT_PIC_NOUGAT && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openContent();
        }
    }

    // 获取个人基本信息http请求
    public void getUserInfoDataApiEvent() {
        // The lookup for mBindZfbText starts alongside the profile request, so it also runs each
        // time the profile is fetched.
        getLookZfbAccountInfo();
        Map<String, Object> dataMap = new HashMap<String, Object>();
        try {
            RequestHelper.doPost(this, "/account/getBaseInfo.html", dataMap, new RequestCallback() {
                @Override
                public void Success(JSONObject result) {
                    // This callback is not assumed to run on the main thread. The JSON is stored
                    // in the field, and msg.what 0 hands the view filling to MyHandler.
                    UserInfoData = result;
                    Message msg = new Message();
                    msg.what = 0;
                    myHandler.sendMessage(msg);
                }

                @Override
                public void Failure(final String error) {
                    Log.e("Error", error);
                    // Failure arrives off the main thread, so the Toast is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BasicInfoActivity.this,error,Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadingPersonImage() {
        // The URL comes from the current headFile, so this method shows either the loaded avatar
        // or the one just uploaded. Fresco fetches and caches the image itself.
        Uri imageUri = Uri.parse(RequestHelper.getImagePath(headFile,null));
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setAutoPlayAnimations(true)
                .build();
        mSimpleDraweeView.setController(draweeController);

        // Rounding is set after the controller. It changes only how the hierarchy draws the image,
        // so a later image keeps the circle.
        RoundingParams mRoundParams = mSimpleDraweeView.getHierarchy().getRoundingParams();
        mRoundParams.setRoundAsCircle(true);
        mSimpleDraweeView.getHierarchy().setRoundingParams(mRoundParams);
    }

    public void loadingPersonData(){
        // getString throws on any missing key, and the catch then skips every field after that
        // key. For example, a missing "qq" leaves WeiXin, tags and tagsAll unset, and the hobby
        // row stays inert.
        try {
            headFile = UserInfoData.getString("headFile");
            loadingPersonImage();
            mRealNameEditText.setText(UserInfoData.getString("realName"));
            mpRealName = UserInfoData.getString("pRealName");
            // 0关闭；1开启
            if(UserInfoData.getString("pRealName").equals("1")){
                // setChecked fires the listener set in onCreate. Here that listener writes the
                // same "1" or "0" that was just read.
                mpRealNameEditText.setChecked(true);
            }else{
                mpRealNameEditText.setChecked(false);
            }
            // Only "1" shows 男, and every other value shows 女. On save, 男 becomes "1" and anything
            // else "2", so a stored "0" comes back as "2".
            if(UserInfoData.getString("sex").equals("1")){
                mSexChooseText.setText("男");
            }else{
                mSexChooseText.setText("女");
            }
            mBrithdayChooseText.setText(UserInfoData.getString("birthday"));
            mpBrithday = UserInfoData.getString("pBirthday");
            if(UserInfoData.getString("pBirthday").equals("1")){
                mpBrithdayChooseText.setChecked(true);
            }else{
                mpBrithdayChooseText.setChecked(false);
            }

            mArea.setText(UserInfoData.getString("area"));
            mpArea = UserInfoData.getString("pArea");
            if(UserInfoData.getString("pArea").equals("1")){
                mPArea.setChecked(true);
            }else{
                mPArea.setChecked(false);
            }

            mQQ.setText(UserInfoData.getString("qq"));
            mpqq = UserInfoData.getString("pQQ");
            if(UserInfoData.getString("pQQ").equals("1")){
                mpQQ.setChecked(true);
            }else{
                mpQQ.setChecked(false);
            }

            mWeiXin.setText(UserInfoData.getString("weixin"));
            mpweixin = UserInfoData.getString("pWeixin");
            if(UserInfoData.getString("pWeixin").equals("1")){
                mpWeiXin.setChecked(true);
            }else{
                mpWeiXin.setChecked(false);
            }

            mHobby.setText(UserInfoData.getString("tags"));
            // optJSONObject gives null instead of throwing when "allTags" is missing or not an
            // object, and the hobby row handles that null.
            tagsAll = UserInfoData.optJSONObject("allTags");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void fbUpLoadImagesEvent(String imagePath) {
        try {
            // Sends the cropped file. The server answers with JSON whose "fid" identifies the new
            // avatar.
            RequestHelper.doPostFile("/Upload/uploadHeadImage.html", imagePath, new RequestCallback() {
                @Override
                public void Success(String result) {
                    JSONObject resultObj = null;
                    try {
                        resultObj = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // headFile is updated before the profile is saved, so the new avatar id is
                    // posted with the rest of the form when the user leaves.
                    headFile = resultObj.optString("fid");
                    Message msg = new Message();
                    // Message 1 makes MyHandler redraw the avatar from the new headFile on the
                    // main thread.
                    msg.what = 1;
                    msg.obj = imagePath;
                    myHandler.sendMessage(msg);
                }

                @Override
                public void Failure(String error) {
                    Log.e("upload",error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 提交基本信息数据http请求
    public void getUserInfoToPostData() {
        // The form is still blank, and saving it would overwrite the stored profile.
        if (UserInfoData == null) {
            finish();
            return;
        }
        // The name, QQ and WeiXin texts are trimmed. Sex, birthday, area and tags are sent exactly
        // as their labels read.
        String realName = mRealNameEditText.getText().toString().trim();
        String sex = mSexChooseText.getText().toString();
        String brithday = mBrithdayChooseText.getText().toString();
        String area = mArea.getText().toString();
        String qq = mQQ.getText().toString().trim();
        String weixin = mWeiXin.getText().toString().trim();
        String hobby = mHobby.getText().toString();

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("headFile", headFile);
        dataMap.put("realName", realName);
        dataMap.put("pRealName", mpRealName);
        // Turns the label back into the server code. For example, "女" becomes "2", matching what
        // loadingPersonData reads.
        dataMap.put("sex", sex.equals("男")?"1":"2");
        dataMap.put("birthday", brithday);
        dataMap.put("pBirthday", mpBrithday);
        dataMap.put("area", area);
        dataMap.put("pArea", mpArea);
        dataMap.put("qq", qq);
        dataMap.put("pQQ", mpqq);
        dataMap.put("weixin", weixin);
        dataMap.put("pWeixin", mpweixin);
        dataMap.put("tags", hobby);

        try {
            RequestHelper.doPost(this, "/account/doBaseInfo.html", dataMap, new RequestCallback() {
                @Override
                public void Success(String result) {
                    // Runs off the main thread, so the work below is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Other screens showing the avatar are told, through the
                            // "refreshWdHeadFile" event, to reload it.
                            EventBus.getDefault().post(new RefreshBus("refreshWdHeadFile"));
                            Toast.makeText(BasicInfoActivity.this, "修改成功！",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }

                @Override
                public void Failure(String error) {
                    // A failed save is only logged. The screen stays open, and back has to be
                    // pressed again to retry.
                    Log.e("Error", error);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs profile updates on the Looper it was built on. what 0 fills the whole form from
     * UserInfoData, and what 1 reloads only the avatar after an upload.
     */
    class MyHandler extends Handler {
        public MyHandler(){}
        public MyHandler(Looper L) {
            super(L);
        }

        // 接收消息
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 此处可以更新UI
            if(msg.what == 0) {
                loadingPersonData();
            }else if(msg.what == 1){
                loadingPersonImage();
            }
        }
    }

    /**
     * Wires the account rows: nickname, phone, the mBindZfb row, email, password and logout. The
     * nickname, phone, mBindZfb and email rows get their click actions only later, in
     * loadingUserAccountData, because those actions depend on the account JSON.
     */
    private void initAccount(){
        mMyNiChen = (LinearLayout) findViewById(R.id.mMyNiChen);
        mMyNiChenText = (TextView) findViewById(R.id.mMyNiChenText);
        mBindPhone = (LinearLayout) findViewById(R.id.mBindPhone);
        mBindPhoneText = (TextView) findViewById(R.id.mBindPhoneText);
        mBindZfb = (LinearLayout) findViewById(R.id.mBindZfb);
        mBindZfbText = (TextView) findViewById(R.id.mBindZfbText);
        mBindEmail = (LinearLayout) findViewById(R.id.mBindEmail);
        mBindEmailText = (TextView) findViewById(R.id.mBindEmailText);
        mChangePwd = (LinearLayout) findViewById(R.id.mChangePwd);
        mChangePwd.setClickable(true);

        mChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This reads UserAccountData, so the row does nothing until the account request has
                // succeeded. The password screen opens only when a mobile number is bound, and that
                // number is passed along.
                if(UserAccountData == null){
                    return;
                }
                // optString returns "" for a missing key, so an account record without "mobile" is
                // treated as having no bound phone.
                String mobile = UserAccountData.optString("mobile");
                if(mobile.equals("")){
                    Toast.makeText(BasicInfoActivity.this, "请先绑定手机号", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent=new Intent();
                    intent.putExtra("mobile", mobile);
                    intent.setClass(BasicInfoActivity.this,ChangePwdActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Created on the main thread before the request below, whose success callback sends to it.
        myAccountHandler = new MyAccountHandler();
        // 获取用户账户信息
        getUserAccountDataApiEvent();

        quitLogin = (TextView) findViewById(R.id.quitLogin);
        quitLogin.setClickable(true);
        quitLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialogEvent();
            }
        });

    }

    /**
     * Counterpart of MyHandler for the account half. It handles only what 0, which redraws the
     * account rows from UserAccountData.
     */
    class MyAccountHandler extends Handler {
        public MyAccountHandler(){}
        public MyAccountHandler(Looper L) {
            super(L);
        }

        // 接收消息
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 此处可以更新UI
            if(msg.what == 0) {
                loadingUserAccountData();
            }
        }
    }

    // 获取用户账户信息http请求
    public void getUserAccountDataApiEvent() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        try {
            RequestHelper.doPost(this, "/account/getUserAccount.html", dataMap, new RequestCallback() {
                @Override
                public void Success(JSONObject result) {
                    // Replaces any earlier account record. The handler then rebuilds every row's
                    // listener from this new data.
                    UserAccountData = result;
                    Message msg = new Message();
                    msg.what = 0;
                    myAccountHandler.sendMessage(msg);
                }

                @Override
                public void Failure(final String error) {
                    Log.e("Error", error);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BasicInfoActivity.this,error,Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadingUserAccountData(){
        try {
            // Runs on each account load. setOnClickListener replaces the previous listener, so
            // after a change the rows act on the new flags rather than stacking handlers.
            mMyNiChenText.setText(UserAccountData.getString("nickName"));
            // An "isMdfNickName" of "1" means the nickname has been changed before. That row then
            // only shows a toast, and any other value opens the change screen.
            if(!UserAccountData.getString("isMdfNickName").equals("1")){
                mMyNiChen.setClickable(true);
                mMyNiChen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent();
                        intent.setClass(BasicInfoActivity.this,ChangeNickNameActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_NICKNAME);
                    }
                });
            }else{
                mMyNiChen.setClickable(true);
                mMyNiChen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(BasicInfoActivity.this, "您已修改过", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            mBindPhoneText.setText(UserAccountData.getString("mobile"));
            // A "verifyMobile" of "1" locks the phone row to a toast. Otherwise tapping it opens
            // the bind screen, whose result reloads the account.
            if(!UserAccountData.getString("verifyMobile").equals("1")){
                mBindPhone.setClickable(true);
                mBindPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent();
                        intent.setClass(BasicInfoActivity.this,BindPhoneActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_BIND_PHONE);
                    }
                });
            }else{
                mBindPhone.setClickable(true);
                mBindPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(BasicInfoActivity.this, "您已绑定过手机", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // This click reads UserAccountData when tapped, not when the listener is set, so it
            // sees the latest reloaded record.
            mBindZfb.setClickable(true);
            mBindZfb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String mobile = UserAccountData.optString("mobile");
                    if(mobile.equals("")){
                        Toast.makeText(BasicInfoActivity.this, "请先绑定手机号", Toast.LENGTH_SHORT).show();
                    }else{
                        Intent intent=new Intent();
                        intent.putExtra("mobile", mobile);
                        intent.setClass(BasicInfoActivity.this,BindZfbActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_BIND_ZFB);
                    }
                }
            });

            String tagText = "";
            String s = "";
            if(UserAccountData.getString("verifyEmail").equals("0")){
                tagText = "(未激活)";
            }
            if(UserAccountData.getString("email").equals("")){
                s = "";
            }else{
                s = UserAccountData.getString("email") + tagText;
            }
            mBindEmailText.setText(s);
            mBindEmail.setClickable(true);
            mBindEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent();
                    Bundle bundle = new Bundle();
                    try {
                        // The bind screen receives the verification flag under the "emialTag" key.
                        bundle.putString("emialTag",UserAccountData.getString("verifyEmail"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    intent.putExtras(bundle);
                    intent.setClass(BasicInfoActivity.this,BindEmailActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_BIND_EMAIL);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showDialogEvent(){
        // Logout needs a confirmation. Cancelling just closes the dialog without a request.
        new android.support.v7.app.AlertDialog.Builder(BasicInfoActivity.this).setTitle("友情提示")
                .setMessage("确认退出当前账号吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //确定按钮事件
                        LogoutApiEvent();
                    }
                }).setNegativeButton("取消", null).show();
    }

    public void LogoutApiEvent() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        try {
            // Local session data is cleared only after the server accepts the logout. A failure
            // shows the error and leaves the user signed in.
            RequestHelper.doPost(this, "/account/logout.html", dataMap, new RequestCallback() {
                @Override
                public void Success(String json) {
                    //实例化Intent
                    final Intent intent = new Intent();
                    //存储数据
                    SharedPreferences mySharedPreferences = getSharedPreferences("userInfo",
                            Activity.MODE_PRIVATE);
                    // The four login values are overwritten with empty strings instead of being
                    // removed. commit writes them synchronously before MainActivity is started.
                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                    editor.putString("id", "");
                    editor.putString("nickName", "");
                    editor.putString("token", "");
                    editor.putString("sessionId", "");
                    editor.commit(); //提交修改
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            synCookies();
                            Toast.makeText(BasicInfoActivity.this, "已退出！",Toast.LENGTH_SHORT).show();
                            intent.setClass(BasicInfoActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public void Failure(final String error) {
                    Log.e("Error", error);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BasicInfoActivity.this, error,Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 清除cookie即退出登录
    public void synCookies() {
        // CookieSyncManager.createInstance has to run before getInstance, which throws otherwise.
        // Only session cookies are removed, and sync flushes that removal to storage.
        Common.getLocalLoginData(BasicInfoActivity.this);
        CookieSyncManager.createInstance(BasicInfoActivity.this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        //清除cookie即退出登录
        cookieManager.removeSessionCookie();

        CookieSyncManager.getInstance().sync();
    }

    /**
     * A single API instance is created with the activity and reused for every lookup.
     */
    private MMApi api = new MMApi();

    public void getLookZfbAccountInfo(){
        // Schedulers.immediate subscribes on the calling thread, so the request starts from
        // wherever getLookZfbAccountInfo is called.
        api.getLookZfbAccountInfo()
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try {
                            // The label is filled only when "status" is "1". A missing "info" or
                            // "zfbAccount" throws, is caught, and leaves the label unchanged.
                            if (result.getString("status").equals("1")){
                                JSONObject mData = result.optJSONObject("info");
                                mBindZfbText.setText(mData.getString("zfbAccount"));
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
