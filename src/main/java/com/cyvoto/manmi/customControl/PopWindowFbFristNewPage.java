/*
 * Shows a full-screen popup offering two kinds of post, each of which opens the photo chooser with
 * that kind and the current quanId. The attribute-set constructor inflates the popup's content
 * into this view and keeps the Activity from the context. initPopWindow must then be called with
 * an on-screen view as anchor; each call builds the window, its background and the click handlers
 * anew. Tapping the backdrop only closes the popup, while each button starts the chooser and then
 * closes it.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.ChoosePhotoActivity;

public class PopWindowFbFristNewPage extends LinearLayout {
    private LinearLayout mContainerOut = null;
    private ImageView fbManLiveBtn = null;
    private ImageView fbManShiJueBtn = null;
    private PopupWindow mFbPopWindow = null;
    private View contentView = null;
    private Activity currentActivity = null;
    private View CurrentView;
    private String quanId = null;

    public String getQuanId() {
        return quanId;
    }

    public void setQuanId(String quanId) {
        this.quanId = quanId;
    }

    public PopWindowFbFristNewPage(Context context) {

        super(context);


    }

    public PopWindowFbFristNewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ClassCastException is thrown here if the context is not an Activity.
        currentActivity = (Activity) context;
        // inflate with attachToRoot true returns this view itself, so contentView is this layout
        // holding the inflated children.
        contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_fb_new_frist_page, this, true);

    }

    public void initPopWindow(View view) {
        CurrentView = view;
        // The first argument is replaced by setContentView below; CurrentView serves as the anchor
        // whose window shows the popup, and the final true makes the popup focusable.
        mFbPopWindow = new PopupWindow(CurrentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        mFbPopWindow.setContentView(contentView);
        mFbPopWindow.showAtLocation(CurrentView, Gravity.CENTER, 0, 0);
        mContainerOut = (LinearLayout) contentView.findViewById(R.id.mContainerOut);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes the background at a sixteenth of each side, so a 1600x2400 image becomes
        // 100x150.
        options.inSampleSize = 16;

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fb_frist_bg, options);
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        mContainerOut.setBackground(bd);
        mContainerOut.setClickable(true);
        mContainerOut.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mFbPopWindow.dismiss();
            }
        });
        fbManLiveBtn = (ImageView) contentView.findViewById(R.id.fbManLiveBtn);
        fbManLiveBtn.setClickable(true);
        fbManLiveBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(currentActivity, ChoosePhotoActivity.class);
                intent.putExtra("fbKind", "ManLive");
                // quanId is null unless setQuanId was called before the tap.
                intent.putExtra("quanId", getQuanId());
                currentActivity.startActivity(intent);
                // The chooser is started before the popup is dismissed.
                mFbPopWindow.dismiss();

            }
        });
        fbManShiJueBtn = (ImageView) contentView.findViewById(R.id.fbManShiJueBtn);
        fbManShiJueBtn.setClickable(true);
        fbManShiJueBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(currentActivity, ChoosePhotoActivity.class);
                intent.putExtra("fbKind", "ManShiJue");
                intent.putExtra("quanId", getQuanId());
                currentActivity.startActivity(intent);
                mFbPopWindow.dismiss();

            }
        });
    }

}
