package com.norlerel.digits.digits3x.ui.calling

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.telephony.TelephonyManager
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.callingsdk.CallAgent
import com.norlerel.digits.callingsdk.callManager.CallManager
import com.norlerel.digits.callingsdk.callservice.InCallService
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ConnectedCallFragmentBinding
import com.norlerel.digits.digits3x.databinding.PermissionFullscreenrationaleFragmentBinding
import com.norlerel.digits.digits3x.databinding.PermissionRationaleFragmentBinding
import com.norlerel.digits.digits3x.ui.permission.PermissionDisableFeatureFragment
import com.norlerel.digits.digits3x.ui.permission.PermissionFullScreenFragment
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.ui.calling.fragment.ConnectedCallFragment
import com.norlerel.digits.digits3x.ui.calling.fragment.EmergencyCallFragment
import com.norlerel.digits.digits3x.ui.dashboard.SignedIn
import com.norlerel.digits.digits3x.databinding.DialerFragmentBinding
import com.norlerel.digits.digits3x.DialerActivity
import com.norlerel.digits.digits3x.system.SignedInCalls
import com.norlerel.digits.digits3x.util.DigitsServiceIntents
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
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer

/** The signed-in program with the call services bound, and the call screen as the dialer opens it: each class its own JVM, so its few tests share one process. */
abstract class CallsFromTheStart : SignedInCalls() {
    /** The call screen as the dialer opens it for a number on the demo line. */
    protected fun dial(number: String): CallActivity {
        val intent = DigitsServiceIntents.getOutgoingCallIntent(ProgramStart.app, number, false, ProgramStart.DEMO_LINE)
        return Robolectric.buildActivity(CallActivity::class.java, intent).setup().also { screens += it }.get()
    }

    protected fun CallActivity.shown(): Fragment? =
        (supportFragmentManager.findFragmentById(R.id.call_nav_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    /** True once [call] rings: the program has told the server (180) and shows the incoming call, so the user can act. */
    protected fun CallActivity.rings(call: stubs.server.Call) =
        ProgramStart.idleUntil(30_000) { call.status == "InProgress" && shown() is com.norlerel.digits.digits3x.ui.calling.fragment.IncomingCallFragment }

    protected fun connected(number: String) = server.calls.all.any { it.peer.endsWith(number) && it.status == "Connected" }

    /** The in-call options sheet, opened with the connected screen's "more" button. */
    protected fun CallActivity.options(): Dialog {
        DataBindingUtil.getBinding<ConnectedCallFragmentBinding>(shown()!!.requireView())!!.ibMore.performClick()
        assertTrue("options", ProgramStart.idleUntil(30_000) { ShadowDialog.getLatestDialog()?.isShowing == true })
        return ShadowDialog.getLatestDialog()
    }


    /** The call screen that the dialer opens for [number] typed on its keypad. */
    protected fun dialFromTheDialer(number: String): CallActivity {
        val dialer = Robolectric.buildActivity(DialerActivity::class.java, Intent(ProgramStart.app, DialerActivity::class.java)).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        val keypad = DataBindingUtil.getBinding<DialerFragmentBinding>(dialer.supportFragmentManager.findFragmentById(R.id.container)!!.requireView())!!
        val k = keypad.dialerKeyPad
        number.forEach { listOf(k.button0, k.button1, k.button2, k.button3, k.button4, k.button5, k.button6, k.button7, k.button8, k.button9)[it - '0'].performClick() }
        assertTrue("typed", ProgramStart.idleUntil(30_000) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); keypad.etInput.text.toString() == number })
        var started: Intent? = null
        keypad.dialerKeyPad.ibCallAudio.performClick()
        val pressed = ProgramStart.idleUntil(3_000) { started = shadowOf(ProgramStart.app).nextStartedActivity; started != null }
        assertTrue("call screen started (toast: ${ShadowToast.getTextOfLatestToast()})", pressed)
        assertEquals(CallActivity::class.java.name, started!!.component?.className)
        return Robolectric.buildActivity(CallActivity::class.java, started).setup().also { screens += it }.get()
    }
}

