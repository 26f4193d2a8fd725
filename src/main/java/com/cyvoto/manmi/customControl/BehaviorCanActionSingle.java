/*
 * Row that shows an image and text from a JSON record, with two optional buttons. `setInitData`
 * loads the image from `headFile` and the text from `content`. `setAddClickEvent` and
 * `setRemoveClickEnent` each reveal one button and wire its click. The remove button reports to a
 * `BottomInputCallback`, while the add button only relabels itself. Both handlers show a toast
 * using the activity stored by `setInitData`, so that method must run before any click.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.utils.BottomInputCallback;

import org.json.JSONObject;

public class BehaviorCanActionSingle extends LinearLayout {
    private SimpleDraweeView mSimpleDraweeView = null;
    private TextView mTitle = null;
    private Button mAddBehaviorBtn = null;
    private Button mRemoveBrhaviorBtn = null;
    /**
     * Assigned only in `setInitData` and used as the toast context in both click handlers.
     */
    private Activity currentActivity = null;

    public BehaviorCanActionSingle(Context context) {
        super(context);
    }

    public BehaviorCanActionSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.behavior_can_action_single, this, true);
        mSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView);
        mTitle = (TextView) view.findViewById(R.id.mTitle);
        mAddBehaviorBtn = (Button) view.findViewById(R.id.mAddBehaviorBtn);
        mRemoveBrhaviorBtn = (Button) view.findViewById(R.id.mRemoveBrhaviorBtn);
    }

    public void setInitData(JSONObject mDate, Activity mActivity) {
        currentActivity = mActivity;
        setImageSrc(mDate.optString("headFile"));
        mTitle.setText(mDate.optString("content"));

    }

    /**
     * The button is made visible here and changes its own label on click. Calling this again
     * replaces the listener, and the label is never changed back.
     */
    public void setAddClickEvent() {
        mAddBehaviorBtn.setVisibility(VISIBLE);
        mAddBehaviorBtn.setClickable(true);
        mAddBehaviorBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddBehaviorBtn.setText("已添加");
                Toast.makeText(currentActivity, "我是添加", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The callback receives an empty string, so the caller must know which row it wired. A null
     * callback throws only when the button is clicked.
     */
    public void setRemoveClickEnent(final BottomInputCallback cb) {
        mRemoveBrhaviorBtn.setVisibility(VISIBLE);
        mRemoveBrhaviorBtn.setClickable(true);
        mRemoveBrhaviorBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cb.FinishInput("");
                Toast.makeText(currentActivity, "我是移除", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The image is requested at the "150x150" size through `RequestHelper`. Passing the old
     * controller lets Fresco reuse it when the view is bound again.
     */
    public void setImageSrc(String imageUrl) {
        Uri imageUri = Uri.parse(RequestHelper.getImagePath(imageUrl, "150x150"));
        DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(imageUri).setAutoPlayAnimations(true).
                setTapToRetryEnabled(true).setOldController(mSimpleDraweeView.getController()).build();
        mSimpleDraweeView.setController(draweeController);
    }

}
