/*
 * Covers signing out from the dashboard drawer and the handling of repeated sign-out requests. The
 * first test registers Firebase components and confirms the sign-out dialog. It then checks that
 * the server session is closed, the login and line-activation flags are reset, and the dashboard
 * started MainActivity, which lands on onboarding when built from that intent. The second test
 * sets the handler's dialog value twice and recreates the activity. It then expects exactly one
 * AlertDialogFragment, whose positive button resets the value to (false, false).
 */
package com.norlerel.digits.digits3x.ui.main

import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.components.ComponentDiscoveryService
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.messaging.FirebaseMessagingRegistrar
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.digits3x.MainActivity
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.NavLayoutBinding
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dashboard.SignedIn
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
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

/** Sign out from the dashboard drawer ends the server session and brings back onboarding. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class SignOutTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = ProgramStart.server() }
    @After fun stopServer() {
        server.stop()
    }

    /**
     * What the merged manifest of a Gradle build gives Firebase (its component registrars and an app
     * from google-services values), which the sign-out's push-token deletion needs.
     */
    private fun firebase() {
        val app = ProgramStart.app
        // Firebase discovers component registrars from meta-data on ComponentDiscoveryService.
        // Each key is the components prefix plus a registrar's class name, and each value names
        // ComponentRegistrar.
        shadowOf(app.packageManager).addOrUpdateService(ServiceInfo().apply {
            name = ComponentDiscoveryService::class.java.name
            packageName = app.packageName
            metaData = Bundle().apply {
                listOf(FirebaseMessagingRegistrar::class.java, FirebaseInstallationsRegistrar::class.java, TransportRegistrar::class.java)
                    .forEach { putString("com.google.firebase.components:" + it.name, ComponentRegistrar::class.java.name) }
            }
        })
        // The default app is created after the service entry exists, so its components are found
        // during initialisation.
        FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("stand-in").setProjectId("stand-in").build())
    }

    @Test
    fun signOutClosesTheSessionAndReturnsToOnboarding() {
        // This must run before the dashboard exists, so Firebase is ready when the sign-out runs.
        firebase()
        ProgramStart.app.persistenceManager!!.setWelcomeComplete(true) // seen before signing in
        val dashboard = SignedIn.dashboard().get()
        DataBindingUtil.getBinding<NavLayoutBinding>(dashboard.findViewById(R.id.side_nav_view))!!.drawerSignOutItem.performClick()
        // Idling lets the confirmation dialog show before it is fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        assertTrue(ProgramStart.idleUntil { dashboard.isFinishing })
        assertFalse(server.accounts.sessions.single().open)
        val prefs = ProgramStart.app.persistenceManager!!
        assertTrue(prefs.isLoginRequired)
        assertFalse(prefs.isLineActivationComplete())

        // MainActivity is built from the very intent the dashboard started, so the restart carries
        // exactly what the program put in it.
        val restart = shadowOf(dashboard).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertTrue(ProgramStart.idleUntil { host.navController.currentDestination?.id == R.id.onboarding_destination })
    }

    @Test
    fun repeatedAndRedeliveredSignOutRequestsKeepOneWorkingDialog() {
        val main = ProgramStart.launch()
        // Setting the same pair twice checks that a duplicate request adds no second dialog.
        repeat(2) { main.get().regUiEventHandler._shouldDisplayLogOutDialog.value = Pair(true, false) }
        // A condition that is never true makes idleUntil just run the looper for one second.
        ProgramStart.idleUntil(1_000) { false }
        main.recreate() // a rotation: the value is delivered again to the new activity
        ProgramStart.idleUntil(1_000) { false }
        val dialogs = main.get().supportFragmentManager.fragments.filterIsInstance<AlertDialogFragment>()
        // Exactly one dialog must survive both the duplicate and the recreation.
        assertEquals(1, dialogs.size)
        (dialogs.single().dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming must reset the value to (false, false).
        assertTrue(ProgramStart.idleUntil { main.get().regUiEventHandler.shouldDisplayLogOutDialog.value == Pair(false, false) })
    }
}
