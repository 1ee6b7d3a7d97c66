package com.norlerel.digits.digits3x.system

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.telecom.TelecomManager
import android.telecom.VideoProfile
import android.telephony.TelephonyManager
import android.view.WindowManager
import android.view.WindowManagerImpl
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.callingsdk.callManager.CallManager
import com.norlerel.digits.callingsdk.callManager.CallingUiEvents
import com.norlerel.digits.callingsdk.callservice.InCallService
import com.norlerel.digits.callingsdk.telecom.DigitsConnectionManager
import com.norlerel.digits.callingsdk.telecom.DigitsConnectionService
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentDeviceLinesBinding
import com.norlerel.digits.digits3x.databinding.FragmentNetworkSettingsBinding
import com.norlerel.digits.digits3x.databinding.LineManagementFragmentBinding
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.ui.calling.CallActivity
import com.norlerel.digits.digits3x.ui.dashboard.SignedIn
import com.norlerel.digits.digits3x.ui.dashboard.conversations.conversation.MediaStoreOf
import com.norlerel.digits.digits3x.ui.settings.DeviceLines
import com.norlerel.digits.digits3x.ui.settings.LineManagementActivity
import com.norlerel.digits.digits3x.util.DigitsServiceIntents
import com.norlerel.digits.digits3x.util.Utils
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowTelecomManager
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.util.DataSource
import stubs.server.StandInServer
import com.norlerel.digits.digits3x.ui.calling.CallsFromTheStart

/** The signed-in program with the call services bound as on a device, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
abstract class SignedInCalls {
    protected lateinit var server: StandInServer
    protected lateinit var overlay: CallOverlayService
    /** Every screen a test starts: each is stopped at the end, so the app goes to the background. */
    protected val screens = mutableListOf<ActivityController<*>>()
    protected val app get() = ProgramStart.app
    /** The incoming calls the program took, and those whose end it told its screens of. */
    private val taken = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()
    private val ended = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()
    private var callEvents: io.reactivex.disposables.Disposable? = null

    @Before fun start() {
        server = ProgramStart.server()
        ProgramStart.watchScreens()
        callEvents = UiEventManager.observeEvents().subscribe {
            if (it is CallingUiEvents.OnEarlyReceivedNewCall) taken += it.callId
            if (it is CallingUiEvents.OnReceivedCallEnded) ended += it.callId
        }
        SignedIn.activate()
        shadowOf(app.getSystemService(AudioManager::class.java)).setOutputDevices(
            listOf(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE).build()))
        // Binding a service gives that service's binder, as on a device.
        val inCall = Intent(app, InCallService::class.java)
        val overlayIntent = Intent(app, CallOverlayService::class.java)
        overlay = Robolectric.buildService(CallOverlayService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(inCall, inCall.component,
            Robolectric.buildService(InCallService::class.java).create().get().onBind(inCall))
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(overlayIntent, overlayIntent.component, overlay.onBind(overlayIntent))
    }

    @After fun stop() {
        server.calls.all.filter { it.endedAt == null }.forEach { server.calls.hangUp(it.id) }
        // An incoming call that ends while it rings tells its end 500 ms later on another thread (CallEndedDelay): that
        // event, come in the next test, would stop the next test's ring tone.
        ProgramStart.idleUntil(5000) { CallInteractor.getNumberOfActiveCalls() == 0 && ended.containsAll(taken) }
        callEvents?.dispose()
        screens.forEach { it.pause().stop().destroy() }
        ProgramStart.toBackground() // with the screens a test started and did not list
        CallManager.clearListOfCalls()
        CallManager.resetMultiCallScenario()
        server.stop()
    }
}

