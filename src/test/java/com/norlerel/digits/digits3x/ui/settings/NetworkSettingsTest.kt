/*
 * Exercises the cellular mode switch of the network settings under Robolectric, with phone-state
 * permissions granted first. The first test walks LineManagementActivity's NavHostFragment from
 * the line list to the network settings, flips the switch, and waits for a register request marked
 * as a mode switch and for the switch to end checked and enabled. The second opens
 * NetworkSettingsActivity with no SIM number stored, so the switch opens EnterSIMNumberDialog. It
 * then recreates the activity and checks that every restored dialog shows the enter_sim_no header.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.Manifest
import android.content.Intent
import android.os.Looper
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.EnterSimDialogBinding
import com.norlerel.digits.digits3x.databinding.FragmentNetworkSettingsBinding
import com.norlerel.digits.digits3x.databinding.LineManagementFragmentBinding
import com.norlerel.digits.digits3x.ui.dashboard.SignedIn
import com.norlerel.digits.digits3x.ui.dialog.EnterSIMNumberDialog
import com.norlerel.digits.digits3x.util.Utils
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
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/** Cellular mode turned on from the network settings, opened from the drawer's settings. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class NetworkSettingsTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = ProgramStart.server() }
    @After fun stopServer() {
        server.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun cellularModeReRegistersTheLinesWithAModeSwitch() {
        SignedIn.activate()
        runBlocking { Utils.updateNativeLine(ProgramStart.DEMO_LINE) } // the SIM number, as its verification stores it
        // Granted before the activity is built, so permission checks made during setup already see
        // them.
        shadowOf(ProgramStart.app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        val activity = Robolectric.buildActivity(LineManagementActivity::class.java, Intent(ProgramStart.app, LineManagementActivity::class.java)).setup().get()
        idle()
        // The line list and the network settings are both destinations of this host.
        // primaryNavigationFragment is whichever one is current, so the same lookup gives the list
        // before the click and the settings after it.
        val master = activity.supportFragmentManager.findFragmentById(R.id.master_fragment) as NavHostFragment
        DataBindingUtil.getBinding<LineManagementFragmentBinding>(master.childFragmentManager.primaryNavigationFragment!!.requireView())!!
            .textViewNetwork.performClick()
        idle()
        val settings = DataBindingUtil.getBinding<FragmentNetworkSettingsBinding>(master.childFragmentManager.primaryNavigationFragment!!.requireView())!!

        settings.minutesDataSwitch.performClick()
        // Polls the recorded requests until one has a path ending in /register and
        // it.h("modeSwitch") gives "true".
        assertTrue(ProgramStart.idleUntil { server.requests.any { it.path.endsWith("/register") && it.h("modeSwitch") == "true" } })
        // Both states must hold in the same check; a switch that is checked but still disabled
        // keeps the poll going.
        assertTrue(ProgramStart.idleUntil { settings.minutesDataSwitch.isChecked && settings.minutesDataSwitch.isEnabled })
    }

    @Test
    fun simNumberDialogKeepsItsTitleAfterRotation() {
        SignedIn.activate() // no SIM number stored, so cellular mode asks for it first
        shadowOf(ProgramStart.app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        val screen = Robolectric.buildActivity(NetworkSettingsActivity::class.java, Intent(ProgramStart.app, NetworkSettingsActivity::class.java)).setup()
        idle()
        // Looked up by tag on every call because recreate replaces the activity and its fragments;
        // a reference taken earlier would point at the destroyed instance.
        fun shown() = screen.get().supportFragmentManager.findFragmentByTag(NetworkSettingsFragment.TAG)!!
        DataBindingUtil.getBinding<FragmentNetworkSettingsBinding>(shown().requireView())!!.minutesDataSwitch.performClick()
        assertTrue(ProgramStart.idleUntil { shown().childFragmentManager.findFragmentByTag(EnterSIMNumberDialog.TAG) != null })
        screen.recreate()
        idle()
        val headers = shown().childFragmentManager.fragments.filterIsInstance<EnterSIMNumberDialog>()
            .map { DataBindingUtil.getBinding<EnterSimDialogBinding>(it.requireView())!!.viewModel!!.dialogHeader.value }
        // distinct() merges equal headers, so this passes with one or more restored dialogs as
        // long as each shows enter_sim_no; with no dialog the list is empty and the assertion
        // fails.
        assertEquals(listOf(screen.get().getString(R.string.enter_sim_no)), headers.distinct())
    }
}
