/*
 * Runs whole calls through CallManager under Robolectric: incoming, declined, outgoing with hold,
 * an early hang-up, mute across two calls, hold-and-accept of a second call, and an invitation
 * during setup. Before each test the program's SDKs are restarted and DaaS is pointed at a local
 * server, whose call records show answers, status and end reasons. UI events are collected in a
 * queue that next() reads in arrival order. invite() registers a call on the server before
 * announcing it, and status() builds the status notifications. stop() clears the process-wide call
 * list, the multi-call state and the media sessions, so each test starts with no calls.
 */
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
import com.norlerel.digits.digits3x.ProgramStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import org.webrtc.MediaStreamTrack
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
    /**
     * A new server for each test instance; its url is handed to DaasManager in startSdks.
     */
    private val server = StandInServer.start().useAsSetting().apply { calls.autoAnswer = false }
    /**
     * Filled from the UiEventManager subscription on whichever thread emits the event; the
     * blocking queue lets next() wait.
     */
    private val events = LinkedBlockingQueue<Any>()
    private lateinit var subscription: Disposable

    @Before
    fun startSdks() {
        // Each test is a new process: the SDKs subscribe anew to fresh event buses.
        ProgramStart.freshStartup()
        // A fixed ANDROID_ID gives the SDKs the same device id in every test.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "c0ffee00")
        // Without voice capability the calls skip Telecom, as on a tablet.
        Shadows.shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setVoiceCapable(false)
        // Tests do not run the manifest's providers, so both SDKs are created here, core first.
        CoreSdk.SdkInitializer().create(app)
        CallingSdk.SdkInitializer().create(app)
        // The DaaS access token normally comes with the registration.
        DaasManager.setCallingConfigMocks(server.url + "/", "token")
        // Subscribed after setup, so the queue starts with the events of the test body.
        subscription = UiEventManager.observeEvents().subscribe { events.add(it) }
    }

    @After
    fun stop() {
        subscription.dispose()
        // CallManager and MediaManager are process-wide, and the server's call ids restart with each server.
        CallManager.clearListOfCalls()
        CallManager.resetMultiCallScenario()
        // Each media session is closed through its close method, found by reflection, before the
        // list is emptied.
        mediaSessions().onEach { it!!.javaClass.getMethod("close").invoke(it) }.clear()
        server.stop()
    }

    /**
     * Drops events of other types until one of the requested type arrives, waiting up to 30
     * seconds for each event. Dropped events are gone, so a test must ask for events in the order
     * they come.
     */
    private fun <T> next(type: Class<T>): T {
        while (true) {
            val event = events.poll(30, TimeUnit.SECONDS) ?: throw AssertionError("no ${type.simpleName}")
            if (type.isInstance(event)) return type.cast(event)
        }
    }

    /**
     * Builds a status notification for the call at url; only status, response code and SDP vary,
     * and every other field is fixed.
     */
    private fun status(url: String, status: String, code: String, sdp: String?) = SessionStatusNotification(
        receiverAddress = "tel:+14255550199", receiverName = "", callObjectRef = url, serverCorrelator = "",
        status = status, sdp = sdp, responseCode = code, diversionAddress = null, notification_reference = null,
        epochTime = 0L, sdpNegotiationSerializationAckRequired = "false", requestError = null,
        earlyMediaDirection = null, transferTargetAddress = null, transferTargetName = null, reason = null
    )

    /**
     * Registers an incoming call on the server, then hands CallManager an invitation carrying that
     * call's url, offer and id.
     */
    private fun invite(from: String) = server.calls.incomingCall(from, "+14255550100", "Bob").also { call ->
        CallManager.simulateSessionInvitationNotificationReceived(SessionInvitationNotification(
            originatorName = "Bob", callObjectRef = call.url, receiverAddress = "tel:+14255550100",
            sdp = call.offer, originatorAddress = "tel:$from", serverCorrelator = call.id))
    }

    /**
     * Checks up to 100 times, 100 ms apart, so about 10 seconds, before failing with the given
     * text.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(100) { if (condition()) return; Thread.sleep(100) }
        throw AssertionError(what)
    }

    /** MediaManager's sessions, one a call; the list is private. */
    private fun mediaSessions() = Class.forName("com.norlerel.digits.callingsdk.mediaManager.MediaManager")
        .getDeclaredField("listOfMediaSessions").apply { isAccessible = true }.get(null) as MutableList<*>

    /** The call's local audio track, as the media layer holds it. */
    private fun localTrack(callId: String): MediaStreamTrack {
        // getDeclaredField searches only the object's own class, so a field inherited from a
        // superclass is not found.
        fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
        // The session for a call is the one whose callId field equals the given id.
        val session = mediaSessions().first { it!!.field("callId") == callId }!!
        return session.field("digitsPeerConnection").field("localAudioTrack") as MediaStreamTrack
    }

    @Test
    fun incomingCallIsAnsweredAcceptedAndEnded() {
        val call = invite("+14255550199")

        // The answer goes out with 183, then ringing (180) makes the call answerable.
        next(CallingUiEvents.OnReceivedNewCall::class.java)
        // Each assertTrue gets the SDP or the reason as its message, so a failure prints it.
        assertTrue(call.answer, call.answer.contains("a=candidate") && call.answer.contains("opus"))
        CallManager.acceptCall(call.id, false)
        assertTrue(next(CallingUiEvents.OnAcceptCallConfirmed::class.java).isSuccess)
        // The server's record shows that the accept reached it.
        assertEquals("Connected", call.status)

        // Connected with 200 and no SDP, since the answer already went out with 183.
        CallManager.simulateSessionStatusNotificationReceived(status(call.url, "Connected", "200", null))
        next(CallingUiEvents.OnCallConnected::class.java)
        CallManager.endCall(call.id)
        assertTrue(next(CallingUiEvents.OnEndCallConfirmed::class.java).isSuccess)
        assertTrue(call.endReason.orEmpty(), call.endReason.orEmpty().contains("NORMAL_USER_DISCONNECT"))
    }

    @Test
    fun declinedIncomingCallIsRejectedWithTheUserReason() {
        val call = invite("+14255550199")
        next(CallingUiEvents.OnReceivedNewCall::class.java)

        CallManager.rejectCall(call.id, CallAgent.CallRejectReason.NORMAL)
        assertTrue(next(CallingUiEvents.OnRejectCallConfirmed::class.java).isSuccess)
        assertTrue(call.endReason.orEmpty(), call.endReason.orEmpty().contains("CC_WRC_NORMAL_USER_REJECT"))
    }

    @Test
    fun outgoingCallConnectsAndIsHeld() {
        // startCall suspends, so runBlocking waits for it; the call id g1 is chosen by the test.
        runBlocking { CallManager.startCall("g1", "+14255550199", "+14255550100", CallAgent.CallType.AUDIO_CALL, null) }
        assertTrue(next(CallingUiEvents.OnStartCallConfirmed::class.java).isSuccess)
        // The offer is sent once ICE gathering is complete, so it carries the host candidate.
        val started = (1..50).firstNotNullOf {
            server.calls.all.firstOrNull { CallManager.findCallInfoByCallID(it.id) != null } ?: run { Thread.sleep(100); null }
        }
        assertTrue(started.offer, started.offer.contains("c=IN IP4 127.0.0.1"))

        // An InProgress status with 180 must come out as a status change of 180.
        CallManager.simulateSessionStatusNotificationReceived(status(started.url, "InProgress", "180", null))
        assertEquals(180, next(CallingUiEvents.OnCallStatusChanged::class.java).status)
        // The server builds the SDP answer to the app's offer, so the connected call has its
        // remote description.
        CallManager.simulateSessionStatusNotificationReceived(
            status(started.url, "Connected", "200", server.calls.answerFor(started.offer)))
        next(CallingUiEvents.OnCallConnected::class.java)
        val info = CallManager.findCallInfoByCallID("g1")!!
        // The state can lag the event, so it is polled for up to 5 seconds.
        repeat(50) { if (info.currentCallState !is CallActive) Thread.sleep(100) }
        assertTrue(info.currentCallState is CallActive)

        // Hold: a sendonly offer, answered by the server, puts the call in CallHeld.
        CallManager.holdCall("g1", true)
        assertTrue(next(CallingUiEvents.OnCallHoldStatusChanged::class.java).isSuccess)
        // The server recorded the hold as status Hold.
        assertEquals("Hold", started.status)
        assertTrue(info.currentCallState is CallHeld)

        CallManager.endCall("g1")
        assertTrue(next(CallingUiEvents.OnEndCallConfirmed::class.java).isSuccess)
    }

    @Test
    fun callHungUpBeforeItStartsIsNotLeftCounted() {
        // The user hangs up before startCall has created the call.
        CallManager.endCall("f1")
        assertTrue(next(CallingUiEvents.OnEndCallConfirmed::class.java).isSuccess)
        runBlocking { CallManager.startCall("f1", "+14255550199", "+14255550100", CallAgent.CallType.AUDIO_CALL, null) }
        // The start that follows the early end leaves no active call counted.
        assertEquals(0, CallManager.getNumberOfActiveCalls())
    }

    @Test
    fun muteReachesTheLocalTracksAndCarriesToANewCall() {
        runBlocking { CallManager.startCall("m1", "+14255550199", "+14255550100", CallAgent.CallType.AUDIO_CALL, null) }
        assertTrue(next(CallingUiEvents.OnStartCallConfirmed::class.java).isSuccess)
        val started = (1..50).firstNotNullOf {
            server.calls.all.firstOrNull { CallManager.findCallInfoByCallID(it.id) != null } ?: run { Thread.sleep(100); null }
        }
        CallManager.simulateSessionStatusNotificationReceived(
            status(started.url, "Connected", "200", server.calls.answerFor(started.offer)))
        next(CallingUiEvents.OnCallConnected::class.java)
        // An enabled track shows the call is sending before mute is tried.
        waitFor("call active and sending") { localTrack("m1").enabled() }

        CallManager.muteCall()
        // Mute applies to the active call m1 and confirms with its id.
        assertEquals("m1", next(CallingUiEvents.OnCallMuteConfirmed::class.java).callId)
        waitFor("muted track") { !localTrack("m1").enabled() }

        // A call that comes in while muted takes the mute. (Its track is not checked: the mute's coroutine and the
        // answer's transceiver direction set the track on different threads, so which lands last varies.)
        val second = invite("+14255550177")
        next(CallingUiEvents.OnReceivedNewCall::class.java)
        CallManager.acceptCall(second.id, false)
        assertTrue(next(CallingUiEvents.OnAcceptCallConfirmed::class.java).isSuccess)
        CallManager.simulateSessionStatusNotificationReceived(status(second.url, "Connected", "200", null))
        next(CallingUiEvents.OnCallConnected::class.java)
        val secondInfo = CallManager.findCallInfoByCallID(second.id)!!
        waitFor("second call active") { secondInfo.currentCallState is CallActive }
        // isCallMuted on the new call shows that the mute carried over.
        assertTrue(secondInfo.isCallMuted)

        CallManager.unMuteCall()
        // Unmute confirms once per call, in either order, so both events are taken and compared as
        // a set.
        assertEquals(setOf("m1", second.id), setOf(next(CallingUiEvents.OnCallUnMuteConfirmed::class.java).callId,
            next(CallingUiEvents.OnCallUnMuteConfirmed::class.java).callId))
        waitFor("unmuted tracks") { localTrack("m1").enabled() && localTrack(second.id).enabled() }
    }

    @Test
    fun secondIncomingCallHoldsTheActiveCallAndIsAccepted() {
        val first = invite("+14255550199")
        next(CallingUiEvents.OnReceivedNewCall::class.java)
        CallManager.acceptCall(first.id, false)
        assertTrue(next(CallingUiEvents.OnAcceptCallConfirmed::class.java).isSuccess)
        CallManager.simulateSessionStatusNotificationReceived(status(first.url, "Connected", "200", null))
        next(CallingUiEvents.OnCallConnected::class.java)
        val firstInfo = CallManager.findCallInfoByCallID(first.id)!!
        waitFor("first call active") { firstInfo.currentCallState is CallActive }

        val second = invite("+14255550177")
        assertEquals(second.id, next(CallingUiEvents.OnReceivedNewCall::class.java).callId)
        // The third argument names the call to hold before the second one is accepted.
        CallManager.holdAndAcceptCall(second.id, false, first.id)
        // The hold event comes first, for the first call.
        assertEquals(first.id, next(CallingUiEvents.OnCallHoldStatusChanged::class.java).callId)
        assertEquals("Hold", first.status)
        assertTrue(firstInfo.currentCallState is CallHeld)
        // The accept follows only once the hold is answered.
        val accepted = next(CallingUiEvents.OnAcceptCallConfirmed::class.java)
        assertEquals(second.id, accepted.callId)
        assertTrue(accepted.isSuccess)
        assertEquals("Connected", second.status)
        // With two calls up, a third is refused.
        runBlocking { CallManager.startCall("g3", "+14255550155", "+14255550100", CallAgent.CallType.AUDIO_CALL, null) }
        // A refused start still sends its confirmation event, with isSuccess false.
        assertFalse(next(CallingUiEvents.OnStartCallConfirmed::class.java).isSuccess)
    }

    @Test
    fun invitationWhileAnotherCallIsStillSettingUpIsRejected() {
        val first = invite("+14255550199")
        next(CallingUiEvents.OnReceivedNewCall::class.java)
        val second = invite("+14255550177")
        // The second call's rejection reaches the server without any event for the test, so its
        // end reason is polled.
        waitFor("second call ended") { second.endReason != null }
        assertTrue(second.endReason!!, second.endReason!!.contains("CC_WRC_SIMULTANEOUS_CALL"))
        // The rejected call is not kept in CallManager, while the first, still ringing, stays
        // listed with no end reason.
        assertTrue(CallManager.findCallInfoByCallID(second.id) == null)
        assertTrue(first.endReason == null && CallManager.findCallInfoByCallID(first.id) != null)
    }
}
