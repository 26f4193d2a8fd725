/*
 * Renders one tappable entry (an icon, a label and a red-dot badge) from a WdActionBtnModel, and
 * sends a tap to a screen chosen by the model's tag. Build the view with the two-argument
 * constructor, which inflates the layout and binds the child views, before calling initData. On a
 * tap, if the entry carries a badge, every entry in the application-wide array from
 * SysApplication.getWdData that has the same tag gets its badge flag cleared, so views built from
 * that array later show no badge. The matching activity then starts, and this view hides its own
 * badge.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.activitys.AttentionActivity;
import com.cyvoto.manmi.activitys.BlackListActivity;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.activitys.MedalWareHouseActivity;
import com.cyvoto.manmi.activitys.MyAttentionActivity;
import com.cyvoto.manmi.activitys.MyBookingComicActivity;
import com.cyvoto.manmi.activitys.MyCollectionNewActivity;
import com.cyvoto.manmi.activitys.MyCreatQuanActivity;
import com.cyvoto.manmi.activitys.MyFenSiActivity;
import com.cyvoto.manmi.activitys.MySiXinActivity;
import com.cyvoto.manmi.activitys.MyWealthNewActivity;
import com.cyvoto.manmi.activitys.MyZouBenActivity;
import com.cyvoto.manmi.activitys.PersonHomePageNewActivity;
import com.cyvoto.manmi.activitys.react.MMReactActivity;
import com.cyvoto.manmi.data.http.Urls;
import com.cyvoto.manmi.data.model.WdActionBtnModel;

public class ItemWdActionBtn extends LinearLayout {
    private LinearLayout MZuiContainer = null;
    /**
     * The badge is a TextView that is only switched between VISIBLE and INVISIBLE, never GONE.
     */
    private TextView mIsShowRedPoint = null;
    private ImageView mSHowImage = null;
    private TextView mShowText = null;
    private Activity currentActivity = null;


    public ItemWdActionBtn(Context context) {
        super(context);
    }

    public ItemWdActionBtn(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException while the view is being inflated.
        this.currentActivity = (Activity) context;
        final View view = LayoutInflater.from(context).inflate(R.layout.item_wd_action_btn, this, true);
        MZuiContainer = (LinearLayout) view.findViewById(R.id.MZuiContainer);
        mIsShowRedPoint = (TextView) view.findViewById(R.id.mIsShowRedPoint);
        mSHowImage = (ImageView) view.findViewById(R.id.mSHowImage);
        mShowText = (TextView) view.findViewById(R.id.mShowText);

    }
    /**
     * Call this after the two-argument constructor, because it uses the bound child views. Each
     * call installs a new listener that captures this model, so the latest model decides where a
     * tap goes.
     */
    public void initData( final WdActionBtnModel data) {
        mSHowImage.setImageResource(data.getImageSrc());
        mShowText.setText(data.getShowText());
            MZuiContainer.setClickable(true);
            // The badge is only ever turned on here, never off, so a reused view keeps an earlier
            // badge until hideRedPoint runs.
            if (data.getShowRedPoint()) {
               showRedPoint();
            }
            MZuiContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // clear the red point on the shared entries with the same tag
                    if (data.getShowRedPoint()) {
                        // The array lives on the application object, so clearing flags here
                        // changes what every later initData reads for that tag. The comparison
                        // calls equals on this model's tag, so a null tag throws.
                        WdActionBtnModel[] dataList = SysApplication.getInstance().getWdData();
                        for (int i = 0; i < dataList.length; i++) {
                            if (data.getTag().equals(dataList[i].getTag())) {
                                dataList[i].setShowRedPoint(false);
                            }
                        }
                    }
                    // Tags are compared with exact string equality in this order, and the first
                    // match wins. A tag that matches no branch starts nothing, but the badge is
                    // still hidden afterwards.
                    if (data.getTag().equals("quanzi")) {
                        Intent intent2 = new Intent();
                        intent2.setClass(currentActivity, MyCreatQuanActivity.class);
                        currentActivity.startActivity(intent2);
                    } else if (data.getTag().equals("account")) {
                        // Reads the signed-in user id from the private "userInfo" preferences.
                        // When no id is stored, an empty string is sent as userId.
                        String localId = currentActivity.getSharedPreferences("userInfo", Activity.MODE_PRIVATE)
                                .getString("id", "");
                        Intent intent1 = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("userId", localId);
                        intent1.putExtras(bundle);
                        intent1.setClass(currentActivity, PersonHomePageNewActivity.class);
                        currentActivity.startActivity(intent1);
                    } else if (data.getTag().equals("sixun")) {
                        Intent intent1 = new Intent();
                        intent1.setClass(currentActivity, MySiXinActivity.class);
                        currentActivity.startActivity(intent1);
                    } else if (data.getTag().equals("attention")) {
                        Intent intent1 = new Intent();
                        intent1.setClass(currentActivity, AttentionActivity.class);
                        currentActivity.startActivity(intent1);
                    } else if (data.getTag().equals("wealth")) {
                        Intent intent1 = new Intent();
                        intent1.setClass(currentActivity, MyWealthNewActivity.class);
                        currentActivity.startActivity(intent1);
                    } else if (data.getTag().equals("medalHouse")) {
                        Intent intent1 = new Intent();
                        intent1.setClass(currentActivity, MedalWareHouseActivity.class);
                        currentActivity.startActivity(intent1);
                    } else if (data.getTag().equals("exchange")) {
                        // Unlike the other branches, this opens MMReactActivity and passes the
                        // module name and page title as plain extras.
                        Intent intent = new Intent();
                        intent.putExtra("moduleName", "ConvertContainer");
                        intent.putExtra("title", "漫迷兑换");
                        intent.setClass(currentActivity, MMReactActivity.class);
                        currentActivity.startActivity(intent);
                    } else if (data.getTag().equals("attention")){
                        Intent intent1 = new Intent();
                        intent1.setClass(currentActivity,MyAttentionActivity.class);
                        currentActivity.startActivity(intent1);
                    }else if (data.getTag().equals("fensi")){
                        Intent intent1 = new Intent();
                        intent1.setClass(currentActivity,MyFenSiActivity.class);
                        currentActivity.startActivity(intent1);
                    }else if (data.getTag().equals("black")){
                        Intent intent1 = new Intent();
                        intent1.setClass(currentActivity,BlackListActivity.class);
                        currentActivity.startActivity(intent1);
                    }else if (data.getTag().equals("shoucang")){
                        Intent intent1 = new Intent();
                        intent1.setClass(currentActivity, MyCollectionNewActivity.class);
                        currentActivity.startActivity(intent1);
                    } else if (data.getTag().equals("zouben")) {
                        Intent intent1 = new Intent();
                        intent1.setClass(currentActivity, MyZouBenActivity.class);
                        currentActivity.startActivity(intent1);
                    } else if (data.getTag().equals("lianzai")) {
                        Intent intent1 = new Intent();
                        intent1.setClass(currentActivity, MyBookingComicActivity.class);
                        currentActivity.startActivity(intent1);
                    } else if (data.getTag().equals("pay")) {
                        Intent intent = new Intent();
                        // The URL is built by concatenating Urls.WEBHOMESERVER with a fixed path
                        // and the query status=1. dataId and dataType are sent as empty strings.
                        intent.putExtra("url", Urls.WEBHOMESERVER + "/Shop/listBoughtItems.html?status=1");
                        intent.putExtra("refreshPager", "1");
                        intent.putExtra("dataId", "");
                        intent.putExtra("dataType", "");
                        intent.setClass(currentActivity, CommonH5PageActivity.class);
                        currentActivity.startActivity(intent);
                    }
                    // Runs after every branch, including a tag that matched nothing, so the badge
                    // disappears on any tap.
                    hideRedPoint();
                }
            });

    }
    /**
     * INVISIBLE keeps the badge's layout space, so the icon and label do not shift when the badge
     * is toggled.
     */
    public void showRedPoint() {
        mIsShowRedPoint.setVisibility(View.VISIBLE);
    }

    public void hideRedPoint() {
        mIsShowRedPoint.setVisibility(View.INVISIBLE);
    }
}
