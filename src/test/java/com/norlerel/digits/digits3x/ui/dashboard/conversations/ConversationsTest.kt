package com.norlerel.digits.digits3x.ui.dashboard.conversations

import android.content.Intent
import android.net.ConnectivityManager
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.digits3x.databinding.FragmentConversationsBinding
import androidx.recyclerview.widget.RecyclerView
import com.norlerel.digits.coresdk.RegistrationAgent
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.digits3x.MainActivity
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.ui.dashboard.DashboardActivity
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

    /** The test's end: the app goes to the background (ProgramStart.toBackground), then the server stops. */
    fun stop(server: StandInServer) {
        ProgramStart.toBackground()
        server.stop()
    }

    fun dashboard(): DashboardActivity = runBlocking {
        val prefs = ProgramStart.app.persistenceManager!!
        val lines = LinesRepository(DataBaseProvider.getInstance(ProgramStart.app))
        ProgramStart.watchScreens()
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

/** The conversation list of the signed-in line, and its search. */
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
