/*
 * Installs a process-wide handler for uncaught exceptions when this object is first accessed. The
 * handler logs a crash report and then passes the crash on. The default handler that was in place
 * before is read first and kept. After logging, the crash goes to that earlier handler, or the
 * process exits with status 1 if there was none. A flag stops a second crash from building the
 * report again.
 */
package com.norlerel.digits.digits3x.logging

import android.os.Build
import android.os.Process
import android.util.Log

import com.norlerel.digits.digits3x.engmenu.EngMenuUtil
import kotlin.system.exitProcess

object AppUncaughtExceptionHandler {
    private const val TAG = "AppUncaughtExceptionHandler"

    /**
     * Read during object initialization, before the init block replaces the default. Declaration
     * order matters: moved below the init block, this would capture this object's own handler
     * instead.
     */
    private val sSystemDefaultUEH: Thread.UncaughtExceptionHandler? =
        Thread.getDefaultUncaughtExceptionHandler()

    /**
     * Only logs. Calling it forces first access, so the init block installs the handler early.
     */
    fun initialize() {
        AppLog.i(TAG, "initialize()")
    }

    private val sUnCaughtExceptionHandler: Thread.UncaughtExceptionHandler =
        object : Thread.UncaughtExceptionHandler {
            // Set on first entry and never cleared, so any later call only logs the reentry and
            // then delegates.
            private var mCrashing = false
            override fun uncaughtException(t: Thread, e: Throwable) {
                try {
                    if (mCrashing) {
                        Log.e(TAG, "uncaughtException() reentered")
                    } else {
                        try {
                            mCrashing = true
                            // The earlier default is restored before the report is built, so an
                            // exception raised elsewhere while logging goes straight to it.
                            if (sSystemDefaultUEH != null) {
                                Thread.setDefaultUncaughtExceptionHandler(sSystemDefaultUEH)
                            }
                            val exception = getCrashReport(t)
                            AppLog.e(TAG, exception, e)
                        } catch (ex: Exception) {
                            Log.e(TAG, "Exception in uncaught exception handler", ex)
                        }
                    }
                } catch (ignored: Throwable) {
                    // Reached only if something escaped the inner catch. The crash is still
                    // delegated, or the process is ended.
                    if (sSystemDefaultUEH != null) {
                        sSystemDefaultUEH.uncaughtException(t, e)
                        throw ignored
                    } else {
                        AppLog.e(
                            TAG, "uncaughtException() null system UEH, killing app process. "
                                    + "PID=" + Process.myPid() + ", TID=" + Process.myTid(), e
                        )
                        exitProcess(1)
                    }
                }

                // Normal path after logging: delegate to the earlier handler, or exit with status
                // 1 when none was captured.
                if (sSystemDefaultUEH != null) {
                    sSystemDefaultUEH.uncaughtException(t, e)
                } else {
                    AppLog.e(
                        TAG, "uncaughtException() null system UEH, killing app process. "
                                + "PID=" + Process.myPid() + ", TID=" + Process.myTid(), e
                    )
                    exitProcess(1)
                }
            }

            // Builds a newline-separated header with process and thread IDs, thread name, Build
            // device fields, SDK level, release, OS name and app build details. The throwable
            // itself is passed separately to AppLog.e.
            private fun getCrashReport(t: Thread): String {
                val crashReport = StringBuilder()
                crashReport.append("FATAL EXCEPTION")
                crashReport.append("\n")
                crashReport.append("--------- crash report ---------")
                crashReport.append("\n")
                crashReport.append(
                    "Process: com.example.calling"
                            + ", Process ID: " + Process.myPid()
                            + ", Thread ID: " + Process.myTid()
                            + ", Thread Name: " + t.name
                )
                crashReport.append("\n")
                crashReport.append(
                    "Device Info  "
                            + "BRAND: " + Build.BRAND
                            + ", MANUFACTURER: " + Build.MANUFACTURER + ", MODEL: " + Build.MODEL
                            + ", PRODUCT: " + Build.PRODUCT
                )
                crashReport.append("\n")
                crashReport.append(
                    "OS Info      " + "SDK Level: " + Build.VERSION.SDK_INT + ", Release: "
                            + Build.VERSION.RELEASE + ", OS Name: " + EngMenuUtil.getOSName()
                )
                crashReport.append("\n")
                crashReport.append(
                    "App Info     " + "Build Type: release"
                            + ", Version Name: 2.8.6"
                            + ", Version Code: 1120922"
                            + ", Build Date: Tue May 28 18:45:54 GMT 2024"
                )
                crashReport.append("\n")
                crashReport.append("------ beginning of crash ------")
                return crashReport.toString()
            }
        }

    init {
        Thread.setDefaultUncaughtExceptionHandler(sUnCaughtExceptionHandler)
    }
}
