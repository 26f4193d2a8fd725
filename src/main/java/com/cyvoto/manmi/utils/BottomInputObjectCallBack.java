/*
 * Callback that receives a finished input packed into one JSON object.
 */
package com.cyvoto.manmi.utils;

import org.json.JSONObject;

public abstract class BottomInputObjectCallBack {

    public abstract void FinishInput(JSONObject input);
}
