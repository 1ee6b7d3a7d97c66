/*
 * Runs the migration as a foreground service that shows a high-importance notification and stops
 * itself when the event bus reports that the database migration is complete. onCreate first calls
 * startForeground with the notification from getMigrationNotification, which also registers the
 * notification channel. It then subscribes on the main thread to MigrationUiEvents. A client that
 * binds receives an UpgradeServiceBinder that hands back this service instance, and onBind records
 * in isBound whether the intent carried the MIGRATION_TEST_EXTRA flag. The subscription is kept in
 * migrationEventsDisposable and released in onDestroy.
 */
package com.norlerel.digits.digits3x.migration

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager.IMPORTANCE_HIGH
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationManagerCompat

import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.migration.MigrationUiEvents
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog

import io.reactivex.disposables.Disposable

class MigrationService : Service() {
    private val TAG = MigrationService::class.java.name

    var isBound = false
    /**
     * Holds the bus subscription made in onCreate so that onDestroy can dispose it; it stays null
     * until onCreate has run.
     */
    var migrationEventsDisposable: Disposable? = null

    companion object {
        const val MIGRATION_TEST_EXTRA = "upgrade_extra"

        private const val MIGRATION_CHANNEL_NAME = "UPGRADE"
        private const val MIGRATION_CHANNEL_ID = "com.valsaro.digits.$MIGRATION_CHANNEL_NAME"

        private const val MIGRATION_NOTIFICATION_ID = 1110000

        const val MAX_RETRIES = 2
        const val CONTACT_SYNC_RETRY_DELAY = 3000L
    }

    override fun onBind(intent: Intent?): IBinder? {
        AppLog.d(TAG, "onBind")
        // A null intent or a missing extra both give false, so isBound reflects only this flag,
        // not whether a client is actually bound.
        isBound = intent?.getBooleanExtra(MIGRATION_TEST_EXTRA,false) ?: false

        return UpgradeServiceBinder()
    }

    override fun onCreate() {
        super.onCreate()

        // The channel this notification uses is created inside getMigrationNotification, so it
        // exists before startForeground receives the notification.
        startForeground(MIGRATION_NOTIFICATION_ID, getMigrationNotification())

        // Stop the service once the database migration has completed
        migrationEventsDisposable = UiEventManager.observeEventsOnMainThread()
            .ofType(MigrationUiEvents::class.java)
            .subscribe {
                event ->
                    AppLog.d(TAG, "onCreate() == MigrationUiEvent: $event")
                    if (event is MigrationUiEvents.OnDBMigrationComplete) {
                        // Removes the notification before the service stops itself; every other
                        // MigrationUiEvents type is only logged.
                        stopForeground(true)
                        stopSelf()
                    }
            }
    }

    private fun getMigrationNotification() : Notification {
        // On API 31 and later the builder also requests FOREGROUND_SERVICE_IMMEDIATE, so the
        // platform shows the notification without its usual deferral; both branches use the same
        // channel id, title and icon.
        val builder: Notification.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Notification.Builder(this, MIGRATION_CHANNEL_ID)
                .setContentTitle(getText(R.string.migration_notification_title))
                .setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE)
                .setSmallIcon(R.mipmap.ic_launcher)
        } else {
            Notification.Builder(this, MIGRATION_CHANNEL_ID)
                .setContentTitle(getText(R.string.migration_notification_title))
                .setSmallIcon(R.mipmap.ic_launcher)
        }
        val notification = builder.build()

        val notificationManagerCompat = NotificationManagerCompat.from(
            applicationContext
        )

        val channelId = MIGRATION_CHANNEL_ID
        val channelName = MIGRATION_CHANNEL_NAME
        val channelImportance = IMPORTANCE_HIGH
        // Creating a channel whose id already exists does not add a second one, so a repeated
        // onCreate reuses the same channel.
        val channel = NotificationChannel(channelId, channelName, channelImportance)
        channel.importance = IMPORTANCE_HIGH
        notificationManagerCompat.createNotificationChannel(channel)

        return notification
    }

    inner class UpgradeServiceBinder : Binder() {
        /**
         * Lets a bound client call the running MigrationService directly.
         */
        val serviceInstance: MigrationService
            get() = this@MigrationService
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops the event callback from calling stopForeground or stopSelf on a
        // service that has already been destroyed.
        migrationEventsDisposable?.dispose()
    }
}
