/*
 * Compound view whose clickable container, once setInitData is called, opens the comic detail
 * screen for a given comic id and then closes the hosting activity.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.ComicDetailsActivity;

public class GoToComicListBtn extends LinearLayout{
    private LinearLayout mContainerLayout = null;
    private Activity currentActivity = null;

    public GoToComicListBtn(Context context) {
        super(context);
    }

    public GoToComicListBtn(final Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.go_to_comic_list_btn, this, true);
        mContainerLayout = (LinearLayout)view.findViewById(R.id.mContainerLayout);
    }

    /**
     * Stores the activity in a field that the listener reads at click time, so calling this again
     * replaces both the listener and the activity it uses.
     */
    public void setInitData(String comicId,Activity mActivity){
         currentActivity = mActivity;
         mContainerLayout.setClickable(true);
         mContainerLayout.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
                 Intent mIntent = new Intent();
                 mIntent.putExtra("comicId",comicId);
                 mIntent.setClass(currentActivity,ComicDetailsActivity.class);
                 currentActivity.startActivity(mIntent);
                 // Finishing after starting the detail screen removes the current activity from
                 // the back stack, so pressing Back from the detail screen skips it.
                 currentActivity.finish();
             }
         });
    }
}
