/*
 * An emoticon panel that joins the tab bar with a grid of the selected group's emoticons.
 * setInitData stores the activity and requests the user's emoticons. On status "1" the "face"
 * array fills the tabs and "faceChild" holds one array per tab. Tapping tab n clears all tab
 * highlights and loads faceChild[n] into the grid; the caller's callback is passed through to the
 * grid.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 包括表情的Tab区域 和 具体内容的区域
 */
public class BottomBehaviorContainer extends LinearLayout {

    private Activity currentActivity;
    private BehaviorItemGridview mBehaviorItemGridview;
    private BottomActionBeHaviorLayout mBottomActionBeHaviorLayout;
    /**
     * Per-tab emoticon arrays from the last successful load, indexed like the tabs and read by the
     * tab click handler.
     */
    private JSONArray resultFaceChildArray = null;
    private MMApi api = new MMApi();

    public BottomBehaviorContainer(Context context) {
        super(context);
    }

    public BottomBehaviorContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_behavior_container, this, true);
        mBehaviorItemGridview = (BehaviorItemGridview) view.findViewById(R.id.mBehaviorItemGridview);
        mBottomActionBeHaviorLayout = (BottomActionBeHaviorLayout) view.findViewById(R.id.mBottomActionBeHaviorLayout);
    }

    public void setInitData(Activity mActivity, BottomInputCallback cb){
        currentActivity = mActivity;
        loadData(cb);
    }

    private void loadData(final BottomInputCallback cb) {
        this.api.getUserFace().subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    if (result.getString("status").equals("1")) {

                        final JSONArray mData = result.getJSONObject("info").getJSONArray("face");

                        // The tab callback gets the tab index as a string, e.g. "2" loads
                        // resultFaceChildArray[2]; the caller's cb is handed only to the grid and
                        // is not called by tab taps.
                        mBottomActionBeHaviorLayout.setInitData(mData, currentActivity, new BottomInputCallback() {
                            @Override
                            public void FinishInput(String index) {
                                // All tabs are cleared here and the tapped tab highlights itself
                                // after this callback returns, so exactly one tab stays
                                // highlighted.
                                mBottomActionBeHaviorLayout.setItemBackgroundToWhite();
                                mBehaviorItemGridview.setInitData(resultFaceChildArray.optJSONArray(Integer.parseInt(index)), currentActivity, cb);
                            }
                        });
                        // With no tabs, faceChild is not read and the empty face array itself goes
                        // to the grid.
                        if (mData.length() == 0) {
                            resultFaceChildArray = mData;
                            mBehaviorItemGridview.setInitData(mData, currentActivity, cb);
                        } else {
                            resultFaceChildArray = result.getJSONObject("info").getJSONArray("faceChild");
                            // The first group is shown at first; optJSONArray(0) gives null when
                            // faceChild is empty or its first element is not an array.
                            mBehaviorItemGridview.setInitData(resultFaceChildArray.optJSONArray(0), currentActivity, cb);
                        }


                    }
                } catch (JSONException eC) {
                    eC.printStackTrace();
                }
            }

            @Override
            protected void onFailed(String msg) {
                super.onFailed(msg);
            }
        });
    }

}
