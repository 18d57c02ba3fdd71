package com.ralsalix.android.common;

import com.ralsalix.android.common.api.RequestBuilder;
import com.ralsalix.android.common.config.MonitoringConfig;
import com.ralsalix.android.common.requests.monitoring.MonitoringRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger that prefixes every message, keeps all messages in a history and posts that history when
 * complete is called.
 */
public class Monitoring extends Logger {
  private final String prefix;
  private final UserState userState;
  private final List<String> logHistory = new ArrayList<>();
  private Level currentLogLevel;
  private MonitoringConfig monitoringConfig;

  public Monitoring(UserState userState, String label) {
    super("dmp.module.logger", null);

    String basePrefix = "[DMP monitoring, platform: Android, version: %s";
    if (label != null) basePrefix += ", label: %s";
    basePrefix += "]: ";
    // String.format ignores surplus arguments, so label can be passed even when the format has no
    // second placeholder.
    this.prefix = String.format(basePrefix, getBuildNumber(), label);
    this.userState = userState;
  }

  public String getBuildNumber() {
    return "2.4.9";
  }

  public void setConfig(MonitoringConfig monitoringConfig) {
    this.monitoringConfig = monitoringConfig;
    this.setLogLevel(monitoringConfig);
  }

  /**
   * Precondition: verbose mode must be non-null, since switching on a null enum throws
   * NullPointerException.
   */
  private void setLogLevel(MonitoringConfig monitoringConfig) {
    switch (monitoringConfig.getVerboseMode()) {
      case ALL:
        this.setLevel(Level.INFO);
        break;
      case WARNINGS:
        this.setLevel(Level.WARNING);
        break;
      case ERRORS:
        this.setLevel(Level.SEVERE);
        break;
    }
  }

  /**
   * Keeps the most severe level seen so far. Nothing lowers it, including clearing the history
   * after a send.
   */
  private void setCurrentLogLevel(Level level) {
    if (this.currentLogLevel == null || this.currentLogLevel.intValue() < level.intValue()) {
      this.currentLogLevel = level;
    }
  }

  private void printMessage(String message, Level level) {
    this.setCurrentLogLevel(level);
    // The message is recorded before log applies its level filter, so the history holds every
    // message whatever the configured level.
    this.logHistory.add(message);
    System.out.println(this.prefix + message);
    this.log(level, this.prefix + message);
  }

  @Override
  public void info(String message) {
    this.printMessage(message, Level.INFO);
  }

  @Override
  public void warning(String message) {
    this.printMessage(message, Level.WARNING);
  }

  public void error(String message) {
    this.printMessage(message, Level.SEVERE);
  }

  /**
   * Logs the given error, if any. It then sends the whole history when monitoring is enabled, the
   * user matches and the worst level is loggable. With monitoring not configured or disabled, it
   * drops the history instead.
   */
  public void complete(String error) {
    if (error != null) {
      error(error);
    }

    if (monitoringConfig == null || !monitoringConfig.isEnabled()) {
            /*
            Do not send logs if monitoring is not configured or disabled, and drop them so that
            the history does not grow without bound.
            */
      logHistory.clear();
      return;
    }

    if (monitoringConfig.getObservedUserId() != null
      && !monitoringConfig.getObservedUserId().isEmpty()
      && !monitoringConfig.getObservedUserId().equals(userState.getUserId())) {
            /*
            Do not send the report if an observedUserId is set in the Monitoring Config,
            but does not match the id of the current user.
            */
      return;
    }

    if (currentLogLevel == null || !isLoggable(currentLogLevel)) {
            /*
            Do not send the log if nothing has been logged yet, or if the highest level logged is
            below the level set by the verbose mode.
            For example, if verboseMode is set to WARNINGS, the last log contains only INFO,
            then do not send it.
            */
      return;
    }

    try {
      Gson gson = new Gson();

      MonitoringRequest monitoringRequest = new MonitoringRequest(logHistory);
      new RequestBuilder(
        "POST",
        Config.monitoringRequestUrl
      )
        .addBody(gson.toJsonTree(monitoringRequest))
        .run();
      // Cleared only after a successful request. A failure keeps the history and adds the
      // exception message to it.
      logHistory.clear();
    } catch (Exception e) {
      this.error(e.getMessage());
    }
  }
}
