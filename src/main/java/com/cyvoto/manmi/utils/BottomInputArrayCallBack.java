/*
 * Callback that receives the emoji JSON array and the text content of a finished input.
 */
package com.cyvoto.manmi.utils;

import org.json.JSONArray;

public abstract class BottomInputArrayCallBack {

    public abstract void FinishInput(JSONArray emojiJsonArr, String content);
}
