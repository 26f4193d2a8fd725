/*
 * Wraps one shared OkHttp client to send form, JSON and multipart POSTs to the mobile API root,
 * and turns the server's JSON envelope into RequestCallback calls. getClient builds the client
 * lazily. Its interceptor adds app headers to each request, plus the token and session id read
 * fresh from the "userInfo" preferences. The private doPost captures a PHPSESSID from Set-Cookie
 * when none is stored yet and saves it to those same preferences, so later requests send it. Each
 * upload and post reply is parsed as a JSON object whose "status" picks the outcome: "1" is
 * success, "-1" asks for a re-login, and anything else fails with "info" as the message. Image
 * helpers downscale and JPEG-encode files before upload, and two small helpers build image URLs
 * and bind them to Fresco views.
 */
package com.cyvoto.manmi.data.http;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvoto.manmi.SysApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {
    /**
     * The timeout constants match the literal 120-second values the builder in getClient uses;
     * JSON labels the string doPost body and MEDIA_TYPE_JPEG the upload parts.
     */
    public static final int CONNECT_TIMEOUT = 120;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
    public static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    public static final int READ_TIMEOUT = 120;
    public static final int WRITE_TIMEOUT = 120;
    /**
     * Lazily created shared client: null until the first getClient call and again after
     * resetHttpClient, always accessed under the class lock.
     */
    private static OkHttpClient httpClient = null;

    /**
     * Returns the cached client, building it on first use under the class lock so concurrent
     * callers never create two. Raising the per-host limit to 50 lets many parallel calls to the
     * single API host run at once instead of queueing behind OkHttp's lower default.
     */
    public static synchronized OkHttpClient getClient() {
        OkHttpClient okHttpClient;
        synchronized (RequestHelper.class) {
            if (httpClient == null) {
                Dispatcher dispatcher = new Dispatcher();
                dispatcher.setMaxRequestsPerHost(50);
                httpClient = new OkHttpClient.Builder()
                        .readTimeout(120, TimeUnit.SECONDS)
                        .writeTimeout(120, TimeUnit.SECONDS)
                        .connectTimeout(120, TimeUnit.SECONDS)
                        .dispatcher(dispatcher)
                        .addInterceptor(new Interceptor() {
                            // Runs for every call made through this client, uploads included, so
                            // no request needs its headers set individually.
                            public Response intercept(Chain chain) throws IOException {
                                Request original = chain.request();
                                // Stays empty when the package lookup fails, giving a User-Agent
                                // that ends in a trailing space.
                                String version = "";
                                try {
                                    version = SysApplication.getInstance().getPackageManager().getPackageInfo(SysApplication.getInstance().getPackageName(), 0).versionName;
                                } catch (PackageManager.NameNotFoundException e) {
                                }
                                // header() replaces any User-Agent the caller set, while
                                // addHeader() appends; the method and body are copied so POST
                                // bodies survive the rebuild.
                                Request.Builder requestBuiler = original.newBuilder().header("User-Agent", "sampleapp android " + version).addHeader("X-Requested-With", "XMLHttpRequest").addHeader("Accept", "application/json").method(original.method(), original.body());
                                // Preferences are read on each request rather than cached, so a
                                // token or session id saved after login, or by doPost's cookie
                                // capture, applies to the very next call without resetting the
                                // client.
                                SharedPreferences sharedPreferences = SysApplication.getAppContext().getSharedPreferences("userInfo", 0);
                                String token = sharedPreferences.getString("token", "");
                                String sessionId = sharedPreferences.getString("sessionId", "");
                                // A missing or empty token adds no Token header at all rather than
                                // an empty one.
                                if (!(token == null || token.equals(""))) {
                                    requestBuiler.header("Token", token);
                                }
                                // The session id travels as a PHPSESSID cookie; nothing is sent
                                // until one has been stored.
                                if (!(sessionId == null || sessionId.equals(""))) {
                                    requestBuiler.header("Cookie", "PHPSESSID=" + sessionId + "; path=/");
                                }
                                return chain.proceed(requestBuiler.build());
                            }
                        }).build();
            }
            okHttpClient = httpClient;
        }
        return okHttpClient;
    }

    /**
     * Drops the cached client so the next getClient call builds a new one with a fresh dispatcher
     * and interceptor.
     */
    public static synchronized void resetHttpClient() {
        synchronized (RequestHelper.class) {
            if (httpClient != null) {
                httpClient = null;
            }
        }
    }

    /**
     * Sends json unchanged as the request body labelled application/json; the text is not checked
     * here.
     */
    public static void doPost(Activity currentActivity, String pathUrl, String json, final RequestCallback cb) throws Exception {
        doPost(currentActivity, pathUrl, RequestBody.create(JSON, json), cb);
    }

    /**
     * Common path for form and JSON posts. pathUrl is appended directly to WEBHOMESERVER, so it
     * must be one of the Urls paths starting with "/". The call is enqueued, so this returns at
     * once and cb runs later on an OkHttp background thread, not the Android main thread;
     * callbacks that touch views must switch to it.
     */
    private static void doPost(Activity currentActivity, String pathUrl, RequestBody body, final RequestCallback cb) throws Exception {
        // Snapshot taken before sending: Set-Cookie is captured only if no session id was stored
        // at send time, so an existing session is not overwritten here.
        final String sessionId = SysApplication.getAppContext().getSharedPreferences("userInfo", 0).getString("sessionId", "");
        Request request = new Request.Builder().url(Urls.WEBHOMESERVER + pathUrl).post(body).build();
        RequestHelper.getClient().newCall(request).enqueue(new Callback() {
            // Connection errors and timeouts arrive here; the exception message passed on can be
            // null.
            public void onFailure(Call call, IOException e) {
                Log.i("okhttp", "onFailure: " + e.getMessage());
                cb.Failure(e.getMessage());
            }

            public void onResponse(Call call, Response response) throws IOException {
                String cookie = response.header("Set-Cookie");
                // Capture happens before the HTTP status check, so even an error reply can
                // establish the session.
                if (sessionId.equals("") && cookie != null) {
                    // Example: "PHPSESSID=ab12cd; path=/" yields "ab12cd". The pattern requires a
                    // ';' after the value, so a cookie ending right after the id stores nothing.
                    Matcher m = Pattern.compile("PHPSESSID=(\\S+);").matcher(cookie);
                    if (m.find()) {
                        SharedPreferences.Editor editor = SysApplication.getAppContext().getSharedPreferences("userInfo", 0).edit();
                        editor.putString("sessionId", m.group(1));
                        // commit() writes synchronously on this background thread, so the id is
                        // saved before a follow-up request reads it.
                        editor.commit();
                    }
                }
                // Non-2xx replies report the HTTP reason phrase; the body is closed because it is
                // never read.
                if (!response.isSuccessful()) {
                    response.body().close();
                    cb.Failure(response.message());
                    return;
                }
                String content;
                try {
                    // string() reads and closes the body; a read error becomes a Failure instead
                    // of escaping to OkHttp.
                    content = response.body().string();
                } catch (IOException e) {
                    cb.Failure(e.getMessage());
                    return;
                }
                try {
                    JSONObject json = new JSONObject(content);
                    // A body that is not a JSON object, or one without "status", throws
                    // JSONException and ends in the catch below.
                    if (json.getString("status").equals("1")) {
                        // Dispatch follows the runtime type of "info": an object goes to
                        // Success(JSONObject), an array to Success(JSONArray), anything else as
                        // text, e.g. a numeric 5 arrives as "5" and a JSON null as "null". Callers
                        // must override the matching overload, since the defaults do nothing.
                        Object result = json.get("info");
                        if (result instanceof JSONObject) {
                            cb.Success((JSONObject) result);
                        } else if (result instanceof JSONArray) {
                            cb.Success((JSONArray) result);
                        } else {
                            cb.Success(result.toString());
                        }
                    } else if (json.getString("status").equals("-1")) {
                        cb.Failure("请重新登录!");
                    } else {
                        // Any other status, such as "0", passes the server's "info" text as the
                        // failure message.
                        cb.Failure(json.getString("info"));
                    }
                } catch (JSONException e) {
                    response.body().close();
                    // Parse errors report the JSONException message, e.g. when "info" is absent
                    // from an otherwise valid reply.
                    cb.Failure(e.getMessage());
                }
            }
        });
    }

    /**
     * Flattens data into a URL-encoded form using bracket notation for lists. Example: {"name":
     * "a", "ids": ["3","4"], "items": [{"id": 7}]} becomes name=a, ids[0]=3, ids[1]=4,
     * items[0][id]=7. Nesting goes one level deep; values inside list maps are sent via
     * toString().
     */
    public static void doPost(Activity currentActivity, String pathUrl, Map<String, Object> data, RequestCallback cb) throws Exception {
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            String key = (String) entry.getKey();
            String val;
            if (entry.getValue() instanceof List) {
                // List values must be ArrayList instances because of this cast; another List type
                // throws ClassCastException.
                List<Object> vals = (ArrayList) entry.getValue();
                int len = vals.size();
                for (int i = 0; i < len; i++) {
                    // A map element emits one field per entry; an empty list or empty map adds no
                    // field for that key at all.
                    if (vals.get(i) instanceof Map) {
                        for (Map.Entry<String, Object> ent : (Set<Map.Entry<String, Object>>) ((Map) vals.get(i)).entrySet()) {
                            formBuilder.add(String.format("%s[%d][%s]", new Object[]{key, Integer.valueOf(i), ent.getKey()}), ent.getValue().toString());
                        }
                    } else {
                        formBuilder.add(String.format("%s[%d]", new Object[]{key, Integer.valueOf(i)}), vals.get(i).toString());
                    }
                }
            } else {
                // Non-list values must already be Strings; an Integer or any other type throws
                // ClassCastException at this cast.
                val = (String) entry.getValue();
                formBuilder.add(key, val);
            }
        }
        // Fields follow the map's iteration order, which a HashMap does not fix.
        doPost(currentActivity, pathUrl, formBuilder.build(), cb);
    }

    /**
     * Writes bm as a JPEG at quality 70 to path/fileName, replacing any existing file, and returns
     * that File. mkdir creates only the last directory level, so the parent of path must already
     * exist or opening the stream throws FileNotFoundException.
     */
    public static File bitMapSaveToFile(Bitmap bm, String path, String fileName) throws IOException {
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(path, fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 70, bos);
            bos.flush();
        } finally {
            // Closed in finally so the file handle is released even when compress or flush throws.
            bos.close();
        }
        return myCaptureFile;
    }

    public static void doPostFile(Activity currentActivity, String pathUrl, String mImgUrl, final RequestCallback cb) {
        doPostFile(pathUrl, mImgUrl, cb);
    }

    /**
     * Uploads one image as multipart field "qqfile" and delivers the server's "info" object as
     * text through Success(String). A GIF is sent byte for byte, keeping any animation that JPEG
     * re-encoding would drop; everything else is recompressed first. Compression runs
     * synchronously on the caller's thread before the call is queued. Unlike doPost, this does not
     * read Set-Cookie.
     */
    public static void doPostFile(String pathUrl, String mImgUrl, final RequestCallback cb) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The extension is the text after the last '.', compared case-insensitively:
        // "/x/a.b/pic.GIF" gives "gif". A path with no dot yields the whole path and is treated as
        // non-GIF.
        String[] imgFilePath = mImgUrl.split("\\.");
        Object fileBody;
        if (imgFilePath[imgFilePath.length - 1].toLowerCase().equals("gif")) {
            fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), new File(mImgUrl));
            builder.addFormDataPart("qqfile", "qqfile.gif", (RequestBody) fileBody);
        } else {
            // Bounds of 900 wide by 9000 tall mean the width decides the sample size for ordinary
            // photos; see compressBitmap.
            builder.addFormDataPart("qqfile", "qqfile.jpg", RequestBody.create(MEDIA_TYPE_JPEG, compressBitmap(mImgUrl, 900.0f, 9000.0f)));
        }
        Request request = new Request.Builder().url(Urls.WEBHOMESERVER + pathUrl).post(builder.build()).build();
        RequestHelper.getClient().newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                cb.Failure(e.getMessage());
            }

            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                    cb.Failure(response.message());
                    return;
                }
                String content = response.body().string();
                try {
                    JSONObject json = new JSONObject(content);
                    if (json.getString("status").equals("1")) {
                        // getJSONObject requires "info" to be an object on success; a string or
                        // array there throws JSONException and is reported as a Failure.
                        cb.Success(json.getJSONObject("info").toString());
                    } else if (json.getString("status").equals("-1")) {
                        cb.Failure("请重新登录!");
                    } else {
                        cb.Failure(json.getString("info"));
                    }
                } catch (JSONException e) {
                    response.body().close();
                    cb.Failure(e.getMessage());
                }
            }
        });
    }

    /**
     * Sends a background image as field "bgimg", fitted toward 650 by 650 and JPEG-encoded,
     * together with mJsonArray serialized as the text field "param". Compression runs on the
     * caller's thread before the call is queued.
     */
    public static void doPostGifFile(String pathUrl, String mImgUrl, JSONArray mJsonArray, final RequestCallback cb) throws Exception {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // substring(7) strips the first seven characters, so mImgUrl must carry that many before
        // the filesystem path; a shorter string throws StringIndexOutOfBoundsException.
        builder.addFormDataPart("bgimg", "qqfile.jpg", RequestBody.create(MEDIA_TYPE_JPEG, compressBitmap(mImgUrl.substring(7), 650.0f, 650.0f)));
        builder.addFormDataPart("param", mJsonArray.toString());
        Request request = new Request.Builder().url(Urls.WEBHOMESERVER + pathUrl).post(builder.build()).build();
        RequestHelper.getClient().newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                cb.Failure(e.getMessage());
            }

            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                    cb.Failure(response.message());
                    return;
                }
                String content = response.body().string();
                try {
                    JSONObject json = new JSONObject(content);
                    if (json.getString("status").equals("1")) {
                        // Unlike doPostFile, "info" is read with getString rather than as an
                        // object.
                        cb.Success(json.getString("info"));
                    } else if (json.getString("status").equals("-1")) {
                        cb.Failure("请重新登录!");
                    } else {
                        cb.Failure(json.getString("info"));
                    }
                } catch (JSONException e) {
                    response.body().close();
                    cb.Failure(e.getMessage());
                }
            }
        });
    }

    public static String getImagePath(String fid) {
        return getImagePath(fid, null);
    }

    /**
     * Builds IMAGE_HOME_SERVER + "/n/" + fid, adding ",size" when size is given: fid "ab9" with
     * size "200" gives root/n/ab9,200. A null size adds no suffix, while an empty size still
     * appends a bare comma.
     */
    public static String getImagePath(String fid, String size) {
        String imagePath = Urls.IMAGE_HOME_SERVER + "/n/" + fid;
        if (size != null) {
            return imagePath + "," + size;
        }
        return imagePath;
    }

    /**
     * Returns 1 unless either side exceeds its bound; then it takes the larger of the rounded
     * width and height ratios. Example: 3000x2000 against 900x9000 gives max(round(3.33)=3,
     * round(0.22)=0)=3. BitmapFactory rounds a non-power-of-two sample size down, so 3 decodes at
     * half size.
     */
    private static int getFitInSampleSize(float reqWidth, float reqHeight, BitmapFactory.Options options) {
        int inSampleSize = 1;
        if (((float) options.outWidth) > reqWidth || ((float) options.outHeight) > reqHeight) {
            inSampleSize = Math.max(Math.round(((float) options.outWidth) / reqWidth), Math.round(((float) options.outHeight) / reqHeight));
        }
        return inSampleSize;
    }

    /**
     * Produces JPEG bytes at quality 80 in two passes. Pass one reads only the file's dimensions,
     * picks a sample size with getFitInSampleSize, then decodes and encodes. Pass two reads the
     * size of those bytes, derives a whole-number factor from the width, or from the height only
     * when the width fits, then decodes and re-encodes. Example: a 4000x3000 photo with bounds
     * 900x9000 samples by 4 to 1000x750; 1000/900 truncates to 1, so the result stays 1000x750.
     */
    public static byte[] compressBitmap(String srcPath, float maxWidth, float maxHeight) {
        int quality = 80;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inSampleSize = getFitInSampleSize(maxWidth, maxHeight, options);
        options.inJustDecodeBounds = false;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        BitmapFactory.decodeFile(srcPath, options).compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
        byte[] bytes = byteArrayOutputStream.toByteArray();
        // A fresh Options object clears the first pass's sample size before measuring the encoded
        // bytes.
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        int be = 1;
        // Truncation means a width under twice maxWidth gives 1 and no further reduction, e.g.
        // 1500 against 900.
        if (((float) w) > maxWidth) {
            be = (int) (((float) w) / maxWidth);
        } else if (((float) h) > maxHeight) {
            be = (int) (((float) h) / maxHeight);
        }
        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = be;
        Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Shows url in the view and enables tap-to-retry after a failed load; setOldController lets
     * Fresco reuse the view's current controller instead of allocating another. url must parse as
     * a URI, such as one from getImagePath.
     */
    public static void BuilderDraweeViewController(String url, SimpleDraweeView simpleDraweeView) {
        Uri uri = Uri.parse(url);
        simpleDraweeView.setImageURI(uri);
        simpleDraweeView.setController(Fresco.newDraweeControllerBuilder().setUri(uri).setTapToRetryEnabled(true).setOldController(simpleDraweeView.getController()).build());
    }
}
