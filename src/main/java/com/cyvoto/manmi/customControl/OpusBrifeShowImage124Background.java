/*
 * Shows one, two or four work images together with an author name and a text, and opens
 * DetailsOpusActivity when tapped. The XML constructor inflates the layout, caches the image and
 * text views of each group, and keeps the hosting Activity. Each set...Event call builds 414x295
 * URLs through RequestHelper and sizes every image at full device width with pi 1. It then fills
 * the group's name and text when they are given, shows that group, hides the other two, and
 * attaches the tap listener when the id is non-null.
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
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.DetailsOpusActivity;
import com.cyvoto.manmi.data.http.RequestHelper;
import com.cyvoto.manmi.data.model.DeviceModel;
import com.cyvoto.manmi.utils.Common;

import java.util.ArrayList;

public class OpusBrifeShowImage124Background extends LinearLayout {

    /**
     * Set only by the XML constructor. It is needed for the device width lookup and for starting
     * the details screen.
     */
    private Activity currentActivity = null;

    private LinearLayout show_One_layout;
    private SimpleDraweeView show_One_layout_image;
    private TextView show_One_textContent;
    private TextView show_One_TextName;
    /**
     * Each of the three groups owns its own name and text views, so each set...Event method fills
     * only the pair inside the group it shows.
     */
    private LinearLayout show_Two_layout;
    private SimpleDraweeView show_Two_layout_one_image;
    private SimpleDraweeView show_Two_layout_two_image;
    private TextView show_Two_textContent;
    private TextView show_Two_TextName;


    private LinearLayout show_Four_layout;
    private SimpleDraweeView show_Four_layout_one_image;
    private SimpleDraweeView show_Four_layout_two_image;
    private SimpleDraweeView show_Four_layout_three_image;
    private SimpleDraweeView show_Four_layout_four_image;
    private TextView show_Four_textContent;
    private TextView show_Four_TextName;

    /**
     * This constructor skips inflation and leaves currentActivity null, so none of the view fields
     * are set for the set...Event methods.
     */
    public OpusBrifeShowImage124Background(Context context) {
        super(context);
    }

    public OpusBrifeShowImage124Background(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity or this cast throws ClassCastException.
        currentActivity = (Activity) context;

        // Attaching to this view means every findViewById below resolves inside this control's own
        // children.
        View view = LayoutInflater.from(context).inflate(R.layout.opus_brife_show_image_124_background, this, true);
        show_One_layout = (LinearLayout) view.findViewById(R.id.show_One_layout);
        show_Two_layout = (LinearLayout) view.findViewById(R.id.show_Two_layout);
        show_Four_layout = (LinearLayout) view.findViewById(R.id.show_Four_layout);
        show_One_layout_image = (SimpleDraweeView) view.findViewById(R.id.show_One_layout_image);
        show_One_TextName = (TextView) view.findViewById(R.id.show_One_TextName);
        show_One_textContent = (TextView) view.findViewById(R.id.show_One_textContent);
        show_Two_layout_one_image = (SimpleDraweeView) view.findViewById(R.id.show_Two_layout_one_image);
        show_Two_layout_two_image = (SimpleDraweeView) view.findViewById(R.id.show_Two_layout_two_image);
        show_Two_TextName = (TextView) view.findViewById(R.id.show_Two_TextName);
        show_Two_textContent = (TextView) view.findViewById(R.id.show_Two_textContent);
        show_Four_layout_one_image = (SimpleDraweeView) view.findViewById(R.id.show_Four_layout_one_image);
        show_Four_layout_two_image = (SimpleDraweeView) view.findViewById(R.id.show_Four_layout_two_image);
        show_Four_layout_three_image = (SimpleDraweeView) view.findViewById(R.id.show_Four_layout_three_image);
        show_Four_layout_four_image = (SimpleDraweeView) view.findViewById(R.id.show_Four_layout_four_image);
        show_Four_TextName = (TextView) view.findViewById(R.id.show_Four_TextName);
        show_Four_textContent = (TextView) view.findViewById(R.id.show_Four_textContent);
        init(attrs, context);
    }

    //======显示一张图的事件==========//
    public void setOneImageEvent(ArrayList<String> imageUrls, final String dataId, final String dataType, String origName, String text) {
        // Needs at least one URL; an empty list throws IndexOutOfBoundsException at get(0).
        Uri uri1 = Uri.parse(RequestHelper.getImagePath(imageUrls.get(0), "414x295"));
        setAutoWidthHeight(show_One_layout_image, uri1, 1);
        // A null name leaves the earlier text in place rather than clearing it. A non-null name
        // gets an @ prefix, so abc is shown as @abc.
        if (origName != null) show_One_TextName.setText("@" + origName);
        // The same rule applies to the text: null keeps what a previous call set.
        if (text != null) show_One_textContent.setText(text);
        show_One_layout.setVisibility(VISIBLE);
        show_Two_layout.setVisibility(GONE);
        show_Four_layout.setVisibility(GONE);

        // With a null id no new listener is attached, so a listener from an earlier call on this
        // group stays active.
        if (dataId != null) {

            show_One_layout.setClickable(true);
            // The listener captures the final dataId and dataType and sends them as the data_id
            // and data_type extras.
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

    public void setTwoImageEvent(ArrayList<String> imageUrls, final String dataId, final String dataType, String origName, String text) {

        // Fewer than two URLs throws IndexOutOfBoundsException. Both images use the full 414x295
        // size string, not a half size.
        Uri uri1 = Uri.parse(RequestHelper.getImagePath(imageUrls.get(0), "414x295"));
        Uri uri2 = Uri.parse(RequestHelper.getImagePath(imageUrls.get(1), "414x295"));

        // With pi 1 each of the two images gets the full device width and the full-ratio height.
        setAutoWidthHeight(show_Two_layout_one_image, uri1, 1);
        setAutoWidthHeight(show_Two_layout_two_image, uri2, 1);
        if (origName != null) show_Two_TextName.setText("@" + origName);
        if (text != null) show_Two_textContent.setText(text);

        // The visible group is switched only after the images and texts are set.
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

    public void setFourImageEvent(ArrayList<String> imageUrls, final String dataId, final String dataType, String origName, String text) {

        // Needs four URLs, or get throws IndexOutOfBoundsException; any extra entries are ignored.
        Uri uri1 = Uri.parse(RequestHelper.getImagePath(imageUrls.get(0), "414x295"));
        Uri uri2 = Uri.parse(RequestHelper.getImagePath(imageUrls.get(1), "414x295"));
        Uri uri3 = Uri.parse(RequestHelper.getImagePath(imageUrls.get(2), "414x295"));
        Uri uri4 = Uri.parse(RequestHelper.getImagePath(imageUrls.get(3), "414x295"));
        // All four images use pi 1, so each is as wide as the device.
        setAutoWidthHeight(show_Four_layout_one_image, uri1, 1);
        setAutoWidthHeight(show_Four_layout_two_image, uri2, 1);
        setAutoWidthHeight(show_Four_layout_three_image, uri3, 1);
        setAutoWidthHeight(show_Four_layout_four_image, uri4, 1);
        if (origName != null) show_Four_TextName.setText("@" + origName);
        if (text != null) show_Four_textContent.setText(text);
        show_Four_layout.setVisibility(VISIBLE);
        show_One_layout.setVisibility(GONE);
        show_Two_layout.setVisibility(GONE);

        // The listener goes on the outer group, so a tap anywhere on it opens the same details
        // screen.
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


    // Sizes the view to the device width; height keeps a 414:295 ratio of (width - 20), divided by pi
    public void setAutoWidthHeight(SimpleDraweeView mSimpleDraweeView, Uri uri, int pi) {
        // The image's parent must be a LinearLayout, or this cast of its layout params throws
        // ClassCastException.
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
        mSimpleDraweeView.getLayoutParams();
        DeviceModel mdevice = Common.getDeviceData(currentActivity);
        // The width is the full device width whatever pi is; only the height below is divided by
        // pi.
        para.width = mdevice.width;
        // Integer math truncates: on a 1080-pixel-wide device, (1080 - 20) * 295 / 414 = 312700 /
        // 414 = 755. The 20 is subtracted only here, so the height follows a slightly narrower box
        // than the view's width. A pi of 0 divides by zero.
        para.height = (mdevice.width - 20) * 295 / (pi * 414);
        mSimpleDraweeView.setLayoutParams(para);
        // This loads through the default controller, which the tap-to-retry controller built next
        // replaces. setOldController lets Fresco reuse the existing controller.
        mSimpleDraweeView.setImageURI(uri);
        DraweeController controlller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(controlller);
    }

    private void init(AttributeSet attrs, Context context) {
        // No attribute is read before the TypedArray is recycled.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OpusBrifeShowImage124Background);
        typedArray.recycle();
    }
}
