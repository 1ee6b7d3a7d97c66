/*
 * Starts the program through ProgramStart.launch, which sends a launcher intent to MainActivity,
 * and checks where the start leads. Fresh prefs end on the welcome destination in the nav host.
 * Prefs that record a completed line activation make MainActivity start DashboardActivity and
 * finish. Any start enqueues the unique "Dump Logs" work with a connected-network constraint. Each
 * test gets its own server on the JVM-wide port that ProvidersBeforeOnCreate sets before App
 * starts.
 */
package com.norlerel.digits.digits3x

import androidx.navigation.fragment.NavHostFragment
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.norlerel.digits.digits3x.ui.dashboard.DashboardActivity
import com.norlerel.digits.digits3x.ui.onboarding.welcome.WelcomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/** The program's start through App's graph: MainFragment routes by the prefs. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class ProgramStartTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = ProgramStart.server() }
    @After fun stopServer() = server.stop()

    @Test
    fun freshPrefsShowTheWelcomeScreen() {
        val activity = ProgramStart.launch().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // Routing happens after launch returns, so the main looper is run until the welcome
        // destination appears. The result is ignored, and the next assertion reports the
        // destination actually reached.
        ProgramStart.idleUntil { host.navController.currentDestination?.id == R.id.welcome_destination }
        assertEquals(R.id.welcome_destination, host.navController.currentDestination?.id)
        assertTrue(host.childFragmentManager.primaryNavigationFragment is WelcomeFragment)
    }

    @Test
    fun recordedLineActivationOpensTheDashboard() {
        // This is stored before launch so MainFragment reads it while routing. If
        // persistenceManager is null, !! fails the test at this line.
        ProgramStart.app.persistenceManager!!.setLineActivationComplete(true)
        val activity = ProgramStart.launch().get()
        val started = shadowOf(ProgramStart.app).nextStartedActivity
        assertEquals(DashboardActivity::class.java.name, started.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theStartSchedulesTheLogUploadOnAnyConnectedNetwork() {
        ProgramStart.launch()
        var upload: WorkInfo? = null
        // getWorkInfosForUniqueWork gives a future that get() blocks on. The list stays empty, so
        // firstOrNull is null, until the start has enqueued the work; also keeps the WorkInfo for
        // the constraint check.
        assertTrue(ProgramStart.idleUntil {
            WorkManager.getInstance(ProgramStart.app).getWorkInfosForUniqueWork("Dump Logs").get().firstOrNull()?.also { upload = it } != null
        })
        assertEquals(NetworkType.CONNECTED, upload!!.constraints.requiredNetworkType)
    }
}
