/*
 * Robolectric tests of the DeviceLines hub for ProgramStart.DEMO_LINE and of the screens it
 * starts: ringtone picker, voicemail PIN, emergency address page and greetings. hub() signs in,
 * builds DeviceLines with the line in EXTRA_LINE_ID, and returns the binding of the fragment shown
 * in device_lines_container. Each test clicks a hub row and takes the intent the hub started from
 * its shadow. It then builds the target activity from that intent or feeds a result back. Finally
 * it waits with idleUntil for the StandInServer's state, the persisted setting or the shown
 * switches to change. Where a test needs voicemail data, it seeds the server before calling hub().
 */
package com.norlerel.digits.digits3x.ui.settings

import android.app.Activity
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentDeviceLinesBinding
import com.norlerel.digits.digits3x.databinding.FragmentGreetingsBinding
import com.norlerel.digits.digits3x.databinding.FragmentVoicemailPinBinding
import com.norlerel.digits.digits3x.ui.dashboard.SignedIn
import com.norlerel.digits.digits3x.ui.settings.fragment.GreetingsFragment
import com.norlerel.digits.digits3x.ui.settings.fragment.NineOneOneWebViewFragment
import com.norlerel.digits.digits3x.ui.settings.fragment.VoicemailPinFragment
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import stubs.server.StandInServer
import stubs.server.VoiceObject
import stubs.server.digits

