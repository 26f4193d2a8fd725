/*
 * One tappable emoticon group tab showing a 150x150 image. setInitData loads the image and binds a
 * click that reports the tab's index to the callback and then highlights this tab.
 * setBackgroundColor switches between two colors, and clearing the other tabs is left to the
 * owning layout.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.utils.BottomInputCallback;

public class BottomBehaviorItem extends LinearLayout {

    private Activity currentActivity;
    private SimpleDraweeView mSimpleDraweeView;
    private LinearLayout mContainerLayout;

    public BottomBehaviorItem(Context context) {
        super(context);
    }

    public BottomBehaviorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_behavior_item, this, true);
        mSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.mSimpleDraweeView);
        mContainerLayout = (LinearLayout) view.findViewById(R.id.mContainerLayout);
    }

    /**
     * mDate is an image path that RequestHelper.getImagePath turns into a URL before loading.
     */
    public void setInitData(String mDate, Activity mActivity,int index, BottomInputCallback cb){
        currentActivity = mActivity;
        setImageSrc(mDate);
        setCliclEvent(cb,index);
    }

    /**
     * True applies the highlight color and false the plain background.
     */
    public void setBackgroundColor(Boolean clickEvent){
        if(clickEvent == true){
            mContainerLayout.setBackgroundColor(getResources().getColor(R.color.coloreeeeee));
        }else{
            mContainerLayout.setBackgroundColor(getResources().getColor(R.color.colorWiter));
        }

    }

    public void setImageSrc(String imageUrl){
        Uri imageUri = Uri.parse(RequestHelper.getImagePath(imageUrl, "150x150"));
        // setOldController lets Fresco reuse the existing controller when the image is set again.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(draweeController);
    }


    public void setCliclEvent(final BottomInputCallback cb,final int index){
        mContainerLayout.setClickable(true);
        mContainerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before this tab highlights itself, so an owner that clears all
                // tabs inside the callback does not undo this highlight.
                cb.FinishInput(String.valueOf(index));
                setBackgroundColor(true);
            }
        });
    }



}