/** The ring tone of an incoming call; the caller overlay of a cellular-mode call, outgoing and incoming. */
class CallSystemTest : SignedInCalls() {
    @Test
    fun incomingCallRingsUntilTheCallerGivesUp() {
        // The phone's ring tone, a sound file the player can open.
        val tone = Uri.parse("content://media/internal/audio/media/7")
        Settings.System.putString(app.contentResolver, Settings.System.RINGTONE, tone.toString())
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), ShadowMediaPlayer.MediaInfo(30_000, 0))
        val players = mutableListOf<MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { created, _ -> players += created }
        val call = server.calls.incomingCall("4255550177", ProgramStart.DEMO_LINE, "Carol")
        var ringing: MediaPlayer? = null
        assertTrue("ringing", ProgramStart.idleUntil(30_000) {
            ringing = players.firstOrNull { shadowOf(it).state == ShadowMediaPlayer.State.STARTED }
            ringing != null
        })
        assertTrue(ringing!!.isLooping)
        server.calls.hangUp(call.id)
        assertTrue("silent", ProgramStart.idleUntil(30_000) { shadowOf(ringing).state == ShadowMediaPlayer.State.END })
    }

    @Test
    fun incomingCallRingsWithTheTonePickedForItsLine() {
        // The phone's sounds as its media store lists them: the tone is a file on the device, which the player can open.
        val tone = Uri.parse("content://media/internal/audio/media/8")
        MediaStoreOf.files += File(app.filesDir, "line-tone.ogg").apply { writeBytes(ByteArray(64)) }
        Robolectric.setupContentProvider(MediaStoreOf::class.java, MediaStore.AUTHORITY)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), ShadowMediaPlayer.MediaInfo(30_000, 0))
        // The tone is picked for the line in its settings.
        val settings = Robolectric.buildActivity(DeviceLines::class.java,
            Intent(app, DeviceLines::class.java).putExtra("EXTRA_LINE_ID", ProgramStart.DEMO_LINE)).setup().also { screens += it }.get()
        shadowOf(Looper.getMainLooper()).idle()
        val host = settings.supportFragmentManager.findFragmentById(R.id.device_lines_container) as NavHostFragment
        DataBindingUtil.getBinding<FragmentDeviceLinesBinding>(host.childFragmentManager.primaryNavigationFragment!!.requireView())!!
            .selectRingtoneViewHolder.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = shadowOf(settings).nextStartedActivityForResult
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone))
        shadowOf(Looper.getMainLooper()).idle()
        val players = mutableListOf<MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { created, _ -> players += created }
        server.calls.incomingCall("4255550177", ProgramStart.DEMO_LINE, "Carol")
        var ringing: MediaPlayer? = null
        assertTrue("ringing", ProgramStart.idleUntil(30_000) {
            ringing = players.firstOrNull { shadowOf(it).state == ShadowMediaPlayer.State.STARTED }
            ringing != null
        })
        assertEquals(DataSource.toDataSource(app, tone), shadowOf(ringing).dataSource)
    }

    @Test
    fun incomingCallInCellularModeShowsTheCallerWhenThePhoneRings() {
        ShadowSettings.setCanDrawOverlays(true)
        runBlocking { Utils.updateNativeLine(ProgramStart.DEMO_LINE) } // the SIM number, as its verification stores it
        // Cellular mode turned on in the network settings: the device registers again in that mode.
        val lines = Robolectric.buildActivity(LineManagementActivity::class.java, Intent(app, LineManagementActivity::class.java)).setup().also { screens += it }.get()
        shadowOf(Looper.getMainLooper()).idle()
        val master = lines.supportFragmentManager.findFragmentById(R.id.master_fragment) as NavHostFragment
        DataBindingUtil.getBinding<LineManagementFragmentBinding>(master.childFragmentManager.primaryNavigationFragment!!.requireView())!!
            .textViewNetwork.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val network = DataBindingUtil.getBinding<FragmentNetworkSettingsBinding>(master.childFragmentManager.primaryNavigationFragment!!.requireView())!!
        network.minutesDataSwitch.performClick()
        // The switch turns at the tap; the mode is the program's once the server has taken its register in that mode.
        val profile = UserProfileRepository(DataBaseProvider.getInstance(app))
        assertTrue("cellular mode", ProgramStart.idleUntil(30_000) {
            network.minutesDataSwitch.isChecked && runBlocking { profile.getIsCellularMode() } == 1 })

        // The server tells the program who calls which line; then the network rings the phone's own line.
        server.calls.incomingCall("4255550177", ProgramStart.DEMO_LINE, "Carol")
        val notice = server.socket.sent.single { "inboundMessageNotification" in it.second }.first
        assertTrue("told", ProgramStart.idleUntil(30_000) { notice in server.socket.acked })
        shadowOf(overlay.getSystemService(TelephonyManager::class.java)).setCallState(TelephonyManager.CALL_STATE_RINGING)
        val windows = Shadow.extract<ShadowWindowManagerImpl>(overlay.getSystemService(WindowManager::class.java) as WindowManagerImpl)
        var shown: String? = null
        assertTrue("overlay", ProgramStart.idleUntil(30_000) {
            shown = windows.views.firstNotNullOfOrNull { it.findViewById<TextView>(R.id.participant_name)?.text?.toString() }
            shown?.contains("4255550177") == true
        })
        assertTrue(shown, shown!!.contains("My line"))
    }

    @Test
    fun phoneCallInCellularModeShowsItsLineOverTheCallScreen() {
        ShadowSettings.setCanDrawOverlays(true)
        val profile = UserProfileRepository(DataBaseProvider.getInstance(app))
        runBlocking { profile.updateNativeLine("4255550100"); profile.setClientMode(isCellularMode = true) }
        Robolectric.buildActivity(CallActivity::class.java,
            DigitsServiceIntents.getOutgoingCallIntent(app, "4255550177", false, ProgramStart.DEMO_LINE)).setup().also { screens += it }
        assertTrue("phone's dialer started", ProgramStart.idleUntil(30_000) { shadowOf(app).nextStartedActivity?.action == Intent.ACTION_CALL })
        // The phone's own call to the IMRN goes off hook.
        shadowOf(overlay.getSystemService(TelephonyManager::class.java)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
        val windows = Shadow.extract<ShadowWindowManagerImpl>(overlay.getSystemService(WindowManager::class.java) as WindowManagerImpl)
        var shown: String? = null
        assertTrue("overlay", ProgramStart.idleUntil(30_000) {
            shown = windows.views.firstNotNullOfOrNull { it.findViewById<TextView>(R.id.participant_name)?.text?.toString() }
            shown?.isNotEmpty() == true
        })
        assertEquals("Call with 14255550177 on My line", shown)
    }
}

