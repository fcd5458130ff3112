package com.torvovel.esharapp.mealdiet;

/**
 * Part of the diet-combo request: how many recommendations are asked for.
 */
public class RecommendationRequest {

    private int recommendation;

    public void setRecommendation(int recommendation) {
        this.recommendation = recommendation;
    }
}
