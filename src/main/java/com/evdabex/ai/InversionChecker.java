package com.evdabex.ai;

/** Tells whether a lead was recorded upside down (electrodes touched with swapped hands). */
public interface InversionChecker {

  InversionResult check(double[] raw);

  /** Wraps the inversion score (0..1) of the check; above one half counts as inverted. */
  class InversionResult {
    private final float score;

    public InversionResult(float score) {
      this.score = score;
    }

    public boolean isInverted() {
      return score > 0.5f;
    }
  }
}
