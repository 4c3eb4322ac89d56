/*
 * Retrofit calls to the drama server. Each takes its route at call time through @Url, so the
 * entries in AppConfig.remoteKeys decide which endpoint is hit.
 */
package com.syrevan.asiandrama.network;

import com.syrevan.asiandrama.model.ItemListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The first argument of each call is its endpoint, relative to AppConfig.appUrl.
 */
public interface ApiService {

    @GET
    Call<ItemListResponse> fetchItems(@Url String endpoint, @Query("list") String list,
                                      @Query("offset") int offset);

    @GET
    Call<ItemListResponse> getReviews(@Url String endpoint, @Query("token") String token);

    /**
     * Posts token and id as form fields. The Void result means no response body is parsed.
     */
    @FormUrlEncoded
    @POST
    Call<Void> sendView(@Url String endpoint, @Field("token") String token, @Field("id") int id);
}
