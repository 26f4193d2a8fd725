/*
 * Hosts a vertical RecyclerView whose ImageRecycleViewAdapter is created once, with the Activity,
 * in the attribute constructor. setRecycleView forwards each data array and tag to that adapter's
 * append method.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.adapter.ImageRecycleViewAdapter;

import org.json.JSONArray;

public class ImageRecycleView extends LinearLayout{

    private RecyclerView mRecyclerView;
    private Activity currentActivity;
    private ImageRecycleViewAdapter mImageRecycleViewAdapter;

    /**
     * Only the superclass runs, so no list or adapter is made and setRecycleView cannot be used on
     * this instance.
     */
    public ImageRecycleView(Context context) {
        super(context);
    }

    public ImageRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view must be inflated with an Activity context, or this cast throws
        // ClassCastException.
        this.currentActivity = (Activity)context;
        View v = LayoutInflater.from(context).inflate(R.layout.image_recycleview, this, true);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.mRecyclerView);

        // The single-argument LinearLayoutManager lays the items out vertically.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mImageRecycleViewAdapter = new ImageRecycleViewAdapter(currentActivity);
        mRecyclerView.setAdapter(mImageRecycleViewAdapter);
    }

    public void setRecycleView(JSONArray dataArray,String tag){
        // Each call goes to the one adapter instance made in the constructor, passing true along
        // with the array and the tag.
        mImageRecycleViewAdapter.append(dataArray,true,tag);
    }
}
