/*
 * Checks that building androidx.startup's InitializationProvider, after ProgramStart.freshStartup
 * resets the program, eagerly runs the core, messaging, sync, calling and settings SDK
 * initializers. It also checks that the core SDK then holds the test application's context.
 */
package com.norlerel.digits.coresdk

import android.app.Application
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.norlerel.digits.callingsdk.CallingSdk
import com.norlerel.digits.messagingsdk.MessagingSdk
import com.norlerel.digits.settingssdk.SettingsSdk
import com.norlerel.digits.syncsdk.SyncSdk
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StartupTest {

    /** Tests don't create the manifest's providers; the program's start does, as here. */
    @Test
    fun theManifestsStartupProviderRunsTheSdkInitializers() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        com.norlerel.digits.digits3x.ProgramStart.freshStartup()
        Robolectric.buildContentProvider(InitializationProvider::class.java).create()
        val startup = AppInitializer.getInstance(app)
        // isEagerlyInitialized is true only for initializers the provider ran from manifest
        // metadata, so each of these must be declared there.
        listOf(
            CoreSdk.SdkInitializer::class.java,
            MessagingSdk.SdkInitializer::class.java,
            SyncSdk.SdkInitializer::class.java,
            CallingSdk.SdkInitializer::class.java,
            SettingsSdk.SdkInitializer::class.java
        ).forEach { assertTrue(it.name, startup.isEagerlyInitialized(it)) }
        // The core SDK keeps the application context that came to its initializer.
        assertSame(app, CoreSdk.context.applicationContext)
    }
}
