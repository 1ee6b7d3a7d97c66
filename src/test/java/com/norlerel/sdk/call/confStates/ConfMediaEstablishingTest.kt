/*
 * Feeds a conference in ConfMediaEstablishing two local SDP offer failures through its context and
 * records the listener calls with a proxy. Each failure must report one connectivity error, and
 * after both the context must count the conference as released.
 */
package com.norlerel.sdk.call.confStates

import android.app.Application
import com.norlerel.sdk.account.ConsumerAccount
import com.norlerel.sdk.api.interfaces.ICall
import com.norlerel.sdk.call.callObject.CallObject
import com.norlerel.sdk.call.listener.HandlerListener
import com.norlerel.sdk.call.media.MediaManager
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfMediaEstablishingTest {

    @Test
    fun offerThatKeepsFailingReleasesTheConference() {
        val calls = mutableListOf<String>()
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(HandlerListener::class.java)) { _, m, _ ->
            calls += m.name; null
        } as HandlerListener
        val conf = CallObject("tel:+15550001", "tel:+15550002", "conf-1", ICall.CallType.AUDIO_CONFERENCE, "")
        val context = ConfStateContext()
        context.setState(ConfMediaEstablishing())
        val account = ConsumerAccount()

        // Only the state after both failures is checked; what holds after the first alone is not
        // asserted.
        repeat(2) {
            context.respFromMediaReceived(account, listener, null, conf, "media-1", "", MediaManager.MediaResponse.onGetLocalSDPOfferFailure)
        }

        assertEquals(listOf("onCallConnectivityErrorEvent", "onCallConnectivityErrorEvent"), calls)
        assertTrue(context.isConfReleased)
    }
}
