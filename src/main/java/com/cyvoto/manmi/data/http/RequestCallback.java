/*
 * Receives the outcome of an asynchronous request: override the Success variant matching the
 * payload; Failure is mandatory.
 */
package com.cyvoto.manmi.data.http;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RequestCallback {
    public void Success(JSONArray result) {
    }

    public void Success(String backStr) {
    }

    public void Success(JSONObject result) {
    }

    public abstract void Failure(String message);
}
