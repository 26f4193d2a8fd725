/*
 * Fills a three-cell recommendation panel from one JSON section and wires its taps to other
 * screens. setInitDate must run first: it stores the host activity that the navigation methods and
 * the sizing code use, sets the section title, and binds the header button to setGoToListPager
 * using the section's dataType. It then fills up to three cells from the items array. Each cell
 * gets a user nickname, a square cover and a round avatar loaded through setMSimpleDraweeView,
 * plus a tap handler from setGoToOpusPage.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.activitys.DetailsOpusActivity;
import com.cyvoto.manmi.activitys.GdanAgainListActivity;
import com.cyvoto.manmi.activitys.InterViewListActivity;
import com.cyvoto.manmi.activitys.MoreExpoListActivity;
import com.cyvoto.manmi.activitys.ThemeSquareNewDetailsActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreeGoodOpusTuiJian extends LinearLayout {
    private TextView mTitleText;
    private LinearLayout mRightBtn;
    private LinearLayout mSmallOneLayout;
    private SimpleDraweeView mSimpleDraweeViewOne;
    private SimpleDraweeView mSimpleDraweeViewPeopleOne;
    private TextView mPeopleNameOne;
    private LinearLayout mSmallTwoLayout;
    private SimpleDraweeView mSimpleDraweeViewTwo;
    private SimpleDraweeView mSimpleDraweeViewPeopleTwo;
    private TextView mPeopleNameTwo;
    private LinearLayout mSmallThreeLayout;
    private SimpleDraweeView mSimpleDraweeViewThree;
    private SimpleDraweeView mSimpleDraweeViewPeopleThree;
    private TextView mPeopleNameThree;
    /**
     * Host used to start activities and to read device data; it stays null until setInitDate runs.
     */
    private Activity currentActivity;

    public ThreeGoodOpusTuiJian(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates three_good_opus_tuijian and binds the fields, so setInitDate
     * needs a view built through this path; the one-argument constructor leaves every field null.
     */
    public ThreeGoodOpusTuiJian(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.three_good_opus_tuijian, this, true);

        mTitleText = (TextView) view.findViewById(R.id.mTitleText);
        mRightBtn = (LinearLayout) view.findViewById(R.id.mRightBtn);

        mSmallOneLayout = (LinearLayout) view.findViewById(R.id.mSmallOneLayout);
        mSimpleDraweeViewOne = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewOne);
        mSimpleDraweeViewPeopleOne = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewPeopleOne);
        mPeopleNameOne = (TextView) view.findViewById(R.id.mPeopleNameOne);

        mSmallTwoLayout = (LinearLayout) view.findViewById(R.id.mSmallTwoLayout);
        mSimpleDraweeViewTwo = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewTwo);
        mSimpleDraweeViewPeopleTwo = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewPeopleTwo);
        mPeopleNameTwo = (TextView) view.findViewById(R.id.mPeopleNameTwo);

        mSmallThreeLayout = (LinearLayout) view.findViewById(R.id.mSmallThreeLayout);
        mSimpleDraweeViewThree = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewThree);
        mSimpleDraweeViewPeopleThree = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeViewPeopleThree);
        mPeopleNameThree = (TextView) view.findViewById(R.id.mPeopleNameThree);


    }

    /**
     * dataId, label and items are required: getString and getJSONArray throw if any is missing,
     * the catch only logs it, and nothing after the failing call runs. dataType is optional and
     * becomes an empty string, which matches no list route.
     */
    public void setInitDate(JSONObject mDate, Activity mActivity) {
        // Set before anything else because the click handlers and setAutoWidthHeight read it.
        currentActivity = mActivity;
        try {
            final String gdanId = mDate.getString("dataId");
            final String label = mDate.getString("label");
            final String type = mDate.optString("dataType");
            mTitleText.setText(label);
            mRightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setGoToListPager(gdanId, label, type);
                }
            });
            // optJSONObject returns null for an index past the end or a non-object entry, so a
            // list of one or two items fills only the first cells and leaves the rest as inflated.
            JSONArray items = mDate.getJSONArray("items");
            if (items.optJSONObject(0) != null) {
                JSONObject itemDate = items.optJSONObject(0);

                // Inside a cell, a missing user, nickName, fid, headFile, dataId or dataType
                // throws, which stops this cell partway and skips every later cell.
                mPeopleNameOne.setText(itemDate.getJSONObject("user").getString("nickName"));
                setMSimpleDraweeView(
                        RequestHelper.getImagePath(itemDate.getString("fid"), "381x381"),
                        mSimpleDraweeViewOne,
                        false
                );
                // The cover uses the 381x381 variant and is resized to a square; the avatar uses
                // 60x60 and is drawn as a circle at its layout size.
                setMSimpleDraweeView(
                        RequestHelper.getImagePath(itemDate.getJSONObject("user").getString("headFile"), "60x60"),
                        mSimpleDraweeViewPeopleOne,
                        true
                );
                // optString gives an empty string when detailUrl is absent; only the type 23 route
                // in setGoToOpusPage passes it on.
                String url = itemDate.optString("detailUrl");
                setGoToOpusPage(itemDate.getString("dataId"), itemDate.getString("dataType"), mSmallOneLayout, url);

            }
            if (items.optJSONObject(1) != null) {
                JSONObject itemDate = items.optJSONObject(1);

                mPeopleNameTwo.setText(itemDate.getJSONObject("user").getString("nickName"));
                setMSimpleDraweeView(
                        RequestHelper.getImagePath(itemDate.getString("fid"), "381x381"),
                        mSimpleDraweeViewTwo,
                        false
                );
                setMSimpleDraweeView(
                        RequestHelper.getImagePath(itemDate.getJSONObject("user").getString("headFile"), "60x60"),
                        mSimpleDraweeViewPeopleTwo,
                        true
                );
                String url = itemDate.optString("detailUrl");
                setGoToOpusPage(itemDate.getString("dataId"), itemDate.getString("dataType"), mSmallTwoLayout, url);

            }
            if (items.optJSONObject(2) != null) {
                JSONObject itemDate = items.optJSONObject(2);

                mPeopleNameThree.setText(itemDate.getJSONObject("user").getString("nickName"));
                setMSimpleDraweeView(
                        RequestHelper.getImagePath(itemDate.getString("fid"), "381x381"),
                        mSimpleDraweeViewThree,
                        false
                );
                setMSimpleDraweeView(
                        RequestHelper.getImagePath(itemDate.getJSONObject("user").getString("headFile"), "60x60"),
                        mSimpleDraweeViewPeopleThree,
                        true
                );

                String url = itemDate.optString("detailUrl");
                setGoToOpusPage(itemDate.getString("dataId"), itemDate.getString("dataType"), mSmallThreeLayout, url);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens GdanAgainListActivity with the id under gdanId, using the activity stored by
     * setInitDate.
     */
    public void setGoToGdanPager(String id) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("gdanId", id);
        intent.putExtras(bundle);
        intent.setClass(currentActivity, GdanAgainListActivity.class);
        currentActivity.startActivity(intent);
    }

    /**
     * Types 7 and 8 open the expo list and 14 opens the interview list, both keyed by label. Type
     * 24 passes gdanId as themeId to the theme square page, and 21 passes it as gdanId to
     * GdanAgainListActivity. Any other type sets no class.
     */
    public void setGoToListPager(String gdanId, String label, String type) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (type.equals("7") || type.equals("8")) {
            //展会列表
            bundle.putString("label", label);
            intent.putExtras(bundle);
            intent.setClass(currentActivity, MoreExpoListActivity.class);

        } else if (type.equals("14")) {
            bundle.putString("label", label);
            intent.putExtras(bundle);
            intent.setClass(currentActivity, InterViewListActivity.class);
        } else if (type.equals("24")) {
            //话题广场列表
            bundle.putString("themeId", gdanId);
            intent.putExtras(bundle);
            intent.setClass(currentActivity, ThemeSquareNewDetailsActivity.class);
        } else if (type.equals("21")) {
            bundle.putString("gdanId", gdanId);
            intent.putExtras(bundle);
            intent.setClass(currentActivity, GdanAgainListActivity.class);
        }
        // The component is set only by setClass in a matched branch, so an unknown type makes the
        // header tap do nothing instead of firing an empty intent.
        if (intent.getComponent() != null) {
            currentActivity.startActivity(intent);
        }

    }

    /**
     * Replaces any earlier listener on the cell container; values are captured when it is set, so
     * calling setInitDate again rebinds the cell to the new data.
     */
    public void setGoToOpusPage(String dataId, final String dataType, LinearLayout mLinearLayout, final String url) {
        final String cDataId = dataId;
        mLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Type 23 opens the web page with the detail URL, an empty title, and share and
                // refresh flags set to "1". Every other type opens DetailsOpusActivity, which
                // takes the keys data_id and data_type instead.
                if (dataType.equals("23")) {
                    intent.putExtra("title", "");
                    intent.putExtra("share", "1");
                    intent.putExtra("dataId", cDataId);
                    intent.putExtra("dataType", dataType);
                    intent.putExtra("url", url);
                    intent.putExtra("refreshPager", "1");
                    intent.setClass(currentActivity, CommonH5PageActivity.class);
                } else {
                    intent.putExtra("data_id", cDataId);
                    intent.putExtra("data_type", dataType);
                    intent.setClass(currentActivity, DetailsOpusActivity.class);
                }
                currentActivity.startActivity(intent);
            }
        });
    }

    /**
     * Sets the URI, then installs a controller for the same URI that enables tap to retry and
     * passes in the view's current controller for reuse. Circular images keep their layout size,
     * while square ones are resized by setAutoWidthHeight.
     */
    public void setMSimpleDraweeView(String url, SimpleDraweeView mSimpleDraweeView, Boolean isCircle) {
        Uri uri = Uri.parse(url);
        mSimpleDraweeView.setImageURI(uri);
        DraweeController controlller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(controlller);
        if (isCircle) {
            // The hierarchy's existing rounding params are switched to a circle and set back so
            // the view redraws with them.
            RoundingParams mRoundParams = mSimpleDraweeView.getHierarchy().getRoundingParams();
            mRoundParams.setRoundAsCircle(true);
            mSimpleDraweeView.getHierarchy().setRoundingParams(mRoundParams);
        } else {
            setAutoWidthHeight(mSimpleDraweeView);
        }
    }

    public void setAutoWidthHeight(SimpleDraweeView mSimpleDraweeView) {
        // The cast requires the drawee's layout params to be LinearLayout params.
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        mSimpleDraweeView.getLayoutParams();
        DeviceModel mdevice = Common.getDeviceData(currentActivity);
        // Three square cells share the screen width
        final int WIDTH = (mdevice.width - 8) / 3;
        para.width = WIDTH;
        para.height = WIDTH;
        mSimpleDraweeView.setLayoutParams(para);
    }
}
