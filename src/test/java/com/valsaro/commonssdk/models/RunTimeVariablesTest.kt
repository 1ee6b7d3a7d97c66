/*
 * Covers three runtime helpers in the commons SDK. configServiceEnabled reads a feature map stored
 * in ConfigurationPref under a key built from the current environment and client id. isDatEnriched
 * reads the payload part of a token and looks for a network msisdn. getDeviceIdEncrypted is
 * checked against a fixed expected string for a known ANDROID_ID.
 */
package com.valsaro.commonssdk.models

import android.app.Application
import android.provider.Settings
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import com.valsaro.commonssdk.network.NetworkUtils
import com.valsaro.commonssdk.prefs.ConfigurationPref
import com.valsaro.commonssdk.utils.DeviceUtils
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RunTimeVariablesTest {

    private val context: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // AsdkContextProvider.context is set before each test, ahead of any call to the singletons
        // below.
        AsdkContextProvider.context = context
    }

    @Test
    fun featureIsOnOnlyInTheConfigOfTheCurrentEnvironmentAndClient() {
        val variables = RunTimeVariables.getInstance()
        variables.environment = "PROD"
        variables.clientId = "MyApp"
        // Nothing is stored yet for this environment and client, so the feature is off.
        assertFalse(variables.configServiceEnabled(ConfigService.SIGN_UP))

        // The key is environment and client id lowercased and joined by an underscore: PROD and
        // MyApp give prod_myapp.
        ConfigurationPref.getInstance().writeString(
            "prod_myapp", """{"featureconfig":{"SIGN_UP":true,"SHAPE":false}}""")
        assertTrue(variables.configServiceEnabled(ConfigService.SIGN_UP))
        assertFalse(variables.configServiceEnabled(ConfigService.SHAPE))
        // A feature missing from the map counts as off, like one set to false.
        assertFalse(variables.configServiceEnabled(ConfigService.FALLBACK_LOGIN))

        variables.clientId = "Other"
        // Changing the client id to Other changes the key to prod_other, where nothing is stored.
        assertFalse(variables.configServiceEnabled(ConfigService.SIGN_UP))
    }

    @Test
    fun datIsEnrichedWhenItsPayloadCarriesTheNetworkMsisdn() {
        // Builds a three-part token with a fixed first part, the payload as URL-safe Base64
        // without padding or line breaks, and a dummy signature; only the middle part is read.
        fun jwt(payload: String) = "e30." +
            Base64.encodeToString(payload.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) + ".sig"
        val network = NetworkUtils.getInstance(context)
        assertTrue(network.isDatEnriched(jwt("""{"network":{"msisdn":"12065551234"}}""")))
        // A network object without an msisdn does not count as enriched.
        assertFalse(network.isDatEnriched(jwt("""{"network":{}}""")))
    }

    @Test
    fun deviceIdIsTheImeiUrnOfTheAndroidId() {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "615001284f02d9ba")
        // With the ANDROID_ID fixed above, the encrypted device id must equal this exact expected
        // string.
        assertEquals("dXJuOmdzbWE6aW1laTo2MTUwMDEyODRmMDJkOWJh", DeviceUtils.getDeviceIdEncrypted())
    }
}
