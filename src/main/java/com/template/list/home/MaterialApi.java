/*
 * Declares Retrofit GET endpoints for the material list and its category tabs, each returning an
 * RxJava Observable of the parsed result. The list endpoints page with the page and num query
 * parameters, send the category as type, and send isRandomPgc as the templateExperiment header.
 */
package com.template.list.home;

import com.template.list.home.databean.MaterialDataResult;
import com.template.list.home.databean.MaterialTabDataResult;

import io.reactivex.Observable;


import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface MaterialApi {
   @GET("/biugo-material/getMaterialListV2")
   @NotNull
   Observable<MaterialDataResult> fetchMaterialList(
           @Query("page") int page,
           @Query("num") int size, @Query("type") @NotNull String category, @Header("templateExperiment") boolean isRandomPgc);


   /**
    * Takes the same parameters as fetchMaterialList but calls a different path.
    */
   @GET("/biugo-material/getMaterialListForMj")
   @NotNull
   Observable<MaterialDataResult> fetchMaterialListForMj(@Query("page") int page, @Query("num") int size, @Query("type") @NotNull String category, @Header("templateExperiment") boolean isRandomPgc);

   /**
    * num and position go out as query parameters, and the response is parsed as
    * MaterialTabDataResult rather than MaterialDataResult.
    */
   @GET("/biugo-material/getMaterialCateTab")
   @NotNull
   Observable<MaterialTabDataResult> fetchTabs(@Query("num") int num, @Query("position") int position, @Header("templateExperiment") boolean isRandomPgc);
}
