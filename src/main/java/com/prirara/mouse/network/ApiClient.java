/*
 * Lazily builds one process-wide Retrofit ApiService over an OkHttp client with a 10 MB disk
 * cache. Each request first passes OfflineCacheInterceptor, which forces cache-only reads when
 * offline, and then the body logger. Responses from the network pass CacheInterceptor, which can
 * make them cacheable. Gson parses the bodies behind ZipConverterFactory, which unpacks zip
 * payloads first.
 */
package com.prirara.mouse.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {
    private static ApiClient instance;
    private ApiService api;

    /**
     * Only the first caller's context is used; later contexts are ignored because the instance
     * already exists.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    private ApiClient(Context context) {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .serializeNulls().create();
        HttpLoggingInterceptor httpLogging = new HttpLoggingInterceptor();
        httpLogging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .cache(new Cache(new File(context.getCacheDir(), "net"), 10 * 1024 * 1024))
                .addNetworkInterceptor(new CacheInterceptor())
                .addInterceptor(new OfflineCacheInterceptor(context))
                .addInterceptor(httpLogging)
                .build();

        api = new Retrofit.Builder()
                .baseUrl("https://api.vendor.example/")
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(ZipConverterFactory.create(GsonConverterFactory.create(gson)))
                .build()
                .create(ApiService.class);
    }

    public ApiService getApi() {
        return api;
    }
}
