/*
 * Simulates a start with data from a 2.x install. It writes 2.x preference values before launch,
 * starts the program, and expects it to end on the welcome destination with MigrationManager no
 * longer reporting an upgrade case. The per-test server gives the stored session URL a live
 * endpoint.
 */
package com.norlerel.digits.digits3x.migration

import android.content.Context
import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.coresdk.migration.MigrationManager
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/** The start with 2.x data left on the device. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class MigrationTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = ProgramStart.server() }
    @After fun stopServer() {
        server.stop()
    }

    @Test
    fun unsupported2xVersionIsSignedOutThenWelcomed() {
        val app = ProgramStart.app
        // The preferences file is named from the package name; commit writes synchronously, so the
        // values exist before launch.
        app.getSharedPreferences("${app.packageName}.UCC_PREF", Context.MODE_PRIVATE).edit()
            .putString("app_stored_version_name", "2.5.9").putBoolean("is_login_required", false)
            // A signed-in 2.x session, its server being the stand-in.
            .putString("url_others", server.url).putString("ucc_session_id", "s2x").putString("ucc_client_id", "c2x").commit()
        val activity = ProgramStart.launch().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // Waits with a 20_000 timeout for the host's nav controller to reach the welcome
        // destination.
        assertTrue(ProgramStart.idleUntil(20_000) { host.navController.currentDestination?.id == R.id.welcome_destination })
        // isUpgradeCase is called inside runBlocking; false means the stored 2.x state no longer
        // counts as an upgrade.
        assertFalse(runBlocking { MigrationManager.isUpgradeCase() })
    }
}
