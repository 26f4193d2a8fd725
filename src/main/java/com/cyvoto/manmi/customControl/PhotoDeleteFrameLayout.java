/*
 * Shows one picked image as a square thumbnail with a delete button, and can attach an editable
 * description to it. The image source is either a bare file path or a "path#description" string.
 * The path, the description and the combined string are kept in separate fields, which the popup
 * editor updates. Deletion works one of two ways: the view removes itself from a parent set
 * through setFatherLinearLayout, or it passes its url to a caller's callback. Both set the
 * listener of the same button, so the later call wins, and setCurrentActivity must be called
 * before the image is tapped for editing.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.BottomInputCallback;
import com.cyvoto.manmi.utils.Common;

/*
编辑界面用户删除以及添加图片说明的自定义LinearLayout
 */
public class PhotoDeleteFrameLayout extends LinearLayout {
    private ImageView mImageView;
    private TextView photoDeleteCha;
    private LinearLayout photoDeleteLayout;
    private Activity currentActivity;
    private LinearLayout fatherLinearLayout;
    /**
     * File path of the image only, without any description.
     */
    private String IMAGESRC;
    private String description;
    /**
     * Combined "path#description" string, rebuilt whenever the description is edited.
     */
    private String ImageAndDescText;

    public LinearLayout getFatherLinearLayout() {
        return fatherLinearLayout;
    }

    public void setFatherLinearLayout(LinearLayout fatherLinearLayout) {
        this.fatherLinearLayout = fatherLinearLayout;
    }

    public String getIMAGESRC() {
        return IMAGESRC;
    }

    public void setIMAGESRC(String IMAGESRC) {
        this.IMAGESRC = IMAGESRC;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageAndDescText() {
        return ImageAndDescText;
    }

    public void setImageAndDescText(String imageAndDescText) {
        ImageAndDescText = imageAndDescText;
    }

    public PhotoDeleteFrameLayout(Context context) {
        super(context);
    }

    public PhotoDeleteFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View mView = mLayoutInflater.inflate(R.layout.photo_delete_framelayout,
                this, true);
        mImageView = (ImageView) mView.findViewById(R.id.photoDeleteImageView);
        photoDeleteCha = (TextView) mView.findViewById(R.id.photoDeleteCha);
        photoDeleteLayout = (LinearLayout) mView
                .findViewById(R.id.photo_delete_layout);
        // 设置图片的长宽
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mImageView
                .getLayoutParams();
        // The context is cast to Activity to read the device size, so this view must be inflated
        // in an Activity.
        DeviceModel mDeviceModel = Common.getDeviceData((Activity) context);
        // Each thumbnail is a square a third of the screen wide minus 10 pixels; for example, a
        // width of 1080 gives 350 by 350.
        lp.width = ((int) (mDeviceModel.width / 3)) - 10;
        lp.height = lp.width;
        mImageView.setLayoutParams(lp);

        init(attrs, context);
    }

    public void setCurrentActivity(Activity mActivity) {

        currentActivity = mActivity;

    }

    /*
    加载数据
     */
    public void setPhotoDeleteImageViewSrc(String url) {
        setIMAGESRC(url);
        // Decoding at a quarter of each side in RGB_565, two bytes per pixel, turns a 4000x3000
        // photo into 1000x750, about 1.5 MB in memory.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;// 宽高设为原来的1/4
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // decodeFile returns null when the file cannot be decoded, which leaves the image view
        // empty.
        Bitmap b = BitmapFactory.decodeFile(url, options);
        mImageView.setImageBitmap(b);
    }

    /*
       加载图片与及说明数据
     */
    public void setPhotoeImageViewSrcAndText(String url, Boolean isClick) {
        // "a.jpg#sunset" gives path "a.jpg" and description "sunset"; "a.jpg" or "a.jpg#" give one
        // part and leave the description unchanged.
        final String[] dataArray = url.split("#");
        setIMAGESRC(dataArray[0]);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;// 宽高设为原来的1/4
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap b = BitmapFactory.decodeFile(dataArray[0], options);
        mImageView.setImageBitmap(b);
        // A string with more than one '#' splits into three or more parts and also leaves the
        // description unset.
        if (dataArray.length == 2) {
            setDescription(dataArray[1]);
        }
        // The raw string is kept as given, even when it has no '#'.
        setImageAndDescText(url);
        if (isClick) {
            mImageView.setClickable(true);
            mImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the activity from setCurrentActivity and opens with the current
                    // description, which earlier edits may have changed.
                    PopwindowAddImageDesc popWindow = new PopwindowAddImageDesc(currentActivity, null);
                    popWindow.initPopWindow(v, currentActivity, description, new BottomInputCallback(){
                        @Override
                        public void FinishInput(String result) {
                            if (result.length()==0){
                                result="";
                            }
                            setDescription(result);
                            // The path comes from the split done when the listener was set, so an
                            // edit only replaces the part after '#'.
                            setImageAndDescText(dataArray[0] + "#" + result);
                        }
                    });

                }
            });
        }

    }

    /*
       删除图片点击时触发回调，由调用处实现回调接口
     */
    public void setDeleteImageEvent(final BottomInputCallback cb, final String url) {
        photoDeleteCha.setClickable(true);
        photoDeleteCha.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes back the url given here, not IMAGESRC; removing the view is left to the
                // callback.
                cb.FinishInput(url);

            }
        });
    }

    public void hideChaBtnEvent() {
        photoDeleteCha.setVisibility(View.GONE);
    }

    /*
    删除图片事件
     */
    public void setPhotoDeleteChaClickEvent() {
        photoDeleteCha.setClickable(true);
        photoDeleteCha.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Requires setFatherLinearLayout first; the view removes itself from that parent.
                fatherLinearLayout.removeView(PhotoDeleteFrameLayout.this);

            }
        });
    }

    private void init(AttributeSet attrs, Context context) {
        // 获取自定义属性。
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.PhotoDeleteFrameLayout);
        a.recycle();

    }

}