/** Calls merged, and a call moved to another own device: from the call screen against the stand-in server. */
class ConferenceMoveEmergencyTest : CallsFromTheStart() {
    @Test
    fun mergedCallsBecomeOneConferenceOnTheServer() {
        // A call to Carol, then Dave added from the options sheet (Carol's call is held), then the two merged.
        val screen = dial("4255550177")
        val up = ProgramStart.idleUntil(30_000) { connected("4255550177") && screen.shown() is ConnectedCallFragment }
        assertTrue("first call: ${server.calls.all.map { it.peer to it.status }}, ${server.requests.map { it.method + " " + it.path }}", up)
        assertTrue("second call", screen.addFromOptions("4255550188"))
        screen.options().findViewById<View>(R.id.viewMerge).performClick()
        assertTrue("conference", ProgramStart.idleUntil(30_000) { server.calls.all.any { it.peer == "conference" } })
        val conference = server.calls.all.single { it.peer == "conference" }
        assertTrue(conference.participants.toString(), listOf("4255550177", "4255550188").all { n -> conference.participants.any { it.contains(n) } })
        assertTrue("merged", ProgramStart.idleUntil(30_000) { ShadowToast.getTextOfLatestToast() == ProgramStart.app.getString(R.string.calls_merged) })
        // Carol's and Dave's own calls end (they talk in the conference); then Eve is called while the conference is held, and merged into it.
        assertTrue("legs released", ProgramStart.idleUntil(30_000) { CallManager.getNumberOfActiveCalls() == 1 })
        assertTrue("third call", screen.addFromOptions("4255550199"))
        screen.options().findViewById<View>(R.id.viewMerge).performClick()
        assertTrue(conference.participants.toString(), ProgramStart.idleUntil(30_000) { conference.participants.any { it.contains("4255550199") } })
        assertEquals(1, server.calls.all.count { it.peer == "conference" })
    }

    /**
     * [number] called from the options sheet's contacts; true once it is up on its own screen, the earlier call is held and
     * the program has taken the call's answer (until then its add is under way, and it refuses a merge).
     */
    private fun CallActivity.addFromOptions(number: String): Boolean {
        val before = shown()
        options().findViewById<View>(R.id.viewContacts).performClick()
        val pick = shadowOf(this).nextStartedActivityForResult
        shadowOf(this).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("add_call_remotenumber", number))
        return ProgramStart.idleUntil(30_000) {
            connected(number) && server.calls.all.any { it.status == "Hold" } && shown().let { it is ConnectedCallFragment && it !== before } &&
                CallAgent.getMultiCallScenario() == null }
    }

    @Test
    fun callMovesToAnotherOwnDeviceOfTheLine() {
        // The user's tablet, signed in on the same line.
        server.accounts.addDevice(server.accounts.all.single(), "tablet-2", "Kitchen tablet").registeredLines += ProgramStart.DEMO_LINE
        val screen = dial("4255550177")
        assertTrue("call", ProgramStart.idleUntil(30_000) { connected("4255550177") && screen.shown() is ConnectedCallFragment })
        screen.options().findViewById<View>(R.id.viewSwitchDevice).performClick()
        var list: RecyclerView? = null
        assertTrue("devices", ProgramStart.idleUntil(30_000) {
            list = ShadowDialog.getLatestDialog()?.findViewById(R.id.switchdevices_recycler_view); (list?.childCount ?: 0) > 0 })
        assertEquals(listOf("Kitchen tablet"), ProgramStart.texts(list!!))
        list!!.getChildAt(0).performClick()
        assertTrue("moved", ProgramStart.idleUntil(30_000) { ShadowToast.showedToast(ProgramStart.app.getString(R.string.switch_device_success)) })
        assertEquals("tablet-2", server.calls.all.single().movedTo)
        assertTrue("call screen closed", ProgramStart.idleUntil(30_000) { screen.isFinishing })
    }

}

