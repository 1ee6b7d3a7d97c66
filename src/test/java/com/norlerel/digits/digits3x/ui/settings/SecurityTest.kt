/*
 * Checks the security settings under Robolectric: enabling the passcode by entering the same PIN
 * twice on PassCodeManageActivity, keeping a single SecurityFragment across recreate, and closing
 * the fingerprint dialog without leaving a back stack entry. Each test builds SecurityActivity,
 * idles the main looper, then reads the FragmentSecurityBinding of the fragment in R.id.container.
 * Digits are pressed through the passcode keyboard binding with an idle after each press, so the
 * screen handles one digit before the next arrives.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import androidx.databinding.DataBindingUtil
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityPasscodeManageBinding
import com.norlerel.digits.digits3x.databinding.CustomPasscodeDialogBinding
import com.norlerel.digits.digits3x.databinding.FragmentSecurityBinding
import com.norlerel.digits.digits3x.databinding.KeyboardPasscodeBinding
import com.norlerel.digits.digits3x.ui.dialog.CustomPassCodeDialog
import com.norlerel.digits.digits3x.ui.settings.fragment.SecurityFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import stubs.server.StandInServer

/** The passcode lock set from the security screen, opened as the dashboard drawer opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class SecurityTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = ProgramStart.server() }
    @After fun stopServer() = server.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Picks a key by the character's offset from '0'; for example '3' - '0' is 3, which presses
     * key3. A non-digit gives an index outside 0..9 and throws.
     */
    private fun KeyboardPasscodeBinding.type(pin: String) = pin.forEach {
        listOf(key0, key1, key2, key3, key4, key5, key6, key7, key8, key9)[it - '0'].performClick()
        idle()
    }

    @Test
    fun passcodeEnteredTwiceLocksTheApp() {
        val security = Robolectric.buildActivity(SecurityActivity::class.java, Intent(ProgramStart.app, SecurityActivity::class.java)).setup().get()
        idle()
        val list = DataBindingUtil.getBinding<FragmentSecurityBinding>(security.supportFragmentManager.findFragmentById(R.id.container)!!.requireView())!!
        // The switch starts unchecked, so the checked state asserted at the end can only come from
        // this flow.
        assertFalse(list.passCode.isChecked)
        list.passCodeItem.performClick()
        idle()
        val manage = shadowOf(security).nextStartedActivity
        assertEquals(PassCodeManageActivity::class.java.name, manage.component?.className)

        val screen = Robolectric.buildActivity(PassCodeManageActivity::class.java, manage).setup().get()
        // findBinding searches from pin_field up through its parents to the nearest view that
        // holds a binding, here the activity's root binding.
        val binding = DataBindingUtil.findBinding<ActivityPasscodeManageBinding>(screen.findViewById(R.id.pin_field))!!
        binding.keyboard.type("1234")
        // After the first four digits the prompt asks for the passcode again; a matching second
        // entry finishes the screen.
        assertEquals(screen.getString(R.string.passcode_re_enter_passcode), binding.passcodelockPrompt.text.toString())
        binding.keyboard.type("1234")
        assertTrue(screen.isFinishing)

        // The app-wide lock must now report a password, and a newly built SecurityActivity must
        // show the switch checked from that state.
        assertTrue(ProgramStart.app.defaultAppLock!!.isPasswordLocked)
        Robolectric.buildActivity(SecurityActivity::class.java, Intent(ProgramStart.app, SecurityActivity::class.java)).setup().get().let {
            idle()
            assertTrue(DataBindingUtil.getBinding<FragmentSecurityBinding>(it.supportFragmentManager.findFragmentById(R.id.container)!!.requireView())!!.passCode.isChecked)
        }
    }

    @Test
    fun aRecreatedSecurityScreenKeepsOneList() {
        val security = Robolectric.buildActivity(SecurityActivity::class.java, Intent(ProgramStart.app, SecurityActivity::class.java)).setup().recreate().get()
        idle()
        assertEquals(1, security.supportFragmentManager.fragments.count { it is SecurityFragment })
    }

    @Test
    fun theFingerprintDialogLeavesNoBackStackEntry() {
        // A phone with no biometrics: the fingerprint option offers the system settings in a dialog.
        Shadow.extract<ShadowBiometricManager>(ProgramStart.app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        val security = Robolectric.buildActivity(SecurityActivity::class.java, Intent(ProgramStart.app, SecurityActivity::class.java)).setup().get()
        idle()
        val fragment = security.supportFragmentManager.findFragmentById(R.id.container)!!
        DataBindingUtil.getBinding<FragmentSecurityBinding>(fragment.requireView())!!.fingerprintItem.performClick()
        idle()
        // Found by the tag "dialog" in the fragment's child manager; the cast fails if a fragment
        // of another type holds that tag.
        val dialog = fragment.childFragmentManager.findFragmentByTag("dialog") as CustomPassCodeDialog
        DataBindingUtil.getBinding<CustomPasscodeDialogBinding>(dialog.requireView())!!.cancel.performClick()
        idle()
        // No child back stack entries may remain after cancelling, so the back press below reaches
        // the activity and finishes it.
        assertEquals(0, fragment.childFragmentManager.backStackEntryCount)
        security.onBackPressedDispatcher.onBackPressed()
        assertTrue(security.isFinishing)
    }
}
