/*
 * Sets persisted flags before launch and reads where MainActivity's navigation host settles once
 * it leaves the R.id.main start destination. Signed in with welcome and onboarding done leads to
 * line activation; welcome seen alone leads to onboarding.
 */
package com.norlerel.digits.digits3x.ui.main

import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/** MainFragment's routing past the welcome pager (ProgramStartTest has welcome and dashboard). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class MainFragmentTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = ProgramStart.server() }
    @After fun stopServer() = server.stop()

    private fun destinationAfterStart(): Int? {
        val activity = ProgramStart.launch().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The wait's result is ignored. If the host never leaves R.id.main, that id is returned
        // and the caller's assertion reports it.
        ProgramStart.idleUntil { host.navController.currentDestination?.id != R.id.main }
        return host.navController.currentDestination?.id
    }

    @Test
    fun signedInUserWithoutActivatedLinesGoesToLineActivation() {
        ProgramStart.app.persistenceManager!!.apply {
            setWelcomeComplete(true)
            setOnboardingComplete(true)
            setLoginRequired(false)
        }
        assertEquals(R.id.line_activation_destination, destinationAfterStart())
    }

    @Test
    fun welcomeSeenGoesToOnboarding() {
        ProgramStart.app.persistenceManager!!.setWelcomeComplete(true)
        assertEquals(R.id.onboarding_destination, destinationAfterStart())
    }
}
