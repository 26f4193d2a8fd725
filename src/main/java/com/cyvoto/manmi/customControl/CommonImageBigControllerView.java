/*
 * Full-width, zoomable image view that loads a picture through Fresco into a PhotoDraweeView. Once
 * a still image has arrived, a long press opens a save popup for its bitmap. initImage builds the
 * controller, and the controller's final-image callback both resizes the zoom view and installs
 * the long-press listener. setAutoWidthHeight separately stretches the view to the screen width,
 * keeping the given aspect ratio. The host Activity is taken from the inflating context and shared
 * by the save popup and the device-size lookup.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import me.relex.photodraweeview.PhotoDraweeView;

public class CommonImageBigControllerView extends LinearLayout {
    private Activity currentActivity=null;

    private PhotoDraweeView imgControl=null;
    private LinearLayout mCotainerlayout=null;

    public CommonImageBigControllerView(Context context){
        super(context);
    }

    public CommonImageBigControllerView(Context context, AttributeSet attrs){
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.common_image_big_controller_view, this, true);

        // The context is cast to Activity, so inflating this view from a non-Activity context
        // throws ClassCastException; both the save popup and the device lookup use this field.
        currentActivity=(Activity)context;
        imgControl=(PhotoDraweeView) view.findViewById(R.id.common_imageview_imageControl);
        mCotainerlayout=(LinearLayout) view.findViewById(R.id.mCotainerlayout);
        init(attrs,context);
    }

    public void initImage(String imageUrl,String imageWidth,String imageHeight){
        Uri uri = Uri.parse(imageUrl);
        // Dropping the old listener first means that, while a new image loads or if it turns out
        // to be animated, a long press cannot save the previous picture.
        imgControl.setOnLongClickListener(null);

        PipelineDraweeControllerBuilder controller= Fresco.newDraweeControllerBuilder();

        controller.setUri(uri);
        controller.setAutoPlayAnimations(true);
        // Passing the current controller lets Fresco reuse it instead of allocating a fresh one
        // for each image.
        controller.setOldController(imgControl.getController());
        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo,
                                        Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                if (imageInfo == null ||imgControl == null) {
                    return;
                }
                // Gives the zoom view the real decoded size so its scaling and panning match the
                // picture.
                imgControl.update(imageInfo.getWidth(), imageInfo.getHeight());

                /**
                 * 如果加载为动画，则不设置其保存至本地功能
                 */
                if(!(imageInfo instanceof CloseableAnimatedImage)) {
                    // Animated results are skipped; any other result is cast to
                    // CloseableStaticBitmap, and its underlying bitmap is what the save popup
                    // receives.
                    setSingleClickSavaImage(((CloseableStaticBitmap) imageInfo).getUnderlyingBitmap());
                };
            }
        });
        imgControl.setController(controller.build());
    }

    /**
     * 加入LongClick事件，保存图片
     */
    public void setSingleClickSavaImage(final Bitmap imageUrl){
        imgControl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PopwindowSaveImage mPopwindowSaveImage=new PopwindowSaveImage(currentActivity,null);
                mPopwindowSaveImage.initPopWindow(v,currentActivity,imageUrl);
                // Returning false leaves the long press unconsumed, so the platform can still run
                // its other long-click handling.
                return false;
            }
        });
    }

    /**
     * 动态设置宽高 宽自适应 高按比例
     */
    public void setAutoWidthHeight(Integer width,Integer height){
        LinearLayout.LayoutParams para;
        para = (LinearLayout.LayoutParams) imgControl.getLayoutParams();

        para = (LinearLayout.LayoutParams) imgControl.getLayoutParams();
        DeviceModel mdevice=Common.getDeviceData(currentActivity);
        para.width = mdevice.width;
        // Integer arithmetic with the multiplication first: on a 1080 px wide screen an 800x600
        // image gets height 600*1080/800 = 810; a zero width throws ArithmeticException.
        para.height = height*mdevice.width/width;
        imgControl.setLayoutParams(para);
    }

    private void init(AttributeSet attrs, Context context){
        // The styled attributes are obtained and recycled at once without reading any value, so
        // XML attributes set on this view change nothing here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.CommonImageBigControllerView);
        typedArray.recycle();
    }

}
