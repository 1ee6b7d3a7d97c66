/*
 * Opens the voicemail e-mail and PIN screens for the demo line, passing the line id as an intent
 * extra, fills their fields, presses save, and polls the server's voicemail state until the new
 * value shows up there. Setup starts a server and clears every table of the app database on the IO
 * dispatcher, so no rows from earlier tests are read. Both tests wait through until.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.FragmentVoicemailEmailBinding
import com.norlerel.digits.digits3x.databinding.FragmentVoicemailPinBinding
import com.norlerel.digits.digits3x.ui.dashboard.SignedIn
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/** The voicemail PIN and e-mail shortcuts, opened as the line settings open them on a phone, save on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class VoicemailShortcutsTest {
    private lateinit var server: StandInServer

    @Before fun startServer() {
        server = ProgramStart.server()
        // Cleared on Dispatchers.IO, and runBlocking returns only after all tables are empty.
        runBlocking(Dispatchers.IO) { DataBaseProvider.getInstance(ProgramStart.app).clearAllTables() }
    }
    @After fun stopServer() = server.stop()

    /**
     * Each round advances the main looper clock by 50 ms and sleeps 10 ms, so both posted
     * main-thread work and background threads make progress, for up to 10 seconds. It returns a
     * fresh call of done(), so a condition met right at the deadline still counts.
     */
    private fun until(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10) }
        return done()
    }

    @Test
    fun anUpdatedEmailIsSavedInTheVoicemailProfile() {
        SignedIn.activate()
        val intent = Intent(ProgramStart.app, VoicemailEmailActivity::class.java).putExtra("voicemail_email_line_id", ProgramStart.DEMO_LINE)
        val screen = Robolectric.buildActivity(VoicemailEmailActivity::class.java, intent).setup().get()
        // The new address is typed only after the profile GET has been seen, so the screen's load
        // comes before the edit.
        assertTrue(until { server.requests.any { it.method == "GET" && it.path.endsWith("vmprofile") } })
        val email = screen.findViewById<EditText>(R.id.email1)
        email.setText("ann@example.com")
        DataBindingUtil.findBinding<FragmentVoicemailEmailBinding>(email)!!.updateEmail.performClick()
        // Matches on a substring of the emailaddresses value's string form in any stored profile,
        // so the shape of that value does not matter.
        assertTrue(until { server.voicemail.profiles.values.any { "ann@example.com" in it.get("emailaddresses")?.toString().orEmpty() } })
    }

    @Test
    fun aChangedPinIsSavedOnTheServer() {
        SignedIn.activate()
        // The old PIN typed below must equal the PIN set here.
        server.voicemail.setPin(ProgramStart.DEMO_LINE, "1357")
        val intent = Intent(ProgramStart.app, VoicemailPinActivity::class.java).putExtra("voicemail_pin_line_id", ProgramStart.DEMO_LINE)
        val screen = Robolectric.buildActivity(VoicemailPinActivity::class.java, intent).setup().get()
        // Takes the first fragment that has a view, skipping any that have none.
        val pin = DataBindingUtil.getBinding<FragmentVoicemailPinBinding>(screen.supportFragmentManager.fragments.first { it.view != null }.requireView())!!
        pin.oldPin.setText("1357")
        pin.newPin.setText("4826")
        pin.newPinConfirm.setText("4826")
        pin.save.performClick()
        assertTrue(until { server.voicemail.pins.values.any { it == "4826" } })
    }
}
