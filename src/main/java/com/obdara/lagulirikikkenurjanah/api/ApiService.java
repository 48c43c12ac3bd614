/*
 * Declares Retrofit GET calls that each return the raw response body, so callers parse it
 * themselves. Relative paths resolve against the Retrofit base URL, each query map becomes URL
 * parameters, and three of the calls add a fixed Referer header.
 */
package com.obdara.lagulirikikkenurjanah.api;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
    @GET("api.php")
    @Headers("Referer: com.obdara.lagulirikikkenurjanah")
    Call<ResponseBody> getApi(@QueryMap HashMap<String, String> query_map);

    @GET("tracks")
    Call<ResponseBody> getTracks(@QueryMap HashMap<String, String> query_map);

    @GET("api_search.php")
    @Headers("Referer: com.obdara.lagulirikikkenurjanah")
    Call<ResponseBody> searchApi(@QueryMap HashMap<String, String> query_map);

    /**
     * The address is taken as given. Unlike getApiByUrl, which has the same shape, this call sends
     * no Referer header.
     */
    @GET
    Call<ResponseBody> getByUrl(@Url String url);

    @GET
    @Headers("Referer: com.obdara.lagulirikikkenurjanah")
    Call<ResponseBody> getApiByUrl(@Url String url);
}
