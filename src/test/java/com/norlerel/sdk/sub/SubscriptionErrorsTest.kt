package com.norlerel.sdk.sub

import android.app.Application
import android.os.Bundle
import com.norlerel.sdk.account.ConsumerAccount
import com.norlerel.sdk.api.SDKHandler
import com.norlerel.sdk.sub.req.HttpJsonObjectRequest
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
        val module = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SubscriptionChain::class.java)) { _, m, _ ->
            calls += m.name; null
        } as SubscriptionChain
        val handler = SubHandler()
        val account = ConsumerAccount()
        handler.onHttpQuerySuccess(account, SDKHandler.Module.SUBSCRIPTION, SDKHandler.Module.SUBSCRIPTION, Bundle())

        handler.onHttpQueryError(account, SDKHandler.Module.SUBSCRIPTION, SDKHandler.Module.SUBSCRIPTION, Bundle().apply {
            putParcelable("module", module)
            putString("responseMessage", "{\"requestError\":{\"serviceException\":{\"suggestedAction\":\"RETRY\"}}}")
            putInt("responseCode", 503)
        })

        assertEquals(emptyList<String>(), calls)
    }

    @Test
    fun nmsErrorWithoutAListenerIsTakenQuietly() {
        // subscribe was never given a listener: the error is dropped, as the other modules drop it.
        NMSSubscription().onSubscribeError(ConsumerAccount(), HttpJsonObjectRequest.Request.NMS_SUBSCRIPTION, "", 503)
    }
}
