/*
 * Header editor for a new "quan", with inflated background image, icon and placeholder areas plus
 * name and description text views. setNoInitData makes both placeholder areas report a tap through
 * the callback with an empty string. getHeadData reads the current texts back into a JSON object.
 * setMSimpleDraweeView loads images with optional resizing, which relies on the activity stored by
 * setInitData.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class EditNewQuanHeadShow  extends LinearLayout {
    private Activity currentActivity;
    private LinearLayout mNobankgroundImage;
    private SimpleDraweeView mSimpleDraweeViewBackGround;
    private SimpleDraweeView mSimpleDraweeViewQuanIcon;
    private LinearLayout mNoQuanHeadBackground;
    private TextView mQuanNameText;
    private TextView mQuanDescripeText;

    private String backImageSrc;
    private String quanHeadSrc;
    private String quanTitle;
    private String descript;

    public EditNewQuanHeadShow(Context context) {
        super(context);

    }

    /**
     * Only this constructor inflates the layout and binds the child views used by the other
     * methods.
     */
    public EditNewQuanHeadShow(Context context, AttributeSet attrs) {
        super(context, attrs);

        View v = LayoutInflater.from(context).inflate(R.layout.edit_new_quan_head_show, this, true);
        mNobankgroundImage = (LinearLayout) v.findViewById(R.id.mNobankgroundImage);
        mSimpleDraweeViewBackGround = (SimpleDraweeView) v.findViewById(R.id.mSimpleDraweeViewBackGround);
        mSimpleDraweeViewQuanIcon = (SimpleDraweeView) v.findViewById(R.id.mSimpleDraweeViewQuanIcon);
        mNoQuanHeadBackground = (LinearLayout) v.findViewById(R.id.mNoQuanHeadBackground);

        mQuanNameText = (TextView) v.findViewById(R.id.mQuanNameText);
        mQuanDescripeText = (TextView) v.findViewById(R.id.mQuanDescripeText);
    }

    /**
     * Only stores the activity; the JSON and the callback are not read here. It must run before
     * any resizing through setAutoWidthHeight.
     */
    public void setInitData(JSONObject mDate, Activity mActivity, BottomInputCallback cb)
    {
        this.currentActivity = mActivity;
    }

    /**
     * Both placeholder areas invoke the same callback with an empty string, so the receiver cannot
     * tell which one was tapped. This method does not set currentActivity.
     */
    public void setNoInitData(Activity mActivity, final BottomInputCallback cb)
    {
        mNobankgroundImage.setClickable(true);
        mNobankgroundImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cb.FinishInput("");

            }
        });

        mNoQuanHeadBackground.setClickable(true);
        mNoQuanHeadBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cb.FinishInput("");
            }
        });
    }

    /**
     * Takes the texts as they currently appear, caches them in the fields and returns them under
     * "quanTitle" and "descript". Empty views give empty strings, never null, so both keys are
     * always present.
     */
    public JSONObject getHeadData()
    {
        JSONObject result = new JSONObject();

        this.quanTitle = mQuanNameText.getText().toString();
        this.descript = mQuanDescripeText.getText().toString();

        try {
            result.putOpt("descript", descript);
            result.putOpt("quanTitle", quanTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * isReComputer is unboxed in the if, so it must not be null.
     */
    public void setMSimpleDraweeView(String url, SimpleDraweeView mSimpleDraweeView,Boolean isReComputer) {


        Uri uri = Uri.parse(url);
        mSimpleDraweeView.setImageURI(uri);
        DraweeController controlller=Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(controlller);
        // 重新计算宽高
        if (isReComputer) {
            setAutoWidthHeight(mSimpleDraweeView);
        }

    }

    public void setAutoWidthHeight(SimpleDraweeView mSimpleDraweeView) {
        // 重新计算宽高
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        para = (LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        DeviceModel mdevice = Common.getDeviceData(currentActivity);

        // Full screen width, with no margins subtracted.
        int WIDTH = mdevice.width;

        para.width = WIDTH;

        // Multiplying before dividing keeps integer precision for a 124:40 banner; a width of 1080
        // gives 43200 / 124 = 348 px.
        para.height = WIDTH * 40 / 124;
        mSimpleDraweeView.setLayoutParams(para);
    }
}
