/*
 * Reuses AllZanListActivity's setup and replaces only two things: the title, built from
 * votePeopleNum, and the list kind "vote" given to CommonPersonFragment.
 */
package com.cyvoto.manmi.activitys;

import android.os.Bundle;

/**
 * 投票的人列表（extras: votePeopleNum, dataId, dataType）
 */
public class AllVotePeopleActivity extends AllZanListActivity {

    @Override
    protected String getTitleText(Bundle arguments) {
        return arguments.getString("votePeopleNum") + "人投票";
    }

    @Override
    protected String getKind() {
        return "vote";
    }
}
