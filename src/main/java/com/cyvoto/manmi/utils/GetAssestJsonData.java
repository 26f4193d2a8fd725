/*
 * Reads four string settings from the activity's private "loaclJson" SharedPreferences file and
 * bundles them into an AssetsJsonModel, building a fresh model on each getJsonData call.
 */
package com.cyvoto.manmi.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.cyvoto.manmi.data.model.AssetsJsonModel;
import com.cyvoto.manmi.http.MMApi;

public class GetAssestJsonData {


    private Activity currentActivity;
    private MMApi api = new MMApi();

    public GetAssestJsonData(Activity activity) {
        currentActivity = activity;
    }

    public AssetsJsonModel getJsonData() {
        AssetsJsonModel resultJsonModel = new AssetsJsonModel();
        // Mode 0 is MODE_PRIVATE; any key not yet stored sets the matching model field to null.
        SharedPreferences sp = currentActivity.getSharedPreferences("loaclJson", 0);
        resultJsonModel.setSplash(sp.getString("splash", null));
        resultJsonModel.setCzEnable(sp.getString("cz_enable", null));
        resultJsonModel.setDailyLottery(sp.getString("daily_lottery", null));
        resultJsonModel.setDailyManmi(sp.getString("daily_manmi", null));
        return resultJsonModel;
    }

}
