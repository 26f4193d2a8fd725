/*
 * Stand-in for models.ImageListContent of multiple-images-selector (com.zfdang.multiple_images_selector),
 * which no registry serves: the paths picked in ImagesSelectorActivity, shared with its subclass.
 */
package com.zfdang.multiple_images_selector.models;

import java.util.ArrayList;

public class ImageListContent {

    public static final ArrayList<String> SELECTED_IMAGES = new ArrayList<>();

    public static void clear() {
        SELECTED_IMAGES.clear();
    }
}
