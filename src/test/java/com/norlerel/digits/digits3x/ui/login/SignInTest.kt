package com.norlerel.digits.digits3x.ui.login

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.digits3x.MainActivity
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.domain.interactor.register.RegistrationInteractor
import java.time.Duration
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Runnable
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/** After onboarding the program signs in (stand-in carrier sign-in, DaaS token and session, DMS role) and shows line activation. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class SignInTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = ProgramStart.server() }
    @After fun stopServer() = server.stop()

    @Test
    fun signInOpensLineActivationWithSessionAndRole() {
        val host = SignIn.toLineActivation()

        assertEquals(R.id.line_activation_destination, host.navController.currentDestination?.id)
        assertTrue(server.accounts.sessions.single().open)
        assertFalse(ProgramStart.app.persistenceManager!!.isLoginRequired())
        val profile = runBlocking { ProgramStart.app.userProfileRepository!!.getUserProfile() }
        assertEquals(server.accounts.all.single().role, profile?.userProfileEntity?.roleType)
    }

    @Test
    fun refusedDaasTokenKeepsTheUserSignedOut() {
        server.accounts.all.clear() // the orchestrator knows no account for the carrier's auth code
        val host = SignIn.launchToLogin()
        // The program asks for the refused token three times, 3 s apart in real time on its IO dispatcher: those 6 s
        // left the wait 2 s for the sign-in's work, too little on a loaded machine. Here the asks follow each other at once.
        RegistrationInteractor::class.java.getDeclaredField("ioDispatcher").apply { isAccessible = true }
            .set((host.requireActivity() as MainActivity).registrationInteractor, IoWithoutDelays)
        assertTrue("sign-out dialog", SignIn.runUntil(8_000) { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true })

        assertEquals(R.id.login_destination, host.navController.currentDestination?.id)
        assertTrue(server.accounts.sessions.isEmpty())
        assertTrue(ProgramStart.app.persistenceManager!!.isLoginRequired())
        val message = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(android.R.id.message)
        val signedOut = ProgramStart.app.getString(R.string.log_out_with_customer_care, "")
        assertTrue(message.text.startsWith(signedOut.substringBefore(',')))
    }
}

/** Dispatchers.IO whose delays end at once. */
@OptIn(InternalCoroutinesApi::class)
private object IoWithoutDelays : CoroutineDispatcher(), Delay {
    override fun dispatch(context: CoroutineContext, block: Runnable) = Dispatchers.IO.dispatch(context, block)
    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) = continuation.resume(Unit)
}

/** The sign-in as the program runs it from its start, for the tests of the screens behind it. */
object SignIn {
    /** Launches the program with welcome and onboarding done; returns MainActivity's host once line activation shows. */
    fun toLineActivation(): NavHostFragment = launchToLogin().also { host ->
        // On two busy cores the sign-in has taken more than 20 s.
        assertTrue("line activation", runUntil(60_000) { host.navController.currentDestination?.id == R.id.line_activation_destination })
    }

    fun launchToLogin(): NavHostFragment {
        ProgramStart.app.persistenceManager!!.apply {
            setWelcomeComplete(true)
            setOnboardingComplete(true)
            setFcmRegistrationId("fcm-token") // what FcmClient stores once Firebase has issued a token
        }
        val activity: MainActivity = ProgramStart.launch().get()
        return activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    }

    /** Runs the main looper, its clock moving on as the program's delays need, until [done]. */
    fun runUntil(timeoutMs: Long = 20_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            if (System.currentTimeMillis() > end) return false
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        return true
    }
}
