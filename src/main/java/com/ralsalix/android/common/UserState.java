/*
 * Keeps the current user id and a timestamp in memory and writes each change to SharedPreferences,
 * so a new instance reloads the last values. The installation id is kept only in preferences and
 * is generated once, on first request. Both fields are volatile, so a write on one thread is
 * visible to readers on others.
 */
package com.ralsalix.android.common;

import android.content.SharedPreferences;

import java.util.UUID;

public class UserState {
  private final SharedPreferences sharedPreferences;
  private volatile String userId;
  private volatile long ts;

  public UserState(SharedPreferences sharedPreferences) {
    this.sharedPreferences = sharedPreferences;
    // Absent keys give an empty id and a zero timestamp, the same values resetUserState leaves in
    // memory.
    this.userId = sharedPreferences.getString("userId", "");
    this.ts = sharedPreferences.getLong("ts", 0);
  }

  public String getUserId() {
    return userId;
  }

  public long getTs() {
    return ts;
  }

  public String getOrCreateInstallationId() {
    String installationId = this.sharedPreferences.getString("installationId", "");
    // A random UUID is made only when none is stored; apply() writes to disk in the background,
    // but later reads in this process see the new value at once.
    if (installationId.isEmpty()) {
      installationId = UUID.randomUUID().toString();

      SharedPreferences.Editor editor = this.sharedPreferences.edit();
      editor.putString("installationId", installationId);
      editor.apply();
    }
    return installationId;
  }

  public void setUserId(String newUserId) {
    this.userId = newUserId;

    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString("userId", userId);
    editor.apply();
  }

  public void setTs(long newTs) {
    this.ts = newTs;

    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putLong("ts", ts);
    editor.apply();
  }

  /**
   * newTs must not be null, because it is unboxed into the long field before anything is written.
   */
  public void setUserState(String newUserId, Long newTs) {
    this.userId = newUserId;
    this.ts = newTs;

    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString("userId", userId);
    editor.putLong("ts", ts);
    editor.apply();
  }

  public void resetUserState() {
    this.userId = "";
    this.ts = 0;

    SharedPreferences.Editor editor = sharedPreferences.edit();
    // The keys are removed rather than overwritten, so the constructor falls back to the same ""
    // and 0 defaults.
    editor.remove("userId");
    editor.remove("ts");
    editor.apply();
  }
}
