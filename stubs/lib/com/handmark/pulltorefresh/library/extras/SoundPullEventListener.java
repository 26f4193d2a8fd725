/*
 * Stand-in for extras.SoundPullEventListener of the Android-PullToRefresh library
 * (com.handmark.pulltorefresh), which no registry serves. The app adds no sounds to it and builds it
 * with a null Context, so this stand-in plays nothing.
 */
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class SoundPullEventListener<V extends View> implements PullToRefreshBase.OnPullEventListener<V> {

    public SoundPullEventListener(Context context) {
    }

    @Override
    public void onPullEvent(PullToRefreshBase<V> refreshView, boolean refreshing, PullToRefreshBase.Mode direction) {
    }
}
