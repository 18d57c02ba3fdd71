/*
 * One condition of a behaviour, mapped by Gson: a field, a comparison operator and the values it
 * is compared against.
 */
package com.ralsalix.android.currentPage;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class CurrentPageEventBehaviourCondition {
  @SerializedName("uuid")
  private String uuid;
  @SerializedName("ordinalNum")
  private int ordinalNum;
  @SerializedName("field")
  private CurrentPageEventBehaviourConditionField field;
  @SerializedName("operator")
  private ECurrentPageEventCondition operator;
  @SerializedName("values")
  private List<String> values = Collections.emptyList();

  public CurrentPageEventBehaviourConditionField getField() {
    return field;
  }

  public List<String> getValues() {
    return values;
  }

  public ECurrentPageEventCondition getOperator() {
    return operator;
  }
}
