/*
 * A header block for a community that shows a circular avatar plus member count, post count and a
 * group text. The attrs constructor inflates the layout first and then init copies any text given
 * in the ItemCommunityHead styleable attributes into the three labels. The setters later replace
 * that text, adding a label prefix for members and posts. The one-argument constructor inflates
 * nothing, so the setters need the attrs constructor.
 */
package com.cyvoto.manmi.customControl;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.R;

public class ItemCommunityHead extends LinearLayout{

	private TextView peopleText,tieZiText,qunText;
	
	private SimpleDraweeView mSimpleDraweeView;
	
	/**
	 * Adds the "成员：" (members) prefix; text from XML attributes is shown without it.
	 */
	public void setPeopleText(String peopleText) {
		this.peopleText.setText("成员："+peopleText);
	}

	/**
	 * Adds the "帖子：" (posts) prefix, unlike the XML attribute text.
	 */
	public void setTieZiText(String tieZiText) {
		this.tieZiText.setText("帖子："+tieZiText);
	}

	public void setQunText(String qunText) {
		this.qunText.setText(qunText);
	}

	/**
	 * The parameter is the avatar URL string. Animated images play automatically, and no old
	 * controller is passed, so each call builds a fresh one.
	 */
	public void setMSimpleDraweeView(String mSimpleDraweeView) {
		
		Uri imageUri = Uri.parse(mSimpleDraweeView);
		DraweeController draweeController = Fresco.newDraweeControllerBuilder()
				 .setUri(imageUri)
				 .setAutoPlayAnimations(true)
				 .build();
		
				this.mSimpleDraweeView.setController(draweeController);
				// The existing rounding params are changed to a circle and set back on the
				// hierarchy so the change takes effect.
				RoundingParams mRoundParams = this.mSimpleDraweeView.getHierarchy().getRoundingParams();
				mRoundParams.setRoundAsCircle(true);
				this.mSimpleDraweeView.getHierarchy().setRoundingParams(mRoundParams);
	}

	public ItemCommunityHead(Context context) {
		super(context);
	}
	
	public ItemCommunityHead(Context context,AttributeSet attrs) {
		super(context,attrs);
		
		View view = LayoutInflater.from(context).inflate(R.layout.item_community_head, this, true);
		
		mSimpleDraweeView = (SimpleDraweeView)view.findViewById(R.id.itemCommunityHeadSimpleDraweeView);
		
		peopleText = (TextView)view.findViewById(R.id.itemCommunityHeadPeople);
		tieZiText = (TextView)view.findViewById(R.id.itemCommunityTiezi);
		qunText = (TextView)view.findViewById(R.id.itemCommunityQun);
		
		init(attrs,context);
		
	}
	
	
	private void init(AttributeSet attrs,Context context){
		
		// Indices 0, 1 and 2 follow the attribute order of the styleable for people, posts and
		// group text; null means the attribute was not given, so the inflated default stays.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemCommunityHead);

		CharSequence textPeople = a.getText(0);   
        if(textPeople != null){   
            this.peopleText.setText(textPeople);
        }   

		CharSequence textTiezi = a.getText(1);   
        if(textTiezi != null){   
            this.tieZiText.setText(textTiezi);
        }

		CharSequence textQun = a.getText(2);   
        if(textQun != null){   
            this.qunText.setText(textQun);
        }
        
        // Recycling returns the TypedArray for reuse, so it must not be read after this.
        a.recycle();
        
	}
	
}
