/*
 * Clickable tile that shows one image and reports that image's string through a callback.
 * `setInitData` loads the image and installs the click listener. Clicking the container calls
 * `FinishInput` with the same string that was used to load the image.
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
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.utils.BottomInputCallback;

public class BehaviorItem extends LinearLayout {
    private SimpleDraweeView mSimpleDraweeView = null;
    private TextView mTitle = null;
    private Activity currentActivity = null;
    private LinearLayout mContainerLayout = null;

    public BehaviorItem(Context context) {
        super(context);
    }

    public BehaviorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.behavior_item, this, true);
        mSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView);
        mTitle = (TextView) view.findViewById(R.id.mTitle);
        mContainerLayout = (LinearLayout) view.findViewById(R.id.mContainerLayout);
    }

    /**
     * The string serves both as the image key and as the value sent to the callback on click.
     */
    public void setInitData(String mDate, Activity mActivity, BottomInputCallback cb) {
        currentActivity = mActivity;
        setImageSrc(mDate);
        setCliclEvent(mDate, cb);
    }

    public void setImageSrc(String imageUrl) {
        // Sized to "150x150" through `RequestHelper`; the old controller is handed over so Fresco
        // can reuse it when the tile is bound again.
        Uri imageUri = Uri.parse(RequestHelper.getImagePath(imageUrl, "150x150"));
        DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(imageUri).setAutoPlayAnimations(true).
                setTapToRetryEnabled(true).setOldController(mSimpleDraweeView.getController()).build();
        mSimpleDraweeView.setController(draweeController);
    }

    /**
     * Each call replaces the listener, so a tile bound again reports its latest string.
     */
    public void setCliclEvent(final String mDate, final BottomInputCallback cb) {
        mContainerLayout.setClickable(true);
        mContainerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cb.FinishInput(mDate);
            }
        });
    }

}
