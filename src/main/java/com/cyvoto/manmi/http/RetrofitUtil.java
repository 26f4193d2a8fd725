/*
 * Builds an API service that shares RequestHelper's HTTP client and RxJava call adapter. Each call
 * creates a new Retrofit instance.
 */
package com.cyvoto.manmi.http;

import com.cyvoto.manmi.data.http.RequestHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * 生成接口服务：共用RequestHelper的OkHttpClient，返回体解析为JSONObject
 */
public class RetrofitUtil {

    public static ApiService getApi(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl + "/")
                .client(RequestHelper.getClient())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        // The same converter is returned for every declared return type, so all
                        // responses go through JsonResponseBodyConverter.
                        return new JsonResponseBodyConverter<Object>();
                    }
                })
                .build()
                .create(ApiService.class);
    }
}
