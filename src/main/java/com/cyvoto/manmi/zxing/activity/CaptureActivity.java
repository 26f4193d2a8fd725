/*
 * Opens the camera on a SurfaceView and asks it for one preview frame at a time. Each frame's
 * luminance plane is rotated to portrait and passed to ZXing's MultiFormatReader. The first frame
 * that decodes returns its text with result code 161 and finishes the activity. The camera opens
 * only when a surface exists and the activity is resumed. Whichever of surfaceCreated and onResume
 * comes second opens it, and onPause releases it, so a resumed activity opens it again.
 */
package com.cyvoto.manmi.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cyvoto.manmi.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫描快递单号（条码/二维码）：相机预览帧交给zxing解码，
 * 解码成功后以 resultCode 161 返回，结果放在 "qr_scan_result" 中
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final int RESULT_CODE_QR_SCAN = 161;
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
    private SurfaceView mSurfaceView;
    private Camera mCamera = null;
    /**
     * True between surfaceCreated and surfaceDestroyed. The preview needs a live surface, so
     * onResume opens the camera only while this is set.
     */
    private boolean hasSurface = false;
    private MultiFormatReader mMultiFormatReader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        mSurfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        mSurfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the surface is not yet created, surfaceCreated opens the camera instead.
        if (hasSurface) {
            initCamera(mSurfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        initCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    //打开相机并开始预览（竖屏显示）
    private void initCamera(SurfaceHolder holder) {
        // A non-null camera means it is already open, so a second call from onResume or
        // surfaceCreated does nothing.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open throws a RuntimeException when the camera is unavailable or in use. The
            // catch then releases whatever was opened.
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(holder);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            closeCamera();
            return;
        }
        mCamera.setDisplayOrientation(90);
        mCamera.startPreview();
        // A one-shot callback delivers only the next frame. onPreviewFrame asks again after each
        // frame that fails to decode, so frames are decoded one at a time.
        mCamera.setOneShotPreviewCallback(this);
    }

    private void closeCamera() {
        if (mCamera != null) {
            // Removes the callback before release so that no further frame reaches onPreviewFrame.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 每次解码一帧，失败则请求下一帧
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // 预览帧是横向的，竖屏扫描时先旋转90度（只需Y分量）
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // Width and height are swapped to match the rotated buffer. The crop covers the whole
        // frame from 0,0 and the image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Result rawResult = null;
        try {
            rawResult = mMultiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // 本帧没有识别到
        } finally {
            // Runs whether or not decoding succeeded, so each frame starts from a fresh reader
            // state.
            mMultiFormatReader.reset();
        }
        if (rawResult != null) {
            handleDecode(rawResult.getText());
        } else if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    //返回扫描结果
    private void handleDecode(String resultString) {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_EXTRA_KEY_QR_SCAN, resultString);
        resultIntent.putExtras(bundle);
        // The caller looks for result code 161, not RESULT_OK, and reads the text under
        // INTENT_EXTRA_KEY_QR_SCAN.
        setResult(RESULT_CODE_QR_SCAN, resultIntent);
        finish();
    }
}
