/*
 * A React Native module named QuadaRa that gives JavaScript one call, kill, which ends the app's
 * own process.
 */
package com.quadara;

import android.os.Process;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

public class QuadaRaModule extends QuadaRaSpec {
  public static final String NAME = "QuadaRa";

  QuadaRaModule(ReactApplicationContext context) {
    super(context);
  }

  @Override
  @NonNull
  public String getName() {
    // JavaScript and QuadaRaPackage find this module by this exact string.
    return NAME;
  }

  /**
   * Ends the app's process.
   */
  @ReactMethod
  @Override
  public void kill() {
    Process.killProcess(Process.myPid());
  }
}
