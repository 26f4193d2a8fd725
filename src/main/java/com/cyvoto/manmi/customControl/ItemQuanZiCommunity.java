/*
 * Lays out a circle section: an ItemTitleMore header on top, a horizontally scrolling row of
 * ItemQuanZiSmall cards below it, and a bottom red line. Most setters forward straight to the
 * header without adding anything. The two fill methods rebuild the card row from a JSON array of
 * circles. They differ only in where a tapped card leads, the circle page or a personal home page.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.data.http.RequestHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemQuanZiCommunity extends LinearLayout {

    /**
     * Header inflated from the layout; its setters and button handling live in ItemTitleMore.
     */
    private ItemTitleMore itemTitleMore;
    private LinearLayout itemQuanZiCommunityLayout;
    private HorizontalScrollView itemQuanZiCommunityHorizontaScrollView;
    private TextView itemQuanZiCommunityBottomRedLine;
    public ItemQuanZiCommunity(Context context) {
        super(context);
    }
    public ItemQuanZiCommunity(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view= LayoutInflater.from(context).inflate(R.layout.item_quanzi_community,this, true);
        itemTitleMore=(ItemTitleMore)view.findViewById(R.id.itemQuanZicommunity_ItemTitleMore);
        itemQuanZiCommunityLayout=(LinearLayout)view.findViewById(R.id.itemQuanZiCommunityLayout);
        itemQuanZiCommunityHorizontaScrollView=(HorizontalScrollView)view.findViewById(R.id.itemQuanZiCommunityHorizontaScrollView);
        itemQuanZiCommunityBottomRedLine=(TextView)view.findViewById(R.id.itemQuanZiCommunityBottomRedLine);
        init(attrs, context);
    }
    //ItemTitleMore
    public void setTitleMoreKindsIconSrc(int srcID){
        itemTitleMore.setTitleMoreKindsIconSrc(srcID);
    }
    public void setTitleMoreKindsText(String text){
        itemTitleMore.setTitleMoreKindsText(text);
    }
    public void setTitleMoreKindsTextColor(int textColor){
        itemTitleMore.setTitleMoreKindsTextColor(textColor);
    }
    public void setTitleMoreBtnSrcEvent(String kindId,String kind,Activity activity){
        itemTitleMore.setTitleMoreBtnSrcEvent(kindId,kind,activity);
    }

    public void setTitleMoreRedLineTextHide(){
        itemTitleMore.setTitleMoreRedLineTextHide();
    }
    public void setTitleMoreKindsIconSrcHide(){
        itemTitleMore.setTitleMoreKindsIconSrcHide();
    }
    public void setTitleMoreJanTextHide(){
        itemTitleMore.setTitleMoreJanTextHide();
    }
    public void setitemQuanZiCommunityBottomRedLineHide(){
        // INVISIBLE rather than GONE, so the line's space stays in the layout and the section
        // height does not change.
        itemQuanZiCommunityBottomRedLine.setVisibility(INVISIBLE);
    }

    public void setTitleMoreBtnSrcHide(){
        itemTitleMore.setTitleMoreBtnSrcHide();
    }

    public void setItemQuaniSmallLayout(JSONArray tags, Activity activity) {
        // Existing cards are cleared first, so repeated calls replace the row rather than append
        // to it. tags must be non-null. Each entry needs headFile, title and id. A missing one
        // throws JSONException, which is logged and skips only that entry; setters already applied
        // to its card are lost because the card is never added. An entry with counter
        // {"quan_member":"12"} shows "12位成员", and one with no counter object hides the count text.
        itemQuanZiCommunityLayout.removeAllViews();
        int tagsLength=tags.length();
        // Slots for skipped entries stay null; the array is only local bookkeeping, and the cards
        // live on as children of the layout.
        ItemQuanZiSmall[] itemQuanZiSmalls=new ItemQuanZiSmall[tagsLength];
        for(int i=0;i<tagsLength;i++){
            try {
                JSONObject item=tags.getJSONObject(i);
                // Built with null attrs, so the card's init finds no styled values and keeps what
                // its layout defines.
                itemQuanZiSmalls[i] = new ItemQuanZiSmall(activity, null);

                // The image name is resolved through RequestHelper at the 100x100 size.
                itemQuanZiSmalls[i].setItemQuanZiSmallHeadStr(RequestHelper
                        .getImagePath(item.getString("headFile"),"100x100"));
                itemQuanZiSmalls[i].setItemQuanZiSmallNameText(item.getString("title"));
                if(item.optJSONObject("counter")==null){
                    itemQuanZiSmalls[i].setItemQuanZiSmallcountTextHide();
                }else{
                    itemQuanZiSmalls[i].setItemQuanZiSmallcountText(item.optJSONObject("counter").getString("quan_member")+"位成员");
                }
                itemQuanZiSmalls[i].setItemQuanZiLayoutEvent(item.getString("id"),activity);
                itemQuanZiCommunityLayout.addView(itemQuanZiSmalls[i]);

            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
    //跳转到个人主页来使用
    public void setItemQuaniSmallToPersonCenterLayout(JSONArray tags, Activity activity) {
        // Same build as setItemQuaniSmallLayout, except that each card's id is used as a user id
        // and a tap opens the personal home page instead of the circle page.
        itemQuanZiCommunityLayout.removeAllViews();
        int tagsLength=tags.length();
        ItemQuanZiSmall[] itemQuanZiSmalls=new ItemQuanZiSmall[tagsLength];
        for(int i=0;i<tagsLength;i++){
            try {
                JSONObject item=tags.getJSONObject(i);
                itemQuanZiSmalls[i] = new ItemQuanZiSmall(activity, null);

                itemQuanZiSmalls[i].setItemQuanZiSmallHeadStr(RequestHelper
                        .getImagePath(item.getString("headFile"),"100x100"));
                itemQuanZiSmalls[i].setItemQuanZiSmallNameText(item.getString("title"));
                if(item.optJSONObject("counter")==null){
                    itemQuanZiSmalls[i].setItemQuanZiSmallcountTextHide();
                }else{
                    itemQuanZiSmalls[i].setItemQuanZiSmallcountText(item.optJSONObject("counter").getString("quan_member")+"位成员");
                }
                itemQuanZiSmalls[i].setItemQuanZiLayoutToPersonCenterEvent(item.getString("id"),activity);
                itemQuanZiCommunityLayout.addView(itemQuanZiSmalls[i]);

            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    private void init(AttributeSet attrs, Context context) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemQuanZiCommunity);
        a.recycle();
    }


}
