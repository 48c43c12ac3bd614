/*
 * Declares the Retrofit calls the app makes; each returns an unexecuted Call whose body is left as
 * raw bytes for the caller to parse, with query values passed as maps. Three of them also send a
 * fixed Referer header.
 */
package com.obdara.lagulirikiisdahlia.api;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MusicApi {

    @GET("api.php")
    @Headers("Referer: com.obdara.lagulirikiisdahlia")
    public Call<ResponseBody> queryApi(@QueryMap HashMap<String,String> params);

    @GET
    @Headers("Referer: com.obdara.lagulirikiisdahlia")
    public Call<ResponseBody> fetchUrl(@Url String url);
    
    /**
     * Takes the whole request URL like fetchUrl, but sends no Referer header.
     */
    @GET
    public Call<ResponseBody> searchUrl(@Url String url);

    @GET("tracks")
    public Call<ResponseBody> getTracks(@QueryMap HashMap<String, String> params);

    @GET("api_search.php")
    @Headers("Referer: com.obdara.lagulirikiisdahlia")
    public Call<ResponseBody> searchTracks(@QueryMap HashMap<String, String> params);

}
