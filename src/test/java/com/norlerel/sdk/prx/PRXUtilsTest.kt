/*
 * Runs PRXUtils.downloadContact against a Volley queue whose network answers every request with a
 * fixed 200 contact body. The queue is swapped into VolleyController by reflection. Both listener
 * callbacks record the request type, so the test checks how the answer is labelled, not whether it
 * counted as a success.
 */
package com.norlerel.sdk.prx

import android.app.Application
import com.android.volley.Network
import com.android.volley.NetworkResponse
import com.android.volley.RequestQueue
import com.android.volley.toolbox.NoCache
import com.norlerel.sdk.account.Account
import com.norlerel.sdk.account.ConsumerAccount
import com.norlerel.sdk.conn.VolleyController
import com.norlerel.sdk.prx.listener.HttpConnListener
import com.norlerel.sdk.prx.prxObjects.Contact
import com.norlerel.sdk.prx.prxObjects.PRXObj
import com.norlerel.sdk.prx.req.HttpJsonObjectRequest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PRXUtilsTest {

    @Test
    fun downloadedContactIsAnsweredAsADownload() {
        // The SDK's HTTP stack needs org.apache.http, which this build lacks: the PRX queue gets a
        // network that answers every request with the stored contact instead.
        val contact = "{\"contactId\":\"c1\"}".toByteArray()
        // With NoCache, every request reaches the network lambda. The response has no headers and
        // a network time of 0.
        val queue = RequestQueue(NoCache(), Network { NetworkResponse(200, contact, false, 0, emptyList()) })
        // Replaces the private mRequestPRXQueue field on the singleton. start runs before the
        // queue is stored, so requests sent through it are processed.
        VolleyController::class.java.getDeclaredField("mRequestPRXQueue").apply { isAccessible = true }
            .set(VolleyController.getInstance(), queue.apply { start() })
        val account = ConsumerAccount("s-1", "cl-1", "agent", "token", "http://127.0.0.1", "", "")
        val prxObj = PRXObj("tel:+15550001", "rc-1")
        prxObj.setContact(Contact().also { it.setContactId("c1") })
        val answered = CountDownLatch(1)
        var category: HttpJsonObjectRequest.Request? = null
        val listener = object : HttpConnListener {
            override fun onHttpQuerySuccess(requestType: HttpJsonObjectRequest.Request, responseCode: Int, responseMessage: String,
                                            account: Account, prxObj: PRXObj) { category = requestType; answered.countDown() }
            override fun onHttpQueryError(requestType: HttpJsonObjectRequest.Request, responseCode: Int, responseMessage: String,
                                          account: Account, prxObj: PRXObj) { category = requestType; answered.countDown() }
        }

        PRXUtils.downloadContact(account, prxObj, "tel:+15550001", listener)

        // The await result is ignored: on a timeout, category stays null and the assertion below
        // fails.
        answered.await(10, TimeUnit.SECONDS)
        // Stops the queue's dispatcher threads once an answer has come or the wait has timed out.
        queue.stop()
        assertEquals(HttpJsonObjectRequest.Request.DOWNLOAD_CONTACT, category)
    }
}
