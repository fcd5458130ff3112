/*
 * Declares one Retrofit POST to "token" that takes a TokenRequest body and returns a
 * TokenResponse.
 */
package com.torvovel.esharapp.alivecorimplementation;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ExampleApiInterface {

    @POST("token")
    Call<TokenResponse> token(@Body TokenRequest body);

}
