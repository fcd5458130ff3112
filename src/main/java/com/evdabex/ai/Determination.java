/*
 * Enum of analysis outcomes, each tied to a lowercase JSON name through Gson's SerializedName. Two
 * switch-based converters translate to and from AlgorithmDetermination. The eight shared outcomes
 * map one to one, and anything unmatched falls through to NO_ANALYSIS in either direction.
 */
package com.evdabex.ai;

import com.evdabex.kardia_ai.AlgorithmDetermination;
import com.google.gson.annotations.SerializedName;

public enum Determination {
  @SerializedName("normal")
  NORMAL,

  @SerializedName("afib")
  AFIB,

  @SerializedName("unclassified")
  UNCLASSIFIED,

  @SerializedName("bradycardia")
  BRADYCARDIA,

  @SerializedName("tachycardia")
  TACHYCARDIA,

  @SerializedName("too_short")
  SHORT,

  @SerializedName("too_long")
  LONG,

  @SerializedName("unreadable")
  UNREADABLE,

  @SerializedName("no_analysis")
  NO_ANALYSIS,
  ;

  public static Determination fromAlgorithm(AlgorithmDetermination determination) {
    // ATRIAL_FIBRILLATION becomes AFIB, and any algorithm value without a case becomes
    // NO_ANALYSIS. A null argument throws NullPointerException from the switch.
    switch (determination) {
      case UNCLASSIFIED:
        return UNCLASSIFIED;
      case UNREADABLE:
        return UNREADABLE;
      case NORMAL:
        return NORMAL;
      case ATRIAL_FIBRILLATION:
        return AFIB;
      case BRADYCARDIA:
        return BRADYCARDIA;
      case TACHYCARDIA:
        return TACHYCARDIA;
      case TOO_LONG:
        return LONG;
      case TOO_SHORT:
        return SHORT;
      default:
        return NO_ANALYSIS;
    }
  }

  public static AlgorithmDetermination toAlgorithm(Determination determination) {
    // NO_ANALYSIS reaches the default and comes back as NO_ANALYSIS through fromAlgorithm, so
    // fromAlgorithm(toAlgorithm(d)) returns d for each of the nine constants.
    switch (determination) {
      case UNCLASSIFIED:
        return AlgorithmDetermination.UNCLASSIFIED;
      case UNREADABLE:
        return AlgorithmDetermination.UNREADABLE;
      case NORMAL:
        return AlgorithmDetermination.NORMAL;
      case AFIB:
        return AlgorithmDetermination.ATRIAL_FIBRILLATION;
      case BRADYCARDIA:
        return AlgorithmDetermination.BRADYCARDIA;
      case TACHYCARDIA:
        return AlgorithmDetermination.TACHYCARDIA;
      case LONG:
        return AlgorithmDetermination.TOO_LONG;
      case SHORT:
        return AlgorithmDetermination.TOO_SHORT;
      default:
        return AlgorithmDetermination.NO_ANALYSIS;
    }
  }

  /** Get the Determination for the given determination name. */
  public static Determination getDetermination(String determinationName) {
    // Matching rules, and the result for an unknown name, are left to SignalUtils.findEnumByName.
    return SignalUtils.findEnumByName(Determination.class, determinationName);
  }

  public String getSerializedName() {
    // Delegates to SerializedNameUtils with this constant; the annotations above supply names such
    // as too_short for SHORT.
    return SerializedNameUtils.serializedNameOf(this);
  }
}
