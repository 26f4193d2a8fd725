/*
 * Stand-in for OnLoadMoreListener of the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout),
 * which no registry serves: told when SwipeToLoadLayout starts loading more.
 */
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
