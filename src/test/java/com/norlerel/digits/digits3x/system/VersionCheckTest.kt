/*
 * Checks that VersionChecker reports no version problem when the stored device config sets the
 * minimum and recommended versions in segments of different widths.
 */
package com.norlerel.digits.digits3x.system

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.daoEntity.DeviceConfigEntity
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The upgrade check of the dashboard: the app's version (2.8.6) against the configured ones. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VersionCheckTest {
    @Test
    fun versionsWithSegmentsOfOtherWidthsCompareByValue() = runBlocking {
        val context: Application = ApplicationProvider.getApplicationContext()
        val repository = DeviceConfigRepository(DataBaseProvider.getInstance(context))
        // Per the class note the app is 2.8.6: its second segment 8 beats the minimum's 7, even
        // though its third segment 6 is below the minimum's 10, and 2.8 matches its first two
        // segments.
        repository.insertInDeviceConfig(DeviceConfigEntity(version = "1", minVersion = "2.7.10", recommendedApplicationVersion = "2.8"))
        // VersionChecker reads the row just inserted through the same repository, so the insert
        // must come first.
        assertEquals(VersionChecker.VersionProblem.VERSION_OK, VersionChecker(repository, context).getVersionProblem())
    }
}
