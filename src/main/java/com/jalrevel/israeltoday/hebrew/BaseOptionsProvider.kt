/*
 * Configures the Google Cast framework: it gives the stock default media receiver as the receiver
 * app, and adds no extra session providers.
 */
package com.jalrevel.israeltoday.hebrew

import android.content.Context
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider

class BaseOptionsProvider:OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        // The library's built-in default receiver ID, so no custom receiver app is registered.
        val applicationId = CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID
        return CastOptions.Builder().setReceiverApplicationId(applicationId).build()
    }

    override fun getAdditionalSessionProviders(context: Context): MutableList<SessionProvider>? {
        // Null means no session providers beyond the standard Cast one.
        return null
    }
}
