/*
 * Click listener that starts the activity's download-then-share path, just as the share button
 * does.
 */
package com.cyvoto.manmi.activitys;

import android.view.View;

class LookBehaviorShowActivity$4 implements  View.OnClickListener{
    final  LookBehaviorShowActivity activity;

    LookBehaviorShowActivity$4(LookBehaviorShowActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View view) {
        activity.downloadWithOkHttp(true);
    }
}
