package com.evdabex.ecg.record;

/**
 * Callback reporting whether a step succeeded or failed with a {@link ResultError}.
 *
 */
public interface ResultEkgListener {
    void onSuccess();
    /**
     * Gives the reason the step failed.
     */
    void onFailure(ResultError error);
}
