/*
 * Gets the QuadaRa module from QuadaRaPackage by name, as React Native does when JavaScript first
 * asks for it. It checks the module's info entry and then calls kill. Robolectric's ShadowProcess
 * records the kill, so the test JVM keeps running.
 */
package com.quadara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** Does React Native's part: asks the package for its module and calls it as JavaScript would. */
@RunWith(RobolectricTestRunner.class)
public class QuadaRaPackageTest {
    @Test
    public void packageGivesTheQuadaRaModuleWhoseKillEndsTheProcess() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        QuadaRaPackage reactPackage = new QuadaRaPackage();
        NativeModule module = reactPackage.getModule("QuadaRa", context);
        assertEquals("QuadaRa", module.getName());
        // The package answers only to its own module name.
        assertNull(reactPackage.getModule("Other", context));

        ReactModuleInfo info = reactPackage.getReactModuleInfoProvider().getReactModuleInfos().get("QuadaRa");
        assertEquals("QuadaRa", info.name());
        // The module is registered as a bridge module, not a TurboModule.
        assertFalse(info.isTurboModule());

        ((QuadaRaModule) module).kill();
        // ShadowProcess remembers the killed pid instead of ending the process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
