package com.cyvoto.manmi.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvoto.manmi.R;

/**
 * 扫描快递单号的页面。相机扫码属于设备能力，这里是一个不用相机的替代：
 * 输入单号后点确定，按扫码结果的约定返回（resultCode 161，extras "qr_scan_result"）
 */
public class CaptureActivity extends Activity {
    private static final int RESULT_SCAN_OK = 161;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        final EditText mScanResultInput = (EditText) findViewById(R.id.mScanResultInput);
        Button mScanSureBtn = (Button) findViewById(R.id.mScanSureBtn);
        mScanSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("qr_scan_result", mScanResultInput.getText().toString());
                data.putExtras(bundle);
                setResult(RESULT_SCAN_OK, data);
                finish();
            }
        });
    }
}
