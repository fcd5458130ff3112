package com.evdabex.ai;

import com.google.gson.annotations.SerializedName;

/**
 * Result of analysing one recording: the classifier's finding plus heart rate and lead
 * inversion. heartRate is null when no rate could be measured.
 */
public class AnalysisResult extends AnalysisResultBase<ClassifierData> {

  @SerializedName("heart_rate")
  private Integer heartRate;

  @SerializedName("inverted")
  private boolean inverted;

  @SerializedName("metadata")
  private ReadingMetadata metadata;

  public Determination getDetermination() {
    return result != null ? result.getDetermination() : Determination.NO_ANALYSIS;
  }

  public Integer getHeartRate() {
    return heartRate;
  }

  public void setHeartRate(Integer heartRate) {
    this.heartRate = heartRate;
  }

  public boolean isInverted() {
    return inverted;
  }

  public void setInverted(boolean inverted) {
    this.inverted = inverted;
  }

  public void setMetadata(ReadingMetadata metadata) {
    this.metadata = metadata;
  }
}
