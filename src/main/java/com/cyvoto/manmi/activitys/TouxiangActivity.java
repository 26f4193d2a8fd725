/*
 * Shows one image at a time from a JSON array of image entries. Left and right buttons step
 * through the entries, a button switches circular cropping on and off, and another saves the shown
 * image to the device gallery. onCreate parses the "images" extra and passes it, with the
 * "currentNum" string, to initWindow, which sets the start index, draws the first image and wires
 * the click handlers. The paging and style handlers change currentNum or isCircle and then call
 * setImageShow, which redraws the entry at currentNum with the current rounding. Saving reads the
 * already-downloaded file from Fresco's disk cache instead of fetching it again.
 */
package com.cyvoto.manmi.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.data.http.RequestHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouxiangActivity extends BaseMMActivity {
    private SimpleDraweeView mSimpleDraweeView;
    private JSONArray mImageArray;
    /**
     * When true, images are drawn cropped to a circle.
     */
    private Boolean isCircle=false;
    private ImageView mTxLookWay,mLeftPager,mRightPager,mUploadImage;
    /**
     * Index into mImageArray of the shown entry; the left and right handlers keep it between 0 and
     * length-1.
     */
    private int currentNum=0;
    private LinearLayout mZuiContainerLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tou_xiang);

        Bundle extras=this.getIntent().getExtras();

        // If there are no extras, both strings stay empty. Parsing the images then throws
        // JSONException, which is caught, so initWindow never runs.
        String images="";
        String currentNum="";
        if(extras!=null){
            images=extras.getString("images");
            currentNum=extras.getString("currentNum");

        }
        JSONArray imagesArr= null;
        try {
            imagesArr = new JSONArray(images);
            initWindow(imagesArr,currentNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    public void initWindow(JSONArray images,String imageINdex){
        mImageArray=images;
        // The index is parsed with Integer.parseInt, so "2" shows the third entry.
        currentNum=Integer.parseInt(imageINdex);
        mSimpleDraweeView = (SimpleDraweeView) findViewById(R.id.mSimpleDraweeView);
        setImageShow();

        mZuiContainerLayout=(LinearLayout)findViewById(R.id.mZuiContainerLayout);
        mZuiContainerLayout.setClickable(true);

        //返回事件
        mZuiContainerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回上一页
                finish();
            }
        });

        //查看样式修改
        mTxLookWay=(ImageView)findViewById(R.id.mTxLookWay);
        mTxLookWay.setClickable(true);
        mTxLookWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the button icon are swapped together, then the image is redrawn so
                // the new rounding applies.
                if(isCircle){
                    isCircle=false;
                    mTxLookWay.setImageResource(R.drawable.tx_circle_btn);
                }else {
                    isCircle=true;
                    mTxLookWay.setImageResource(R.drawable.tx_fx_look_btn);
                }
                setImageShow();
            }
        });

        mLeftPager=(ImageView)findViewById(R.id.mLeftPager);
        mLeftPager.setClickable(true);
        mLeftPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At index 0 a toast is shown and the index stays put.
                if(currentNum==0)
                {
                    Toast.makeText(TouxiangActivity.this,"没有更多数据",Toast.LENGTH_SHORT).show();
                }else {
                    currentNum=currentNum-1;
                    setImageShow();
                }
            }
        });

        mUploadImage=(ImageView)findViewById(R.id.mUploadImage);
        mUploadImage.setClickable(true);
        mUploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject currentImageInfo=mImageArray.getJSONObject(currentNum);
                    // The URL is built the same way setSmallHeadSrc builds it, so returnBitmap
                    // looks up the same URI string that was used to display the image.
                    Uri uri = Uri.parse(RequestHelper.getImagePath(currentImageInfo.getString("fid")));
                    Bitmap bitmap = returnBitmap(uri);
                    // A null bitmap means the file was not in the disk cache or could not be
                    // decoded, so nothing is written.
                    if (bitmap == null) {
                        Toast.makeText(TouxiangActivity.this,"图片保存失败",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    saveImageToGallery(getBaseContext(), bitmap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mRightPager=(ImageView)findViewById(R.id.mRightPager);
        mRightPager.setClickable(true);
        mRightPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the last index, for example 4 with five entries, a toast is shown instead of
                // moving on.
                if(currentNum==(mImageArray.length()-1))
                {
                    Toast.makeText(TouxiangActivity.this,"没有更多数据",Toast.LENGTH_SHORT).show();
                }else {
                    currentNum=currentNum+1;
                    setImageShow();
                }
            }
        });

    }
    public void setImageShow(){
        try {
            // A missing "fid" or an out-of-range index throws JSONException, which is printed, and
            // the previous image stays on screen.
            setSmallHeadSrc(mImageArray.getJSONObject(currentNum).getString("fid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    //设置头像图片
    public void setSmallHeadSrc(String imageUrl){
        Uri imageUri = Uri.parse(RequestHelper.getImagePath(imageUrl));
        // setOldController passes the view's current controller to the builder so Fresco can reuse
        // it on each page change.
        DraweeController draweeController =
                Fresco.newDraweeControllerBuilder()
                        .setUri(imageUri)
                        .setAutoPlayAnimations(true)
                        .setTapToRetryEnabled(true)
                        .setOldController(mSimpleDraweeView.getController())
                        .build();
        mSimpleDraweeView.setController(draweeController);

        // The view's current rounding params are edited and then set back on the hierarchy so that
        // isCircle takes effect for this image.
        RoundingParams mRoundParams=mSimpleDraweeView.getHierarchy().getRoundingParams();
        mRoundParams.setRoundAsCircle(isCircle);
        mSimpleDraweeView.getHierarchy().setRoundingParams(mRoundParams);
    }

    //保存图片
    public void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "manmi");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Millisecond timestamps keep saves from overwriting each other; two saves a second apart
        // produce two files.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // JPEG quality 100 is the highest that compress accepts.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(TouxiangActivity.this,"图片保存失败",Toast.LENGTH_SHORT).show();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(TouxiangActivity.this,"图片保存失败",Toast.LENGTH_SHORT).show();
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // This adds a MediaStore entry titled with the file name. If it fails, the error is
            // only printed and the method still sends the scan broadcast and shows the success
            // toast.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        Toast.makeText(TouxiangActivity.this,"图片保存成功",Toast.LENGTH_SHORT).show();
    }

    /**
     * Decodes the cached file for the given URI. Returns null if the entry is not in Fresco's main file cache.
     */
    private Bitmap returnBitmap(Uri uri) {
        // 从Fresco磁盘缓存读取图片
        FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(uri.toString()));
        if (resource == null) {
            return null;
        }
        File file = resource.getFile();
        // decodeFile decodes the file at full size and returns null if it cannot be decoded.
        return BitmapFactory.decodeFile(file.getPath());
    }

}
