/*
 * Application interceptor that, when the device reports no network, rewrites each request to read
 * from the OkHttp cache only; online requests pass untouched.
 */
package com.prirara.mouse.network;

import android.content.Context;

import com.prirara.mouse.util.NetworkUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OfflineCacheInterceptor implements Interceptor {

    Context context;

    public OfflineCacheInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();

        // Without a network connection, answer from the cache only
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // only-if-cached makes OkHttp answer from the cache or fail with a 504 instead of
            // using the network.
            Request.Builder builder = request.newBuilder().removeHeader("Pragma").header("Cache-Control", "public, only-if-cached");
            request = builder.build();
        }
        return chain.proceed(request);
    }
}
