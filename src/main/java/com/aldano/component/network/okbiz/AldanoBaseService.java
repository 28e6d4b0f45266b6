/*
 * Retrofit service whose methods each send a request to a full or relative URL given at call time
 * and emit the response body as a String through an RxJava Observable. GET variants put the map in
 * the query string, and form POST variants send it as url-encoded fields. The @Tag apiName is
 * attached to the OkHttp request so interceptors can read it.
 */
package com.aldano.component.network.okbiz;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Tag;
import retrofit2.http.Url;

public interface AldanoBaseService {
    @GET
    Observable<String> get(@Url String url);

    @GET
    Observable<String> get(@Url String url, @QueryMap Map<String, String> param);

    @GET
    Observable<String> get(@Url String url, @QueryMap Map<String, String> param, @Tag String apiName);

    @GET
    Observable<String> get(@Url String url, @QueryMap Map<String, String> param, @HeaderMap Map<String, String> header, @Tag String apiName);


    @FormUrlEncoded
    @POST
    Observable<String> post(@Url String url);

    @FormUrlEncoded
    @POST
    Observable<String> post(@Url String url, @FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST
    Observable<String> post(@Url String url, @FieldMap Map<String, String> param, @Tag String apiName);

    @FormUrlEncoded
    @POST
    Observable<String> post(@Url String url, @FieldMap Map<String, String> param, @HeaderMap Map<String, String> header, @Tag String apiName);

    @POST
    Observable<String> post(@Url String url, @Body MultipartBody param);

    /**
     * Sends the raw String as the body, which needs a converter able to write Strings.
     */
    @POST
    Observable<String> postForMiniProgram(@Url String url, @Body String param,
                                             @HeaderMap Map<String,String> header,
                                             @Tag String apiName);


}
