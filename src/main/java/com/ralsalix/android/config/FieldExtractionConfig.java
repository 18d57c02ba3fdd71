/*
 * Gson-mapped extraction rule made of a type, an expression and a field; it has no accessors.
 */
package com.ralsalix.android.config;

import com.google.gson.annotations.SerializedName;

public class FieldExtractionConfig {
  @SerializedName("type")
  private EFieldExtractionConfigType type;

  @SerializedName("expression")
  private String expression;

  @SerializedName("field")
  private DataCollectionConfigItemField field;
}
