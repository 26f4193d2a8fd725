package com.cyvoto.manmi.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;
import com.zfdang.multiple_images_selector.models.ImageListContent;
import com.zfdang.multiple_images_selector.utilities.FileUtils;

import java.io.File;
import java.io.IOException;

public class MMImagesSelectorActivity extends ImagesSelectorActivity {

    /**
     * onActivityResult uses this code to recognise the camera result.
     */
    private static final int CAMERA_REQUEST_CODE = 694;

    // temp photo file while using camera
    private File mTempImageFile;

    @Override
    public void launchCamera() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intentFromCapture.resolveActivity(this.getPackageManager()) == null) {
            Toast.makeText(this, "未找到相机", Toast.LENGTH_SHORT).show();
        } else {
            // save current camera file to mTempImageFile, it will be null if create file failed.
            try {
                // If creation fails, the error is logged and mTempImageFile is set to null.
                mTempImageFile = FileUtils.createTmpFile(this);
            } catch (IOException e) {
                mTempImageFile = null;
                Logger.e("launchCamera: ", e);
            }

            if (mTempImageFile == null) {
                Toast.makeText(this, "无法创建图片文件", Toast.LENGTH_SHORT).show();
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uriForFile = FileProvider.getUriForFile(this,"com.cyvoto.manmi.fileProvider", mTempImageFile);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentFromCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempImageFile));
            }

            startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super handles the selector's own request codes.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Without a temp file, the result is ignored and the activity stays open.
                if (mTempImageFile != null) {
                    // notify system the image has been added
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mTempImageFile)));

                    // notify parent activity the the selected images
                    Intent resultIntent = new Intent();

                    // clear ImageListContent
                    ImageListContent.clear();

                    // add captured file to the selected images
                    ImageListContent.SELECTED_IMAGES.add(mTempImageFile.getAbsolutePath());
                    resultIntent.putStringArrayListExtra("selector_results", ImageListContent.SELECTED_IMAGES);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            } else {
                // if user cancel to take the photo, delete the temp photo file
                while (mTempImageFile != null && mTempImageFile.exists()) {
                    boolean success = mTempImageFile.delete();
                    if (success) {
                        mTempImageFile = null;
                    }
                }
            }

        }
    }

}
