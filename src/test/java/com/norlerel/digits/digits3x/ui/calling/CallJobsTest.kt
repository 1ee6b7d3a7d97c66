package com.norlerel.digits.digits3x.ui.calling

import android.app.Activity
import android.content.ComponentName
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.ui.calling.fragment.ConnectedCallFragment
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import com.norlerel.digits.callingsdk.callManager.CallManager
import com.norlerel.digits.callingsdk.callservice.InCallService
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.ui.dashboard.SignedIn
import com.norlerel.digits.digits3x.util.DigitsServiceIntents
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
import org.robolectric.shadows.AudioDeviceInfoBuilder
import stubs.server.StandInServer

/** C11 and C14: a person added to a call; USSD codes and cellular-mode (IMRN) calls, dialled from the call screen against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class CallJobsTest {
    private lateinit var server: StandInServer
    private val screens = mutableListOf<ActivityController<CallActivity>>()

    @Before fun start() {
        server = ProgramStart.server()
        SignedIn.activate()
        shadowOf(ProgramStart.app.getSystemService(AudioManager::class.java)).setOutputDevices(
            listOf(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE).build()))
        val service = Robolectric.buildService(InCallService::class.java).create().get()
        shadowOf(ProgramStart.app).setComponentNameAndServiceForBindService(
            ComponentName(ProgramStart.app, InCallService::class.java), service.onBind(Intent(ProgramStart.app, InCallService::class.java)))
    }

    @After fun stop() {
        server.calls.all.filter { it.endedAt == null }.forEach { server.calls.hangUp(it.id) }
        ProgramStart.idleUntil(3000) { CallInteractor.getNumberOfActiveCalls() == 0 }
        screens.forEach { it.pause().stop().destroy() }
        ProgramStart.idleUntil(300) { false }
        CallManager.clearListOfCalls()
        CallManager.resetMultiCallScenario()
        server.stop()
    }

    /** The call screen as the dialer opens it for a number on the demo line. */
    private fun dial(number: String): CallActivity {
        val intent = DigitsServiceIntents.getOutgoingCallIntent(ProgramStart.app, number, false, ProgramStart.DEMO_LINE)
        return Robolectric.buildActivity(CallActivity::class.java, intent).setup().also { screens += it }.get()
    }

    private fun CallActivity.shown(): Fragment? =
        (supportFragmentManager.findFragmentById(R.id.call_nav_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    private fun connected(number: String) = server.calls.all.any { it.peer.endsWith(number) && it.status == "Connected" }

    @Test
    fun addedPersonIsCalledWhileTheFirstCallIsHeld() {
        val screen = dial("4255550177")
        assertTrue("first call", ProgramStart.idleUntil { connected("4255550177") && screen.shown() is ConnectedCallFragment })
        val first = screen.shown() as ConnectedCallFragment
        first.addPeople()
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(AddPeopleContactPickerActivity::class.java.name, pick.intent.component?.className)
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("add_call_remotenumber", "4255550188"))
        assertTrue("second call", ProgramStart.idleUntil {
            connected("4255550188") && screen.shown().let { it is ConnectedCallFragment && it !== first } })
        assertEquals("Hold", server.calls.all.single { it.peer.endsWith("4255550177") }.status)
    }

    @Test
    fun ussdCodeIsSentToTheServer() {
        dial("*225#")
        assertTrue("ussd request", ProgramStart.idleUntil { server.calls.all.any { it.peer.contains("*225#") } })
    }

    @Test
    fun cellularModeCallAsksTheServerForAnImrnInsteadOfCalling() {
        val profile = UserProfileRepository(DataBaseProvider.getInstance(ProgramStart.app))
        // The device's own number, stored at onboarding, and cellular mode switched on in the settings.
        runBlocking { profile.updateNativeLine("4255550100"); profile.setClientMode(isCellularMode = true) }
        assertEquals(1, runBlocking { profile.getIsCellularMode() })
        dial("4255550177")
        assertTrue("imrn request", ProgramStart.idleUntil { server.requests.any { it.method == "POST" && it.tail == "imrn" } })
        assertTrue(server.calls.all.none { it.peer.endsWith("4255550177") })
    }
}
