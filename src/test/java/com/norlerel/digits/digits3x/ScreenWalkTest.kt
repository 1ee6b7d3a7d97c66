/*
 * Walks the program on a 360 by 740 dp phone the way a user would, from the welcome screen through
 * onboarding, sign-in and line activation into the dashboard. It then visits the calls and
 * contacts tabs, the dialer, the side drawer, settings and the sign-out dialog. On each screen,
 * look saves a dump and picture and adds Screens.faults to one list. That list is checked once at
 * the end, so every screen's faults are reported together. Screens.tap asserts that its touch
 * lands, so a control on the path that can't be reached stops the walk at once.
 */
package com.norlerel.digits.digits3x

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.digits3x.databinding.ActivityDashboardBinding
import com.norlerel.digits.digits3x.databinding.LineActivationFragmentBinding
import com.norlerel.digits.digits3x.permissions.PermissionUtil
import com.norlerel.digits.digits3x.ui.login.SignIn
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
    /**
     * JUnit makes a new instance for each test, so this list begins empty every time.
     */
    private val faults = mutableListOf<String>()

    @Before fun startServer() { server = ProgramStart.server() }
    @After fun stopServer() = server.stop()

    /**
     * Each fault gets the screen name as a prefix so the final assertion shows where it was found.
     */
    private fun look(screen: String, root: View) {
        Screens.dump(screen, root)
        faults += Screens.faults(root).map { "$screen: $it" }
    }

    private fun <T : View> View.find(id: Int): T = findViewById<T>(id)

    /**
     * Searches breadth first, one level of children at a time, and stops when a level is empty. It
     * returns the first shown TextView whose text equals the string resource, and throws
     * NoSuchElementException if there is none.
     */
    private fun View.withText(text: Int): View =
        generateSequence(listOf(this)) { it.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
            .flatten().first { it is TextView && it.isShown && it.text.toString() == context.getString(text) }

    /** The screen the last touch started, opened as Android would open it. */
    @Suppress("UNCHECKED_CAST")
    private fun opened(): View {
        var started: Intent? = null
        assertTrue(SignIn.runUntil { shadowOf(ProgramStart.app).nextStartedActivity?.also { started = it } != null })
        // The activity is built with the exact started intent so it sees the same extras. setup
        // takes it through create, start and resume.
        val screen = Robolectric.buildActivity(Class.forName(started!!.component!!.className) as Class<Activity>, started).setup().get()
        // The condition is never true, so this always idles the looper for the full 500 ms as a
        // fixed settle time.
        ProgramStart.idleUntil(500) { false }
        return screen.window.decorView
    }

    @Test
    fun eachScreenFromTheStartIsUsableOnAPhone() {
        shadowOf(ProgramStart.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ProgramStart.app.persistenceManager!!.setFcmRegistrationId("fcm-token") // what FcmClient stores once Firebase has issued a token
        val main = ProgramStart.launch().get()
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The result is ignored. If the destination is never reached, look records whatever is
        // shown instead.
        fun at(destination: Int) = ProgramStart.idleUntil { host.navController.currentDestination?.id == destination }
        val window = main.window.decorView

        at(R.id.welcome_destination); look("welcome", window)
        Screens.tap(window.find(R.id.skip))
        at(R.id.onboarding_destination); look("onboarding", window)
        Screens.tap(window.find(R.id.checkMark))
        Screens.tap(window.find(R.id.walkthrough_info_continue_btn))
        at(R.id.login_destination); look("login", window)

        // The carrier sign-in runs by itself; line activation lists the account's lines.
        assertTrue(SignIn.runUntil(60_000) { host.navController.currentDestination?.id == R.id.line_activation_destination })
        // Grants every permission in every line-activation group, flattened into one array.
        shadowOf(ProgramStart.app).grantPermissions(*PermissionUtil.lineActivationPermissions.flatMap { it.permissions }.toTypedArray())
        // Gets the data binding of the fragment now shown in the nav host. !! fails if that view
        // has no binding.
        val activation = DataBindingUtil.getBinding<LineActivationFragmentBinding>(host.childFragmentManager.primaryNavigationFragment!!.requireView())!!
        val lines = activation.linesRecyclerView
        // The rows come from the server's demo account, so the test waits until the list has at
        // least one child.
        assertTrue(SignIn.runUntil { lines.childCount > 0 })
        look("line-activation", window)
        Screens.tap(lines.getChildAt(0))
        Screens.tap(activation.navigateButton)

        val shell = opened()
        look("messages", shell)
        Screens.tap(shell.find(R.id.navigation_calls)); ProgramStart.idleUntil(500) { false }; look("calls", shell)
        // The dashboard layout is the first child of the content frame. Its floating action button
        // opens the dialer as a new activity.
        Screens.tap(DataBindingUtil.getBinding<ActivityDashboardBinding>(shell.find<ViewGroup>(R.id.content).getChildAt(0))!!.floatingActionButton)
        look("dialer", opened())
        Screens.tap(shell.find(R.id.navigation_contacts)); ProgramStart.idleUntil(500) { false }; look("contacts", shell)
        // The first ImageButton among the toolbar's children is taken as the control that opens
        // the drawer.
        Screens.tap(shell.find<Toolbar>(R.id.toolbar).let { bar -> (0 until bar.childCount).map { bar.getChildAt(it) }.first { it is ImageButton } })
        val drawer = shell.find<View>(R.id.side_nav_view).parent as DrawerLayout
        val frame = Canvas(Bitmap.createBitmap(shell.width, shell.height, Bitmap.Config.ARGB_8888))
        // The drawer's slide goes forward only as frames are drawn, so the shell is drawn into an
        // offscreen bitmap on each check until the drawer is open, for up to 5 s.
        assertTrue(SignIn.runUntil(5_000) { shell.draw(frame); drawer.isDrawerOpen(GravityCompat.START) }) // it slides in as frames are drawn
        look("drawer", shell.find(R.id.side_nav_view))
        Screens.tap(shell.withText(R.string.settings))
        look("settings", opened())
        // This searches the shell again after settings opened, so the sign-out entry is still
        // found in the drawer's view tree.
        Screens.tap(shell.withText(R.string.drawer_sign_out))
        ShadowDialog.getLatestDialog().let { assertTrue(it.isShowing); look("sign-out", it.window!!.decorView) }

        // Comparing with an empty list prints every collected fault when the test fails.
        assertEquals(emptyList<String>(), faults)
    }
}
