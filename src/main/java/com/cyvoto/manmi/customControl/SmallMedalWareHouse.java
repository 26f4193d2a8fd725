/*
 * One selectable medal tile in a GridView, showing a count and a Fresco image. The three-argument
 * image setter turns the tile into a single-choice selector. On tap, it clears the background of
 * every child the grid currently holds, highlights its own container, and reports currentId
 * through the callback. currentId must therefore be set before the user can tap.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.utils.BottomInputCallback;

public class SmallMedalWareHouse extends LinearLayout {
    private TextView mTextViewNum;
    private SimpleDraweeView mSimpleDraweeView;
    private LinearLayout mContainerLayout;
    /**
     * The id reported through the callback when this tile is selected.
     */
    public String currentId;

    public String getCurrentId() {
        return currentId;
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    /**
     * Inflates nothing, so the setters need the views created by the attribute constructor.
     */
    public SmallMedalWareHouse(Context context) {
        super(context);
    }

    public SmallMedalWareHouse(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.small_medal_warehouse, this, true);
        mTextViewNum = (TextView) v.findViewById(R.id.mTextViewNum);
        mSimpleDraweeView = (SimpleDraweeView) v.findViewById(R.id.mSimpleDraweeView);
        mContainerLayout = (LinearLayout) v.findViewById(R.id.mContainerLayout);
        init(attrs, context);

    }

    public void setmTextViewNum(String num) {
        mTextViewNum.setText(num);
    }

    public void setmSimpleDraweeView(String imagePath) {
        Uri uri = Uri.parse(imagePath);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(controller);
    }

    /**
     * Besides loading the image, this overload switches the number text to the colorWiter colour
     * and installs the selection handler.
     */
    public void setmSimpleDraweeView(String imagePath, final GridView mGridView, final BottomInputCallback cb) {
        Uri uri = Uri.parse(imagePath);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .setOldController(mSimpleDraweeView.getController())
                .build();
        mSimpleDraweeView.setController(controller);
        mTextViewNum.setTextColor(getResources().getColor(R.color.colorWiter));
        mSimpleDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // getChildCount counts only the views the grid currently holds. Each one is cast
                // to this class, so the grid's adapter must supply only SmallMedalWareHouse views.
                int childNum = mGridView.getChildCount();
                for (int i = 0; i < childNum; i++) {
                    SmallMedalWareHouse mSmallMedalWareHouse = (SmallMedalWareHouse) mGridView.getChildAt(i);
                    mSmallMedalWareHouse.setBackgroundNoColor();
                }
                // The highlight is applied after the loop clears all children, so the tapped tile
                // ends up as the only highlighted one among them.
                mContainerLayout.setBackgroundResource(R.drawable.medal_icon_shape);
                cb.FinishInput(getCurrentId());
            }
        });
    }

    /**
     * Colour 0 is fully transparent, which removes the highlight shape.
     */
    public void setBackgroundNoColor() {
        this.mContainerLayout.setBackgroundColor(0);
    }


    private void init(AttributeSet attrs,Context context)
    {
        // recycle hands the TypedArray back for reuse and must come after any attribute reads.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SmallMedalWareHouse);

        ta.recycle();
    }


}
