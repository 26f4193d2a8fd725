/*
 * Callback that receives the finished text plus a list of image strings to upload.
 */
package com.cyvoto.manmi.utils;

import java.util.ArrayList;

public abstract class BottomInputEmojiCallback {

    public abstract void Finish(String text, ArrayList<String> uploadImgs);
}
