/*
 * Serializable holder that pairs an analysis result of type Result with three version strings.
 * Gson's SerializedName maps the fields to snake_case JSON keys, so Gson can read and write the
 * object by field. Subclasses choose the result type. Every accessor is a plain get or set with no
 * validation, so any field may be null.
 */
package com.evdabex.ai;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The Serializable bound on Result keeps the whole object Java-serializable.
 */
public abstract class AnalysisResultBase<Result extends Serializable> implements Serializable {

  @SerializedName("result")
  protected Result result;

  @SerializedName("version_major")
  protected String versionMajor;

  @SerializedName("version_minor")
  protected String versionMinor;

  @SerializedName("version_revision")
  protected String versionRevision;

  public String getVersionMajor() {
    return versionMajor;
  }

  public void setResult(Result result) {
    this.result = result;
  }

  public void setVersionMajor(String versionMajor) {
    this.versionMajor = versionMajor;
  }

  public String getVersionMinor() {
    return versionMinor;
  }

  public void setVersionMinor(String versionMinor) {
    this.versionMinor = versionMinor;
  }

  public String getVersionRevision() {
    return versionRevision;
  }

  public void setVersionRevision(String versionRevision) {
    this.versionRevision = versionRevision;
  }

  public Result getResult() {
    return result;
  }
}
