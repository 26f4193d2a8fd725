/*
 * Shows the detail page of one event, identified by the "activityId" extra. A list fragment fills
 * the content frame, with a header view placed above its items. A network call then fills that
 * header and decides whether the submission button is shown. The share button in the top bar and
 * the submission button both use the same id. The share API instance is kept so that results from
 * share screens can be passed back to it in onActivityResult.
 */
package com.cyvoto.manmi.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareAPI;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.base.BaseMMFragmentActivity;
import com.cyvoto.manmi.customControl.DetailsActivityHeadShow;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.data.model.LocalLoginModel;
import com.cyvoto.manmi.fragment.ExpoListFragment;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;
import com.cyvoto.manmi.utils.ShareUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/*
    赛事
 */
public class DetailSportActivity extends BaseMMFragmentActivity {
    private UMShareAPI mShareAPI = null;
    private TopActionBar topActionBar = null;
    private DetailsActivityHeadShow mDetailsActivityHeadShow = null;
    private LinearLayout mTouGaoBtn = null;
    private TextView mTouGaoText = null;
    private String activityId = "";
    private MMApi api = new MMApi();
    private JSONObject headObject = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras. The id read here is used by the share action,
        // the submission intent and the header request.
        activityId = extras.getString("activityId");
        setContentView(R.layout.activity_detail_sport);

        SysApplication.getInstance().addActivity(this);
        mShareAPI = UMShareAPI.get(this);
        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setCenterTextView("赛事");
        // The right-hand button opens the share panel for this event instead of passing on any
        // input.
        topActionBar.setRightButtonSrc(R.drawable.three_point, 87, 21, new BottomInputCallback() {
            @Override
            public void FinishInput(String data) {
                sharePersonInfo();
            }
        });


        mTouGaoBtn = (LinearLayout) findViewById(R.id.mTouGaoBtn);
        mTouGaoBtn.setClickable(true);
        mTouGaoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalLoginModel localLoginModel = Common.getLocalLoginData(DetailSportActivity.this);
                // An empty user id means no one is logged in, so the user is sent to the login
                // page with a notice instead of to the photo picker.
                if (localLoginModel.getUserId().equals("")) {
                    Common.getToLocalDengLuPager(DetailSportActivity.this, "请先登录");
                } else {
                    Intent i = new Intent(DetailSportActivity.this, ChoosePhotoActivity.class);
                    i.putExtra("fbKind", "ManLive");
                    i.putExtra("quanId", (String) null);
                    // The id is sent joined to the literal "8" by an ampersand: id 42 becomes
                    // "42&8". "8" is the same type code that sharePersonInfo gives the share
                    // helper.
                    i.putExtra("activityId", activityId + "&" + "8");
                    startActivity(i);
                }
            }
        });
        mTouGaoText = (TextView) findViewById(R.id.mTouGaoText);
        mTouGaoText.setText("作品投稿");


        mDetailsActivityHeadShow = new DetailsActivityHeadShow(this, null);

        ExpoListFragment fragment = ExpoListFragment.newInstance();
        // The fragment receives the same extras as this activity, so it sees the activityId too.
        fragment.setArguments(extras);

        List<View> viewList = new ArrayList<View>();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDetailsActivityHeadShow.setLayoutParams(lp);
        viewList.add(0, mDetailsActivityHeadShow);
        // The header is handed to the fragment as the only view for its "top" position before the
        // fragment is attached by the transaction below.
        fragment.isAddViewToWhere("top", viewList);


        FragmentManager manager = getSupportFragmentManager();

        FragmentTransaction trans = manager.beginTransaction();

        trans.replace(R.id.frame_content, fragment);

        trans.commit();

        // The request runs after the header and button exist, because its response writes into
        // mDetailsActivityHeadShow and mTouGaoBtn.
        getHeadInfoDataApiEvent(activityId);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share API so that share screens started from this page can
        // finish their callbacks.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    public void getHeadInfoDataApiEvent(String activityId) {
        api.getCampaignDetail(activityId).subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    // Status "1" fills the header, and "0" closes the page with a deleted-item
                    // notice. Any other status leaves the page as it is, and a missing field only
                    // logs the JSONException.
                    if (result.getString("status").equals("1")) {
                        headObject = result.getJSONObject("info");
                        mDetailsActivityHeadShow.setInitData(headObject, DetailSportActivity.this);
                        // The submission button shows only when "isInAct" is "1". Any other value
                        // hides it without keeping its space.
                        if (headObject.getString("isInAct").equals("1")) {
                            mTouGaoBtn.setVisibility(ViewGroup.VISIBLE);
                        } else {
                            mTouGaoBtn.setVisibility(ViewGroup.GONE);
                        }

                    } else if (result.getString("status").equals("0")) {
                        finish();
                        Toast.makeText(DetailSportActivity.this, "该条数据已经被删除", Toast.LENGTH_SHORT).show();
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

    public void sharePersonInfo() {
        // A new share helper is built on each tap, with the event id and type code "8".
        ShareUtil mShareUtil = new ShareUtil(this, topActionBar, mShareAPI, activityId, "8");
        mShareUtil.initShare();
    }
}
