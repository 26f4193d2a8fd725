/*
 * A full-screen popup viewer for avatar-style images that can show the current image as a square
 * or a circle. initPopWindow ignores the images and index passed in and fills mImageArray with
 * three fixed id strings, then shows the content view in a focusable PopupWindow and wires the
 * close, square, circle, left, right and save buttons. Every button that changes the view updates
 * shared state, either currentNum or isCircle, and redraws through setImageShow and
 * setSmallHeadSrc. setSmallHeadSrc applies isCircle to the hierarchy's rounding on each redraw.
 * Saving reads the shown image from Fresco's main disk cache, writes it as a JPEG under external
 * storage and registers it with the media store. Only the attribute-set constructor inflates
 * contentView.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

public class PopwindowTxLook extends LinearLayout{
    /**
     * Inflated only by the two-argument constructor; null otherwise.
     */
    private View contentView = null;
    private View CurrentView;
    private Activity CurrentActivity;

    private PopupWindow mPopWindow;

    private SimpleDraweeView mSimpleDraweeView;
    private JSONArray mImageArray;//图片缓存数组
    private ImageView mShutPager;//关闭按钮
    private ImageView mFxLookBtn;//方形查看按钮
    private ImageView mYxLookBtn;//圆形查看按钮
    private ImageView mLeftPager;//左移动按钮
    private ImageView mRightPager;//右移动按钮
    private ImageView mUploadImage;//保存图片按钮

    /**
     * Not reset by initPopWindow, so a second call keeps the index left by the previous session.
     */
    private int currentNum = 0;//当前图片浏览索引
    /**
     * Read by setSmallHeadSrc on every redraw; false draws a square image, true a circle.
     */
    private Boolean isCircle = false;

    public PopwindowTxLook(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.contentView = LayoutInflater.from(context).inflate(
                R.layout.popwindow_tx_look, this,true);
    }

    public PopwindowTxLook(Context context) {
        super(context);
    }

    public void initPopWindow(View v,JSONArray images,String currentIndex,final Activity currentActivity) {
        this.CurrentView = v;
        this.CurrentActivity = currentActivity;

        // 使用固定的示例图片，传入的数组和索引不使用
        mImageArray = new JSONArray();
        try {
            // Entries are bare id strings, not objects with "fid", so this class reads them with
            // getString directly.
            mImageArray.put(0,"4,0e6181e2f550");
            mImageArray.put(1,"4,0e6504dda642");
            mImageArray.put(2,"4,0e5f08c26bd7");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Focusable, so the popup takes touches and key events.
        mPopWindow = new PopupWindow(CurrentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopWindow.setContentView(contentView);
        mPopWindow.showAtLocation(CurrentView, Gravity.CENTER, 0, 0);
        mPopWindow.setClippingEnabled(false);

        mSimpleDraweeView = (SimpleDraweeView) contentView.findViewById(R.id.mSimpleDraweeView);
        // Draws index currentNum in square mode, because isCircle starts false.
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
        //增加 查看方形函数 执行即改变 boolean 并且执行本身
        mFxLookBtn = (ImageView) contentView.findViewById(R.id.mFxLookBtn);
        mFxLookBtn.setClickable(true);
        mFxLookBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Redraws the same image with rounding off; the index is unchanged.
                    isCircle = false;
                    setImageShow();
            }
        });
        //增加 查看圆形函数 执行即改变 boolean 并且执行本身
        mYxLookBtn = (ImageView) contentView.findViewById(R.id.mYxLookBtn);
        mYxLookBtn.setClickable(true);
        mYxLookBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same image, now cropped to a circle on redraw.
                isCircle = true;
                setImageShow();
            }
        });
        //增加左点击箭头功能
        mLeftPager = (ImageView) contentView.findViewById(R.id.mLeftPager);
        mLeftPager.setClickable(true);
        mLeftPager.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At index 0 a left click does nothing.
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
                    // Same URI construction as setSmallHeadSrc, so the cache lookup matches the
                    // loaded image.
                    Uri uri = Uri.parse(RequestHelper.getImagePath(mImageArray.getString(currentNum)));
                    Bitmap bitmap = returnBitmap(uri);
                    // A null bitmap means the image is not cached or could not be decoded; nothing
                    // is saved and no message shows.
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
                // With the three fixed entries, the index stops at 2.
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
            // An index outside the array throws JSONException, which is only printed, so the old
            // image stays.
            setSmallHeadSrc(mImageArray.getString(currentNum));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //直接设置空间图片
    public void setSmallHeadSrc(String url) {
        // Controller setup matches the other viewer: it reuses the old controller, autoplays
        // animations and allows tap-to-retry.
        Uri imageUri = Uri.parse(RequestHelper.getImagePath(url));
        DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(mDraweeController);

        // Updates the hierarchy's existing rounding params and sets them back, so the square or
        // circle choice applies to the image just loaded.
        RoundingParams mRoundParams = mSimpleDraweeView.getHierarchy().getRoundingParams();
        mRoundParams.setRoundAsCircle(isCircle);//设置是否为圆形，如果是，四个脚的角度会被忽略
        mSimpleDraweeView.getHierarchy().setRoundingParams(mRoundParams);
    }
    //保存图片至相册
    public void saveImageToGallery(Context context, Bitmap bmp) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "manmi");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The file name is the current time in milliseconds plus .jpg.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A write failure returns early, so the media store insert and the toast are skipped.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // 其次把文件插入到系统图库
        try {
            // An insert failure is only printed; the scan broadcast and the toast still follow.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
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
}
