/*
 * Reads the manifest meta-data that the Cast framework uses to find the OptionsProvider, then
 * loads that class by reflection. It checks that the options use the default media receiver and
 * add no session providers.
 */
package com.jalrevel.israeltoday.hebrew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.OptionsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Does the Cast framework's part: finds the provider through the manifest and asks it. */
@RunWith(RobolectricTestRunner.class)
public class BaseOptionsProviderTest {
    @Test
    public void manifestNamesTheProviderOfTheDefaultReceiver() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The value must be the fully qualified name of a class in the app.
        String name = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
        // The provider must have a no-argument constructor that can be reached. The framework
        // builds it the same way.
        OptionsProvider provider = (OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance();

        assertEquals(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID,
                provider.getCastOptions(context).getReceiverApplicationId());
        // Null means the app registers no session providers beyond the receiver above.
        assertNull(provider.getAdditionalSessionProviders(context));
    }
}
