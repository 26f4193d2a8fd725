/*
 * Holds a row of image tiles plus an add button, and converts between a list of image strings and
 * PhotoDeleteFrameLayout children. Call setCurrentActivity first. The fill methods pass that
 * activity to each tile they create, and setmPhotoAddBtnCliclEvent passes it, together with this
 * layout, to the PhotoAddBtn. Each tile is also given the container as its father layout. The
 * getters read back, in child order, only the children that are PhotoDeleteFrameLayout.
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

import java.util.ArrayList;
import java.util.List;

public class LoadLocalImageAndAddLayout extends LinearLayout {
    private LinearLayout mLinearLayout=null;
    private PhotoAddBtn mPhotoAddBtn=null;
    private Activity currentActivity;
    public LoadLocalImageAndAddLayout(Context context) {
        super(context);
    }

    public LoadLocalImageAndAddLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final View view = LayoutInflater.from(context).inflate(R.layout.load_local_image_and_add, this, true);
        mLinearLayout=(LinearLayout)view.findViewById(R.id.mLoadLocalImageLayout);
        // The layout file must contain a PhotoAddBtn with this id, or the cast fails.
        mPhotoAddBtn=(PhotoAddBtn)view.findViewById(R.id.mPhotoAddBtn);
        init(attrs, context);
        }
    public void setCurrentActivity(Activity mActivity){
        currentActivity=mActivity;
    }
 /**
  * Appends one tile per string without clearing first, so refilling without clearMiddleLayoutData
  * leaves the old tiles in place. An empty list adds nothing.
  */
 public void setMiddleLayoutData(List<String> dataArray){
     PhotoDeleteFrameLayout[] photoDeleteFrameLayout=new PhotoDeleteFrameLayout[dataArray.size()];
     for(int i = 0;i<dataArray.size();i++){
         String item = dataArray.get(i);
         // Tiles are built in code with null attributes, using the activity set earlier rather
         // than this view's own context.
         photoDeleteFrameLayout[i]=new PhotoDeleteFrameLayout(currentActivity,null);
         photoDeleteFrameLayout[i].setCurrentActivity(currentActivity);
         photoDeleteFrameLayout[i].setPhotoDeleteImageViewSrc(item);
         photoDeleteFrameLayout[i].setPhotoDeleteChaClickEvent();
         photoDeleteFrameLayout[i].setFatherLinearLayout(mLinearLayout);
         mLinearLayout.addView(photoDeleteFrameLayout[i]);
     }
 }
    /**
     * Same flow as setMiddleLayoutData, but each string goes through setPhotoeImageViewSrcAndText
     * with true. The reading counterpart, getMiddleLayoutDataAndText, asks each tile for
     * getImageAndDescText.
     */
    public void setMiddleLayoutDataAndText(List<String> dataArray){
        PhotoDeleteFrameLayout[] photoDeleteFrameLayout=new PhotoDeleteFrameLayout[dataArray.size()];
        for(int i = 0;i<dataArray.size();i++){
            String item = dataArray.get(i);
            photoDeleteFrameLayout[i]=new PhotoDeleteFrameLayout(currentActivity,null);
            photoDeleteFrameLayout[i].setCurrentActivity(currentActivity);
            photoDeleteFrameLayout[i].setPhotoeImageViewSrcAndText(item,true);
            photoDeleteFrameLayout[i].setPhotoDeleteChaClickEvent();
            photoDeleteFrameLayout[i].setFatherLinearLayout(mLinearLayout);
            mLinearLayout.addView(photoDeleteFrameLayout[i]);
        }
    }
    public void clearMiddleLayoutData(){
            mLinearLayout.removeAllViews();
    }
    /**
     * Returns a new list on each call, in child order; with no tiles it is empty rather than null.
     */
    public ArrayList<String> getMiddleLayoutData(){
        ArrayList<String> imageSrcData=new ArrayList<>();
        int childCount = mLinearLayout.getChildCount();
        for (int j = 0; j < childCount; j++) {
            // The instanceof check skips any child that is not a tile, so foreign views in the
            // container are ignored.
            if(mLinearLayout.getChildAt(j) instanceof PhotoDeleteFrameLayout){
                imageSrcData.add(((PhotoDeleteFrameLayout)mLinearLayout.getChildAt(j)).getIMAGESRC());
            }
        }
        return imageSrcData;
    }
    public ArrayList<String> getMiddleLayoutDataAndText(){
        ArrayList<String> imageSrcData=new ArrayList<>();
        int childCount = mLinearLayout.getChildCount();
        for (int j = 0; j < childCount; j++) {
            if(mLinearLayout.getChildAt(j) instanceof PhotoDeleteFrameLayout){
                imageSrcData.add(((PhotoDeleteFrameLayout)mLinearLayout.getChildAt(j)).getImageAndDescText());
            }
        }
        return imageSrcData;
    }
    public void setmPhotoAddBtnCliclEvent(){
        mPhotoAddBtn.setCurrentActivity(currentActivity);
        mPhotoAddBtn.setmLoadLocalImageAndAddLayout(this);
        mPhotoAddBtn.setPhotoAddButtonClickEvent();
    }
    /**
     * Sets photoNum on the button before wiring it; the other overload leaves the button's own
     * value unchanged.
     */
    public void setmPhotoAddBtnCliclEvent(int photoNum){
        mPhotoAddBtn.setPhontNum(photoNum);
        mPhotoAddBtn.setCurrentActivity(currentActivity);
        mPhotoAddBtn.setmLoadLocalImageAndAddLayout(this);
        mPhotoAddBtn.setPhotoAddButtonClickEvent();
    }

    private void init(AttributeSet attrs, Context context){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadLocalImageAndAddLayout);
        a.recycle();
    }
}
