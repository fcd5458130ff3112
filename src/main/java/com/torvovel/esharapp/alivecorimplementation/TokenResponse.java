package com.torvovel.esharapp.alivecorimplementation;

import com.google.gson.annotations.SerializedName;

/** Answer of the token call: the JWT EvdaBexKitLite signs in with. */
public class TokenResponse {
    @SerializedName("jwt")
    private String jwt;

    public String getJwt() {
        return jwt;
    }

    @Override
    public String toString() {
        return "TokenResponse{jwt=" + (jwt != null ? "<set>" : null) + '}';
    }
}
