package com.evdabex.ecgcore;

/** Beat annotations of a recording: the sample index of each beat. */
public class BeatSeries {
    public final int[] beatSamples;

    public BeatSeries(int[] beatSamples) {
        this.beatSamples = beatSamples;
    }
}
