/*
 * Shows one, two or four work images in a grid and opens DetailsOpusActivity when the grid is
 * tapped. The XML constructor inflates a layout that holds three groups, caches their image views
 * and keeps the hosting Activity. Each set...Event call builds sized image URLs through
 * RequestHelper and sizes each view with setAutoWidthHeight. It then shows its own group, hides
 * the other two, and attaches a tap listener when an id is given. Sizing reads the device width
 * from Common on every call, and each tap starts the details screen through the kept Activity.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.DetailsOpusActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import java.util.ArrayList;

public class OpusBrifeShowImage124 extends LinearLayout {

    /**
     * Set only by the XML constructor. It is used both to look up the device size and to start the
     * details screen, so it stays null after the one-argument constructor.
     */
    private Activity currentActivity = null;

    private LinearLayout show_One_layout;
    private SimpleDraweeView show_One_layout_image;
    private LinearLayout show_Two_layout;
    private SimpleDraweeView show_Two_layout_one_image;
    private SimpleDraweeView show_Two_layout_two_image;

    private LinearLayout show_Four_layout;
    private SimpleDraweeView show_Four_layout_one_image;
    private SimpleDraweeView show_Four_layout_two_image;
    private SimpleDraweeView show_Four_layout_three_image;
    private SimpleDraweeView show_Four_layout_four_image;

    /**
     * This constructor neither inflates the layout nor sets currentActivity. The view fields stay
     * null, so the set...Event methods need an instance built by the XML constructor.
     */
    public OpusBrifeShowImage124(Context context) {
        super(context);
    }

    public OpusBrifeShowImage124(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflating context must be an Activity; any other Context throws ClassCastException
        // at this cast.
        currentActivity = (Activity) context;

        // With attachToRoot true the children are added to this LinearLayout and this view is
        // returned, so the lookups below search this view's own tree.
        View view = LayoutInflater.from(context).inflate(R.layout.opus_brife_show_image124, this, true);


        show_One_layout = (LinearLayout) view.findViewById(R.id.show_One_layout);
        show_Two_layout = (LinearLayout) view.findViewById(R.id.show_Two_layout);
        show_Four_layout = (LinearLayout) view.findViewById(R.id.show_Four_layout);

        show_One_layout_image = (SimpleDraweeView) view.findViewById(R.id.show_One_layout_image);
        show_Two_layout_one_image = (SimpleDraweeView) view.findViewById(R.id.show_Two_layout_one_image);
        show_Two_layout_two_image = (SimpleDraweeView) view.findViewById(R.id.show_Two_layout_two_image);

        show_Four_layout_one_image = (SimpleDraweeView) view.findViewById(R.id.show_Four_layout_one_image);
        show_Four_layout_two_image = (SimpleDraweeView) view.findViewById(R.id.show_Four_layout_two_image);
        show_Four_layout_three_image = (SimpleDraweeView) view.findViewById(R.id.show_Four_layout_three_image);
        show_Four_layout_four_image = (SimpleDraweeView) view.findViewById(R.id.show_Four_layout_four_image);

        init(attrs, context);
    }

    //======显示一张图的事件==========//
    public void setOneImageEvent(ArrayList<String> imageUrls, final String dataId, final String dataType) {
        // Needs at least one URL, or get(0) throws IndexOutOfBoundsException. The 414x295 size
        // string has the same ratio that setAutoWidthHeight uses for pi 1.
        Uri uri1 = Uri.parse(RequestHelper.getImagePath(imageUrls.get(0), "414x295"));
        setAutoWidthHeight(show_One_layout_image, uri1, 1);
        // Showing this group and hiding the other two leaves only the current count visible,
        // whatever an earlier call on this view showed.
        show_One_layout.setVisibility(VISIBLE);
        show_Two_layout.setVisibility(GONE);
        show_Four_layout.setVisibility(GONE);

        // With a null id no listener is attached here, so a listener set by an earlier call on
        // this group stays in place.
        if (dataId != null) {

            show_One_layout.setClickable(true);
            // The listener captures dataId and dataType, which is why both parameters are final,
            // and passes them as the data_id and data_type extras.
            show_One_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("data_id", dataId);  //传值
                    intent.putExtra("data_type", dataType);
                    intent.setClass(currentActivity, DetailsOpusActivity.class);
                    currentActivity.startActivity(intent);
                }
            });
        }

    }
    //======显示两张图的事件=======//

    public void setTwoImageEvent(ArrayList<String> imageUrls, final String dataId, final String dataType) {

        // Both images request 207x148, half of 414x295 in each side, which matches the half-width
        // sizing from pi 2 below. Fewer than two URLs throws IndexOutOfBoundsException.
        Uri uri1 = Uri.parse(RequestHelper.getImagePath(imageUrls.get(0), "207x148"));
        Uri uri2 = Uri.parse(RequestHelper.getImagePath(imageUrls.get(1), "207x148"));

        setAutoWidthHeight(show_Two_layout_one_image, uri1, 2);
        setAutoWidthHeight(show_Two_layout_two_image, uri2, 2);
        show_Two_layout.setVisibility(VISIBLE);
        show_One_layout.setVisibility(GONE);
        show_Four_layout.setVisibility(GONE);

        if (dataId != null) {
            show_Two_layout.setClickable(true);
            show_Two_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("data_id", dataId);  //传值
                    intent.putExtra("data_type", dataType);
                    intent.setClass(currentActivity, DetailsOpusActivity.class);
                    currentActivity.startActivity(intent);
                }
            });
        }
    }
