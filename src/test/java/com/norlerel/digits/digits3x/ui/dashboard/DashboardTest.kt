/*
 * Opens the dashboard of a signed-in user against a freshly started server, checks its line and
 * tab texts, moves to the calls tab and presses the floating button. The texts come from
 * ProgramStart.texts, in view order. The server is started before the test and stopped after it.
 */
package com.norlerel.digits.digits3x.ui.dashboard

import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.digits3x.DialerActivity
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.ActivityDashboardBinding
import com.norlerel.digits.digits3x.ui.dashboard.calls.CallsFragment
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

/** The dashboard shell of a signed-in user. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class DashboardTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = ProgramStart.server() }
    @After fun stopServer() {
        server.stop()
    }

    @Test
    fun dashboardShowsTheLineAndTabsAndTheCallsTabDialerButtonOpensTheDialer() {
        val activity = SignedIn.dashboard().get()
        val binding = DataBindingUtil.getBinding<ActivityDashboardBinding>(activity.findViewById<ViewGroup>(R.id.content).getChildAt(0))!!
        // Texts of the whole window in order: the line, then the three tab titles.
        assertEquals(listOf("My line (me)", "Messages", "Calls", "Contacts"), ProgramStart.texts(activity.window.decorView))

        activity.findViewById<View>(R.id.navigation_calls).performClick()
        // The condition never holds; the 1 s idle lets the tab's navigation settle before the host
        // is read.
        ProgramStart.idleUntil(1000) { false }
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_dashboard) as NavHostFragment
        assertTrue(host.childFragmentManager.primaryNavigationFragment is CallsFragment)
        // The first three texts are the calls tab's filters.
        assertEquals(listOf("All", "Missed", "Voicemails"), ProgramStart.texts(host.requireView()).take(3))

        binding.floatingActionButton.performClick()
        ProgramStart.idleUntil(300) { false }
        // nextStartedActivity must be the dialer, started by the button.
        assertEquals(DialerActivity::class.java.name, shadowOf(ProgramStart.app).nextStartedActivity.component?.className)
    }
}
