package com.ralsalix.android.currentPage;

import com.google.gson.annotations.SerializedName;

/**
 * The page field a condition reads, e.g. path "properties.category".
 */
public class CurrentPageEventBehaviourConditionField {
  @SerializedName("path")
  private String path;
  @SerializedName("type")
  private ECurrentPageEventConditionFieldType type;

  public String getPath() {
    return path;
  }
}
