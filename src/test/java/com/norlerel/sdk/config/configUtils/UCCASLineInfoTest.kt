/*
 * Parses a line information list of two lines into a ConsumerAccount and checks that only the line
 * flagged defaultLine ends up in lineInfos.
 */
package com.norlerel.sdk.config.configUtils

import android.app.Application
import com.norlerel.sdk.account.ConsumerAccount
import com.norlerel.sdk.constants.Configuration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UCCASLineInfoTest {

    @Test
    fun defaultLineOfSeveralGetsItsLineInfo() {
        // The parse runs with the UCC profile flag off.
        Configuration.UCC_PROFILE_ENABLED = false
        val account = ConsumerAccount()
        val response = "{\"lineInformationList\":{\"lineInformation\":[" +
                "{\"lineId\":\"line-1\",\"lineType\":\"MSISDN\",\"defaultLine\":true,\"email\":\"a@example.com\"}," +
                "{\"lineId\":\"line-2\",\"lineType\":\"DID\",\"msisdn\":\"+15550002\"}]}}"

        UCCASUtils().parseLineInfo(response, account)

        assertEquals(listOf("line-1"), account.lineInfos.map { it.lineId })
    }
}
