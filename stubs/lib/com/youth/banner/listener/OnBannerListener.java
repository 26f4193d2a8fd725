/*
 * Stand-in for listener.OnBannerListener of the banner library (com.youth.banner), which no registry
 * serves: told the index (in the image list) of the page that was clicked.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
