package com.norlerel.digits.callingsdk

import android.app.Application
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import com.norlerel.digits.callingsdk.callManager.CallManager
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents
import com.norlerel.digits.callingsdk.callManager.states.CallActive
import com.norlerel.digits.callingsdk.callManager.states.CallHeld
import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.SessionInvitationNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.SessionStatusNotification
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import stubs.server.StandInServer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Calls through CallManager, the call states, the media layer (on the org.webrtc stand-in) and
 * DaaS on the stand-in server; the server's call notifications are handed in through
 * CallManager's simulate entry points instead of the notification socket.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CallFlowTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = StandInServer.start().useAsSetting().apply { calls.autoAnswer = false }
    private val events = LinkedBlockingQueue<Any>()
    private lateinit var subscription: Disposable

    @Before
    fun startSdks() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "c0ffee00")
        // Without voice capability the calls skip Telecom, as on a tablet.
        Shadows.shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setVoiceCapable(false)
        CoreSdk.SdkInitializer().create(app)
        CallingSdk.SdkInitializer().create(app)
        // The DaaS access token normally comes with the registration.
        DaasManager.setCallingConfigMocks(server.url + "/", "token")
        subscription = UiEventManager.observeEvents().subscribe { events.add(it) }
    }

    @After
    fun stop() {
        subscription.dispose()
        server.stop()
    }

    private fun <T> next(type: Class<T>): T {
        while (true) {
            val event = events.poll(10, TimeUnit.SECONDS) ?: throw AssertionError("no ${type.simpleName}")
            if (type.isInstance(event)) return type.cast(event)
        }
    }

    private fun status(url: String, status: String, code: String, sdp: String?) = SessionStatusNotification(
        receiverAddress = "tel:+14255550199", receiverName = "", callObjectRef = url, serverCorrelator = "",
        status = status, sdp = sdp, responseCode = code, diversionAddress = null, notification_reference = null,
        epochTime = 0L, sdpNegotiationSerializationAckRequired = "false", requestError = null,
        earlyMediaDirection = null, transferTargetAddress = null, transferTargetName = null, reason = null
    )

    @Test
    fun incomingCallIsAnsweredAcceptedAndEnded() {
        val call = server.calls.incomingCall("+14255550199", "+14255550100", "Bob")
        CallManager.simulateSessionInvitationNotificationReceived(SessionInvitationNotification(
            originatorName = "Bob", callObjectRef = call.url, receiverAddress = "tel:+14255550100",
            sdp = call.offer, originatorAddress = "tel:+14255550199", serverCorrelator = call.id))

        // The answer goes out with 183, then ringing (180) makes the call answerable.
        next(CallingUiEvents.OnReceivedNewCall::class.java)
        assertTrue(call.answer, call.answer.contains("a=candidate") && call.answer.contains("opus"))
        CallManager.acceptCall(call.id, false)
        assertTrue(next(CallingUiEvents.OnAcceptCallConfirmed::class.java).isSuccess)
        assertEquals("Connected", call.status)

        CallManager.simulateSessionStatusNotificationReceived(status(call.url, "Connected", "200", null))
        next(CallingUiEvents.OnCallConnected::class.java)
        CallManager.endCall(call.id)
        assertTrue(next(CallingUiEvents.OnEndCallConfirmed::class.java).isSuccess)
        assertTrue(call.endReason.orEmpty(), call.endReason.orEmpty().contains("NORMAL_USER_DISCONNECT"))
    }

    @Test
    fun declinedIncomingCallIsRejectedWithTheUserReason() {
        val call = server.calls.incomingCall("+14255550199", "+14255550100", "Bob")
        CallManager.simulateSessionInvitationNotificationReceived(SessionInvitationNotification(
            originatorName = "Bob", callObjectRef = call.url, receiverAddress = "tel:+14255550100",
            sdp = call.offer, originatorAddress = "tel:+14255550199", serverCorrelator = call.id))
        next(CallingUiEvents.OnReceivedNewCall::class.java)

        CallManager.rejectCall(call.id, CallAgent.CallRejectReason.NORMAL)
        assertTrue(next(CallingUiEvents.OnRejectCallConfirmed::class.java).isSuccess)
        assertTrue(call.endReason.orEmpty(), call.endReason.orEmpty().contains("CC_WRC_NORMAL_USER_REJECT"))
    }

    @Test
    fun outgoingCallConnectsAndIsHeld() {
        runBlocking { CallManager.startCall("g1", "+14255550199", "+14255550100", CallAgent.CallType.AUDIO_CALL, null) }
        assertTrue(next(CallingUiEvents.OnStartCallConfirmed::class.java).isSuccess)
        // The offer is sent once ICE gathering is complete, so it carries the host candidate.
        val started = (1..50).firstNotNullOf {
            server.calls.all.firstOrNull { CallManager.findCallInfoByCallID(it.id) != null } ?: run { Thread.sleep(100); null }
        }
        assertTrue(started.offer, started.offer.contains("c=IN IP4 127.0.0.1"))

        CallManager.simulateSessionStatusNotificationReceived(status(started.url, "InProgress", "180", null))
        assertEquals(180, next(CallingUiEvents.OnCallStatusChanged::class.java).status)
        CallManager.simulateSessionStatusNotificationReceived(
            status(started.url, "Connected", "200", server.calls.answerFor(started.offer)))
        next(CallingUiEvents.OnCallConnected::class.java)
        val info = CallManager.findCallInfoByCallID("g1")!!
        repeat(50) { if (info.currentCallState !is CallActive) Thread.sleep(100) }
        assertTrue(info.currentCallState is CallActive)

        // Hold: a sendonly offer, answered by the server, puts the call in CallHeld.
        CallManager.holdCall("g1", true)
        assertTrue(next(CallingUiEvents.OnCallHoldStatusChanged::class.java).isSuccess)
        assertEquals("Hold", started.status)
        assertTrue(info.currentCallState is CallHeld)

        CallManager.endCall("g1")
        assertTrue(next(CallingUiEvents.OnEndCallConfirmed::class.java).isSuccess)
    }
}
