package com.norlerel.digits.digits3x

import android.app.Application
import android.content.pm.ProviderInfo
import android.provider.Settings
import androidx.startup.InitializationProvider
import com.squareup.picasso.PicassoProvider
import com.valsaro.dsdk.sdk.DmsProvider
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication

/**
 * Android creates the manifest's content providers before Application.onCreate (the startup
 * initializers, the DMS provider's Koin, Picasso's context); Robolectric creates none. This
 * shadow creates them when App's onCreate reaches Application.onCreate (an empty method), before
 * App uses them.
 */
@Implements(Application::class)
class ProvidersBeforeOnCreate : ShadowApplication() {
    @RealObject
    private lateinit var app: Application

    @Implementation
    protected fun onCreate() {
        ProgramStart.freshStartup()
        ProgramStart.useServerSetting()
        ProgramStart.emptyDatabase(app)
        // A device has an ANDROID_ID (CoreSdk's device id is made from it); Robolectric's has none.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5e1f0a1b2c3d4e5f")
        for (provider in listOf(InitializationProvider(), DmsProvider(), PicassoProvider())) {
            provider.attachInfo(app, ProviderInfo().apply {
                name = provider.javaClass.name
                packageName = app.packageName
                authority = app.packageName + "." + provider.javaClass.simpleName
            })
        }
    }
}