/** An emergency call: from the dialer against the stand-in server. */
class EmergencyCallTest : CallsFromTheStart() {
    @Test
    fun emergencyNumberWithoutCellularServiceIsCalledThroughTheServerWithTheLocation() {
        // Location allowed at onboarding; the position is the one the engineering menu stores, read before any fix.
        shadowOf(ProgramStart.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(ProgramStart.app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        ProgramStart.app.persistenceManager!!.run { setEmergencyNumberLatitude("47.6"); setEmergencyNumberLongitude("-122.3") }
        val screen = dialFromTheDialer("911")
        assertTrue("emergency call", ProgramStart.idleUntil(30_000) { server.calls.all.any { it.peer == "urn:service:sos" && it.status == "Connected" } })
        assertTrue(server.requests.single { it.tail == "start" }.text.contains("<gml:pos>47.6 -122.3</gml:pos>"))
        assertTrue(screen.shown() is EmergencyCallFragment)
    }

    @Test
    fun emergencyCallIsPlacedWhenThePhonesLocationIsSwitchedOff() {
        shadowOf(ProgramStart.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(ProgramStart.app.getSystemService(LocationManager::class.java)).run {
            setProviderEnabled(LocationManager.GPS_PROVIDER, false); setProviderEnabled(LocationManager.NETWORK_PROVIDER, false) }
        dialFromTheDialer("911")
        assertTrue("emergency call", ProgramStart.idleUntil(30_000) { server.calls.all.any { it.peer == "urn:service:sos" && it.status == "Connected" } })
    }

    /**
     * A first emergency call without the location permission: the program explains it on its full screen, then asks for it,
     * and the user answers [granted]; on a denial its disable-feature screen is closed. True once the call is up on the server.
     */
    private fun firstEmergencyCallAnswered(granted: Boolean): Boolean {
        val screen = dialFromTheDialer("911")
        var rationale: PermissionFullScreenFragment? = null
        assertTrue("explained", ProgramStart.idleUntil(30_000) {
            rationale = screen.supportFragmentManager.fragments.filterIsInstance<PermissionFullScreenFragment>().firstOrNull(); rationale?.view != null })
        DataBindingUtil.getBinding<PermissionFullscreenrationaleFragmentBinding>(rationale!!.requireView())!!.navigateButton.performClick()
        var asked: ShadowActivity.PermissionsRequest? = null
        assertTrue("asked", ProgramStart.idleUntil(30_000) { shadowOf(screen).lastRequestedPermission?.also { asked = it } != null })
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in asked!!.requestedPermissions)
        if (granted) shadowOf(ProgramStart.app).grantPermissions(*asked!!.requestedPermissions)
        screen.onRequestPermissionsResult(asked!!.requestCode, asked!!.requestedPermissions,
            IntArray(asked!!.requestedPermissions.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
        if (!granted) {
            var disabled: PermissionDisableFeatureFragment? = null
            assertTrue("feature disabled", ProgramStart.idleUntil(30_000) {
                disabled = screen.supportFragmentManager.fragments.filterIsInstance<PermissionDisableFeatureFragment>().firstOrNull(); disabled?.view != null })
            DataBindingUtil.getBinding<PermissionRationaleFragmentBinding>(disabled!!.requireView())!!.tvClose.performClick()
        }
        return ProgramStart.idleUntil(30_000) { server.calls.all.any { it.peer == "urn:service:sos" && it.status == "Connected" } }
    }

    @Test
    fun firstEmergencyCallIsPlacedOnceWithTheLocationTheUserAllows() {
        shadowOf(ProgramStart.app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        ProgramStart.app.persistenceManager!!.run { setEmergencyNumberLatitude("47.6"); setEmergencyNumberLongitude("-122.3") }
        assertTrue("emergency call", firstEmergencyCallAnswered(granted = true))
        assertTrue(server.requests.single { it.tail == "start" }.text.contains("<gml:pos>47.6 -122.3</gml:pos>"))
    }

    @Test
    fun firstEmergencyCallIsPlacedWithoutLocationWhenTheUserRefusesIt() {
        assertTrue("emergency call", firstEmergencyCallAnswered(granted = false))
        assertTrue(server.requests.single { it.tail == "start" }.text.let { "urn:service:sos" in it && "gml:pos" !in it })
    }

    @Test
    fun emergencyNumberOnAPhoneInCellularServiceIsHandedToThePhoneDialer() {
        shadowOf(ProgramStart.app.getSystemService(TelephonyManager::class.java)).run { setVoiceCapable(true); setNetworkOperator("310260") }
        val screen = dialFromTheDialer("911")
        var dial: Intent? = null
        assertTrue("phone dialer", ProgramStart.idleUntil(30_000) {
            dial = shadowOf(ProgramStart.app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_DIAL } ?: dial; dial != null })
        assertEquals("tel:911", dial!!.dataString)
        assertTrue(screen.isFinishing)
        assertTrue(server.calls.all.isEmpty())
    }
}
