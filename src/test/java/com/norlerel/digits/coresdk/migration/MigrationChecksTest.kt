/*
 * Checks MigrationManager decisions that depend on 2.x state kept in the UCC shared preferences.
 * It also checks the per-line tracking of data migration in progress, and that both migration
 * status DAOs replace a row when it is inserted again with the same key. Each test first runs the
 * SDK initializer so MigrationManager is set up. Preferences are then written with commit so the
 * next MigrationManager read sees them.
 */
package com.norlerel.digits.coresdk.migration

import android.app.Application
import android.content.Context
import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.eventbus.impl.CoreEventManager
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.migration.MigrationManager.DataMigrationType
import com.norlerel.digits.coresdk.migration.database.daoEntity.LocalMigrationEntity
import com.norlerel.digits.coresdk.migration.database.daoEntity.NetworkMigrationEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MigrationChecksTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the preferences are fetched again on each use; the file name is the package
     * name followed by ".UCC_PREF".
     */
    private val uccPrefs get() = app.getSharedPreferences("${app.packageName}.UCC_PREF", Context.MODE_PRIVATE)

    @Before
    fun startSdk() {
        // The app's own start: androidx.startup runs this initializer, which inits MigrationManager.
        CoreSdk.SdkInitializer().create(app)
    }

    @Test
    fun stored2xVersionDecidesUpgradeAndSupport() = runBlocking {
        // Each case is (stored version, expected isUpgradeCase, expected isMigrationSupported). An
        // empty version gives neither result. Every non-empty version is an upgrade. 2.6, 2.7.3
        // and 9.6.1 are supported, while 2.5.9 and 3.0.1 are not.
        val cases = listOf(
            Triple("", false, false),
            Triple("2.7.3", true, true),
            Triple("2.6", true, true),
            Triple("9.6.1", true, true),
            Triple("3.0.1", true, false),
            Triple("2.5.9", true, false),
        )
        for ((version, upgrade, supported) in cases) {
            // commit rather than apply, so the value is written before the checks read it.
            uccPrefs.edit().putString("app_stored_version_name", version).commit()
            assertEquals(version, upgrade, MigrationManager.isUpgradeCase())
            assertEquals(version, supported, MigrationManager.isMigrationSupported())
        }
        // After the reset, the stored version no longer makes this an upgrade.
        MigrationManager.reset2xBuildVersion()
        assertFalse(MigrationManager.isUpgradeCase())
    }

    @Test
    fun loginRequiredMarksNetworkStepsDone() = runBlocking {
        // With login not required, the network steps are still pending, so migration does not
        // count as complete.
        uccPrefs.edit().putBoolean("is_login_required", false).commit()
        assertFalse(MigrationManager.isLoginRequired())
        assertFalse(MigrationManager.isMigrationCompleted())

        // The 2.x default is "login required": token, settings and sync migration are then skipped.
        uccPrefs.edit().remove("is_login_required").commit()
        assertTrue(MigrationManager.isLoginRequired())
        assertTrue(MigrationManager.isMigrationCompleted())
    }

    @Test
    fun lineStaysInProgressUntilEveryDataTypeEnds() {
        // Records each line-status event posted for the UI so the last one can be checked after
        // every change.
        val ui = UiEventManager.observeEvents().ofType(MigrationUiEvents.OnLineDataMigrationStatus::class.java).test()
        val line = "+12065550100"
        fun post(type: DataMigrationType, inProgress: Boolean) =
            CoreEventManager.postEvent(MigrationCoreEvents.OnDataMigrationStatus(type, line, inProgress))

        // Each line's map entry is a Triple holding one in-progress flag per data type; after
        // messaging ends, only the call flag is still set.
        post(DataMigrationType.MESSAGING, true)
        post(DataMigrationType.CALL, true)
        post(DataMigrationType.MESSAGING, false)
        assertEquals(Triple(false, true, false), MigrationManager.getLineDataMigrationMap()[line])
        // The UI still sees the line as in progress while any of its data types is.
        assertTrue(ui.values().last().isInProgress)

        post(DataMigrationType.CALL, false)
        // When the last type ends, the line's entry is removed instead of being kept with every
        // flag false, and the UI gets isInProgress false.
        assertFalse(MigrationManager.getLineDataMigrationMap().containsKey(line))
        assertFalse(ui.values().last().isInProgress)
        ui.dispose()

        // The order is messaging, then call, then voicemail; after voicemail there is no next
        // type, so UNKNOWN is returned.
        assertEquals(DataMigrationType.CALL, MigrationManager.getNextMigrationType(DataMigrationType.MESSAGING))
        assertEquals(DataMigrationType.VOICEMAIL, MigrationManager.getNextMigrationType(DataMigrationType.CALL))
        assertEquals(DataMigrationType.UNKNOWN, MigrationManager.getNextMigrationType(DataMigrationType.VOICEMAIL))
    }

    @Test
    fun callAndVoicemailMigrationWithoutThe2xCallLogCanStartAgain() = runBlocking {
        // A supported 2.x version and one stored line make both migrations run as an upgrade.
        uccPrefs.edit().putString("app_stored_version_name", "2.7.3").commit()
        MigrationManager.linesRepository!!.insertData(LinesEntity("+12065550100"))
        // No 2.x call log database exists here, so neither migration has anything to run.
        MigrationManager.handleDataMigration(DataMigrationType.CALL).join()
        MigrationManager.handleDataMigration(DataMigrationType.VOICEMAIL).join()
        // Both flags are cleared after a run that had nothing to migrate, so the same migration
        // can be started again.
        assertFalse(MigrationManager.isCallMigrationInProgress())
        assertFalse(MigrationManager.isVmMigrationInProgress())
    }

    @Test
    fun localMigrationStatusInsertedAgainReplacesItsRow() = runBlocking {
        val db = DataBaseProvider.getInstance(app)
        db.localMigrationDao().insert(LocalMigrationEntity("+12065550101"))
        // Same MSISDN as the first insert; the read-back shows messaging 1, so the row was
        // replaced rather than left unchanged.
        db.localMigrationDao().insert(LocalMigrationEntity("+12065550101", messaging = 1))
        assertEquals(1, db.localMigrationDao().getLocalMigrationByMSISDN("+12065550101")!!.messaging)
    }

    @Test
    fun networkMigrationStatusInsertedAgainReplacesItsRow() = runBlocking {
        val db = DataBaseProvider.getInstance(app)
        // insert returns the generated row id, which becomes the key of the second insert.
        val id = db.networkMigrationDao().insert(NetworkMigrationEntity())
        db.networkMigrationDao().insert(NetworkMigrationEntity(id.toInt(), token = 1))
        // Reads the table directly to confirm the row with that id now has token 1.
        db.openHelper.readableDatabase.query("SELECT token FROM network_migration WHERE _id = ?", arrayOf(id))
            .use { assertTrue(it.moveToFirst() && it.getInt(0) == 1) }
    }
}
