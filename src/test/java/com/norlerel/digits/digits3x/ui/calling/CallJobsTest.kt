/*
 * Drives CallActivity against the server that ProgramStart starts: a second person added to a
 * call, a cellular-mode call handed to the phone's dialer, the caller overlay, and a USSD code.
 * Each step waits with ProgramStart.idleUntil, a timeout and a condition, and reads either the
 * server's call records in server.calls or Robolectric shadows of started activities and added
 * windows. A test fails when its condition is still false at the timeout.
 */
package com.norlerel.digits.digits3x.ui.calling

import android.app.Activity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.ui.calling.fragment.ConnectedCallFragment
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.WindowManager
import android.view.WindowManagerImpl
import com.norlerel.digits.callingsdk.callManager.CallManager
import com.norlerel.digits.callingsdk.callservice.InCallService
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.system.CallOverlayService
import com.norlerel.digits.digits3x.ui.dashboard.SignedIn
import com.norlerel.digits.digits3x.util.DigitsServiceIntents
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import stubs.server.StandInServer

/** A person added to a call; USSD codes and cellular-mode (IMRN) calls, dialled from the call screen against the stand-in server. */
/** Each class runs in its own JVM: a few tests a process, as each start of the program is a new process. */
class CallJobsTest : CallsFromTheStart() {
    @Test
    fun addedPersonIsCalledWhileTheFirstCallIsHeld() {
        val screen = dial("4255550177")
        // Both must hold: the server sees the call as Connected and the screen has moved on to the
        // connected fragment.
        assertTrue("first call", ProgramStart.idleUntil(30_000) { connected("4255550177") && screen.shown() is ConnectedCallFragment })
        val first = screen.shown() as ConnectedCallFragment
        first.addPeople()
        // addPeople starts the contact picker for a result; the test takes that request from the
        // shadow instead of running the picker.
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(AddPeopleContactPickerActivity::class.java.name, pick.intent.component?.className)
        // Answers as the picker would, with RESULT_OK and the chosen number under
        // "add_call_remotenumber".
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("add_call_remotenumber", "4255550188"))
        // The `!==` check needs a new ConnectedCallFragment, so a screen still showing the first
        // call does not count.
        assertTrue("second call", ProgramStart.idleUntil(30_000) {
            connected("4255550188") && screen.shown().let { it is ConnectedCallFragment && it !== first } })
        // single throws unless exactly one call matches the first number; that call must be on
        // hold.
        assertEquals("Hold", server.calls.all.single { it.peer.endsWith("4255550177") }.status)
    }

    @Test
    fun cellularModeCallIsHandedToThePhoneWithTheImrnTheServerLent() {
        val profile = UserProfileRepository(DataBaseProvider.getInstance(ProgramStart.app))
        // The device's own number, stored at onboarding, and cellular mode switched on in the settings.
        runBlocking { profile.updateNativeLine("4255550100"); profile.setClientMode(isCellularMode = true) }
        // The mode is read back as an int, 1 meaning cellular mode is on.
        assertEquals(1, runBlocking { profile.getIsCellularMode() })
        dial("4255550177")
        var dialled: Intent? = null
        assertTrue("phone's dialer started", ProgramStart.idleUntil(30_000) {
            // nextStartedActivity removes each activity it returns, so activities without
            // ACTION_CALL are dropped, and `?: dialled` keeps an intent already found when a later
            // poll returns null.
            dialled = shadowOf(ProgramStart.app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CALL } ?: dialled
            dialled != null
        })
        // server.calls.imrns maps each lent number to its peer; the tel URI the phone dials must
        // be one that maps to the called number.
        assertTrue(server.calls.imrns[dialled!!.data.toString()]!!.endsWith("4255550177"))
        // No server-side call to the number exists: the call goes through the phone.
        assertTrue(server.calls.all.none { it.peer.endsWith("4255550177") })
    }

    @Test
    fun callerOverlayClosedByTheUserShowsAgainWhenThePhoneRingsNext() {
        // Without overlay permission the service would add no window, and the wait below could
        // never succeed.
        ShadowSettings.setCanDrawOverlays(true)
        val phone = shadowOf(overlay.getSystemService(TelephonyManager::class.java))
        // The shadow's views list the windows the overlay service has added.
        val windows = Shadow.extract<ShadowWindowManagerImpl>(overlay.getSystemService(WindowManager::class.java) as WindowManagerImpl)
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING)
        assertTrue("overlay", ProgramStart.idleUntil(30_000) { windows.views.isNotEmpty() })
        windows.views.single().findViewById<View>(R.id.remove_call_id_notification).performClick()
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE)
        // The condition never holds, so this just runs the looper for 200 ms so the idle state
        // takes effect.
        ProgramStart.idleUntil(200) { false }
        assertTrue(windows.views.isEmpty())
        // The overlay must come back on the next ring: closing it applies to that one ring only.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING)
        assertTrue("overlay again", ProgramStart.idleUntil(5_000) { windows.views.isNotEmpty() })
    }
}

class UssdTest : CallsFromTheStart() {
    @Test
    fun ussdCodeIsSentAndTheNetworksAnswerShown() {
        val screen = dial("*225#")
        // The code travels to the server as part of a call's peer.
        assertTrue("ussd request", ProgramStart.idleUntil(30_000) { server.calls.all.any { it.peer.contains("*225#") } })
        var shown = emptyList<String>()
        assertTrue("answer shown", ProgramStart.idleUntil(30_000) {
            // Any missing link (no shown fragment, no "dialog" DialogFragment, no window) gives an
            // empty list, so polling goes on.
            shown = (screen.shown()?.childFragmentManager?.findFragmentByTag("dialog") as? DialogFragment)?.dialog?.window?.decorView
                ?.let { ProgramStart.texts(it) }.orEmpty()
            shown.isNotEmpty()
        })
        // On failure the message lists every text shown.
        assertTrue(shown.toString(), "Unknown code *225#" in shown)
    }
}
