package com.evdabex.api;

/** SDK server the kit signs in to; anything but STAGING is production. */
public enum EvdaBexServer {
    STAGING,
    PRODUCTION
}
