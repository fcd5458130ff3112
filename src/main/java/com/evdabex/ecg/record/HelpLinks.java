package com.evdabex.ecg.record;

/** Links of the SDK's help pages. */
final class HelpLinks {
    private static final String BASE_URL = "https://help.example/";

    private HelpLinks() {
    }

    static String buildUrl(String path) {
        return BASE_URL + path;
    }

    /** Same as buildUrl. */
    static String getUrl(String path) {
        return buildUrl(path);
    }
}
