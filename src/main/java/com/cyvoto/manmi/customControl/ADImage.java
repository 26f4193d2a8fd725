/*
 * Compound view that inflates the ad_image layout and shows one image in it. The image comes from
 * the first styled attribute in XML, or later from setImageViewSrc. setImageClickEvent makes the
 * image clickable; a click shows a short Toast built from the kind id and kind.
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
import android.widget.Toast;

import com.cyvoto.manmi.R;

public class ADImage extends LinearLayout{
	private ImageView imageSrc;
	
	/**
	 * This constructor inflates nothing, so imageSrc stays null. The image methods need the
	 * (Context, AttributeSet) constructor.
	 */
	public ADImage(Context context) {
        super(context);
    }
    
    public ADImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ad_image, this,true);
        imageSrc = (ImageView)this.findViewById(R.id.ad_image);
        init(attrs,context);
    }
    
    public void setImageViewSrc (int id) {
    	imageSrc.setImageResource(id);
    }
    public void setImageClickEvent (String kindId, String kind, Activity activity) {
    	imageSrc.setClickable(true);
    	// The three values are stored as the view's tag and read back by index in the listener, so
    	// the order kindId, kind, activity must match the casts below.
    	Object[] obj = new Object[] {kindId, kind, activity};
    	imageSrc.setTag(obj);
    	imageSrc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Object[] obj = (Object[]) v.getTag();
				String kindId = (String) obj[0];
				String kind = (String) obj[1];
				Activity activity = (Activity) obj[2];
				Toast.makeText(activity, kindId + "++"+ kind , Toast.LENGTH_SHORT).show();
			}
		});;
    }
    private  void init(AttributeSet attrs, Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ADImage);
        //第一个自定义属性为图片
        Drawable idrawableimageSrc = typedArray.getDrawable(0);
        // When no drawable is set in XML, the layout's own image is kept.
        if (idrawableimageSrc != null) {
        	imageSrc.setImageDrawable(idrawableimageSrc);
        }
        // The TypedArray is recycled only after the drawable has been read from it.
        typedArray.recycle();
    }
}
