/*
 * A page audience config, mapped by Gson: a code, a revision, its behaviours and a separate list
 * of behaviour operators. Getters expose only the code and the two lists.
 */
package com.ralsalix.android.currentPage;

import com.ralsalix.android.storage.definition.behaviour.EBehaviourOperator;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class CurrentPageEventConfig {
  @SerializedName("uuid")
  private String uuid;
  @SerializedName("code")
  private String code;
  @SerializedName("currentRevision")
  private int currentRevision;
  @SerializedName("behaviours")
  private List<CurrentPageEventBehaviour> behaviours = Collections.emptyList();
  @SerializedName("behaviourOperators")
  private List<EBehaviourOperator> behaviourOperators = Collections.emptyList();

  public String getCode() {
    return code;
  }

  public List<CurrentPageEventBehaviour> getBehaviours() {
    return behaviours;
  }

  public List<EBehaviourOperator> getBehaviourOperators() {
    return behaviourOperators;
  }
}
