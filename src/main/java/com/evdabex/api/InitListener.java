package com.evdabex.api;

/** Told on the main thread how EvdaBexKitLite.initialize ended. */
public interface InitListener {
    void onInitComplete();

    void onInitError(Throwable throwable);
}
