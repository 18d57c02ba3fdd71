/*
 * Registers the QuadaRa native module with React Native. getModule builds a QuadaRaModule only
 * when asked for its NAME. The info provider describes that same module, with constants and no
 * eager init, so the framework can look it up lazily.
 */
package com.quadara;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.HashMap;
import java.util.Map;

public class QuadaRaPackage extends TurboReactPackage {

  @Nullable
  @Override
  public NativeModule getModule(@NonNull String name, @NonNull ReactApplicationContext reactContext) {
    if (name.equals(QuadaRaModule.NAME)) {
      return new QuadaRaModule(reactContext);
    } else {
      // Any other name yields null, which tells React Native this package does not supply that
      // module.
      return null;
    }
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    return () -> {
      final Map<String, ReactModuleInfo> moduleInfos = new HashMap<>();
      // Taken from the build flag, which is false here, so the module is registered as a classic
      // bridge module.
      boolean isTurboModule = BuildConfig.IS_NEW_ARCHITECTURE_ENABLED;
      moduleInfos.put(
          QuadaRaModule.NAME,
          new ReactModuleInfo(
              QuadaRaModule.NAME,
              QuadaRaModule.NAME,
              false, // canOverrideExistingModule
              false, // needsEagerInit
              true, // hasConstants
              false, // isCxxModule
              isTurboModule // isTurboModule
      ));
      return moduleInfos;
    };
  }
}