/**
 * The Telecom connection service. In a class of its own (its own process), the incoming call last: after
 * Telecom's incoming call the program's session recovery would reach a following test's server on the same port.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class TelecomCallTest : CallsFromTheStart() {
    private val service by lazy { Robolectric.setupService(DigitsConnectionService::class.java) }

    /** A phone: calls go to Telecom under the program's own phone account. */
    private fun telecom(): ShadowTelecomManager {
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setVoiceCapable(true)
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_OWN_CALLS)
        // Telecom lets each call request through to the program's connection service, as a phone does.
        return shadowOf(app.getSystemService(TelecomManager::class.java)).also {
            it.setConnectionService(service); it.callRequestMode = ShadowTelecomManager.CallRequestMode.ALLOW_ALL }
    }

    @Test
    fun callDialledOnAPhoneIsPlacedThroughTelecom() {
        val telecom = telecom()
        screens += Robolectric.buildActivity(CallActivity::class.java,
            DigitsServiceIntents.getOutgoingCallIntent(app, "4255550177", false, ProgramStart.DEMO_LINE)).setup()
        assertTrue("placed with Telecom", ProgramStart.idleUntil(30_000) { telecom.allOutgoingCalls.isNotEmpty() })
        val placed = telecom.onlyOutgoingCall
        assertEquals("4255550177", placed.address.schemeSpecificPart.takeLast(10))
        assertTrue("connected", ProgramStart.idleUntil(30_000) {
            server.calls.all.any { it.peer.endsWith("4255550177") && it.status == "Connected" } })
    }

    @Test
    fun callOfferedToTelecomIsAnsweredFromTheSystemsCallScreen() {
        val telecom = telecom()
        val call = server.calls.incomingCall("4255550177", ProgramStart.DEMO_LINE, "Carol")
        assertTrue("offered to Telecom", ProgramStart.idleUntil(30_000) { telecom.allIncomingCalls.isNotEmpty() })
        val offered = telecom.onlyIncomingCall
        assertEquals(DigitsConnectionService::class.java.name, offered.phoneAccount.componentName.className)
        // Telecom lists the call, then has the program's connection service make its connection (stored, then given the
        // caller's address); it has it show the call.
        assertTrue("connection", ProgramStart.idleUntil(30_000) { DigitsConnectionManager.getConnection(call.id)?.address != null })
        val connection = DigitsConnectionManager.getConnection(call.id)!!
        assertEquals("4255550177", connection.address.schemeSpecificPart.takeLast(10))
        connection.onShowIncomingCallUi()
        var screen: Intent? = null
        assertTrue("incoming call shown", ProgramStart.idleUntil(30_000) {
            screen = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == CallActivity::class.java.name }
                ?: shadowOf(app).nextStartedService?.getParcelableExtra("foreground_notification", Notification::class.java)
                    ?.let { shadowOf(it.contentIntent).savedIntent } ?: screen
            screen != null
        })
        val callScreen = Robolectric.buildActivity(CallActivity::class.java, screen).setup().also { screens += it }.get()
        // The user answers the ringing call on the system's call screen (a watch, a car), while the program shows it.
        assertTrue("ringing", callScreen.rings(call))
        connection.onAnswer(VideoProfile.STATE_AUDIO_ONLY)
        assertTrue("answered", ProgramStart.idleUntil(30_000) { call.status == "Connected" })
    }
}
