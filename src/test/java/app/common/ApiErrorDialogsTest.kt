/*
 * Checks under Robolectric which message and buttons showApiErrorDialog builds for an ApiError,
 * and which base URL and service name the environment code picks. The dialog test builds one real
 * activity, shows each dialog so its views exist, and reads the message view. The environment test
 * first clears the base-URL system property, because when it is set it overrides the environment's
 * host. It clears the property again in a finally block so later tests see no override.
 */
package app.common

import android.app.Application
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import api.ApiError
import api.ApiServiceType
import callbacks.StateListener
import app.network.ApiConfig
import com.valsaro.dsdk.sdk.model.response.ApiErrorResponse
import com.valsaro.environmentsdk.EnvironmentSdkImpl
import environment.EnvironmentUrls
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Which dialog a DMS API error gets, and which host and service path an environment gets. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiErrorDialogsTest {

    @Test
    fun errorsGetNetworkClientOrSignOutDialogs() {
        // The listener's callbacks do nothing; only the dialogs' text and buttons are checked.
        val listener = object : StateListener {
            override fun onPrimaryEvent() {}
            override fun onSecondaryEvent() {}
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // show() comes before any lookup because an AlertDialog creates its message view and
        // buttons only when shown.
        fun shown(error: ApiError) = activity.showApiErrorDialog(error, listener).apply { show() }
        fun text(dialog: androidx.appcompat.app.AlertDialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

        // Code -1 gives the network message with no code; 404 gets the generic text with the code
        // after ACM-.
        assertEquals("Network connection error, please try again later.",
            text(shown(ApiError(-1, ApiServiceType.API_ADD_LINE, null))))
        assertEquals("Something went wrong. Please try again later. (ACM-404)",
            text(shown(ApiError(404, ApiServiceType.API_ADD_LINE, null))))
        // The same 503 body gives a Sign out button for API_SHARE_LINE but only the generic coded
        // message for API_ADD_LINE, so the dialog depends on the service type as well as the body.
        val signOut = shown(ApiError(503, ApiServiceType.API_SHARE_LINE, ApiErrorResponse("QRY_PRMSN-IAM_NWKERR")))
        assertEquals("Sign out", signOut.getButton(android.content.DialogInterface.BUTTON_POSITIVE).text.toString())
        assertEquals("Something went wrong. Please try again later. (ACM-503)",
            text(shown(ApiError(503, ApiServiceType.API_ADD_LINE, ApiErrorResponse("QRY_PRMSN-IAM_NWKERR")))))
    }

    @Test
    fun environmentPicksHostAndServicePathUnlessTheSettingPointsHere() {
        System.clearProperty(EnvironmentSdkImpl.BASE_URL_PROPERTY)
        // ApiConfig.serviceName follows the last resolved environment, so each serviceName check
        // must come right after its resolveBaseUrl call.
        assertEquals("https://api-teststg.example", EnvironmentUrls.resolveBaseUrl("STAGE"))
        assertEquals("stg_digitsApi", ApiConfig.serviceName)
        assertEquals("https://apis.example", EnvironmentUrls.resolveBaseUrl(null))
        assertEquals("digitsApi", ApiConfig.serviceName)

        System.setProperty(EnvironmentSdkImpl.BASE_URL_PROPERTY, "http://127.0.0.1:9/")
        try {
            assertEquals("http://127.0.0.1:9", EnvironmentUrls.resolveBaseUrl("STAGE"))
        } finally {
            System.clearProperty(EnvironmentSdkImpl.BASE_URL_PROPERTY)
        }
    }
}
