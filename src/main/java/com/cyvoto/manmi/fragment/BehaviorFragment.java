/*
 * Loads the user's faces once when the view is created and adds one BehaviorCanActionSingle per
 * face to a LinearLayout, in array order. Each face string is wrapped in a new JSONObject under
 * "headFile" before it is passed to the row. The "kind" argument picks the row action: "add" sets
 * the add click, and any other value sets a remove click whose callback deletes that row from the
 * layout. There is no refresh or paging, so the list is built only by this single request.
 */
package com.cyvoto.manmi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvoto.manmi.R;
import com.cyvoto.manmi.customControl.BehaviorCanActionSingle;
import com.cyvoto.manmi.http.BaseObserver;
import com.cyvoto.manmi.http.MMApi;
import com.cyvoto.manmi.utils.BottomInputCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * 表情列表：kind为"add"是表情商店（添加），否则是我的表情（移除）
 * 每组表情以其图标显示（/account/getUserFace.html 的 face）
 */
public class BehaviorFragment extends Fragment {
    private Activity currentActivity;
    private LinearLayout mBehaviorListLayout;
    private String kind;
    private MMApi api = new MMApi();

    public static BehaviorFragment newInstance() {
        return new BehaviorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        // The arguments must carry "kind". If kind is null, kind.equals throws later inside
        // onSucceed.
        kind = getArguments().getString("kind");
        View view = inflater.inflate(R.layout.fragment_behavior, container, false);
        mBehaviorListLayout = (LinearLayout) view.findViewById(R.id.mBehaviorListLayout);
        loadBehaviorData();
        return view;
    }

    private void loadBehaviorData() {
        api.getUserFace().subscribeOn(Schedulers.immediate()).subscribe(new BaseObserver<JSONObject>() {
            @Override
            protected void onSucceed(JSONObject result) {
                try {
                    if (result.getString("status").equals("1")) {
                        JSONArray faces = result.getJSONObject("info").getJSONArray("face");
                        // Rows are added in array order. An empty face array leaves the layout
                        // empty.
                        for (int i = 0; i < faces.length(); i++) {
                            JSONObject itemData = new JSONObject();
                            itemData.put("headFile", faces.getString(i));
                            // Declared final so the remove callback can remove this exact row.
                            final BehaviorCanActionSingle item = new BehaviorCanActionSingle(currentActivity, null);
                            item.setInitData(itemData, currentActivity);
                            if (kind.equals("add")) {
                                item.setAddClickEvent();
                            } else {
                                // Only the view is removed here. Whatever the row does on the
                                // server side happens inside BehaviorCanActionSingle.
                                item.setRemoveClickEnent(new BottomInputCallback() {
                                    @Override
                                    public void FinishInput(String str) {
                                        mBehaviorListLayout.removeView(item);
                                    }
                                });
                            }
                            mBehaviorListLayout.addView(item);
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error ends the loop early. Rows added before the error stay on
                    // screen.
                    super.onFailed(e.getMessage());
                }
            }

            @Override
            protected void onFailed(String msg) {
                super.onFailed(msg);
            }
        });
    }
}
