/*
 * Bundles the inputs of a combo meal request into one Serializable object: the combo request, the
 * patient target values, a recommendation request and a custom meal request. The four constructors
 * fill progressively more of these and leave the rest null. The nested CustomMealRequest carries a
 * patient id with an update time. Java serialization of an instance succeeds only if every
 * non-null object it refers to is itself Serializable, otherwise writing it throws
 * NotSerializableException.
 */
package com.torvovel.esharapp.entity;

import com.torvovel.esharapp.mealdiet.RecommendationRequest;
import com.torvovel.esharapp.mealdiet.RequestEntityForDietCombo;

import java.io.Serializable;

public class NewRequestJsonForComboMeal implements Serializable {
    private RequestEntityForDietCombo ComboRequest;
    private PtTargetEntity PtTargetVals;
    private RecommendationRequest RecommendationRequest;
    /**
     * Only the four-argument constructor sets this field, and this class has no getter or setter
     * for it.
     */
    private CustomMealRequest customMealRequest;

    /**
     * The no-argument constructor leaves every field null for later filling through the setters.
     */
    public NewRequestJsonForComboMeal() {
    }

    /**
     * Leaves RecommendationRequest and customMealRequest null.
     */
    public NewRequestJsonForComboMeal(RequestEntityForDietCombo comboRequest, PtTargetEntity ptTargetVals) {
        ComboRequest = comboRequest;
        PtTargetVals = ptTargetVals;
    }

    public NewRequestJsonForComboMeal(RequestEntityForDietCombo comboRequest, PtTargetEntity ptTargetVals, RecommendationRequest recommendationRequest) {
        ComboRequest = comboRequest;
        PtTargetVals = ptTargetVals;
        RecommendationRequest = recommendationRequest;
    }

    public NewRequestJsonForComboMeal(RequestEntityForDietCombo comboRequest, PtTargetEntity ptTargetVals, RecommendationRequest recommendationRequest, CustomMealRequest customMealRequest) {
        ComboRequest = comboRequest;
        PtTargetVals = ptTargetVals;
        RecommendationRequest = recommendationRequest;
        this.customMealRequest = customMealRequest;
    }

    public RequestEntityForDietCombo getComboRequest() {
        return ComboRequest;
    }

    public void setComboRequest(RequestEntityForDietCombo comboRequest) {
        ComboRequest = comboRequest;
    }

    public PtTargetEntity getPtTargetVals() {
        return PtTargetVals;
    }

    public void setPtTargetVals(PtTargetEntity ptTargetVals) {
        PtTargetVals = ptTargetVals;
    }

    public RecommendationRequest getRecommendationRequest() {
        return RecommendationRequest;
    }

    public void setRecommendationRequest(RecommendationRequest recommendationRequest) {
        RecommendationRequest = recommendationRequest;
    }

    /**
     * It is static nested, so it can be built and serialized without an enclosing
     * NewRequestJsonForComboMeal instance.
     */
    public static class CustomMealRequest implements Serializable {
        private int patientId;
        private long dateUpdatedUTC;

        /**
         * Leaves patientId and dateUpdatedUTC at 0 until their setters are called.
         */
        public CustomMealRequest() {
        }

        public CustomMealRequest(int patientId, long dateUpdatedUTC) {
            this.patientId = patientId;
            this.dateUpdatedUTC = dateUpdatedUTC;
        }

        public int getPatientId() {
            return patientId;
        }

        public void setPatientId(int patientId) {
            this.patientId = patientId;
        }

        public long getDateUpdatedUTC() {
            return dateUpdatedUTC;
        }

        public void setDateUpdatedUTC(long dateUpdatedUTC) {
            this.dateUpdatedUTC = dateUpdatedUTC;
        }
    }
}
