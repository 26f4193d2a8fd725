/*
 * Builds a compound view of an image over a text label by inflating a layout into itself, then
 * filling it from XML attributes or later setters. The two-argument constructor finds the image,
 * text and wrapping layout children and applies the styled attributes. The setters and the click
 * hookup all act on those children, so they depend on that constructor having run.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.R;

public class SmallImageWithText extends LinearLayout{
    private TextView smallImageWithTextText;
    private ImageView smallimageWithTextImage;
    private LinearLayout smallimageWithTextlayout;
    /**
     * Inflates nothing and binds no children, so the setters below have no views to act on when
     * this constructor is used.
     */
    public SmallImageWithText(Context context) {
        super(context);
    }

    public SmallImageWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater= LayoutInflater.from(context);
        View view=mInflater.inflate(R.layout.small_image_with_text,this,true);

        smallImageWithTextText=(TextView)view.findViewById(R.id.smallImageWithText_text);
        smallimageWithTextImage=(ImageView)view.findViewById(R.id.smallimageWithText_image);
        smallimageWithTextlayout=(LinearLayout)view.findViewById(R.id.smallimageWithText_layout);
        init(attrs,context);
    }

    public void setSmallimageWithTextImage(int imagePath){
        this.smallimageWithTextImage.setImageResource(imagePath);
    }
    public void setSmallImageWithTextText(String text){
        this.smallImageWithTextText.setText(text);
    }
    public void setSmallImageWithTextEvent(final String newId,final Activity activity){
        this.smallimageWithTextlayout.setClickable(true);
        // The id and activity travel on the tag so that the listener reads them back from the
        // clicked view; element 0 must be the String and element 1 the Activity to match the casts
        // in onClick.
        this.smallimageWithTextlayout.setTag(new Object[]{newId,activity});
        this.smallimageWithTextlayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Object[] tempTag= (Object[]) view.getTag();
                String newId= (String) tempTag[0];
                Activity activity= (Activity) tempTag[1];
                Toast.makeText(activity,newId,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void init(AttributeSet attrs,Context context) {
        TypedArray mTypedArray=context.obtainStyledAttributes(attrs,R.styleable.SmallImageWithText);
        // Indices 0 and 1 are positions in the SmallImageWithText styleable array; a null result
        // means the attribute was not given, so the layout's own image or text stays.
        Drawable tempRrawable=mTypedArray.getDrawable(0);
        if(tempRrawable!=null){
            smallimageWithTextImage.setImageDrawable(tempRrawable);
        }
        CharSequence tempText=mTypedArray.getText(1);
        if(tempText!=null){
            smallImageWithTextText.setText(tempText);
        }
        mTypedArray.recycle();
    }
}
