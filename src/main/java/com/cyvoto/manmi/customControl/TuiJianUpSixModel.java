/*
 * Groups six recommendation widgets from one inflated layout and fills them from a single JSON
 * object. The constructor binds four image-with-text blocks and two long-title text blocks.
 * setInitData then hands the keys block_0 through block_5 to them in that fixed order, passing
 * along the activity.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TuiJianUpSixModel extends LinearLayout {
    private ImageWithTextTuiJian mCOSTuiJian;
    private ImageWithTextTuiJian mHuaZuoTuiJian;
    private ImageWithTextTuiJian mZaiWuTuiJian;
    private ImageWithTextTuiJian mHotStory;
    private TextLongTitleTuiJIan mAnLi;
    private TextLongTitleTuiJIan mReward;
    public TuiJianUpSixModel(Context context) {
        super(context);
    }

    public TuiJianUpSixModel(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.tj_up_six, this, true);
        this.mCOSTuiJian = (ImageWithTextTuiJian) view.findViewById(R.id.mCOSTuiJian);
        this.mHuaZuoTuiJian= (ImageWithTextTuiJian) view.findViewById(R.id.mHuaZuoTuiJian);
        this.mZaiWuTuiJian= (ImageWithTextTuiJian) view.findViewById(R.id.mZaiWuTuiJian);
        this.mHotStory= (ImageWithTextTuiJian) view.findViewById(R.id.mHotStory);
        this.mAnLi=(TextLongTitleTuiJIan)view.findViewById(R.id.mAnLi);
        this.mReward=(TextLongTitleTuiJIan)view.findViewById(R.id.mReward);
    }

    public void setInitData(JSONObject item,Activity currentActivity) {
        // getJSONObject throws when a key is missing or is not an object, which ends the sequence:
        // if block_3 is absent, blocks 0 to 2 are already filled and blocks 3 to 5 stay untouched.
        try {
            this.mCOSTuiJian.setInitData(item.getJSONObject("block_0"),currentActivity);
            this.mHuaZuoTuiJian.setInitData(item.getJSONObject("block_1"),currentActivity);
            this.mZaiWuTuiJian.setInitData(item.getJSONObject("block_2"),currentActivity);
            this.mHotStory.setInitData(item.getJSONObject("block_3"),currentActivity);
            this.mAnLi.setInitData(item.getJSONObject("block_4"),currentActivity);
            this.mReward.setInitData(item.getJSONObject("block_5"),currentActivity);
        } catch (JSONException e) {
            // The failure is only printed, so callers get no signal that some blocks stayed empty.
            e.printStackTrace();
        }
    }
}
