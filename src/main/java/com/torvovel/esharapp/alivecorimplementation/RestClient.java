package com.torvovel.esharapp.alivecorimplementation;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Client of the ECG kit's token service, on the kit's staging server the app signs in to. */
public class RestClient {
    private static final String BASE_URL = "https://api-staging.example/";

    private final ExampleApiInterface api = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ExampleApiInterface.class);

    public ExampleApiInterface getApi() {
        return api;
    }
}
