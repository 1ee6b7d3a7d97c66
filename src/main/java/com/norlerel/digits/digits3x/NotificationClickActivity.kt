/*
 * The window width is taken from the current window bounds in pixels and divided by the display
 * density. It is then sorted into 600 and 840 dp buckets, and MEDIUM and EXPANDED share the
 * large-screen target. Missing extras are skipped through safe calls. Failures while sending or
 * cancelling are logged, and the activity finishes in every case.
 */
package com.norlerel.digits.digits3x

import android.app.Activity
import android.app.PendingIntent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.window.layout.WindowMetricsCalculator
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.permissions.PermissionUtil

/**
 * [NotificationClickActivity] receives clicks on a notification and sends the pending intent
 * that fits the current window width, cancelling the other one. It finishes right afterwards.
 */
class NotificationClickActivity :AppCompatActivity(){

    private enum class WindowSize {
        COMPACT, // < 600 dp
        MEDIUM, // 600dp - 840dp
        EXPANDED // > 840dp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The tablet flag and orientation are only logged and play no part in choosing the target.
        val isTablet =  resources.getBoolean(R.bool.is_tablet)
        val orientation = PermissionUtil.orientationToString(resources.configuration.orientation)
        val windowWidthSize = computeWindowWidthSize(this)

        AppLog.i(TAG, "onCreate() windowWidthSize=$windowWidthSize, orientation=$orientation, " +
                "isTablet=$isTablet")

        // send throws PendingIntent.CanceledException if the target was already cancelled; the
        // catch logs it so finish still runs.
        try {
            when( windowWidthSize ) {
                WindowSize.COMPACT -> {
                    // getParcelableExtra returns null when the extra is absent, and the safe call
                    // then skips send.
                    intent.getParcelableExtra<PendingIntent>("extra_target_compact_screen")?.send()
                    // Cancelling the unused target stops it from being sent later.
                    intent.getParcelableExtra<PendingIntent>("extra_target_large_screen")?.cancel()
                }
                WindowSize.MEDIUM,
                WindowSize.EXPANDED -> {
                    intent.getParcelableExtra<PendingIntent>("extra_target_large_screen")?.send()
                    intent.getParcelableExtra<PendingIntent>("extra_target_compact_screen")?.cancel()
                }
            }
        } catch (exception: Exception) {
            AppLog.e(TAG, "onCreate() Unable to execute pending intent: $exception")
        }

        finish()
    }

    private fun computeWindowWidthSize(activity: Activity): WindowSize {
        // Bounds are for the current window, so in split-screen the width is that window's share
        // rather than the full display.
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity)
        // For example, 1080 px at density 2.625 gives about 411 dp, which is COMPACT, and 1600 px
        // at density 2.0 gives 800 dp, which is MEDIUM.
        val widthDp = metrics.bounds.width() / activity.resources.displayMetrics.density
        return when {
            widthDp < 600 -> WindowSize.COMPACT
            widthDp < 840 -> WindowSize.MEDIUM
            else -> WindowSize.EXPANDED
        }
    }

    private fun computeWindowHeightSize(activity: Activity): WindowSize {
        val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity)
        val heightDp = metrics.bounds.height() / activity.resources.displayMetrics.density
        return when {
            heightDp < 480 -> WindowSize.COMPACT
            heightDp < 900 -> WindowSize.MEDIUM
            else -> WindowSize.EXPANDED
        }
    }

    companion object {
        private const val TAG = "NotificationClickActivity"
    }
}
