/*
 * Shows the user's medals (header "朕的勋章") as a grid built from the server's "info" array, or an
 * empty-state layout when that array is empty. onCreate sets up the top bar and an underlined text
 * that opens a rules web page in CommonH5PageActivity. It then requests the data once with type
 * "1". The response handler is the only place the grid or empty view changes. A status other than
 * "1", or a parse error, leaves both untouched.
 */
package com.cyvoto.manmi.activitys;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.adapter.MyMedalAdapter;
import com.cyvoto.manmi.base.BaseMMActivity;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class MedalWareHouseActivity extends BaseMMActivity {
    private TopActionBar topActionBar = null;
    private TextView mHowUseMedal = null;
    private GridView mGridview = null;
    private LinearLayout MEmptyText=null;
    private MyMedalAdapter sim_adapter;// 适配器
    private ImageView MEmptyImage=null;
    /**
     * One MMApi per activity; getMedalWareHouseData uses it for the single request made from
     * onCreate.
     */
    private MMApi api = new MMApi();
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal_warehouse);
        SysApplication.getInstance().addActivity(this);

        topActionBar = (TopActionBar)findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView("朕的勋章");
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();

        mHowUseMedal = findViewById(R.id.mHowUseMedal);
        // Underlines the text so it reads as a link; setFlags replaces the paint's whole flag set
        // rather than adding one flag.
        mHowUseMedal.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mHowUseMedal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("title", "如何使用勋章");
                bundle.putString("url", Common.getHttpLink("/Member/rules.html"));
                // Besides the title and url extras, the page is opened with refreshPager set to
                // "1".
                intent.putExtra("refreshPager","1");
                intent.putExtras(bundle);
                intent.setClass(MedalWareHouseActivity.this, CommonH5PageActivity.class);
                startActivity(intent);
            }
        });
        mGridview = findViewById(R.id.mGridview);
        this.MEmptyText=(LinearLayout) findViewById(R.id.MEmptyText);
        // Loaded only once, at creation; returning to this screen does not request the medals
        // again.
        getMedalWareHouseData("1");
    }

    private void getMedalWareHouseData(String type){
        api.getMedalWareHouseData(type)
                .subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try {
                            // Only status "1" is handled; any other status falls through with no
                            // visible change.
                            if(result.getString("status").equals("1")){
                                // An empty array shows the empty-state layout and leaves the grid
                                // without an adapter.
                                if(result.getJSONArray("info").length()==0){
                                    MedalWareHouseActivity.this.MEmptyText.setVisibility(View.VISIBLE);

                                }else{
                                    // A new adapter is built from the array on each successful
                                    // load. The last two constructor arguments are passed as null.
                                    sim_adapter = new MyMedalAdapter(getBaseContext(), result.getJSONArray("info"), null,null);
                                    mGridview.setAdapter(sim_adapter);
                                }
                            }
                        } catch (JSONException e) {
                            // A missing "status" or "info" key lands here and is only logged.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        // Failures go to BaseObserver's default handling; this screen changes no
                        // views on failure.
                        super.onFailed(msg);
                    }
                });
    }
}
