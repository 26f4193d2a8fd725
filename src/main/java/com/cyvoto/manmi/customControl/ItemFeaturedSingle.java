/*
 * Shows a titled section of featured works taken from a JSON array. The header is an
 * ItemTitleMore, and the public setters forward to it. setFeaturedSingleLayout turns each array
 * entry into three stacked children: an Image296 banner, a SmallHeadAttention author row and a
 * GapTextView spacer. The image, author row and spacer are added to the featured_layout container
 * in that order.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemFeaturedSingle extends LinearLayout {
	private ItemTitleMore itemTitleMore;
	private LinearLayout linearLayout;
	private SmallHeadAttention currentSmallHeadAttention;
	public ItemFeaturedSingle(Context context) {
        super(context);
    }
	public ItemFeaturedSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with this view as its root, so findViewById on this view finds
        // the inflated children.
        LayoutInflater.from(context).inflate(R.layout.item_featured_single,this, true);
        itemTitleMore = (ItemTitleMore) findViewById(R.id.featured_title_more);
        linearLayout = (LinearLayout) findViewById(R.id.featured_layout);
        init(attrs, context);
	}

	//左上角小图标（漫画或者作品）
	public void setTitleMoreKindsIconSrc(int resId) {
		// This setter and the ones below, down to setTitleMoreBtnSrcHide, forward unchanged to the
		// header view.
		itemTitleMore.setTitleMoreKindsIconSrc(resId);
	}
	
	//类型（漫画或者作品）
	public void setTitleMoreKindsText(String kinds) {
		itemTitleMore.setTitleMoreKindsText(kinds);
	}

	//类型Text颜色（漫画或者作品）
	public void setTitleMoreKindsTextColor (int color) {
		itemTitleMore.setTitleMoreKindsTextColor(color);
	}
	
	//类型的点击More功能
	public void setTitleMoreBtnSrcEvent(String quanId, String kind, Activity currentActivity) {
		itemTitleMore.setTitleMoreBtnSrcEvent(quanId, kind, currentActivity);
	}
	
	//隐藏最底层的高亮红色标体及文字
	public void setTitleMoreRedLineTextHide() {
		itemTitleMore.setTitleMoreRedLineTextHide();
	}
	
	//隐藏左上角小图标（漫画或者作品）
	public void setTitleMoreKindsIconSrcHide() {
		itemTitleMore.setTitleMoreKindsIconSrcHide();
	}
	
	//隐藏按时间排序（h或者t）
	public void setTitleMoreJanTextHide() {
		itemTitleMore.setTitleMoreJanTextHide();
	}
	
	//隐藏剧名的more按钮
	public void setTitleMoreBtnSrcHide() {itemTitleMore.setTitleMoreBtnSrcHide();}
	
	//设置底部的列表,参数tags为作品数组，每项含thumbs、dataId、dataType、quanId、quanTitle、ctime及user
	//（user含headFile、sex、nickName、isGuanZhu、id），单项解析失败时跳过该项
	public void setFeaturedSingleLayout(JSONArray tags, Activity currentActivity) {
		int tagslength = tags.length();
		// The three arrays are sized to the JSON length and only hold the per-item views while
		// they are built.
		Image296[] imageView = new Image296[tagslength];
		SmallHeadAttention[] smallHeadAttention = new SmallHeadAttention[tagslength];
		GapTextView[] gapTextViews = new GapTextView[tagslength];
		for (int i = 0; i < tagslength; i ++) {
			// The try wraps a single entry. The addView calls come last, so an entry missing any
			// key, such as user or ctime, throws before anything is attached. None of that entry's
			// views appear, and the loop moves on.
			try {
				JSONObject item = tags.getJSONObject(i);
				imageView[i]=new Image296(currentActivity, null);
				smallHeadAttention[i]=new SmallHeadAttention(currentActivity, null);
				gapTextViews[i]=new GapTextView(currentActivity, null);
				// An empty thumbs array hides the banner and sets no click. Otherwise only the
				// first thumb is shown, and a tap opens that entry's dataId and dataType.
				if (item. getJSONArray ("thumbs").length()>0) {
					imageView[i].setImageViewSrc(item. getJSONArray ("thumbs").getString(0));
					imageView[i].setImageClickEvent(item.getString("dataId"), item.getString("dataType"), currentActivity);
				} else {imageView[i].setImageViewHide();}
				// When quanId is "0", setOpusFromQuanEvent is skipped and the row keeps whatever
				// it shows by default.
				if (!item.getString("quanId").equals("0"))
					smallHeadAttention[i].setOpusFromQuanEvent(item.getString("quanTitle"), item.getString("quanId"));
				smallHeadAttention[i].setActionOpusCancleLayoutHide();
				smallHeadAttention[i].setSmallHeadSrc(RequestHelper.getImagePath(item.getJSONObject("user").getString("headFile"), null));
				smallHeadAttention[i].setSexIcon(item.getJSONObject("user").getString("sex"));
				smallHeadAttention[i].setAuthorName(item.getJSONObject("user").getString("nickName"));
				// The attention state goes in with the author id and the Activity; the last
				// argument is null.
				smallHeadAttention[i].setIsAttention(item.getJSONObject("user").getString("isGuanZhu"), item.getJSONObject("user").getString("id"), currentActivity, null);
				smallHeadAttention[i].setDate(item.getString("ctime"));
				smallHeadAttention[i].setActionOpusCancleLayoutHide();
				smallHeadAttention[i].setSmallHeadSrcEvent(item.getJSONObject("user").getString("id"), currentActivity);
				// Each entry adds three children to the container, and earlier children are kept,
				// so repeated calls append rather than replace.
				linearLayout.addView(imageView[i]);
				linearLayout.addView(smallHeadAttention[i]);
				linearLayout.addView(gapTextViews[i]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	//获取自定义属性
	private void init(AttributeSet attrs, Context context) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemFeaturedSingle);
		ta.recycle();
	}
}
