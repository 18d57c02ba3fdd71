/*
 * Response wrapper holding the page audience configs; a missing "pageAudiences" key yields an
 * empty list.
 */
package com.ralsalix.android.currentPage;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class CurrentPageEventConfigResponse {
  @SerializedName("pageAudiences")
  private List<CurrentPageEventConfig> pageAudiences = Collections.emptyList();

  public List<CurrentPageEventConfig> getPageAudiences() {
    return pageAudiences;
  }
}
