package com.norlerel.digits.digits3x.ui.dashboard.conversations

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.digits3x.databinding.FragmentConversationsBinding
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.norlerel.digits.coresdk.RegistrationAgent
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager
import com.norlerel.digits.digits3x.MainActivity
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.ui.dashboard.DashboardActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/**
 * The signed-in program on its conversations tab: sign-in and line activation run once against the
 * stand-in server as the login and line-activation screens run them, then the launcher opens the
 * dashboard. The line carries its country code, as the program's line ids do.
 */
object Chat {
    const val LINE = ProgramStart.DEMO_LINE
    const val PEER = "13135550000"

    /** The stand-in server on the test JVM's one port, set before App starts (ProgramStart.serverPort). */
    fun server(): StandInServer = ProgramStart.server()

    /** The launcher and the dashboard of the last [dashboard], to move the program to the background and back. */
    lateinit var launcher: ActivityController<MainActivity>
    lateinit var screen: ActivityController<DashboardActivity>

    /** The screens of this test's App that are started (and resumed), as its lifecycle callbacks report them. */
    private val startedScreens = mutableSetOf<Activity>()
    private val resumedScreens = mutableSetOf<Activity>()
    private val shown = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, state: Bundle?) {}
        override fun onActivityStarted(activity: Activity) { startedScreens += activity }
        override fun onActivityResumed(activity: Activity) { resumedScreens += activity }
        override fun onActivityPaused(activity: Activity) { resumedScreens -= activity }
        override fun onActivityStopped(activity: Activity) { startedScreens -= activity }
        override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * The test's end: every screen still shown is paused and stopped, so the app goes to the background before the
     * server stops. In the foreground the socket's close starts a session recovery whose next attempt, 3 s later in
     * real time, reaches the next test's server on the same port while that test signs in and registers.
     */
    fun stop(server: StandInServer) {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        resumedScreens.toList().forEach { instrumentation.callActivityOnPause(it) }
        startedScreens.toList().forEach { instrumentation.callActivityOnStop(it) }
        // The process's stop comes 700 ms after the last screen's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue("in the background", ProgramStart.idleUntil(3000) { !RegistrationManager.isAppInForeground })
        server.stop()
    }

    fun dashboard(): DashboardActivity = runBlocking {
        val prefs = ProgramStart.app.persistenceManager!!
        val lines = LinesRepository(DataBaseProvider.getInstance(ProgramStart.app))
        startedScreens.clear(); resumedScreens.clear()
        ProgramStart.app.registerActivityLifecycleCallbacks(shown)
        // Bounds as long as the three tries of 5 s had: a first start on a loaded machine took 8.3 s here.
        RegistrationAgent.initGetLinesAndDevices("user1", prefs.uniqueSessionNumber ?: "",
            "https://cpaas-geo.carrier.example/v1/digitsApi/", "", "") {}
        assertTrue("lines", ProgramStart.idleUntil(15_000) { runBlocking { lines.getLineById(LINE) } != null })
        var registered: Boolean? = null
        RegistrationAgent.registerLines(listOf(lines.getLineById(LINE)!!), "", false, false, false) { registered = it }
        assertTrue("registered", ProgramStart.idleUntil(15_000) { registered != null })
        prefs.setUserLogoutStatus(false) // as the login screen records a sign-in
        prefs.setLineActivationComplete(true)
        launcher = ProgramStart.launch()
        val started: Intent = shadowOf(ProgramStart.app).nextStartedActivity
        screen = Robolectric.buildActivity(DashboardActivity::class.java, started).setup()
        screen.get().also {
            // Android tells a new default-network callback about the network at once; Robolectric does not.
            val connectivity = ProgramStart.app.getSystemService(ConnectivityManager::class.java)
            shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
            ProgramStart.idleUntil(500) { false }
        }
    }

    fun conversationsTab(activity: DashboardActivity): ConversationsFragment {
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_dashboard) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as ConversationsFragment
    }

    /** The texts of each shown row of a list. */
    fun rows(list: RecyclerView): List<List<String>> =
        (0 until list.childCount).map { ProgramStart.texts(list.getChildAt(it)) }
}

/** M1: the conversation list of the signed-in line, and its search. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
class ConversationsTest {
    private lateinit var server: StandInServer

    @Before fun startServer() { server = Chat.server() }
    @After fun stopServer() = Chat.stop(server)

    @Test
    fun syncedConversationsAreListedAndFoundBySearch() {
        server.messaging.incomingMessage(Chat.PEER, Chat.LINE, "hello from far")
        server.messaging.incomingMessage("14155550123", Chat.LINE, "another thread")
        val tab = Chat.conversationsTab(Chat.dashboard())
        val list = DataBindingUtil.getBinding<FragmentConversationsBinding>(tab.requireView())!!.recyclerView
        ProgramStart.idleUntil { Chat.rows(list).size == 2 }
        assertEquals(listOf(listOf("(313) 555-0000", "hello from far"), listOf("(415) 555-0123", "another thread")),
            Chat.rows(list).map { it.take(2) }.sortedBy { it[0] }) // both arrive within the same second

        tab.requireView().findViewById<EditText>(R.id.searchView).setText("FAR")
        ProgramStart.idleUntil(30_000) { Chat.rows(list).size == 1 }
        assertEquals(listOf(listOf("(313) 555-0000", "hello from far")), Chat.rows(list).map { it.take(2) })

        tab.requireView().findViewById<EditText>(R.id.searchView).setText("")
        assertTrue("all listed again", ProgramStart.idleUntil(30_000) { Chat.rows(list).size == 2 })
    }
}
