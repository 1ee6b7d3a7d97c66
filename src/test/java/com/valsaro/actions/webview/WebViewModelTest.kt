/*
 * Builds the biometric server actions URL from a token response that holds a web_view_url and
 * checks that the given login hint comes back as its login_hint query parameter.
 */
package com.valsaro.actions.webview

import android.app.Application
import android.net.Uri
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebViewModelTest {

    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun biometricServerActionsUrlCarriesTheGivenLoginHint() {
        // The start of the flow is stamped with the system clock, which counts only when set automatically.
        AsdkContextProvider.context = context
        // Turns on both automatic time and automatic time zone.
        Settings.Global.putInt(context.contentResolver, Settings.Global.AUTO_TIME, 1)
        Settings.Global.putInt(context.contentResolver, Settings.Global.AUTO_TIME_ZONE, 1)
        val response = """{"token":{"web_view_url":"https://login.example/bio?client_id=digits"}}"""
        val url = WebViewModel(context).getBioServerActionsUrl(response, HashMap(), "user@example.com")
        // getQueryParameter decodes the value, so the comparison is with the plain address.
        assertEquals("user@example.com", Uri.parse(url).getQueryParameter("login_hint"))
    }
}
