/*
 * Immutable facts behind a classification: length in seconds, samples per second and the number of
 * detected beats, serialised by Gson under snake_case names.
 */
package com.evdabex.ai;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Facts about the signal a classification was made from. */
public class ReadingMetadata implements Serializable {
  @SerializedName("duration_seconds")
  public final double durationSeconds;

  @SerializedName("sample_rate")
  public final int sampleRate;

  @SerializedName("beats")
  public final int beats;

  public ReadingMetadata(double durationSeconds, int sampleRate, int beats) {
    this.durationSeconds = durationSeconds;
    this.sampleRate = sampleRate;
    this.beats = beats;
  }
}
