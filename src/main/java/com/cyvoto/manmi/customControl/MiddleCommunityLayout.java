/*
 * Builds a list of single-choice rows from a JSON array, one row per object, and reports which row
 * is checked. setMiddleLayout must run before the query, default and selection methods, because
 * they read the row array or child views it creates. Each row gets a back-reference to this layout
 * before its data is set, so rows can reach it while the group is in use. The checked name and id
 * come from scanning the array, while the two quan-id methods walk the container's child views and
 * match rows by item id. The top action bar is supplied from outside and is used here only to set
 * its right-button text.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.utils.BottomInputCallback;

import org.json.JSONArray;
import org.json.JSONException;

public class MiddleCommunityLayout extends LinearLayout {

    private LinearLayout middleLayout;
    private TopActionBar topActionBar = null;
    private RadioTextViewSingle [] mRadioTextViewSingle;
    public MiddleCommunityLayout(Context context) {
        super(context);
    }

    public MiddleCommunityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // inflate with attachToRoot true returns this layout, so findViewById is what reaches the
        // inner container that holds the rows.
        middleLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.middle_community_layout,this,true)
                .findViewById(R.id.middle_community_layout);


        init(attrs,context);
    }

    public TopActionBar getTopActionBar(){
        return topActionBar;
    }

    public void setTopActionBar(TopActionBar mTopActionBar){
        this.topActionBar = mTopActionBar;
    }

    public void setMiddleLayout(JSONArray mData, Activity activity, BottomInputCallback cb){
        // Clearing first makes repeated calls replace the rows instead of appending to them.
        middleLayout.removeAllViews();
        // Slot i is filled before its JSON is parsed, so a row whose entry fails stays in the
        // array but is never added to the container; the array and the child views can then differ
        // in count.
        mRadioTextViewSingle = new RadioTextViewSingle[mData.length()];
        for (int i=0;i<mData.length();i++){
            // Null attrs means the row is built in code, with no XML attributes.
            mRadioTextViewSingle[i] = new RadioTextViewSingle(activity,null);
            mRadioTextViewSingle[i].setmMiddleCommunityLayout(this);
            try {
                mRadioTextViewSingle[i].setInitData(mData.getJSONObject(i), activity, cb);
                middleLayout.addView( mRadioTextViewSingle[i] );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public void setItemDefault(){
        if(mRadioTextViewSingle.length > 0){
            for(int i=0;i<mRadioTextViewSingle.length;i++){
                mRadioTextViewSingle[i].setSingleDefault();
            }
        }
    }
    /**
     * Later matches overwrite earlier ones, so the last checked row wins: if rows 0 and 2 both
     * report checked, row 2's text is returned; with none checked the result is null.
     */
    public String getCheckedCommunityName(){
        String result = null;
        if(mRadioTextViewSingle.length > 0){
            for(int i=0;i<mRadioTextViewSingle.length;i++){
                if(mRadioTextViewSingle[i].getItemStatus()){
                    result = mRadioTextViewSingle[i].getTextView();
                }
            }
        }
        return result;
    }
    public String getCheckedCommunityId(){
        String result = null;
        if(mRadioTextViewSingle.length > 0){
            for(int i=0;i<mRadioTextViewSingle.length;i++){
                if(mRadioTextViewSingle[i].getItemStatus()){
                    result = mRadioTextViewSingle[i].getItemId();
                }
            }
        }
        return result;
    }

    /**
     * topActionBar starts as null, so setTopActionBar must be called before this.
     */
    public void setRightBtnTextView(String title){
        topActionBar.setRightButtonText(title);
    }

    /**
     * The matching row is marked clicked and every other row is made unselectable. Iterating the
     * container's children rather than the array skips rows whose JSON failed, and the cast
     * assumes the container holds only rows.
     */
    public void setOnlySelfQuanCHoose(String quanId){
        int childCount = middleLayout.getChildCount();
        for(int i=0;i<childCount;i++){
            RadioTextViewSingle mRadioTextViewSingle = (RadioTextViewSingle) middleLayout.getChildAt(i);
            if(mRadioTextViewSingle.getItemId().equals(quanId)){
                mRadioTextViewSingle.setClicked();
            }else {
                mRadioTextViewSingle.setUnCanChoose();
            }
        }
    }

    /**
     * 使默认圈子为当前选中 可以点击
     * @param quanId
     */
    public void setMoRenCurrentQuanChoose(String quanId){

        // Stops at the first row whose id matches; the other rows keep whatever state they had.
        int childCount = middleLayout.getChildCount();
        for(int i=0;i<childCount;i++){
            RadioTextViewSingle mRadioTextViewSingle = (RadioTextViewSingle) middleLayout.getChildAt(i);
            if(mRadioTextViewSingle.getItemId().equals(quanId)){
                mRadioTextViewSingle.setMoClicked();
                break;
            }
        }

    }

    private void init(AttributeSet attrs, Context context){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MiddleCommunityLayout);

        // Same pattern as the other layouts: attributes are obtained, none are read, and the array
        // is recycled.
        typedArray.recycle();
    }
}
