package com.norlerel.digits.digits3x.permissions

import android.Manifest
import android.app.Application
import com.norlerel.digits.digits3x.permissions.PermissionUtil.PermissionGroup
import com.norlerel.digits.settingssdk.util.PersistenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionUtilTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun groupsAreGrantedOnlyWhenEveryPermissionIsAndGroupsThisAndroidLacksCountAsGranted() {
        // On Android 13+ reading storage goes through the media permissions: the group is empty.
        assertTrue(PermissionGroup.READ_STORAGE.permissions.isEmpty())
        assertTrue(PermissionUtil.allGranted(app, PermissionUtil.readStoragePermissions))
        assertFalse(PermissionUtil.isNotificationPermissionGranted(app))

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        assertTrue(PermissionUtil.isReadPhoneStatePermissionGranted(app))
        assertFalse(PermissionUtil.allGranted(app, PermissionUtil.phonePermissions))
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS)
        assertTrue(PermissionUtil.allGranted(app, PermissionUtil.phonePermissions))

        // Line activation asks for notifications too, so it is still not granted.
        assertFalse(PermissionUtil.allGranted(app, PermissionUtil.lineActivationPermissions))
        shadowOf(app).grantPermissions(
            Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
        )
        assertTrue(PermissionUtil.allGranted(app, PermissionUtil.lineActivationPermissions))
        // The request journey asks group by group in the enum's order.
        assertEquals(
            PermissionUtil.lineActivationPermissions,
            PermissionUtil.lineActivationPermissions.reversed().sorted()
        )
    }

    @Test
    fun askedForFlagsAreKeptPerGroupInThePrefs() {
        val persistenceManager = PersistenceManager(app)
        assertFalse(PermissionUtil.isPermissionRequested(persistenceManager, PermissionGroup.PHONE))

        // Onboarding marks the phone permissions it asked for by their names.
        PermissionUtil.setPermissionRequested(persistenceManager, PermissionUtil.getPhonePermissionStrings())
        assertTrue(PermissionUtil.isPermissionRequested(PersistenceManager(app), PermissionGroup.PHONE))
        assertFalse(PermissionUtil.isPermissionRequested(persistenceManager, PermissionGroup.MICROPHONE))

        // Both location groups ask for the same permissions and share one flag.
        PermissionUtil.setPermissionRequested(persistenceManager, PermissionGroup.EMERGENCY_LOCATION)
        assertTrue(PermissionUtil.isPermissionRequested(persistenceManager, PermissionGroup.LOCATION))
    }

    @Test
    fun sharedContentWithoutUrisIsNotReadable() {
        // A share without content, or with an empty list, is not readable.
        assertFalse(PermissionUtil.checkReadUriPermission(app, null))
        assertFalse(PermissionUtil.checkReadUriPermissions(app, emptyList()))
    }
}
