/*
 * Tests the line activation step behind sign-in. One test posts a SOC registration failure on
 * UiEventManager and waits for the app's registration handler to raise its SOC error flag. Another
 * signs in through SignIn, grants the activation permissions and checks the first listed line.
 * After the navigate button it expects the dashboard intent, the completion flag in persistence,
 * and the line registered on one of the server account's devices. The third seeds a saved
 * selection of two numbers and expects only one to be counted.
 */
package com.norlerel.digits.digits3x.ui.lineActivation

import androidx.databinding.DataBindingUtil
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.registrationManager.RegistrationUiEvents
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.databinding.LineActivationFragmentBinding
import com.norlerel.digits.digits3x.permissions.PermissionUtil
import com.norlerel.digits.digits3x.ui.dashboard.DashboardActivity
import com.norlerel.digits.digits3x.ui.login.SignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/** After sign-in the user picks a line and activates it (DaaS register); the dashboard opens. The add-line flow starts here too (AddLineTest). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class LineActivationTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = ProgramStart.server() }
    @After fun stopServer() = server.stop()

    @Test
    fun aLineRefusedForItsSocRaisesTheSocError() {
        UiEventManager.postEvent(RegistrationUiEvents.OnSocErrorRegistrationFailed(listOf(ProgramStart.DEMO_LINE)))
        // The handler may still be null, which reads as not raised yet.
        assertTrue(ProgramStart.idleUntil { ProgramStart.app.mRegistrationUiEventsHandler?.shouldDisplaySocError?.value == true })
    }

    @Test
    fun activatingTheCheckedLineRegistersItAndOpensTheDashboard() {
        val host = SignIn.toLineActivation()
        // Each permission group's permissions are flattened into one vararg array and granted
        // before the line is picked.
        shadowOf(ProgramStart.app).grantPermissions(*PermissionUtil.lineActivationPermissions.flatMap { it.permissions }.toTypedArray())
        val fragment = host.childFragmentManager.primaryNavigationFragment as LineActivationFragment
        val binding = DataBindingUtil.getBinding<LineActivationFragmentBinding>(fragment.requireView())!!
        assertTrue(SignIn.runUntil { (fragment.mAdapter?.itemCount ?: 0) > 0 })
        val recycler = binding.linesRecyclerView
        // Measuring and laying out into a 1000 by 1000 box makes the recycler create view holders,
        // so position 0 can be found.
        recycler.measure(0, 0); recycler.layout(0, 0, 1000, 1000)
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle() // the checked state reaches the view model
        binding.navigateButton.performClick()
        var started: android.content.Intent? = null
        // nextStartedActivity pops the intent, so it is kept in started at the moment it appears.
        SignIn.runUntil { shadowOf(ProgramStart.app).nextStartedActivity?.also { started = it } != null }

        assertEquals(DashboardActivity::class.java.name, started?.component?.className)
        assertTrue(ProgramStart.app.persistenceManager!!.isLineActivationComplete())
        // The server must hold exactly one account, and at least one of its devices must list
        // DEMO_LINE.
        assertTrue(server.accounts.all.single().devices.any { ProgramStart.DEMO_LINE in it.registeredLines })
    }

    @Test
    fun aSavedSelectionCountsOnlyTheLinesStillListed() {
        // The saved map holds DEMO_LINE and 12065550199; the expected count of 1 means only
        // DEMO_LINE counts.
        ProgramStart.app.persistenceManager!!.saveSelectedLineMap(mutableMapOf("user1@example.com" to mutableListOf(ProgramStart.DEMO_LINE, "12065550199")))
        val fragment = SignIn.toLineActivation().childFragmentManager.primaryNavigationFragment as LineActivationFragment
        // Both adapter rows and isSaveLineClicked must be ready; the idle after this lets the
        // enabled count's update run before it is read.
        assertTrue(SignIn.runUntil { (fragment.mAdapter?.itemCount ?: 0) > 0 && fragment.viewModel.isSaveLineClicked.value == true })
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(1, fragment.viewModel.enabledLinesCount.value)
    }
}
