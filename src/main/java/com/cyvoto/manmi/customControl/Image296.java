/*
 * Shows one large opus or comic image that fills the device width. The two-argument constructor
 * inflates the image_296 layout, keeps the hosting Activity and finds the image and its wrapper.
 * setImageViewSrc builds a sized image path and passes it to setAutoWidthHeight, which sizes the
 * view to the screen and loads it through Fresco. setImageClickEvent makes a tap open
 * DetailsOpusActivity. Only the two-argument constructor inflates the layout and sets the fields,
 * so the setters need an instance built through it.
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

/*
* description:作品或者漫画的大图
*/
public class Image296 extends LinearLayout {
	private SimpleDraweeView imageView;
	private LinearLayout image_296Layout;
	private Activity currentActivity;
	public Image296(Context context) {
        super(context);
    }
	public Image296(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        currentActivity=(Activity) context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.image_296,this, true);
        imageView = (SimpleDraweeView) rootView.findViewById(R.id.image_296);
        image_296Layout = (LinearLayout) rootView.findViewById(R.id.image_296Layout);
        init(attrs, context);
	}
	
	//设置图片地址信息,以及设置好图片的宽高
	public void setImageViewSrc(String imageUrls) {
		// The 414x295 size argument matches the ratio that setAutoWidthHeight applies when pi is
		// 1.
		Uri imageUri = Uri.parse(RequestHelper.getImagePath(imageUrls,"414x295"));
		setAutoWidthHeight(imageView,imageUri,1);
	}
	
	//如果数据不存在，则隐藏整个组件
	public void setImageViewHide() {
		image_296Layout.setVisibility(View.GONE);
	}
	
	//添加图片点击事件
	public void setImageClickEvent(String dataId, String dataType, Activity currentActivity) {
		imageView.setClickable(true);
		// The id, type and Activity travel in the view's tag and are read back from the clicked
		// view. A second call replaces both the tag and the listener.
		imageView.setTag(new Object[]{dataId, dataType, currentActivity});
	    imageView.setOnClickListener(new OnClickListener(){
	        @Override
	        public void onClick(View view){
	        	Object[] objectRay = (Object[])view.getTag();
				String dataId = (String)objectRay[0];
				String dataType = (String)objectRay[1];
				Activity currentActivity = (Activity)objectRay[2];
	            Intent intent = new Intent();
	    		intent.putExtra("data_id",dataId);
	    		intent.putExtra("data_type",dataType);
	    		intent.setClass(currentActivity,DetailsOpusActivity.class);
	    		currentActivity.startActivity(intent);
	    	}
	    });
	}
	
	//设置宽高
	public void setAutoWidthHeight(SimpleDraweeView mSimpleDraweeView,Uri uri, int pi) {
		// The cast requires LinearLayout.LayoutParams on the view, otherwise it throws
		// ClassCastException.
		LinearLayout.LayoutParams para =(android.widget.LinearLayout.LayoutParams) mSimpleDraweeView.getLayoutParams();
		mSimpleDraweeView.getLayoutParams();
        //获取手机的宽
        DeviceModel mdevice = Common.getDeviceData(currentActivity);
       	para.width = mdevice.width;
       	// Integer arithmetic keeps the 295:414 ratio divided by pi. For example, a width of 1080
       	// with pi 1 gives 1080*295/414 = 769. A pi of 0 throws ArithmeticException.
       	para.height = mdevice.width * 295 / (pi * 414) ;
        mSimpleDraweeView.setLayoutParams(para);
        mSimpleDraweeView.setImageURI(uri);
		// Tap-to-retry lets a failed load be retried by tapping. Passing the old controller lets
		// Fresco reuse it instead of building a fresh one.
		DraweeController controlller = Fresco.newDraweeControllerBuilder()
			.setUri(uri)
			.setTapToRetryEnabled(true)//开启点击重试
			.setOldController(mSimpleDraweeView.getController())
			.build();
		mSimpleDraweeView.setController(controlller);
    }
	
	//获取自定义属性
	private void init(AttributeSet attrs, Context context) {
		// No attribute is read; the array is only obtained and then recycled.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Image296);
		ta.recycle();
	}
}
