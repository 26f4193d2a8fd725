/*
 * A compound view that inflates a grid and two text labels, fills the grid from a JSON array
 * through an adapter, and turns two count strings into tappable labels. The medal label opens a
 * details activity with the data id and type as Bundle extras. The reward label opens a React
 * Native host activity whose parcelable params carry the same id and type under snake_case keys.
 * The XML constructor stores the context as an Activity, which builds the adapter and starts both
 * screens, so the setters depend on that constructor having run.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.activitys.DetailsGetAllMedalActivity;
import com.cyvoto.manmi.activitys.react.MMReactActivity;
import com.cyvoto.manmi.adapter.MedalWithPeopleAdapter;
import com.cyvoto.manmi.data.model.ReactNativeMapModel;

import java.util.HashMap;

import org.json.JSONArray;

public class MedalWithPeopleLayout extends LinearLayout {

    private GridView mModelGridView;
    private TextView mModelTextView;
    private TextView mRewardTextView;
    /**
     * Taken from the inflating context; it is the adapter's context and the launcher for both
     * target screens.
     */
    private Activity currentActivity;

    private MedalWithPeopleAdapter mMedalWithPeopleAdapter;

    public MedalWithPeopleLayout(Context context) {
        super(context);
    }

    public MedalWithPeopleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast means this constructor only works when the view is inflated with an Activity
        // context; any other Context throws ClassCastException here.
        currentActivity = (Activity) context;
        // With attachToRoot true the inflated children become children of this layout, so the
        // findViewById calls below search this view's own subtree.
        LayoutInflater.from(context).inflate(R.layout.medal_with_people_layout, this, true);
        mModelGridView = (GridView) findViewById(R.id.mModelGridView);
        mModelTextView = (TextView) findViewById(R.id.mModelTextView);
        mRewardTextView = (TextView) findViewById(R.id.mRewardTextView);

        init(attrs, context);
    }

    public void setGridView(JSONArray dataArray) {
        // A new adapter is built on every call, so each call replaces the grid's whole data set
        // rather than merging into it.
        mMedalWithPeopleAdapter = new MedalWithPeopleAdapter(currentActivity, dataArray);
        mModelGridView.setAdapter(mMedalWithPeopleAdapter);
    }

    public void setMTextView(String medalText, final String dataId, final String dataType) {
        // The count arrives as a string. Exactly "0" leaves the label's visibility, text and
        // listener as they were; "3", for example, makes it visible, puts 3 in the text and
        // attaches the click handler.
        if (!medalText.equals("0")) {
            mModelTextView.setVisibility(View.VISIBLE);
            mModelTextView.setText("收到勋章 " + medalText + "  >");
            mModelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(currentActivity, DetailsGetAllMedalActivity.class);
                    Bundle bundle = new Bundle();
                    // Extras use camelCase keys here, while the reward path below uses "data_id"
                    // and "data_type" inside a map.
                    bundle.putString("dataId", dataId);
                    bundle.putString("dataType", dataType);
                    intent.putExtras(bundle);
                    currentActivity.startActivity(intent);
                }
            });
        }
    }

    public void setmRewardTextView(String rewardText, final String dataId, final String dataType) {
        // Unlike the medal label, visibility is not changed here, so the label shows only if the
        // layout XML already made it visible.
        if (!rewardText.equals("0")) {
            mRewardTextView.setText(rewardText + "人打赏 >");
            mRewardTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The host activity receives one Bundle holding a module name, a title and
                    // this parcelable map under "params", so the id and type travel inside the map
                    // and not as top-level extras.
                    ReactNativeMapModel paymap = new ReactNativeMapModel();
                    paymap.map = new HashMap<>();
                    paymap.map.put("data_id", dataId);
                    paymap.map.put("data_type", dataType);
                    bundle.putParcelable("params", paymap);
                    bundle.putString("moduleName", "RewardListContainer");
                    bundle.putString("title", "打赏列表");
                    intent.putExtras(bundle);
                    intent.setClass(currentActivity, MMReactActivity.class);
                    currentActivity.startActivity(intent);
                }
            });
        }
    }

    private void init(AttributeSet attrs, Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MedalWithPeopleLayout);

        // No styleable attribute is read yet; recycle returns the TypedArray to the framework and
        // must come after any reads added above it.
        typedArray.recycle();
    }
}
