/*
 * Abstract base for the native module that passes the React context through and requires
 * subclasses to implement kill.
 */
package com.quadara;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

abstract class QuadaRaSpec extends ReactContextBaseJavaModule {
  QuadaRaSpec(ReactApplicationContext context) {
    super(context);
  }

  public abstract void kill();
}
