/*
 * Stand-in for touch.OnItemMoveListener of SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe) in
 * the form the app implements (positions, not view holders); the only served version (1.1.4) has
 * other signatures. Told of each drag step (true lets the item move) and of an item swiped away.
 */
package com.yanzhenjie.recyclerview.swipe.touch;

public interface OnItemMoveListener {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
