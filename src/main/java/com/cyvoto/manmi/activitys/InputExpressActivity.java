/*
 * Collects a courier and a tracking number for the order whose id arrives in the orderId extra,
 * and posts them as shipping info. The courier is picked from a dialog fed by companys, which
 * starts with two built-in names and is replaced by the server list once getExpressCompany
 * succeeds. The tracking number is typed, or filled in from the scanner result in
 * onActivityResult. Submit checks that orderId, a courier and a number are all present before
 * postOrderInfo sends them. A success status then closes the top activity through SysApplication.
 */
package com.cyvoto.manmi.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.Common;
import com.cyvoto.manmi.zxing.activity.CaptureActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class InputExpressActivity extends BaseMMActivity {
    private TopActionBar topActionBar;
    private TextView mChooseCampony;//快递公司名称点击后选择
    private EditText mOrderNum;//快递单号
    private TextView mScanBtn;//快递扫描
    private TextView mSubmitBtn;
    private MMApi api = new MMApi();
    /**
     * REQUEST_CODE is passed when starting the scanner. RESULT_OK is a field of this class set to
     * 161, and it hides Activity.RESULT_OK, so scan results are matched against 161.
     */
    private int REQUEST_CODE = 1;
    private int RESULT_OK = 161;//二维码扫描结果
    /**
     * Gives the picker items before the server list arrives; getExpressCompany replaces the whole
     * array on success.
     */
    private String[] companys = {"顺丰", "中通"};
    private Bundle extras = null;
    private String orderId = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        if(extras != null){
            // orderId stays null when the intent has no extras, and submit then always shows the
            // incomplete-info message.
            orderId = extras.getString("orderId");
        }
        setContentView(R.layout.activity_input_eapress);
        SysApplication.getInstance().addActivity(this);
        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("填写快递信息");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();
        mChooseCampony = (TextView)findViewById(R.id.mChooseCampony);
        mChooseCampony.setClickable(true);
        mChooseCampony.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 选择快递公司
                 */
                clickChooseCompany();
            }
        });
        mOrderNum = (EditText)findViewById(R.id.mOrderNum);
        mScanBtn = (TextView)findViewById(R.id.mScanBtn);
        mScanBtn.setClickable(true);
        mScanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 扫描快递单号（二维码）
                 */
                if(Common.isCameraCanUse()) {
                    Intent intent = new Intent(InputExpressActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                }else{
                    Toast.makeText(InputExpressActivity.this,"请先打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mSubmitBtn = (TextView)findViewById(R.id.mSubmitBtn);
        mSubmitBtn.setClickable(true);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 提交快递信息
                 */
                String shiper = mChooseCampony.getText().toString();
                String shipNumber = mOrderNum.getText().toString();
                // A courier counts as chosen once the label no longer reads 请选择, its text before
                // any pick. The number only has to be non-empty; its format is not checked.
                if(orderId == null || shiper.equals("请选择") || shipNumber.equals("")){
                    Toast.makeText(InputExpressActivity.this, "信息填写不完整！", Toast.LENGTH_SHORT).show();
                }else{
                    postOrderInfo(shiper,shipNumber,orderId);
                }
            }
        });
        /**
         * 获取快递公司列表
         */
        getExpressCompany();
    }

    /**
     * 快递单号扫描结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is compared, not requestCode. A 161 result is expected to carry a
        // qr_scan_result extra, whose text replaces the tracking-number field.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("qr_scan_result");
            mOrderNum.setText(scanResult);
        }
    }

    /**
     * 选择快递公司
     */
    private void clickChooseCompany() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
        builder.setTitle("选择快递公司");
        // companys is read when the dialog is built, so a dialog opened before the server reply
        // shows the two built-in names.
        builder.setItems(companys, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 第二个参数代表选中的是第几个，由0开始
                mChooseCampony.setText(companys[which]);
            }
        });
        AlertDialog dialog = builder.create();
        // The window size is set after show(), from the current display size. On a 1080x1920
        // screen the dialog becomes 972 wide and 1152 high.
        dialog.show();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.6);   //高度设置为屏幕的0.6
        p.width = (int) (d.getWidth() * 0.9);    //宽度设置为屏幕的0.9
        dialog.getWindow().setAttributes(p);     //设置生效
    }

    /**
     * 获取快递公司数据列表
     */
    public void getExpressCompany() {
        // Schedulers.immediate() runs the subscription on the calling thread. On status 1, every
        // item of the info array is read with optString and goes into companys in order; any other
        // status keeps the current list.
        api.getExpressCompany().subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    if (result.getString("status").equals("1")) {
                        JSONArray newrelArray = result.optJSONArray("info");
                        ArrayList<String> relList = new ArrayList<String>();
                        for (int i = 0; i < newrelArray.length(); i++) {
                            relList.add(newrelArray.optString(i));
                        }
                        //构建item数据List
                        String[] s= new String[relList.size()];
                        // s is sized to the list, so toArray fills s and returns it, and companys
                        // ends up as that same array.
                        companys = relList.toArray(s);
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
    /**
     * 提交发货信息
     */
    private void postOrderInfo(String shiper,String shipNumber,String orderId) {
        api.postExpressInfoData(shiper,shipNumber,orderId).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    // Only status 1 gives feedback here; onFailed defers to BaseObserver.
                    if(result.getString("status").equals("1")){
                        Toast.makeText(InputExpressActivity.this,"发货成功，请去待收货订单列表查看！",Toast.LENGTH_SHORT).show();

                        // After the success toast, the screen is left through SysApplication's
                        // exitTopActivity rather than finish().
                        SysApplication.getInstance().exitTopActivity();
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
