/*
 * Opens the image selector from an add-photo button, limiting the choice to the slots left under a
 * cap. On each click it counts the images already held by a LoadLocalImageAndAddLayout. It then
 * either shows a toast when no slots remain, or starts the selector for a result with the
 * remaining count and other options. setCurrentActivity and setmLoadLocalImageAndAddLayout must
 * both be called before the first click, and the button responds only after
 * setPhotoAddButtonClickEvent.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.base.MMImagesSelectorActivity;

import java.util.ArrayList;

public class PhotoAddBtn extends LinearLayout {

    private TextView photoAddBtn;
    private Activity currentActivity;
    /**
     * The selector's result returns to the host activity under this request code.
     */
    private static final int REQUEST_CODE = 0x2dc;
    private ArrayList<String> mResults = new ArrayList<String>();
    /**
     * Total number of images allowed; the selector's limit is this minus the images already held.
     */
    private int phontNum = 12;
    private LoadLocalImageAndAddLayout mLoadLocalImageAndAddLayout;

    public PhotoAddBtn(Context context) {
        super(context);
    }

    public PhotoAddBtn(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View mView = mLayoutInflater.inflate(R.layout.photo_add_btn, this,
                true);
        photoAddBtn = (TextView) mView.findViewById(R.id.photoAddButton);

        init(attrs, context);

    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }


    public int getPhontNum() {
        return phontNum;
    }

    public void setPhontNum(int phontNum) {
        this.phontNum = phontNum;
    }

    public LoadLocalImageAndAddLayout getmLoadLocalImageAndAddLayout() {
        return mLoadLocalImageAndAddLayout;
    }

    public void setmLoadLocalImageAndAddLayout(
            LoadLocalImageAndAddLayout mLoadLocalImageAndAddLayout) {
        this.mLoadLocalImageAndAddLayout = mLoadLocalImageAndAddLayout;
    }

    /*
    相册添加事件
     */
    public void setPhotoAddButtonClickEvent() {
        photoAddBtn.setClickable(true);
        photoAddBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Count of images already held by the linked layout, read fresh on each click.
                int aleardNum = mLoadLocalImageAndAddLayout
                        .getMiddleLayoutData().size();

                // Only an exact difference of zero stops the launch; for example, with the cap of
                // 12 and 5 held, the selector opens allowing 7.
                if (phontNum - aleardNum == 0) {
                    Toast.makeText(currentActivity, "已选图片已达最大数了！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(
                            currentActivity,
                            MMImagesSelectorActivity.class);
                    // 最大图片选择数量
                    intent.putExtra(
                            "selector_max_image_number",
                            phontNum - aleardNum);
                    intent.putExtra(
                            "selector_min_image_size",
                            1000);
                    // Lets the selector also offer the camera.
                    intent.putExtra("selector_show_camera",
                            true);
                    // 默认选择
                    intent.putStringArrayListExtra(
                            "selector_initial_selected_list",
                            mResults);
                    // Started on the host activity, so the chosen images come back to that
                    // activity, not to this view.
                    currentActivity.startActivityForResult(intent, REQUEST_CODE);

                }

            }
        });

    }

    private void init(AttributeSet attrs, Context context) {

        // 获取自定义属性。

        TypedArray a = context.obtainStyledAttributes(attrs,

                R.styleable.PhotoAddBtn);

        a.recycle();

    }
}
