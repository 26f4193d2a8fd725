/*
 * A full-screen popup image viewer that pages through a JSON array of image records, reading each
 * image's id from its "fid" field. initPopWindow stores the array and start index, shows the
 * inflated content view in a focusable PopupWindow, then wires the buttons: close, two buttons
 * that open LookBzActivity for the current id with kind "1" or "2", left and right paging, and a
 * save button. Paging moves the shared cursor currentNum and redraws through setImageShow and
 * setSmallHeadSrc. Saving looks the shown image up in Fresco's main disk cache, decodes it, writes
 * it as a JPEG under external storage, registers it with the media store and asks the scanner to
 * index it. Only the attribute-set constructor inflates contentView, so initPopWindow needs an
 * instance built that way.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.LookBzActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

public class PopwindowBzLook extends LinearLayout{
    /**
     * Layout inflated into this view by the two-argument constructor; it stays null with the
     * one-argument constructor.
     */
    private View contentView = null;
    private View CurrentView;
    private Activity CurrentActivity;

    private PopupWindow mPopWindow;

    private SimpleDraweeView mSimpleDraweeView;
    private JSONArray mImageArray;
    /**
     * Index into mImageArray of the image on screen, shared by every button handler and
     * setImageShow.
     */
    private int currentNum = 0;
    private ImageView mShutPager;
    private ImageView mSpLookBtn;
    private ImageView mZpLookBtn;
    private ImageView mUploadImage;
    private ImageView mLeftPager;
    private ImageView mRightPager;

    public PopwindowBzLook(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.contentView = LayoutInflater.from(context).inflate(
                R.layout.popwindow_bz_look, this,true);
    }

    public PopwindowBzLook(Context context) {
        super(context);
    }


    public void initPopWindow(View v,JSONArray images,String currentIndex,final Activity currentActivity) {
        this.CurrentView = v;
        this.CurrentActivity = currentActivity;
        this.mImageArray = images;
        // Throws NumberFormatException for non-numeric text, and the value is not range-checked
        // here; an index outside the array shows nothing, because setImageShow only logs the
        // JSONException.
        this.currentNum = Integer.parseInt(currentIndex);
        // The last argument makes the popup focusable, so it receives touches and key events ahead
        // of the window behind it.
        mPopWindow = new PopupWindow(CurrentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopWindow.setContentView(contentView);
        mPopWindow.showAtLocation(CurrentView, Gravity.CENTER, 0, 0);
        mPopWindow.setClippingEnabled(false);

        mSimpleDraweeView = (SimpleDraweeView) contentView.findViewById(R.id.mSimpleDraweeView);
        // Runs after CurrentActivity is set above, because setAutoWidthHeight reads it to get the
        // device size.
        setImageShow();
        mShutPager = (ImageView) contentView.findViewById(R.id.mShutPager);
        //启用或者禁用控件
        mShutPager.setClickable(true);
        mShutPager.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        mSpLookBtn = (ImageView) contentView.findViewById(R.id.mSpLookBtn);
        mSpLookBtn.setClickable(true);
        mSpLookBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                try {
                    // Passes the raw fid rather than a full path; "kind" 1 tells this button apart
                    // from the one below, which sends "2".
                    intent.putExtra("imageUrl",mImageArray.getJSONObject(currentNum).getString("fid"));
                    intent.putExtra("kind","1");
                    intent.setClass(currentActivity, LookBzActivity.class);
                    currentActivity.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mZpLookBtn = (ImageView) contentView.findViewById(R.id.mZpLookBtn);
        mZpLookBtn.setClickable(true);
        mZpLookBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                try {
                    intent.putExtra("imageUrl",mImageArray.getJSONObject(currentNum).getString("fid"));
                    intent.putExtra("kind","2");
                    intent.setClass(currentActivity, LookBzActivity.class);
                    currentActivity.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //增加左点击箭头功能
        mLeftPager = (ImageView) contentView.findViewById(R.id.mLeftPager);
        mLeftPager.setClickable(true);
        mLeftPager.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first image: at index 0 the click does nothing.
                if(currentNum!=0){
                    currentNum--;
                    setImageShow();
                }
            }
        });
        //增加保存图片功能
        mUploadImage = (ImageView) contentView.findViewById(R.id.mUploadImage);
        mUploadImage.setClickable(true);
        mUploadImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The URI is built the same way as in setSmallHeadSrc, so the disk cache
                    // lookup uses the same URI string the viewer loaded.
                    Uri uri = Uri.parse(RequestHelper.getImagePath(mImageArray.getJSONObject(currentNum).getString("fid")));
                    Bitmap bitmap = returnBitmap(uri);
                    // A null bitmap means the image is not in the disk cache or could not be
                    // decoded; the click then does nothing and shows no message.
                    if (bitmap != null) {
                        saveImageToGallery(currentActivity.getBaseContext(),bitmap);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //增加右点击箭头功能
        mRightPager = (ImageView) contentView.findViewById(R.id.mRightPager);
        mRightPager.setClickable(true);
        mRightPager.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last image: with 3 images, currentNum 2 equals length-1 and stays
                // put.
                if(currentNum!=mImageArray.length()-1){
                    currentNum++;
                    setImageShow();
                }
            }
        });
    }
    //根据图片链接显示图片
    public void setImageShow(){
        try {
            setSmallHeadSrc(mImageArray.getJSONObject(currentNum).getString("fid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //直接设置空间图片
    public void setSmallHeadSrc(String url) {
        Uri imageUri = Uri.parse(RequestHelper.getImagePath(url));
        setAutoWidthHeight();
        DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(mDraweeController);
    }
    //保存图片至相册
    public void saveImageToGallery(Context context, Bitmap bmp) {
        // mkdir creates only the last directory level and its result is unchecked; a failed write
        // is caught below.
        File appDir = new File(Environment.getExternalStorageDirectory(), "manmi");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The file is named after the current time in milliseconds, for example 1700000000000.jpg.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 gives the largest, least lossy JPEG.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // On a write failure the method returns before touching the media store or showing the
            // success toast.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // 其次把文件插入到系统图库
        try {
            // Adds a copy of the file to the system image store; if that fails the error is
            // printed and the scan broadcast still runs.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        // Uses the stored activity rather than the context parameter, which is the activity's base
        // context.
        Toast.makeText(CurrentActivity,"图片保存成功",Toast.LENGTH_SHORT).show();

    }
    //获取图片bitmap
    private Bitmap returnBitmap(Uri uri) {
        // 从磁盘缓存中获取 FileBinaryResource
        FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainDiskStorageCache().getResource(
                new SimpleCacheKey(uri.toString()));
        if (resource == null) {
            return null;
        }
        // 获取resource对应的File对象
        final File file = resource.getFile();
        return BitmapFactory.decodeFile(file.getPath());
    }
    /**
     * Fills the whole device width and height from Common.getDeviceData; the cast requires the
     * drawee's parent in popwindow_bz_look to be a FrameLayout.
     */
    public void setAutoWidthHeight() {
        FrameLayout.LayoutParams para;
        para = (FrameLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        mSimpleDraweeView.getLayoutParams();
        //获取设备宽度和密度
        DeviceModel mdevice = Common.getDeviceData(CurrentActivity);
        para.width = mdevice.width;
        para.height = mdevice.height;
        mSimpleDraweeView.setLayoutParams(para);
    }

}
