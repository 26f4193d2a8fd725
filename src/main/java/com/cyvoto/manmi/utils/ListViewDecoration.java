/*
 * Adds a fixed 2 px inset on every side of each item.
 */
package com.cyvoto.manmi.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView的分割线：每个Item四周留出间隔
 */
public class ListViewDecoration extends RecyclerView.ItemDecoration {
    private static final int GAP = 2;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The insets are raw pixels, not dp, and neighbouring items end up 4 px apart.
        outRect.set(GAP, GAP, GAP, GAP);
    }
}
