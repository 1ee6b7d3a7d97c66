package com.norlerel.digits.digits3x

import android.Manifest
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

/**
 * The screens within reach of the start on a phone of 360 by 740 dp, followed by touch from the first screen: each
 * control and text they show has a size, lies on the screen, shows and is reached by a touch (Screens.faults).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class], qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenWalkTest {
    private lateinit var server: StandInServer
    private val faults = mutableListOf<String>()

    @Before fun startServer() { server = ProgramStart.server() }
    @After fun stopServer() = server.stop()

    private fun look(screen: String, root: View) {
        Screens.dump(screen, root)
        faults += Screens.faults(root).map { "$screen: $it" }
    }

    private fun <T : View> View.find(id: Int): T = findViewById<T>(id)

    @Test
    fun eachScreenFromTheStartIsUsableOnAPhone() {
        shadowOf(ProgramStart.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val main = ProgramStart.launch().get()
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        fun at(destination: Int) = ProgramStart.idleUntil { host.navController.currentDestination?.id == destination }
        val window = main.window.decorView

        at(R.id.welcome_destination); look("welcome", window)
        Screens.tap(window.find(R.id.skip))
        at(R.id.onboarding_destination); look("onboarding", window)
        Screens.tap(window.find(R.id.checkMark))
        Screens.tap(window.find(R.id.walkthrough_info_continue_btn))
        ShadowDialog.getLatestDialog()?.let { look("notification-rationale", it.window!!.decorView) }

        assertEquals(emptyList<String>(), faults)
    }
}
