/*
 * Contract that turns a raw file into an AnalysisResult; implementations may throw any Exception.
 */
package com.evdabex.ai;

public interface Analyzer {

  AnalysisResult analyze(String rawfile, String outputfileBase) throws Exception;
}
