/*
 * Retrofit GET endpoint that fetches font URL data for several fonts, given as one fontIds query
 * value.
 */
package com.template.list.materialresources;

import com.template.edit.network.http.respon.HttpResponse;
import com.template.list.materialresources.net.GetFontByNameRsp;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FontApi {

    @GET("/fonts/getFontUrlByIds")
    Call<HttpResponse<GetFontByNameRsp>> getFontUrlByIds(@Query("fontIds") String fontIds);
}
