/*
 * Shows a titled category row with a red-dot badge; a tap hides the badge and opens a screen
 * chosen by the kind string. For the two wallet kinds, it loads an AssetsJsonModel through
 * GetAssestJsonData and falls back to Common.getAssetsJsonData when that result has no cz_enable
 * value. It then passes cz_enable and an isRedBag flag in a parcelable map to the React Native
 * "MyWealthContainer" module. Call setInitData after the two-argument constructor, which binds the
 * child views; setRedPointLight can then toggle the badge from outside.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.BlackListActivity;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.activitys.MedalWareHouseActivity;
import com.cyvoto.manmi.activitys.MyNoticeActivity;
import com.cyvoto.manmi.activitys.MySiXinActivity;
import com.cyvoto.manmi.activitys.SysTemNoticeActivity;
import com.cyvoto.manmi.activitys.react.MMReactActivity;
import com.cyvoto.manmi.data.model.AssetsJsonModel;
import com.cyvoto.manmi.data.model.ReactNativeMapModel;
import com.cyvoto.manmi.utils.Common;
import com.cyvoto.manmi.utils.GetAssestJsonData;

import java.util.HashMap;

public class KindItemLayout extends LinearLayout {
    private LinearLayout mContainerLayout = null;
    private TextView mKindtitle = null;
    private TextView mKindRedPoint = null;
    private Activity currentActivity = null;

    public KindItemLayout(Context context) {
        super(context);
    }

    public KindItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, or this cast throws ClassCastException during
        // inflation.
        this.currentActivity = (Activity) context;
        final View view = LayoutInflater.from(context).inflate(R.layout.kind_item_layout, this, true);
        mContainerLayout = (LinearLayout) view.findViewById(R.id.mContainerLayout);
        mKindtitle = (TextView) view.findViewById(R.id.mKindtitle);
        mKindRedPoint = (TextView) view.findViewById(R.id.mKindRedPoint);
    }

    /**
     * isRedPoint is unboxed, so passing null throws. The badge is set in both directions, so a
     * reused row drops a stale badge.
     */
    public void setInitData(String title, final String kind,Boolean isRedPoint) {
        if(isRedPoint){
            mKindRedPoint.setVisibility(View.VISIBLE);
        }else{
            mKindRedPoint.setVisibility(View.INVISIBLE);
        }
        mKindtitle.setText(title);

        mContainerLayout.setClickable(true);
        mContainerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the view is hidden; no stored flag changes here, so the next setInitData or
                // setRedPointLight call decides the badge again.
                mKindRedPoint.setVisibility(View.INVISIBLE);
                Intent intent2 = new Intent();
                // The assets JSON is read fresh on every tap, before the kind is checked. When
                // getCzEnable returns null, the whole model is replaced by the Common fallback.
                GetAssestJsonData mGetAssestJsonData = new GetAssestJsonData(currentActivity);
                AssetsJsonModel localJson = mGetAssestJsonData.getJsonData();
                if (localJson.getCzEnable() == null) {
                    localJson = Common.getAssetsJsonData(currentActivity);
                }
                Bundle bundle = new Bundle();
                ReactNativeMapModel paymap = new ReactNativeMapModel();
                // A switch on a String throws NullPointerException if kind is null. Any kind not
                // listed, including an empty string, reaches default and opens BlackListActivity.
                switch (kind) {
                    case "myRedBag":
                        paymap.map = new HashMap<>();
                        paymap.map.put("cz_enable", localJson.getCzEnable());
                        // The two wallet kinds differ only in this isRedBag value ("1" versus "0")
                        // and in the page title; both send the same cz_enable value and module
                        // name.
                        paymap.map.put("isRedBag", "1");
                        // The map travels as the parcelable extra "params", next to moduleName and
                        // title in the same bundle.
                        bundle.putParcelable("params", paymap);
                        bundle.putString("moduleName", "MyWealthContainer");
                        bundle.putString("title", "朕的红包");
                        intent2.putExtras(bundle);
                        intent2.setClass(currentActivity, MMReactActivity.class);
                        currentActivity.startActivity(intent2);
                        break;
                    case "myManBi":
                        paymap.map = new HashMap<>();
                        paymap.map.put("cz_enable", localJson.getCzEnable());
                        paymap.map.put("isRedBag", "0");
                        bundle.putParcelable("params", paymap);
                        bundle.putString("moduleName", "MyWealthContainer");
                        bundle.putString("title", "朕的漫币");
                        intent2.putExtras(bundle);
                        intent2.setClass(currentActivity, MMReactActivity.class);
                        currentActivity.startActivity(intent2);
                        break;
                    case "systemTZ":
                        intent2.setClass(currentActivity, SysTemNoticeActivity.class);
                        currentActivity.startActivity(intent2);
                        break;
                    case "xunZhangHouse":
                        intent2.setClass(currentActivity, MedalWareHouseActivity.class);
                        currentActivity.startActivity(intent2);
                        break;
                    case "myTZ":
                        intent2.setClass(currentActivity, MyNoticeActivity.class);
                        currentActivity.startActivity(intent2);
                        break;
                    case "goodsGetMoney":
                        // Here the link comes from Common.getHttpLink with a path, not from a base
                        // URL concatenated by hand.
                        intent2.putExtra("url", Common.getHttpLink("/Shop/earnings.html"));
                        intent2.putExtra("refreshPager", "1");
                        intent2.setClass(currentActivity, CommonH5PageActivity.class);
                        currentActivity.startActivity(intent2);
                        break;
                    case "sixun":
                        intent2.setClass(currentActivity, MySiXinActivity.class);
                        currentActivity.startActivity(intent2);
                        break;
                    default:
                        intent2.setClass(currentActivity, BlackListActivity.class);
                        currentActivity.startActivity(intent2);
                        break;
                }
            }
        });
    }
    /**
     * Sets the badge in both directions, as setInitData does. Null cannot be passed because the
     * value is unboxed.
     */
    public void setRedPointLight(Boolean isRedPoint) {
        if(isRedPoint){
            mKindRedPoint.setVisibility(View.VISIBLE);
        }else{
            mKindRedPoint.setVisibility(View.INVISIBLE);
        }
    }
}
