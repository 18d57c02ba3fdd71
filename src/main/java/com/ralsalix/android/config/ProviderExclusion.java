/*
 * Gson-mapped exclusion rule made of an id, a type and an expression string, exposed through
 * read-only getters.
 */
package com.ralsalix.android.config;

import com.google.gson.annotations.SerializedName;

public class ProviderExclusion {
  @SerializedName("uuid")
  private String uuid;

  @SerializedName("type")
  private EProviderExclusionType type;

  @SerializedName("expression")
  private String expression;

  public String getUuid() {
    return uuid;
  }

  public EProviderExclusionType getType() {
    return type;
  }

  public String getExpression() {
    return expression;
  }
}
