/*
 * Builds a stacked section from a JSON array: for each entry it makes an ItemFeaturedSingle filled
 * from the entry's "feeds" object, an ItemQuanZiCommunity filled from its "users" object and a
 * GapTextView, then appends the three to an inner container. That container is only set by the
 * attrs constructor, so setMiddleOpusAuthorLayout relies on the view having been built that way.
 * Each call appends, so calling it twice shows every section twice.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiddleOpusAuthorLayout extends LinearLayout {

    private LinearLayout middleOpusAuthorLayout;

    public MiddleOpusAuthorLayout(Context context) {
        super(context);
    }

    public MiddleOpusAuthorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the inflated views children of this view, so findViewById then
        // finds the inner container among them.
        middleOpusAuthorLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.middle_opus_author_layout, this, true).findViewById(R.id.middle_opus_author_layout);
        init(attrs, context);
    }
    /**
     * 设置底部MiddleOpusAuthorLayout菜单
     * */
    public void setMiddleOpusAuthorLayout(JSONArray dataArray, Activity activity){
        // One slot per entry in each array; index i holds the three views for entry i. An empty
        // array creates and adds nothing.
        int datalength = dataArray.length();
        ItemFeaturedSingle[] itemFeaturedSingles = new ItemFeaturedSingle[datalength];
        ItemQuanZiCommunity[] itemQuanZiCommunitys = new ItemQuanZiCommunity[datalength];
        GapTextView[] gapTextViews = new GapTextView[datalength];
        for (int i = 0; i < datalength; i++) {
            try {
                // A non-object entry, or any missing key read below, throws JSONException. Every
                // addView comes after the setters, so that entry adds none of its views and the
                // loop moves on to the next entry.
                JSONObject item = dataArray.getJSONObject(i);
                // 推荐
                itemFeaturedSingles[i] = new ItemFeaturedSingle(activity, null);
                // 圈子
                itemQuanZiCommunitys[i] = new ItemQuanZiCommunity(activity, null);
                // 间隔栏
                gapTextViews[i] = new GapTextView(activity, null);
                // 推荐
                itemFeaturedSingles[i].setTitleMoreJanTextHide();
                itemFeaturedSingles[i].setTitleMoreKindsText(item.getJSONObject("feeds").getString("title"));
                // Hands the feed's gdanId, the fixed type "gDan" and the activity to the featured
                // view.
                itemFeaturedSingles[i].setTitleMoreBtnSrcEvent(item.getJSONObject("feeds").getString("gdanId"), "gDan", activity);
                itemFeaturedSingles[i].setFeaturedSingleLayout(item.getJSONObject("feeds").getJSONArray("items"), activity);
                // 圈子
                itemQuanZiCommunitys[i].setTitleMoreJanTextHide();
                itemQuanZiCommunitys[i].setTitleMoreBtnSrcHide();
                itemQuanZiCommunitys[i].setTitleMoreKindsText(item.getJSONObject("users").getString("title"));
                // Takes a color resource id, not a resolved color value.
                itemQuanZiCommunitys[i].setTitleMoreKindsTextColor(R.color.colorbody);
                itemQuanZiCommunitys[i].setTitleMoreRedLineTextHide();
                itemQuanZiCommunitys[i].setitemQuanZiCommunityBottomRedLineHide();
                itemQuanZiCommunitys[i].setItemQuaniSmallToPersonCenterLayout(item.getJSONObject("users").getJSONArray("childs"), activity);
                itemQuanZiCommunitys[i].setTitleMoreKindsIconSrcHide();
                // 渲染
                middleOpusAuthorLayout.addView(itemFeaturedSingles[i]);
                middleOpusAuthorLayout.addView(itemQuanZiCommunitys[i]);
                middleOpusAuthorLayout.addView(gapTextViews[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 设置自定View属性
     * */
    private void init(AttributeSet attrs, Context context) {
        // No attribute is read; the TypedArray is recycled at once, as an obtained TypedArray must
        // be.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MiddleOpusAuthorLayout);
        a.recycle();
    }

}
