package com.bellaren.shortly.network;

import com.google.gson.JsonObject;
import com.bellaren.shortly.model.AdConfig;
import com.bellaren.shortly.model.Banner;
import com.bellaren.shortly.model.MessageResponse;
import com.bellaren.shortly.response.TemplateResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Endpoint paths are relative and resolve against the base URL from the native library.
 */
public interface SwUserService {

    @GET( "getAllAds.php")
    Call<List<AdConfig>> getAdsData(@Query("app") String appName);

    /**
     * Each POST sends its JsonObject body as JSON and asks for a JSON reply, parsed by the Gson
     * converter.
     */
    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("getallcategory.php")
    Call<MessageResponse> getAllCategory(@Body JsonObject jsonObject);


    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("getTemplates.php")
    Call<TemplateResponse> getAllTemplates(@Body JsonObject jsonObject);


    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("getAllBanners.php")
    Call<List<Banner>> getAllBanners(@Body JsonObject jsonObject);

    /**
     * Uses the same endpoint as getAllTemplates; any difference in results can come only from the
     * request body.
     */
    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("getTemplates.php")
    Call<TemplateResponse> getSearchedTemplates(@Body JsonObject jsonObject);


}
