/*
 * Immutable, serialisable holder of the classifier's one finding; Gson writes it under
 * "determination" as the result part of an AnalysisResult.
 */
package com.evdabex.ai;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** What the classifier found in a recording. */
public class ClassifierData implements Serializable {
  @SerializedName("determination")
  private final Determination determination;

  public ClassifierData(Determination determination) {
    this.determination = determination;
  }

  public Determination getDetermination() {
    return determination;
  }
}
