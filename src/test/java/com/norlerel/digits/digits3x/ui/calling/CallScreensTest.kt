/*
 * Tests the incoming-call and connected screens of CallActivity for calls the server raises with
 * server.calls.incomingCall. incomingCallScreen takes the intent the program issues, either a
 * started CallActivity or the content intent of an in-call service's foreground notification, and
 * builds the activity from it; answeredCall goes on to press accept. The tests press bound
 * buttons, then wait on the server's status and endReason for the call, the activity's finishing
 * state and CallInteractor.
 */
package com.norlerel.digits.digits3x.ui.calling

import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import com.norlerel.digits.callingsdk.callservice.InCallService
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.callingsdk.callManager.CallManager
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ConnectedCallFragmentBinding
import com.norlerel.digits.digits3x.databinding.IncomingCallFragmentBinding
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.ui.calling.fragment.ConnectedCallFragment
import androidx.databinding.ViewDataBinding
import android.media.AudioDeviceInfo
import android.media.AudioManager
import org.robolectric.shadows.AudioDeviceInfoBuilder
import stubs.server.Call
import com.norlerel.digits.digits3x.ui.dashboard.SignedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/** Calls on the call screen, from the notification socket's events on the stand-in server. */
class CallScreensTest : CallsFromTheStart() {
    /**
     * The incoming-call screen as the user reaches it: in the foreground the program opens it;
     * in the background it shows the call as its in-call service's notification, which the user opens.
     */
    private fun incomingCallScreen(call: Call): CallActivity {
        var intent: Intent? = null
        assertTrue("incoming call shown", ProgramStart.idleUntil(30_000) {
            val app = shadowOf(ProgramStart.app)
            // The service path reads the notification from the "foreground_notification" extra and
            // takes the intent its PendingIntent would launch; `?: intent` keeps a match found on
            // an earlier poll.
            intent = app.nextStartedActivity?.takeIf { it.component?.className == CallActivity::class.java.name }
                ?: app.nextStartedService?.getParcelableExtra("foreground_notification", Notification::class.java)
                    ?.let { shadowOf(it.contentIntent).savedIntent } ?: intent
            intent != null
        })
        assertEquals(CallActivity::class.java.name, intent!!.component?.className)
        // The controller is recorded in screens along with those that dial creates.
        val screen = Robolectric.buildActivity(CallActivity::class.java, intent).setup().also { screens += it }.get()
        // rings waits for the server's InProgress status and the incoming fragment.
        assertTrue("ringing", screen.rings(call))
        return screen
    }

    /**
     * The binding type is chosen by the caller; the `!!` throws when no fragment is shown or its
     * view has no binding.
     */
    private fun <T : ViewDataBinding> CallActivity.screen(): T = DataBindingUtil.getBinding(shown()!!.requireView())!!

    /** A call from Carol, answered on the incoming-call screen. */
    private fun answeredCall(): Pair<Call, CallActivity> {
        val call = server.calls.incomingCall("4255550177", ProgramStart.DEMO_LINE, "Carol")
        val screen = incomingCallScreen(call)
        screen.screen<IncomingCallFragmentBinding>().ibAccept.performClick()
        // The accept counts only once the server reports Connected and the screen has switched to
        // the connected fragment.
        assertTrue("connected screen", ProgramStart.idleUntil(30_000) { call.status == "Connected" && screen.shown() is ConnectedCallFragment })
        return call to screen
    }

    @Test
    fun incomingCallShowsTheCallerAndIsAnswered() {
        val call = server.calls.incomingCall("4255550177", ProgramStart.DEMO_LINE, "Carol")
        val screen = incomingCallScreen(call)
        val incoming = screen.screen<IncomingCallFragmentBinding>()
        // The caller's name and picture are looked up after the screen shows (setRemoteNameAndPic): wait for them.
        val caller = listOf("Incoming call to My line", "C", "Carol", "+14255550177")
        // The result is not asserted here; the next line fails with both lists if the name never
        // arrives.
        ProgramStart.idleUntil { ProgramStart.texts(incoming.root) == caller }
        assertEquals(caller, ProgramStart.texts(incoming.root))
        incoming.ibAccept.performClick()
        assertTrue("accepted", ProgramStart.idleUntil { call.status == "Connected" && screen.shown() is ConnectedCallFragment })
        assertTrue(ProgramStart.texts(screen.screen<ConnectedCallFragmentBinding>().root).contains("Carol"))
    }

    @Test
    fun declinedCallIsRejectedAndTheScreenCloses() {
        val call = server.calls.incomingCall("4255550177", ProgramStart.DEMO_LINE, "Carol")
        val screen = incomingCallScreen(call)
        screen.screen<IncomingCallFragmentBinding>().ibReject.performClick()
        // The status alone is not enough: the screen must also be finishing.
        assertTrue("rejected", ProgramStart.idleUntil { call.endReason != null && screen.isFinishing })
        // As its screen closes the program also ends the call as stale; whichever end reaches the server first ends
        // it, so the test looks for the reject itself.
        assertTrue(call.endReason!!, ProgramStart.idleUntil { server.requests.any { it.path.endsWith("/call/end") && it.h("callResourceUrl") == call.url &&
            it.h("X-Reason").orEmpty().contains("CC_WRC_NORMAL_USER_REJECT") } })
    }

    @Test
    fun endCallButtonHangsUp() {
        val (call, screen) = answeredCall()
        screen.screen<ConnectedCallFragmentBinding>().tvEndCall.performClick()
        assertTrue("ended", ProgramStart.idleUntil { call.endReason != null && screen.isFinishing })
        // A hang-up from the user's button carries NORMAL_USER_DISCONNECT in the end reason.
        assertTrue(call.endReason!!, call.endReason!!.contains("NORMAL_USER_DISCONNECT"))
    }

    @Test
    fun farEndHangUpClosesTheCallScreen() {
        val (call, screen) = answeredCall()
        server.calls.hangUp(call.id)
        assertTrue("closed", ProgramStart.idleUntil { screen.isFinishing })
        // Once the far end hangs up, no call is left active in the program.
        assertEquals(0, CallInteractor.getNumberOfActiveCalls())
    }

    @Test
    fun inCallControlsMuteHoldSpeakerAndKeypad() {
        val (call, screen) = answeredCall()
        val connected = screen.screen<ConnectedCallFragmentBinding>()
        connected.ibMic.performClick()
        // Comparing with true lets a null from isMuted count as not muted.
        assertTrue("muted", ProgramStart.idleUntil { CallInteractor.isMuted() == true })
        val audio = ProgramStart.app.getSystemService(AudioManager::class.java)
        // The speaker's state is read first, so the test needs a change and not a given value.
        val speaker = audio.isSpeakerphoneOn
        connected.ibSpeaker.performClick()
        assertTrue("speaker toggled", ProgramStart.idleUntil { audio.isSpeakerphoneOn != speaker })
        connected.ibDialpad.performClick()
        // The condition never holds; the 200 ms idle lets the keypad open before a digit is
        // pressed.
        ProgramStart.idleUntil(200) { false }
        connected.viewDialer.button5.performClick()
        assertTrue("keypad digit", ProgramStart.idleUntil { connected.etInput.text.toString() == "5" })
        connected.tvHold.performClick()
        // Hold is checked on the server, not on the screen.
        assertTrue("held", ProgramStart.idleUntil { call.status == "Hold" })
    }
}
