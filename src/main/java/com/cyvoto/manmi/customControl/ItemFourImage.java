/*
 * Shows a titled grid of small images. The constructor inflates item_four_image, then hides the
 * header's red line text and kind icon. The remaining setters forward to the ItemTitleMore header.
 * setGridViewData fills the GridView through a SimpleAdapter. The adapter's data comes from
 * getData, which appends one map per model to the shared data_list field. setGridViewData must run
 * before getData is used on its own, because data_list is created there.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.model.ImageSingleModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemFourImage extends LinearLayout {
	private TextView fourImageBottom;
	private ItemTitleMore itemTitleMore;
	private GridView fourImageGridView;
    private SimpleAdapter sim_adapter;
    private List<Map<String, Object>> data_list;
    private LinearLayout opusTagLayout;
	public ItemFourImage(Context context) {
        super(context);
    }
	public ItemFourImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_four_image,this, true);
        fourImageBottom = (TextView) rootView.findViewById(R.id.fourImage_Bottom);
        itemTitleMore = (ItemTitleMore) findViewById(R.id.fourImage_itemTitleMore);
        fourImageGridView = (GridView) findViewById(R.id.fourImageGridView);
        // Both header parts are hidden at construction, so every instance starts without them.
        itemTitleMore.setTitleMoreRedLineTextHide();
        itemTitleMore.setTitleMoreKindsIconSrcHide();
        init(attrs, context);
	}
	
	public void setTitleMoreKindsText (String kinds) {
		itemTitleMore.setTitleMoreKindsText(kinds);
	}
	
	//类型的点击More功能
	public void setTitleMoreBtnSrcEvent(String quanId, String kind, Activity currentActivity) {
		itemTitleMore.setTitleMoreBtnSrcEvent(quanId, kind, currentActivity);
	}
	
	//类型Text颜色（漫画或者作品）
	public void setTitleMoreKindsTextColor (int color) {
		itemTitleMore.setTitleMoreKindsTextColor(color);
	}
	
	//隐藏按时间排序（h或者t）
	public void setTitleMoreJanTextHide() {
		itemTitleMore.setTitleMoreJanTextHide();
	}
	
	//隐藏左侧图标
	public void setTitleMoreIconHide() {
		itemTitleMore.setTitleMoreKindsIconSrcHide();
	}
	
	//设置底部的GridViewData
	public void setGridViewData(List<ImageSingleModel> tags, String kind,  Activity currentActivity) {
		// The kind and Activity ride in the grid's tag; the click listener reads only the kind
		// back.
		fourImageGridView.setTag(new Object[]{kind,currentActivity});
		// A transparent selector removes the pressed highlight from grid cells.
		fourImageGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    	fourImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,long arg3) {
				Object[] objectRay = (Object[])fourImageGridView.getTag();
				String kind = (String)objectRay[0];
				Toast.makeText(view.getContext(), index + "1111" + kind, Toast.LENGTH_SHORT).show();
			}
    	});
    	// A new list on each call means a repeated call replaces the grid contents instead of
    	// adding to them.
    	data_list = new ArrayList<Map<String, Object>>();
    	// getData fills data_list as a side effect; its return value is not needed here.
    	getData(tags);
    	String [] from = {"imageSrc"};
    	// The single "imageSrc" key is bound into the cell view with id small_image_radius_id.
    	int [] to = {R.id.small_image_radius_id};
    	// "opus" keeps the column count set in the layout and uses the opus cell layout. Any other
    	// kind, such as "comic", forces 3 columns and the comic cell layout.
    	if ("opus".equals(kind)) {
            sim_adapter = new SimpleAdapter(currentActivity, data_list, R.layout.small_image_radius_opus, from, to);
    	} else {
            fourImageGridView.setNumColumns(3);
            sim_adapter = new SimpleAdapter(currentActivity, data_list, R.layout.small_image_radius_comic, from, to);
    	}
        fourImageGridView.setAdapter(sim_adapter);
	}
	
	//SimpleAdapter需要的data格式List<Map<String, Object>>
	public List<Map<String, Object>> getData(List<ImageSingleModel> args) {
        Map<String, Object> map;
        // Only the number of models is used here. Each map holds the same drawable resource id
        // under "imageSrc", so n models give n identical cells.
        for (int i = 0; i < args.size(); i ++) {
            map = new HashMap<String,Object>();
            map.put("imageSrc", R.drawable.tempter_bid_image);
            data_list.add(map);
        }
        return data_list;
    }
	
	//获取自定义属性
	private void init(AttributeSet attrs, Context context) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemFourImage);
		ta.recycle();
	}
}
