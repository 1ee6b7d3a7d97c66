/*
 * Drives the CallUpgrading state directly with a StateContext and a HandlerListener built as a
 * dynamic proxy that records each method name called on it. Both tests end an upgrade with HTTP
 * 500. Each expects one upgrade status callback, a call that is still active, and an audio call
 * type. One test covers a failed upgrade offer on a video call, the other a failed answer after
 * the upgrade was allowed.
 */
package com.norlerel.sdk.call.callStates

import android.app.Application
import com.norlerel.sdk.account.ConsumerAccount
import com.norlerel.sdk.api.interfaces.ICall
import com.norlerel.sdk.call.callObject.CallObject
import com.norlerel.sdk.call.listener.HandlerListener
import com.norlerel.sdk.call.req.HttpJsonObjectRequest
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CallUpgradingTest {

    @Test
    fun rejectedUpgradeOfferKeepsTheVoiceCallActive() {
        val calls = mutableListOf<String>()
        // The proxy returns null for every method, so each listener call the state makes is only
        // recorded by name.
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(HandlerListener::class.java)) { _, m, _ ->
            calls += m.name; null
        } as HandlerListener
        val call = CallObject("tel:+15550001", "tel:+15550002", "call-1", ICall.CallType.VIDEO_CALL, "")
        val context = StateContext()
        // The context starts in CallUpgrading, the state whose error path is under test.
        context.setState(CallUpgrading())

        CallUpgrading().onHttpQueryError(ConsumerAccount(), context, HttpJsonObjectRequest.Request.SESSION_UPGRADE_OFFERSDP,
                "", 500, listener, null, call)

        assertEquals(listOf("onCallUpgradeStatusChanged"), calls)
        assertTrue(context.isCallActive)
        // The call was created as VIDEO_CALL, so finding AUDIO_CALL shows that the failed offer
        // set it back to voice.
        assertEquals(ICall.CallType.AUDIO_CALL, call.callType)
    }

    @Test
    fun acceptedUpgradeWhoseAnswerFailsIsRevertedToVoice() {
        val calls = mutableListOf<String>()
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(HandlerListener::class.java)) { _, m, _ ->
            calls += m.name; null
        } as HandlerListener
        val call = CallObject("tel:+15550001", "tel:+15550002", "call-1", ICall.CallType.AUDIO_CALL, "")
        val context = StateContext()
        context.setState(CallUpgrading())
        val account = ConsumerAccount()
        // true accepts the upgrade; the same account is then passed to the error call.
        CallUpgrading().allowUpgrade(account, context, listener, null, call, true)

        CallUpgrading().onHttpQueryError(account, context, HttpJsonObjectRequest.Request.SESSION_UPGRADE_ANSWERSDP,
                "", 500, listener, null, call)

        assertEquals(listOf("onCallUpgradeStatusChanged"), calls)
        assertTrue(context.isCallActive)
        // The call was created as AUDIO_CALL, so this checks it is still audio once the accepted
        // upgrade fails.
        assertEquals(ICall.CallType.AUDIO_CALL, call.callType)
    }
}
