/*
 * Exercises the dial pad of DialerActivity against a server from ProgramStart. Digits are clicked
 * key by key, the audio call button is pressed, and the intent queued for CallActivity is checked;
 * an empty field must queue nothing. A third test shows ThirdcallDialogFragment and recreates the
 * activity to check the dialog is restored under its tag. Each UI step is followed by idle(), so
 * posted work has run before anything is asserted.
 */
package com.norlerel.digits.digits3x.ui.dialer

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.databinding.DataBindingUtil
import com.norlerel.digits.digits3x.DialerActivity
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.DialerFragmentBinding
import com.norlerel.digits.digits3x.databinding.DialerKeypadBinding
import com.norlerel.digits.digits3x.ui.calling.CallActivity
import com.norlerel.digits.digits3x.util.DigitsServiceIntents
import com.norlerel.digits.digits3x.util.InitiateOutgoingCallListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/** A number typed on the dial pad is placed as a call. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class DialerTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = ProgramStart.server() }
    @After fun stopServer() = server.stop()

    /**
     * Sets up the activity and idles so the fragment in R.id.container has its view. It then
     * returns the DialerFragment's binding; the cast fails if another fragment sits there.
     */
    private fun open(): DialerFragmentBinding {
        val activity = Robolectric.buildActivity(
            DialerActivity::class.java, Intent(ProgramStart.app, DialerActivity::class.java)
        ).setup().get()
        idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as DialerFragment
        return DataBindingUtil.getBinding(fragment.requireView())!!
    }

    /**
     * Runs the tasks already due on the main looper without moving its clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Any character other than a digit or '*' maps to the hash key.
     */
    private fun DialerKeypadBinding.key(c: Char): View = when (c) {
        '0' -> button0; '1' -> button1; '2' -> button2; '3' -> button3; '4' -> button4
        '5' -> button5; '6' -> button6; '7' -> button7; '8' -> button8; '9' -> button9
        '*' -> buttonStar; else -> buttonHash
    }

    @Test
    fun typedNumberIsCalled() {
        val binding = open()
        "42555501009".forEach { binding.dialerKeyPad.key(it).performClick() }
        // Eleven digits are typed and delete removes the last one, so 42555501009 becomes
        // 4255550100.
        binding.ibDelete.performClick()
        idle()
        assertEquals("4255550100", binding.etInput.text.toString())

        binding.dialerKeyPad.ibCallAudio.performClick()
        idle()
        val started = shadowOf(ProgramStart.app).nextStartedActivity
        assertEquals(CallActivity::class.java.name, started.component?.className)
        // The number travels in EXTRA_REMOTE_URI exactly as it shows in the field.
        assertEquals("4255550100", started.getStringExtra(DigitsServiceIntents.EXTRA_REMOTE_URI))
    }

    @Test
    fun emptyNumberPlacesNoCall() {
        val binding = open()
        binding.dialerKeyPad.ibCallAudio.performClick()
        idle()
        // nextStartedActivity is null when nothing was started.
        assertNull(shadowOf(ProgramStart.app).nextStartedActivity)
    }

    @Test
    fun thirdCallDialogIsShownAgainAfterRotation() {
        // The controller is kept rather than the activity, so recreate() can be called and get()
        // then returns the new instance.
        val screen = Robolectric.buildActivity(DialerActivity::class.java, Intent(ProgramStart.app, DialerActivity::class.java)).setup()
        // As Utils.initiateOutgoingCall shows it while two calls are active.
        ThirdcallDialogFragment(InitiateOutgoingCallListener(screen.get(), "4255550100", null, null)).show(screen.get().supportFragmentManager, "third")
        idle()
        // recreate() destroys and rebuilds the activity as a configuration change would. The
        // dialog must come back from saved state under the same tag.
        screen.recreate()
        idle()
        assertNotNull(screen.get().supportFragmentManager.findFragmentByTag("third"))
    }
}