//======显示四张图的事件=======//

    public void setFourImageEvent(ArrayList<String> imageUrls, final String dataId, final String dataType) {

        // Needs four URLs; any after the fourth are ignored. All four views get the same
        // half-width size as the two-image case.
        Uri uri1 = Uri.parse(RequestHelper.getImagePath(imageUrls.get(0), "207x148"));
        Uri uri2 = Uri.parse(RequestHelper.getImagePath(imageUrls.get(1), "207x148"));
        Uri uri3 = Uri.parse(RequestHelper.getImagePath(imageUrls.get(2), "207x148"));
        Uri uri4 = Uri.parse(RequestHelper.getImagePath(imageUrls.get(3), "207x148"));

        setAutoWidthHeight(show_Four_layout_one_image, uri1, 2);
        setAutoWidthHeight(show_Four_layout_two_image, uri2, 2);
        setAutoWidthHeight(show_Four_layout_three_image, uri3, 2);
        setAutoWidthHeight(show_Four_layout_four_image, uri4, 2);
        show_Four_layout.setVisibility(VISIBLE);
        show_One_layout.setVisibility(GONE);
        show_Two_layout.setVisibility(GONE);

        // Only the outer group gets the listener, so a tap anywhere on the four-image block opens
        // the same details screen.
        if (dataId != null) {
            show_Four_layout.setClickable(true);
            show_Four_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("data_id", dataId);  //传值
                    intent.putExtra("data_type", dataType);
                    intent.setClass(currentActivity, DetailsOpusActivity.class);
                    currentActivity.startActivity(intent);
                }
            });
        }
    }


    // Sizes the view to the device width with a 414:295 aspect ratio, divided by pi
    public void setAutoWidthHeight(SimpleDraweeView mSimpleDraweeView, Uri uri, int pi) {
        // The image's parent must be a LinearLayout so that its params are
        // LinearLayout.LayoutParams; any other parent type throws ClassCastException here.
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        mSimpleDraweeView.getLayoutParams();
        // The device width is fetched again on every call rather than cached.
        DeviceModel mdevice = Common.getDeviceData(currentActivity);
        para.width = mdevice.width / pi;
        // The integer math truncates. On a 1080-pixel-wide device, pi = 1 gives 1080 * 295 / 414 =
        // 769 and pi = 2 gives 1080 * 295 / 828 = 384. The width is the device width divided
        // by pi, and pi = 0 divides by zero.
        para.height = mdevice.width * 295 / (pi * 414);
        mSimpleDraweeView.setLayoutParams(para);
        // setImageURI alone would load the image. The controller built next replaces it with one
        // that also allows tap-to-retry after a failed load, and setOldController lets Fresco
        // reuse the current controller.
        mSimpleDraweeView.setImageURI(uri);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(controller);
    }

    private void init(AttributeSet attrs, Context context) {
        // No attribute is read from the array; it is recycled at once so that the TypedArray goes
        // back to the pool.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OpusBrifeShowImage124);
        typedArray.recycle();
    }
}
