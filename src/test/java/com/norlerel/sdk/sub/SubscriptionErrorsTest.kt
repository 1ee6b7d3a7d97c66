/*
 * Tests the subscription code's error and success paths with no network. It covers SubHandler
 * getting an error after a success, an NMS error with no listener, and an NMS success stored into
 * Configuration.SDKPersist. The chain module is a dynamic proxy that records each method called on
 * it. The last test replaces ConsumerUtils with one whose NMS send reports true without any
 * request.
 */
package com.norlerel.sdk.sub

import android.app.Application
import android.os.Bundle
import com.norlerel.sdk.account.Account
import com.norlerel.sdk.account.ConsumerAccount
import com.norlerel.sdk.api.SDKHandler
import com.norlerel.sdk.constants.Configuration
import com.norlerel.sdk.sub.listener.HttpConnListener
import com.norlerel.sdk.sub.req.HttpJsonObjectRequest
import com.norlerel.sdk.sub.subObject.SubObject
import com.norlerel.sdk.sub.subUtils.ConsumerUtils
import com.norlerel.sdk.sub.subscriptionModules.NMSSubscription
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubscriptionErrorsTest {

    @Test
    fun errorAfterASuccessIsRetriedBeforeTheModuleIsTold() {
        val calls = mutableListOf<String>()
        // Each SubscriptionChain call is recorded by name and returns null, so an empty list means
        // the handler never called the module.
        val module = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SubscriptionChain::class.java)) { _, m, _ ->
            calls += m.name; null
        } as SubscriptionChain
        val handler = SubHandler()
        val account = ConsumerAccount()
        // The earlier success is the condition under test: the error that follows is to be
        // retried.
        handler.onHttpQuerySuccess(account, SDKHandler.Module.SUBSCRIPTION, SDKHandler.Module.SUBSCRIPTION, Bundle())

        handler.onHttpQueryError(account, SDKHandler.Module.SUBSCRIPTION, SDKHandler.Module.SUBSCRIPTION, Bundle().apply {
            putParcelable("module", module)
            // The error body suggests RETRY, and it comes with a 503 code.
            putString("responseMessage", "{\"requestError\":{\"serviceException\":{\"suggestedAction\":\"RETRY\"}}}")
            putInt("responseCode", 503)
        })

        // No module call is expected, since the handler retries instead of reporting.
        assertEquals(emptyList<String>(), calls)
    }

    @Test
    fun nmsErrorWithoutAListenerIsTakenQuietly() {
        // subscribe was never given a listener: the error is dropped, as the other modules drop it.
        NMSSubscription().onSubscribeError(ConsumerAccount(), HttpJsonObjectRequest.Request.NMS_SUBSCRIPTION, "", 503)
    }

    @Test
    fun nmsSuccessWithoutAListenerIsPersisted() {
        val account = ConsumerAccount()
        account.subUtils = object : ConsumerUtils() {
            // Reports the send as done, so subscribe completes without any request.
            override fun sendNMSSubscriptions(account: Account, subObject: SubObject, listener: HttpConnListener) = true
        }
        val nms = NMSSubscription()
        // A null listener: the success below must still be handled.
        nms.subscribe(account, SDKHandler.Module.SUBSCRIPTION, null)

        nms.onSubscribeSuccess(account, HttpJsonObjectRequest.Request.NMS_SUBSCRIPTION, "{\"nmsSubscription\":{\"callbackReference\":" +
                "{\"notifyURL\":\"http://127.0.0.1/n\"},\"duration\":259200,\"clientCorrelator\":\"c-1\"," +
                "\"resourceURL\":\"http://127.0.0.1/nms/1\",\"index\":0,\"restartToken\":\"t-1\"}}", 201)

        // The resourceURL from the response body is kept in the persisted settings.
        assertEquals("http://127.0.0.1/nms/1", Configuration.SDKPersist.nmsSubResourceURL)
    }
}
