package com.prirara.mouse.network;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        //获取接口的缓存时间。 没有的话直接返回
        Request request = chain.request();
        Response response = chain.proceed(request);

        String cacheTime = request.header("Cache-Time");
        String cacheControl = response.header("Cache-Control");

        Log.d("SM_CacheInterceptor", "cacheTime : " + cacheTime + " \ncacheControl : " + cacheControl);
        // Example: Cache-Time "max-age=60" with a server reply of "no-cache" yields Cache-Control
        // "max-age=60"; without Cache-Time the response passes through unchanged.
        if ((cacheControl == null ||
                cacheControl.contains("no-store") ||
                        cacheControl.contains("no-cache") ||
                        cacheControl.contains("must-revalidate") ||
                        cacheControl.contains("max-age=0")) && cacheTime != null) {

            return response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", cacheTime)
                    .build();
        } else {
            return response;
        }
    }
}