/** The line settings hub and the settings reached from it (greetings among them), opened as the dashboard opens a registered line's settings. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class DeviceLinesTest {
    /**
     * Started before every test and stopped after it; tests seed its voicemail and read its
     * accounts, PINs and greetings.
     */
    private lateinit var server: StandInServer

    @Before fun startServer() { server = ProgramStart.server() }
    @After fun stopServer() {
        server.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Sign-in comes before the build, so the hub opens as it does for a signed-in user's line.
     */
    private fun hub(): Pair<DeviceLines, FragmentDeviceLinesBinding> {
        SignedIn.activate()
        val intent = Intent(ProgramStart.app, DeviceLines::class.java).putExtra("EXTRA_LINE_ID", ProgramStart.DEMO_LINE)
        val activity = Robolectric.buildActivity(DeviceLines::class.java, intent).setup().get()
        idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.device_lines_container) as NavHostFragment
        val fragment = host.childFragmentManager.primaryNavigationFragment!!
        return activity to DataBindingUtil.getBinding(fragment.requireView())!!
    }

    @Test
    fun pickedRingtoneIsKeptForTheLine() {
        val (activity, binding) = hub()
        binding.selectRingtoneViewHolder.performClick()
        idle()
        // The picker is started for a result, so its request is taken from
        // nextStartedActivityForResult and answered with receiveResult.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.action)

        val tone = Uri.parse("content://media/internal/audio/media/7")
        // Registers the tone with ShadowMediaPlayer, 1000 ms long with no preparation delay, so a
        // MediaPlayer given this URI can load it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ProgramStart.app, tone), ShadowMediaPlayer.MediaInfo(1000, 0))
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone))
        idle()
        // The picked URI is saved as a string under the line's id.
        assertEquals(tone.toString(), ProgramStart.app.persistenceManager!!.getRingtoneUri(ProgramStart.DEMO_LINE))
    }

    @Test
    fun voicemailPinIsChangedOnTheServer() {
        val (activity, binding) = hub()
        binding.voicemailPin.performClick()
        idle()
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(VoicemailPinActivity::class.java.name, open.component?.className)

        // The PIN screen is built from the intent the hub started, and its fragment is then found
        // by its TAG.
        val screen = Robolectric.buildActivity(VoicemailPinActivity::class.java, open).setup().get()
        idle()
        val fragment = screen.supportFragmentManager.findFragmentByTag(VoicemailPinFragment.TAG)!!
        val pin = DataBindingUtil.getBinding<FragmentVoicemailPinBinding>(fragment.requireView())!!
        // The old PIN and a new one typed twice, with both new entries matching.
        pin.oldPin.setText("1234")
        pin.newPin.setText("7391")
        pin.newPinConfirm.setText("7391")
        pin.save.performClick()

        // The server keeps PINs under digits() of the line, and the success toast follows the
        // change.
        assertTrue(ProgramStart.idleUntil { server.voicemail.pins[digits(ProgramStart.DEMO_LINE)] == "7391" })
        assertTrue(ProgramStart.idleUntil { ShadowToast.showedToast(screen.getString(R.string.tui_pin_success)) })
    }

    @Test
    fun addressPageFromTheServerReturnsToTheLineWithTheUpdateNotice() {
        val (activity, binding) = hub()
        binding.selectE911addressViewHolder.performClick()
        idle()
        val open = shadowOf(activity).nextStartedActivityForResult
        assertEquals(NineOneOneWebViewActivity::class.java.name, open.intent.component?.className)
        // The hub passes the server's e911 page for the line in the extra_server_url extra.
        val page = "${server.url}/e911/${ProgramStart.DEMO_LINE}"
        assertEquals(page, open.intent.getStringExtra("com.norlerel.android.phone20.ui.activities.extra_server_url"))

        val screen = Robolectric.buildActivity(NineOneOneWebViewActivity::class.java, open.intent).setup().get()
        idle()
        val web = views(screen.window.decorView).filterIsInstance<WebView>().single()
        // The page and its data come from the server's location and terms info (manageLocationAndTC).
        assertTrue(ProgramStart.idleUntil(20_000) { web.webViewClient != null })
        // The carrier's page ends on its "address updated" address.
        web.webViewClient.onPageFinished(web, "${server.url}/e911${NineOneOneWebViewFragment.E911_UPDATED_URL_PATH}")
        // Reaching the updated path finishes the page with RESULT_OK.
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)

        // Its result intent is handed back to the hub as the answer to the same request. The hub
        // must then show a fragment tagged dialog.
        shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        idle()
        assertTrue(ProgramStart.idleUntil { activity.supportFragmentManager.findFragmentByTag("dialog") != null })
    }

    @Test
    fun chosenGreetingBecomesTheDefaultOnTheServer() {
        val line = digits(ProgramStart.DEMO_LINE)
        // The name greeting starts as the active one, marked by the CNS-Greeting-On flag; the
        // personal greeting has no flag.
        val name = VoiceObject("11", line, "", ByteArray(8), 2, type = "name").apply { flags += "CNS-Greeting-On" }
        val personal = VoiceObject("12", line, "", ByteArray(8), 5, type = "personal")
        server.voicemail.greetings += listOf(name, personal)
        val (activity, binding) = hub()
        binding.voicemailGreeting.performClick()
        idle()
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(GreetingsActivity::class.java.name, open.component?.className)

        val screen = Robolectric.buildActivity(GreetingsActivity::class.java, open).setup().get()
        idle()
        val greetings = DataBindingUtil.getBinding<FragmentGreetingsBinding>(screen.supportFragmentManager.findFragmentByTag(GreetingsFragment.TAG)!!.requireView())!!
        // With the name greeting active, the recorded switch must become checked first.
        assertTrue(ProgramStart.idleUntil { greetings.recordedSwitch.isChecked })
        greetings.savedSwitch.performClick()
        // Choosing the saved greeting must move the on flag from the name greeting to the personal
        // one on the server and swap the two switches.
        assertTrue(ProgramStart.idleUntil { "CNS-Greeting-On" in personal.flags && "CNS-Greeting-On" !in name.flags })
        assertTrue(ProgramStart.idleUntil { greetings.savedSwitch.isChecked && !greetings.recordedSwitch.isChecked })
    }

    @Test
    fun activeGreetingStaysShownBesideAnInactiveGreetingOfAnotherType() {
        val line = digits(ProgramStart.DEMO_LINE)
        val name = VoiceObject("11", line, "", ByteArray(8), 2, type = "name").apply { flags += "CNS-Greeting-On" }
        // An inactive busy greeting beside the active name greeting.
        server.voicemail.greetings += listOf(name, VoiceObject("4", line, "", ByteArray(8), 3, type = "busy"))
        val (activity, binding) = hub()
        binding.voicemailGreeting.performClick()
        idle()
        val screen = Robolectric.buildActivity(GreetingsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        idle()
        val greetings = DataBindingUtil.getBinding<FragmentGreetingsBinding>(screen.supportFragmentManager.findFragmentByTag(GreetingsFragment.TAG)!!.requireView())!!
        // The recorded greeting is published after every greeting's type has been read.
        assertTrue(ProgramStart.idleUntil { greetings.viewmodel!!.latestRecordedGreeting.value != null })
        // The inactive greeting of another type leaves the selection at 1.
        assertEquals(1, greetings.viewmodel!!.selectedGreeting.value)
    }

    @Test
    fun greetingsAskedByANewIntentOpenForItsLine() {
        SignedIn.activate()
        val screen = Robolectric.buildActivity(DeviceLines::class.java, Intent(ProgramStart.app, DeviceLines::class.java).putExtra("EXTRA_LINE_ID", ProgramStart.DEMO_LINE)).setup()
        idle()
        // A greetings intent is delivered to the already running hub through newIntent, carrying
        // the line the hub must pass on.
        screen.newIntent(DigitsServiceIntents.createGreetingsIntent(ProgramStart.app, 0, "12015550123"))
        idle()
        // The hub starts the greetings screen with that line under greetings_pin_line_id.
        assertEquals("12015550123", shadowOf(screen.get()).nextStartedActivity.getStringExtra("greetings_pin_line_id"))
    }
}
