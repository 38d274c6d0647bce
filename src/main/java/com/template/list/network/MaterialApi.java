/*
 * Retrofit declaration of the material configuration endpoint: a GET with biId, country, version
 * and language query parameters, whose body is parsed into an HttpResponse wrapping a
 * MaterialItem. Retrofit leaves out any query parameter passed as null.
 */
package com.template.list.network;

import com.template.edit.network.http.respon.HttpResponse;
import com.template.edit.videoeditor.pojo.MaterialItem;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MaterialApi {
    @GET("/biugo-material/getBiuMaterialConfViewByBiId")
    Call<HttpResponse<MaterialItem>> getMaterialConf(
            @Query("biId") String materialId,
            @Query("country") String country,
            @Query("version") String version,
            @Query("language") String language);

}
