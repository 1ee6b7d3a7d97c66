/*
 * Drives the engineering menu in Robolectric. A fresh server is started before each test and
 * stopped after it. The menu opens through EngMenuActivity with the intent EngMenuUtil builds. The
 * test then clicks through the environment chooser and checks both the stored environment and the
 * shown value. The main looper is idled after each step, because fragment transactions, dialogs
 * and click handlers only run once queued main-thread work is executed.
 */
package com.norlerel.digits.digits3x.engmenu

import android.os.Looper
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.EngMenuFragmentBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

/** The engineering menu, opened with the intent the onboarding code prompt starts. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class EngMenuTest {
    /**
     * Set in startServer and stopped in stopServer, so each test gets its own server.
     */
    private lateinit var server: StandInServer

    @Before fun startServer() { server = ProgramStart.server() }
    @After fun stopServer() = server.stop()

    /**
     * Runs every task waiting on the paused main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun choosingAnotherEnvironmentStoresItAndOffersARestart() {
        val activity = Robolectric.buildActivity(EngMenuActivity::class.java, EngMenuUtil.getEngMenuIntent(ProgramStart.app)).setup().get()
        idle()
        // After setup and one idle, R.id.container holds the menu fragment; the !! fails the test
        // if it does not.
        val menu = activity.supportFragmentManager.findFragmentById(R.id.container)!!
        val binding = DataBindingUtil.getBinding<EngMenuFragmentBinding>(menu.requireView())!!
        // Before any choice the menu shows PRODUCTION.
        assertEquals("PRODUCTION", binding.envSelection.text.toString())

        // The environment row (the one before the value it shows) opens the chooser.
        val row = binding.envSelection.parent as ViewGroup
        row.getChildAt(row.indexOfChild(binding.envSelection) - 1).performClick()
        idle()
        // The dialog the row click just opened; the cast fails if it is not an AlertDialog.
        val chooser = ShadowDialog.getLatestDialog() as AlertDialog
        shadowOf(chooser.listView).performItemClick(1) // Staging
        idle()

        // The choice must reach persistence and the shown value, and must add the restart
        // confirmation to the menu's child fragments under that tag.
        assertEquals("STAGING", ProgramStart.app.persistenceManager!!.getApiEnvironmentFromPersistence())
        assertEquals("STAGING", binding.envSelection.text.toString())
        assertNotNull(menu.childFragmentManager.findFragmentByTag("KillAndRestartConfirmationDialogFragment"))
    }
}
