/*
 * Lets a user report an item identified by the dataId and dataType extras. The text must be
 * non-empty, a confirmation dialog follows, and only its confirm button sends the report.
 * getJuBaoApiEvent posts the text with the item ids to the feedback endpoint. It closes the screen
 * on success and shows the server's error text on failure.
 */
package com.cyvoto.manmi.activitys;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.data.http.RequestCallback;
import com.cyvoto.manmi.data.http.RequestHelper;

import java.util.HashMap;
import java.util.Map;

public class JuBaoActivity extends BaseMMActivity {

    private TopActionBar topActionBar = null;
    private EditText mEditText = null;
    private TextView mSurebtn = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Both ids are final so the click handler and the dialog listener can capture them; they
        // are read once here and passed unchanged to the request.
        final String dataId = extras.getString("dataId");
        final String dataType = extras.getString("dataType");
        setContentView(R.layout.activity_edit_info);
        SysApplication.getInstance().addActivity(this);
        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("举报");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();
        mEditText = (EditText)findViewById(R.id.mEditText);
        mSurebtn = (TextView)findViewById(R.id.mSurebtn);
        mSurebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String jubaoBody = mEditText.getText().toString();
                // Only an empty string is refused; text made only of spaces passes this check.
                if(jubaoBody.equals("")){
                    Toast.makeText(JuBaoActivity.this,"请输入举报信息", Toast.LENGTH_SHORT).show();
                }else{
                    new AlertDialog.Builder(JuBaoActivity.this)
                            .setTitle("友情提示")
                            .setMessage("确认举报吗？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The text captured at the first tap is sent, so edits made
                                    // while the dialog is open are not included.
                                    getJuBaoApiEvent(dataId,dataType,jubaoBody);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
            }
        });
    }

    public void getJuBaoApiEvent(String dataId, String dataType,String jubaoBody) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("body",jubaoBody);
        // The item ids are packed into a JSON text by string concatenation: dataId 12 and dataType
        // 3 give {"dataId":"12","dataType":"3"}.
        dataMap.put("feedUrl","{\"dataId\":\""+ dataId +"\",\"dataType\":\""+dataType+"\"}");
        // feedType is the same constant for every report sent from this screen.
        dataMap.put("feedType", "2");
        try {
            RequestHelper.doPost(JuBaoActivity.this, "/help/doFeedback.html", dataMap, new RequestCallback() {

                @Override
                public void Success(String result) {
                    // On the UI thread, success closes the screen and failure shows the error text.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(JuBaoActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }

                @Override
                public void Failure(final String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(JuBaoActivity.this, error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // An exception while setting up the request is only printed; no toast appears and the
            // screen stays open.
            e.printStackTrace();
        }
    }
}
