/*
 * Retrofit endpoint that fetches play info for one play id, sent as the playId query parameter.
 */
package com.template.edit.videoeditor.orangefilter;

import com.template.edit.network.http.respon.HttpResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PlayInfoApi {
    @GET("/sample-play/play/getPlayInfo")
    Call<HttpResponse<PlayInfoView>> getPlayInfo(@Query("playId") String playId);
}
