package com.norlerel.digits.digits3x

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.AppInitializer
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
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
    const val DEMO_LINE = "2065550100"

    /** The stand-in server on 127.0.0.1, with a demo account, set as the program's server. */
    fun server(): StandInServer = StandInServer.start(0).withDemoAccount(DEMO_LINE).useAsSetting()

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

    /** androidx.startup's AppInitializer and WorkManager are per-process singletons: each test is a new process. */
    fun freshStartup() {
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
    }

    /** The texts of the shown views, in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
