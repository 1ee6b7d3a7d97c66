package com.norlerel.digits.digits3x

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.AppInitializer
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import androidx.work.impl.WorkManagerImpl
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.coresdk.eventbus.RxEventBus
import com.norlerel.digits.coresdk.eventbus.impl.CoreEventManager
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import io.reactivex.subjects.PublishSubject
import java.net.ServerSocket
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.StandInServer

/**
 * The program's start as Android runs it, for tests and the start command: App (created by
 * Robolectric from the manifest, with the manifest's providers first: ProvidersBeforeOnCreate),
 * then the launcher activity.
 */
object ProgramStart {
    const val DEMO_LINE = "12065550100"

    /**
     * One server port for the test JVM: Robolectric keeps one sandbox across test classes, and SDK clients made
     * at App start keep the base URL they read first, so ProvidersBeforeOnCreate sets it before App starts.
     */
    val serverPort: Int by lazy { ServerSocket(0).use { it.localPort } }

    fun useServerSetting() { System.setProperty("stub.server.url", "http://127.0.0.1:$serverPort") }

    /** The stand-in server on 127.0.0.1, with a demo account, set as the program's server. */
    fun server(): StandInServer = StandInServer.start(serverPort).withDemoAccount(DEMO_LINE).useAsSetting()

    val app: App get() = ApplicationProvider.getApplicationContext()

    fun launch(): ActivityController<MainActivity> {
        // App and the manifest's providers are up (ProvidersBeforeOnCreate); the launcher comes next.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(app, MainActivity::class.java.name)
        val controller = Robolectric.buildActivity(MainActivity::class.java, launcher).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    /** Runs the main looper until [done] (work the program hands to background threads comes back to it). */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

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

    /** Records this test's screens from here on, for [toBackground]. */
    fun watchScreens() {
        startedScreens.clear(); resumedScreens.clear()
        app.registerActivityLifecycleCallbacks(shown)
    }

    /**
     * A test's end before its server stops: every screen still shown is paused and stopped, so the app goes to the
     * background. In the foreground the socket's close starts a session recovery whose next attempt, 3 s later in
     * real time, reaches the next test's server on the same port while that test signs in and registers.
     */
    fun toBackground() {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        resumedScreens.toList().forEach { instrumentation.callActivityOnPause(it) }
        startedScreens.toList().forEach { instrumentation.callActivityOnStop(it) }
        // The process's stop comes 700 ms after the last screen's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue("in the background", idleUntil(3000) { !com.norlerel.digits.coresdk.registrationManager.RegistrationManager.isAppInForeground })
    }

    /** androidx.startup's AppInitializer and WorkManager are per-process singletons: each test is a new process. */
    fun freshStartup() {
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        // The process-wide event buses: each App's SDKs subscribe to them anew.
        listOf(CoreEventManager, UiEventManager).forEach {
            RxEventBus::class.java.getDeclaredField("events").apply { isAccessible = true }.set(it, PublishSubject.create<Any>().toSerialized())
        }
        // The process-wide request queue: an earlier App's queued requests would hold back this one's.
        com.norlerel.digits.coresdk.registrationManager.RegistrationManager.coreRequestQueue.clear()
        // Its token refresh and session flags, cleared only by the results of requests thrown away above.
        DaasManager.updateRefreshTokenProgress(false)
        DaasManager.updateManageSessionProgress(false)
        DaasManager::class.java.getDeclaredField("lastRefreshTokenTime").apply { isAccessible = true }.setLong(DaasManager, 0L)
        com.norlerel.digits.callingsdk.callManager.CallManager.refreshTokenInProgress = false
        // The lines' registration status, which the program clears at sign-out: an earlier start's contact sync, still
        // collecting, stores the contact sync as done for the first registered line on each change of the contacts.
        com.norlerel.digits.syncsdk.manager.SyncManager.linesRegistrationStatus.clear()
        // The call screens' call state, left when a screen went before its call's end was handled.
        CallInteractor.run {
            _callEndStateFlow.value = false; callDetailInfoMap.clear(); onGoingCallInfo.clear(); isEmergencyCallActive = false
            mActiveCallSessionId = null; mHeldCallSessionId = null; mConferenceCallId = null; isSpeakerEnabled = false
            // An earlier start's unanswered-call timers: one firing here would end that call and stop this start's ring tone.
            mtCallTimeOutMap.values.forEach { it.cancelTimer() }; mtCallTimeOutMap.clear()
        }
    }

    /**
     * The program's Room database is one per process and SDK objects keep repositories over it: a new process
     * starts with it empty (Room won't clear tables on the main thread).
     */
    fun emptyDatabase(context: android.content.Context) {
        val db = DataBaseProvider.getInstance(context)
        Thread { db.clearAllTables() }.apply { start(); join() }
    }

    /** The texts of the shown views, in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
