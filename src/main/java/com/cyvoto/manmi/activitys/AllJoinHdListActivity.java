/*
 * Reuses AllZanListActivity's setup and replaces only two things: the title, built from
 * joinPeopleNum, and the list kind "joinHd" given to CommonPersonFragment.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;

/**
 * 参加活动的人列表（extras: joinPeopleNum, activityId）
 */
public class AllJoinHdListActivity extends AllZanListActivity {

    @Override
    protected String getTitleText(Bundle arguments) {
        return arguments.getString("joinPeopleNum") + "人参加了活动";
    }

    @Override
    protected String getKind() {
        return "joinHd";
    }
}
