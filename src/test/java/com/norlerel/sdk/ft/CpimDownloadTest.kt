/*
 * Writes a CPIM file with one text/plain part and runs FTUtils.processCPIMMessageContent on it
 * after SDKManager init and with a fresh account. It checks that the first entry of the returned
 * JSON points to a file that holds just the part's body.
 */
package com.norlerel.sdk.ft

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.norlerel.sdk.account.ConsumerAccount
import com.norlerel.sdk.api.SDKManager
import com.norlerel.sdk.constants.Configuration
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CpimDownloadTest {

    @Test
    fun singleTextPartIsKept() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        SDKManager.getInstance().init(app, 1, "1", false)
        Configuration.account = ConsumerAccount()
        val cpim = File(app.cacheDir, "cpim.txt")
        cpim.writeText("From: <sip:+15550001@x>\r\nTo: <sip:+15550002@x>\r\n\r\n" +
                "Content-type: text/plain\r\nContent-length: 5\r\n\r\nHello")

        val result = JSONObject(FTUtils.processCPIMMessageContent(cpim.path, "Message/CPIM", null))

        assertEquals("Hello", File(result.getJSONArray("cpimresponseobj").getJSONObject(0).getString("filepath")).readText())
    }
}
