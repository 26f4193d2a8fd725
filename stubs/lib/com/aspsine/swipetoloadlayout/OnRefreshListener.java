/*
 * Stand-in for OnRefreshListener of the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout),
 * which no registry serves: told when SwipeToLoadLayout starts a refresh.
 */
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
