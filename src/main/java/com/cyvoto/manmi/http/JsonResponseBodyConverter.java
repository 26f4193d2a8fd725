/*
 * Reads the whole response body as a string and parses it into a JSONObject, returned as T through
 * an unchecked cast, so callers must declare JSONObject.
 */
package com.cyvoto.manmi.http;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    @Override
    public T convert(ResponseBody value) throws IOException {
        JSONObject object = null;
        try {
            object = new JSONObject(value.string());
        } catch (JSONException e) {
            // a body that is not valid JSON yields null
        }
        return (T) object;
    }
}
