/*
 * Builds Retrofit clients for the SDK API, using the staging host only for the STAGING server
 * value and the production host for anything else, null included.
 */
package com.evdabex.api;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

class RetrofitServiceFactory {

    private static final String STAGING_URL = "https://api-staging.example/";
    private static final String PRODUCTION_URL = "https://api-production.example/";
    private final String baseUrl;

    public RetrofitServiceFactory(EvdaBexServer server) {
        baseUrl = server == EvdaBexServer.STAGING
                ? STAGING_URL
                : PRODUCTION_URL;
    }

    /**
     * Scalars comes before Gson, so String bodies such as the events response are read as raw text
     * and other types go to Gson. Calls are returned as RxJava 2 types.
     */
    private Retrofit createRetrofit() {
        OkHttpClient client = new OkHttpClient.Builder().build();
        return new Retrofit.Builder()
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(HttpUrl.parse(baseUrl))
                .build();
    }

    public SdkApiService createService() {
        return createRetrofit().create(SdkApiService.class);
    }
}
