/*
 * Retrofit endpoints: fetch reads any URL as a raw body, and regeocode sends a key, location,
 * batch flag and radius to a reverse-geocoding service and maps the reply into GeoDecodeBean. Both
 * send Cache-Control: no-cache unless the offline interceptor replaces it.
 */
package com.prirara.mouse.network;

import com.prirara.mouse.bean.GeoDecodeBean;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {
    @GET @Headers("Cache-Control: no-cache")
    Observable<ResponseBody> fetch(@Url String url);

    @GET("https://restapi.amap.com/v3/geocode/regeo") @Headers("Cache-Control: no-cache")
    Observable<GeoDecodeBean> regeocode(@Query("key") String key, @Query("location") String location, @Query("batch") boolean batch, @Query("radius") int radius);
}
