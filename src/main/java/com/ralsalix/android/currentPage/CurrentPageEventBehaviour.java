/*
 * One behaviour entry in a page audience, mapped by Gson: an ordinal, a code, an event operator, a
 * list of conditions and an operator for those conditions. Getters expose only the ordinal, the
 * conditions and the conditions operator.
 */
package com.ralsalix.android.currentPage;

import com.ralsalix.android.storage.definition.behaviour.EBehaviourOperator;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class CurrentPageEventBehaviour {
  @SerializedName("uuid")
  private String uuid;
  @SerializedName("ordinalNum")
  private int ordinalNum;
  @SerializedName("code")
  private String code;
  @SerializedName("eventOperator")
  private ECurrentPageEventOperator eventOperator;
  @SerializedName("conditions")
  private List<CurrentPageEventBehaviourCondition> conditions = Collections.emptyList();
  @SerializedName("conditionsOperator")
  private EBehaviourOperator conditionsOperator;

  public int getOrdinalNum() {
    return ordinalNum;
  }

  public List<CurrentPageEventBehaviourCondition> getConditions() {
    return conditions;
  }

  public EBehaviourOperator getConditionsOperator() {
    return conditionsOperator;
  }
}
