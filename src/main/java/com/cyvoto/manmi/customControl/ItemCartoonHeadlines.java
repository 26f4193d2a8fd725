/*
 * Builds a headlines block from a header row plus two containers that are filled at run time. The
 * attribute constructor inflates the layout into this view and keeps the header control and both
 * containers. The icon, text, colour, event and hide methods all pass straight to the header
 * control. setItemCountheadlinesTitlesLayout and setItemCountheadlinesImagesLayout each clear
 * their own container, then add one child view per map entry, up to ten, so a later call replaces
 * the earlier content rather than adding to it.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;

import java.util.List;
import java.util.Map;

/**
 * 漫头条编辑与标题自定义控件
 */
public class ItemCartoonHeadlines extends LinearLayout {

    /**
     * Header row that every icon, text, event and hide setter of this class delegates to.
     */
    private ItemTitleMore itemTitleMore;
    private LinearLayout itemCountheadlinesTitles;
    private LinearLayout itemCountheadlinesImages;

    public ItemCartoonHeadlines(Context con) {
        super(con);
    }

    /**
     * Used when the control is inflated from XML; it fills the three child fields that all the
     * setters below rely on.
     */
    public ItemCartoonHeadlines(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this control and the
        // returned view is this control itself.
        View content = LayoutInflater.from(context).inflate(R.layout.item_cartoon_headlines, this, true);
        itemTitleMore = (ItemTitleMore) content.findViewById(R.id.itemCartoonheadlines_itemTitleMore);
        itemCountheadlinesTitles = (LinearLayout) content.findViewById(R.id.itemCountheadlines_titles);
        itemCountheadlinesImages = (LinearLayout) content.findViewById(R.id.itemCountheadlines_images);
        init(attrs, context);
    }

    /**
     * 设置漫头条，编辑头条按钮图片
     *
     * @param src 编辑头条按钮图片资源
     */
    public void setTitleMoreKindsIconSrc(int src) {
        itemTitleMore.setTitleMoreKindsIconSrc(src);
    }

    /**
     * 设置漫头条，红色的标签文本
     *
     * @param text 红色文本标签文本
     */
    public void setTitleMoreKindsText(String text) {
        itemTitleMore.setTitleMoreKindsText(text);
    }

    /**
     * 设置漫头条，红色文本标签文本颜色
     *
     * @param color 红色文本标签文本颜色
     */
    public void setTitleMoreKindsTextColor(int color) {
        itemTitleMore.setTitleMoreKindsTextColor(color);
    }

    /**
     * 设置漫头条，头部更多按钮触发事件
     *
     * @param id 自定义要传递的数据id事件
     */
    public void setTitleMoreBtnSrcEvent(String id, String paramName, Activity context) {
        itemTitleMore.setTitleMoreBtnSrcEvent(id, paramName, context);
    }

    /**
     * 设置左边的红色的行文字隐藏事件
     */
    public void setTitleMoreRedLineTextHide() {
        itemTitleMore.setTitleMoreRedLineTextHide();
    }

    /**
     * 设置左边的红色的行icon隐藏事件
     */
    public void setTitleMoreKindsIconSrcHide() {
        itemTitleMore.setTitleMoreKindsIconSrcHide();
    }

    /**
     * 设置左边的黑色字体文本隐藏事件
     */
    public void setTitleMoreJanTextHide() {
        itemTitleMore.setTitleMoreJanTextHide();
    }

    /**
     * 设置右边的更多按钮隐藏事件
     */
    public void setTitleMoreBtnSrcHide() {
        itemTitleMore.setTitleMoreBtnSrcHide();
    }

    /**
     * 设置漫头条中的标签的动态数据文本
     *
     * @param dataList
     * @param activity
     */
    public void setItemCountheadlinesTitlesLayout(List<Map<String, Object>> dataList, Activity activity) {
        // Clearing first means that calling twice with the same list leaves one set of tags, not
        // two.
        this.itemCountheadlinesTitles.removeAllViews();
        ItemPointWithText[] arrayEl = new ItemPointWithText[10];//定义最多显示10个tag
        // The loop stops at whichever limit comes first, so 3 entries give 3 tags, 12 entries give
        // only the first 10, and an empty list leaves the container empty.
        for (int i = 0; i < dataList.size() && i < arrayEl.length; i++) {
            Map<String, Object> data2 = dataList.get(i);
            arrayEl[i] = new ItemPointWithText(activity, null);
            // Each map must hold "text", "dataId" and "dataType" as String values, or the casts
            // throw ClassCastException; a missing key yields null.
            arrayEl[i].setItemPointWithTextText((String) data2.get("text"));
            arrayEl[i].setItemPointWithTextEvent((String) data2.get("dataId"), (String) data2.get("dataType"), activity);
            this.itemCountheadlinesTitles.addView(arrayEl[i]);
        }
    }

    /**
     * 设置漫头条中的动态图片
     *
     * @param dataList
     * @param activity
     */
    public void setItemCountheadlinesImagesLayout(List<Map<String, Object>> dataList, Activity activity) {
        // As with the titles, old images are removed so each call shows only the new list, capped
        // at ten entries by the array length.
        this.itemCountheadlinesImages.removeAllViews();
        SmallImageWithText[] itemSmallImageWithtext = new SmallImageWithText[10];//定义最多显示10个tag;
        for (int i = 0; i < dataList.size() && i < itemSmallImageWithtext.length; i++) {
            Map<String, Object> data1 = dataList.get(i);
            itemSmallImageWithtext[i] = new SmallImageWithText(activity, null);
            // "src" must be stored as an Integer resource id, and "remark" and "newId" as Strings,
            // or these casts throw ClassCastException.
            itemSmallImageWithtext[i].setSmallimageWithTextImage((Integer) data1.get("src"));//设置图片资源
            itemSmallImageWithtext[i].setSmallImageWithTextText((String) data1.get("remark"));//设置文本
            // Each image's click handling is set up with that entry's own "newId" and the given
            // activity.
            itemSmallImageWithtext[i].setSmallImageWithTextEvent((String) data1.get("newId"), activity);//设置图片事件
            this.itemCountheadlinesImages.addView(itemSmallImageWithtext[i]);
        }
    }

    private void init(AttributeSet attrs, Context con) {
        // The TypedArray is recycled straight away because it is a pooled object that must be
        // returned after use.
        TypedArray a = con.obtainStyledAttributes(attrs, R.styleable.ItemCartoonHeadlines);//获取自定义属性
        a.recycle();
    }
}
