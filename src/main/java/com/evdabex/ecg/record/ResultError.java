package com.evdabex.ecg.record;

/**
 * A set of result error codes.
 *
 */
public enum ResultError {

    /**
     * The only result error code, passed to ResultEkgListener.onFailure.
     */
    WRONG_INPUT;
}
