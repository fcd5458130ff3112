/*
 * Retrofit endpoints that post client auth details or a batch of events, sending the Authorization
 * value exactly as the caller passes it.
 */
package com.evdabex.api;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

interface SdkApiService {
    @POST("auth/sdkClient")
    Single<SdkClientResponse> postClientAuth(@Header("Authorization") String authToken,
                                             @Body SdkClientRequest clientRequest);

    @POST("/sdk/events")
    Single<String> postEvents(@Header("Authorization") String authToken,
                              @Body EventUploadRequest clientRequest);
}
