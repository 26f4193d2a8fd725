/*
 * Shows an item as an image with a caption that opens GdanAgainListActivity when tapped. After the
 * view is inflated from XML, setInitData sizes the image to half the screen width, loads a 225x150
 * image for fId, sets the label, and sends dataId as gdanId on click. All of these values come
 * from one JSON object, so a missing key stops the remaining steps.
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
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.GdanAgainListActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageWithTextTuiJian extends LinearLayout {

    private LinearLayout mContainerLayout;
    private TextView mTuiJianText; //标签
    private SimpleDraweeView mImageView; //图片

    /**
     * No layout is inflated here, so the child fields stay null; setInitData needs a view built
     * with the two-argument constructor.
     */
    public ImageWithTextTuiJian(Context context) {
        super(context);
    }

    public ImageWithTextTuiJian(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.image_with_text_tuijian, this, true);

        mContainerLayout = (LinearLayout) view.findViewById(R.id.mContainerLayout); //容器布局
        mTuiJianText = (TextView) view.findViewById(R.id.mTuiJianText);
        mImageView = (SimpleDraweeView) view.findViewById(R.id.mImageView);
    }

    public void setInitData(JSONObject itemData, final Context currentActivity) {
        try {
            // The context must be an Activity, because it is cast here and later used to start the
            // next screen.
            setAutoWidthHeight((Activity) currentActivity);
            setMSimpleDraweeView(RequestHelper.getImagePath(itemData.getString("fId"), "225x150"));
            mTuiJianText.setText(itemData.getString("label")); //小标题

            mContainerLayout.setClickable(true);
            final String dataId = itemData.getString("dataId");
            itemData.getString("dataType");
            mContainerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("gdanId", dataId);
                    intent.putExtras(bundle);
                    intent.setClass(currentActivity, GdanAgainListActivity.class);
                    currentActivity.startActivity(intent);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setMSimpleDraweeView(String url) {
        final Uri imageUri = Uri.parse(url);
        // Passing the current controller lets Fresco reuse it when the view is bound again, and
        // tap-to-retry lets the user reload an image that failed.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setTapToRetryEnabled(true)
                .setOldController(mImageView.getController())
                .build();
        mImageView.setController(controller);
    }

    public void setAutoWidthHeight(Activity currentActivity) {
        LinearLayout.LayoutParams para;
        // The cast requires the image's parent to be a LinearLayout.
        para = (LayoutParams) mImageView.getLayoutParams();

        DeviceModel mdevice = Common.getDeviceData(currentActivity);

        // Two images share a row once 30 px of spacing is removed, and the height keeps the 3:2
        // shape of the 225x150 image; a 1080 px screen gives width 525 and height 350.
        para.width = (mdevice.width - 30) / 2;
        para.height = (para.width * 10 / 15);

        mImageView.setLayoutParams(para);
    }
}
