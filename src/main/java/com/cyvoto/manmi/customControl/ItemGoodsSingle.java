/*
 * Fills one goods card from a JSON object: title, price, user tags, a square image sized to half
 * the screen width, and an optional quan link. The constructor inflates the layout into this view
 * and binds the fields. setInitData stores the Activity used by the click handlers and image
 * sizing, then wires the whole card to open the detail page. Most fields are read with getString,
 * so a missing key stops setup at that point.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.CommonH5PageActivity;
import com.cyvoto.manmi.activitys.QuanNewActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemGoodsSingle extends LinearLayout {


    @BindView(R.id.mZuiContainerLayout)
    public LinearLayout mZuiContainerLayout;

    @BindView(R.id.mSimpleDraweeView)
    public SimpleDraweeView mSimpleDraweeView;

    @BindView(R.id.mTitle)
    public TextView mTitle;

    @BindView(R.id.mOpusTagLayout)
    public OpusTagLayout mOpusTagLayout;

    @BindView(R.id.mPrice)
    public TextView mPrice;

    @BindView(R.id.mQuanName)
    public TextView mQuanName;

    @BindView(R.id.mFromQuan)
    public LinearLayout mFromQuan;

    private Activity currentActivity = null;

    public ItemGoodsSingle(Context context) {
        this(context, null);
    }

    public ItemGoodsSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_goods_single, this, true);
        ButterKnife.bind(this);
    }

    public void setInitData(JSONObject mData, Activity mActivity) {

        this.currentActivity = mActivity;
        // getString throws on any missing key, and the catch only prints the trace. Views set
        // before the missing key keep their new values, and later ones stay as they were. For
        // example, a missing fid leaves the title, price, tags and card click set, but no image
        // and no quan handling.
        try {

            final String title = mData.getString("title");
            final String dataId = mData.getString("id");
            final String dataType = mData.getString("dataType");

            mTitle.setText(title);

            mPrice.setText("￥" + mData.getString("price"));

            setOpusTagLayout(mData.getString("usertgs"), currentActivity);

            // Only detailUrl is read with optString, so its absence yields an empty url instead of
            // aborting setup.
            setmZuiContainerLayout(title, mData.optString("detailUrl"), dataId, dataType);

            String url = RequestHelper.getImagePath(mData.getString("fid"), "300X300");

            setImageParams(url, mSimpleDraweeView);

            final String quanId = mData.getString("quanId");
            // Only the exact string "0" hides the quan row, and INVISIBLE keeps its space. Any
            // other value requires quanTitle to be present, or the catch below is reached.
            if (!quanId.equals("0")) {
                mQuanName.setText(mData.getString("quanTitle"));
                mFromQuan.setClickable(true);
                mFromQuan.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // quanId is captured as a final local, so each card opens the quan it was
                        // built with. Passing null options makes this launch like a plain
                        // startActivity.
                        Intent intent = new Intent(currentActivity, QuanNewActivity.class);
                        intent.putExtra("quanId", quanId);
                        ActivityCompat.startActivity(currentActivity, intent, null);

                    }
                });
            } else {
                mFromQuan.setVisibility(View.INVISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All values are captured when the listener is set, but currentActivity is read at click time.
     */
    public void setmZuiContainerLayout(final String title, final String detailUrl, final String dataId, final String dataType) {
        mZuiContainerLayout.setClickable(true);
        mZuiContainerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("isReback", "1");
                intent.putExtra("url", detailUrl);
                intent.putExtra("refreshPager", "1");
                intent.putExtra("dataId", dataId);
                intent.putExtra("share", "1");
                intent.putExtra("dataType", dataType);
                intent.setClass(currentActivity, CommonH5PageActivity.class);
                currentActivity.startActivity(intent);
            }
        });
    }

    public void setOpusTagLayout(String tags, Activity activity) {
        mOpusTagLayout.setInitDate(tags, activity, true);
    }

    /**
     * The controller is built with tap-to-retry enabled and is given the previous controller via
     * setOldController, so Fresco can reuse it instead of starting from scratch.
     */
    public void setImageParams(String url, SimpleDraweeView mSimpleDraweeView) {
        Uri uri = Uri.parse(url);
        mSimpleDraweeView.setImageURI(uri);
        DraweeController controlller = Fresco.newDraweeControllerBuilder().setUri(uri).setTapToRetryEnabled(true).setOldController(mSimpleDraweeView.getController()).build();
        mSimpleDraweeView.setController(controlller);

        // The cast to LinearLayout.LayoutParams requires the image's parent in the inflated layout
        // to be a LinearLayout.
        LayoutParams para = (LayoutParams) mSimpleDraweeView.getLayoutParams();
        mSimpleDraweeView.getLayoutParams();
        DeviceModel mdevice = Common.getDeviceData(currentActivity);
        // two images per row, minus 20dp of horizontal margin
        int WIDTH = (int) (mdevice.width - 20.0F * mdevice.density) / 2;
        para.width = WIDTH;
        // Setting the height equal to the width keeps the image square.
        para.height = WIDTH;
        mSimpleDraweeView.setLayoutParams(para);

    }

}
