/*
 * Callback that receives the position of a clicked item.
 */
package com.cyvoto.manmi.utils;

public interface OnItemClickListener {
    public void onItemClick(int position);

}
