/*
 * Shows a full-screen popup that offers to save a bitmap. Saving compresses the bitmap to a JPEG
 * in a "manmi" folder on external storage, adds it to the media store, broadcasts a media scan,
 * shows a toast and closes the popup. The overlay and the cancel button only dismiss. The layout
 * is inflated only by the AttributeSet constructor. initPopWindow must run before
 * saveImageToGallery, which uses the activity and popup it stores. No window dimming is applied
 * here.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PopwindowSaveImage extends LinearLayout {
    private PopupWindow mPopWindow;
    private View CurrentView;
    private Activity CurrentActivity;
    private View contentView = null;
    private LinearLayout mBlackLayout = null;  //隐藏层
    private TextView saveImageBtn; //保存图片
    private TextView cancleSaveImageBtn; //取消

    public PopwindowSaveImage(Context context) {
        super(context);
    }

    public PopwindowSaveImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_sava_image, this, true);
    }

    /**
     * The bitmap parameter is captured by the save button's listener and is written only when that
     * button is tapped.
     */
    public void initPopWindow( View view, Activity currentActivity , Bitmap imageUrl){
        CurrentView = view;
        CurrentActivity = currentActivity;
        // 创建 popupWindow
        mPopWindow = new PopupWindow(CurrentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
        // 设置视图
        mPopWindow.setContentView(contentView);
        // 居中显示
        mPopWindow.showAtLocation(CurrentView, Gravity.CENTER, 0, 0);
        // 初始化控件
        mBlackLayout = (LinearLayout) contentView.findViewById(R.id.mBlackLayout);  //隐藏层
        mBlackLayout.setClickable(true);
        mBlackLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });
        cancleSaveImageBtn = (TextView) contentView.findViewById(R.id.cancleSaveImageBtn );
        cancleSaveImageBtn.setClickable(true);
        cancleSaveImageBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });

        saveImageBtn = (TextView) contentView.findViewById(R.id.saveImageBtn);
        saveImageBtn.setClickable(true);
        saveImageBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The base context supplies the content resolver and the broadcast; the toast uses
                // the activity itself.
                saveImageToGallery(CurrentActivity.getBaseContext(), imageUrl);
            }
        });

    }

    /**
     * Writes bmp to a new timestamp-named file, then registers it with the gallery. The popup
     * closes only when the write succeeds.
     */
    public void saveImageToGallery(Context context, Bitmap bmp) {
        // 创建文件存储的文件夹
        File appDir = new File(Environment.getExternalStorageDirectory(), "manmi");
        // mkdir creates only the last directory level and its result is not checked. If the folder
        // is still missing, FileOutputStream throws FileNotFoundException and the method returns
        // early.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The file is named after the current millisecond time; for example, 1234567890123 ms
        // gives 1234567890123.jpg.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        // A failed write is logged and the MediaStore insert, scan broadcast and toast below
        // are skipped.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the top JPEG setting, but the output is still lossy.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // 通知图库更新
        try {
            // insertImage adds a media store entry titled with fileName and with no description.
            // If it fails, the error is only logged; the scan broadcast and toast still run.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The scan broadcast asks the media scanner to index the written file at its own path.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        Toast.makeText(CurrentActivity, "图片保存成功", Toast.LENGTH_SHORT).show();
        mPopWindow.dismiss();
    }
}
