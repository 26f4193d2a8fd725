/*
 * Shows a full-screen popup that lists the user's medals in a grid and sends the selected one for
 * a given content item. initPopWindow must follow the two-argument constructor; it resets the
 * selection, shows the window, wires the backdrop and the send button, then requests the medal
 * list. The grid adapter reports a tap through a BottomInputCallback that stores the medal id in
 * commendId. The send button checks that id before calling sendModalToAuthorData. A successful
 * send dismisses the popup and reports "success" through the caller's callback.
 */
package com.cyvoto.manmi.customControl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.adapter.MyMedalAdapter;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class PopwindowCommend extends LinearLayout {

    private PopupWindow mPopWindow;
    private ImageView mCommentBtn = null;
    private View contentView = null;
    private LinearLayout mBlackLayout = null;
    private GridView mLoadDataGridView = null;
    private MyMedalAdapter sim_adapter;
    private LinearLayout MEmptyText = null;
    private Activity mActivity = null;
    /**
     * One API client per popup instance, used for both requests.
     */
    private MMApi api = new MMApi();
    /**
     * Selected medal id; empty means none chosen yet.
     */
    private String commendId = "";

    private View CurrentView;

    public PopwindowCommend(Context context) {
        super(context);
    }

    public PopwindowCommend(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_commend, this, true);

    }

    public void initPopWindow(View currentView, final Activity currentActivity, final String dataId, final String dataType, final BottomInputCallback cb) {
        CurrentView = currentView;
        mActivity = currentActivity;
        // Cleared on every show so an earlier selection does not carry over.
        commendId = "";

        mPopWindow = new PopupWindow(CurrentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopWindow.setContentView(contentView);
        mPopWindow.showAtLocation(CurrentView, Gravity.CENTER, 0, 0);


        mBlackLayout = (LinearLayout) contentView.findViewById(R.id.mBlackLayout);
        mBlackLayout.setClickable(true);
        mBlackLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });


        mCommentBtn = (ImageView) contentView.findViewById(R.id.mCommentBtn);
        mCommentBtn.setClickable(true);
        mCommentBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no medal chosen, a toast is shown instead of sending a request.
                if (commendId.equals("")) {
                    Toast.makeText(mActivity, "请选择一个勋章", Toast.LENGTH_SHORT).show();
                } else {
                    sendModalToAuthorData(dataId, dataType, commendId, cb);
                }
            }
        });

        mLoadDataGridView = (GridView) contentView.findViewById(R.id.mLoadDataGridView);
        MEmptyText = (LinearLayout) contentView.findViewById(R.id.MEmptyText);

        // Medals of type "1" are requested each time the popup is shown; the grid fills in when
        // the response arrives.
        getMedalWareHouseData("1");
    }


    private void getMedalWareHouseData(String type) {

        // Schedulers.immediate() subscribes on the calling thread, and no observeOn is set, so the
        // view updates below run on whatever thread the observable emits on.
        api.getMedalWareHouseData(type).subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {

                    @Override
                    protected void onSucceed(JSONObject result) {
                        try {
                            // Only status "1" is handled: an empty info array shows the empty
                            // view, otherwise the adapter is built on the array. Any other status
                            // leaves the grid as it was.
                            if (result.getString("status").equals("1")) {
                                if (result.getJSONArray("info").length() == 0) {
                                    MEmptyText.setVisibility(VISIBLE);
                                } else {
                                    sim_adapter = new MyMedalAdapter(mActivity.getBaseContext(), result.getJSONArray("info"), mLoadDataGridView, new BottomInputCallback() {
                                        @Override
                                        public void FinishInput(String mParams) {
                                            // The adapter's selection callback writes the tapped
                                            // medal id here, and the send button reads it.
                                            commendId = mParams;
                                        }
                                    });
                                    mLoadDataGridView.setAdapter(sim_adapter);
                                }
                            }
                        } catch (JSONException e) {
                            // A missing status or info key lands here and is only printed.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        // Failure handling is left to BaseObserver's default.
                        super.onFailed(msg);
                    }
                });


    }

    private void sendModalToAuthorData(String dataId, String dataType, String badgeId, final BottomInputCallback cb) {

        //dataId, dataType, badgeId
        api.sendModalToAuthorData(dataId, dataType, badgeId).subscribeOn(Schedulers.immediate())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    protected void onSucceed(JSONObject result) {
                        try {
                            // Only status "1" closes the popup and notifies the caller; other
                            // statuses leave it open with no message.
                            if (result.getString("status").equals("1")) {
                                mPopWindow.dismiss();
                                cb.FinishInput("success");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        super.onFailed(msg);
                    }
                });
    }


}
