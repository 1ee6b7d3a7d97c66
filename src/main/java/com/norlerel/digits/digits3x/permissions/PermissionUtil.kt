/*
 * Each PermissionGroup constant ties a permission list to string and layout resources, and to a
 * getter and setter for a PersistenceManager flag that records whether the group was ever asked
 * for. The list is picked once from the running SDK level when the enum is first loaded. The
 * feature lists below bundle constants for callers, and the granted checks all end in
 * ContextCompat.checkSelfPermission. setPermissionRequested turns a list of raw permission strings
 * back into groups and sets their flags. Separate helpers check read grants on shared content URIs
 * and name a screen orientation.
 */
package com.norlerel.digits.digits3x.permissions

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.settingssdk.util.PersistenceManager

/**
 * The runtime permissions the app asks for, grouped by feature. A group asks for its permissions
 * together and explains them with its own rationale texts; the enum order is the order in which
 * a journey asks. A group whose permissions the running Android version does not have is empty,
 * and an empty group counts as granted.
 */
object PermissionUtil {

    /**
     * The flag accessors are passed in as functions, so each constant reaches its own
     * PersistenceManager entry. Some entries are shared: LOCATION and EMERGENCY_LOCATION use the
     * location flag, and READ_STORAGE, MEDIA_IMAGES_AND_VIDEO and WRITE_STORAGE all use the
     * storage flag. Marking one of them therefore marks its partners too.
     */
    enum class PermissionGroup(
        val permissions: List<String>,
        @StringRes val secondaryRationale: Int,
        @StringRes val tertiaryRationale: Int,
        @StringRes val featureDisabledTitle: Int,
        @StringRes val featureDisabledMessage: Int,
        @LayoutRes val fullScreenRationaleLayout: Int,
        private val requested: (PersistenceManager) -> Boolean,
        private val markRequested: (PersistenceManager, Boolean) -> Unit
    ) {
        /**
         * POST_NOTIFICATIONS exists only from API 33; below it this list is empty.
         */
        NOTIFICATION(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) listOf(Manifest.permission.POST_NOTIFICATIONS) else emptyList(),
            R.string.notification_permission_rationale_msg,
            R.string.notification_permission_settings_msg,
            R.string.notification_permission_rationale_title,
            R.string.notification_functionality_disabled,
            R.layout.permission_notification_secondary_fullscreen_dialog,
            { it.isPostNotificationsPermissionRequested() },
            PersistenceManager::setPostNotificationsPermissionRequested
        ),
        /**
         * READ_PHONE_NUMBERS arrived in API 26, so older devices get only READ_PHONE_STATE, and
         * the list from getPhonePermissionStrings changes size with it.
         */
        PHONE(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
            } else {
                listOf(Manifest.permission.READ_PHONE_STATE)
            },
            R.string.phonestate_real_rational_msg,
            R.string.phonestate_specialscreen_deeplink_msg,
            R.string.phonestate_rationale_title,
            R.string.phonestate_functionality_disabled,
            R.layout.permission_secondary_fullscreen_dialog,
            { it.isPhonePermissionRequested() },
            PersistenceManager::setPhonePermissionRequested
        ),
        MICROPHONE(
            listOf(Manifest.permission.RECORD_AUDIO),
            R.string.microphone_real_rational_msg,
            R.string.microphone_specialscreen_deeplink_msg,
            R.string.microphone_disable_rationale_title,
            R.string.microphone_functionality_disabled,
            R.layout.permission_secondary_fullscreen_dialog,
            { it.isMicrophonePermissionRequested() },
            PersistenceManager::setMicrophonePermissionRequested
        ),
        CONTACTS(
            listOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS),
            R.string.read_contacts_real_rational_msg,
            R.string.read_contacts_specialscreen_deeplink_msg,
            R.string.read_contacts_rationale_title,
            R.string.read_contacts_functionality_disabled,
            R.layout.permission_secondary_fullscreen_dialog,
            { it.isReadContactsPermissionRequested() },
            PersistenceManager::setReadContactsPermissionRequested
        ),
        LOCATION(
            listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
            R.string.location_real_rational_msg,
            R.string.location_normalscreen_deeplink_msg,
            R.string.location_rationale_title,
            R.string.location_functionality_disabled,
            R.layout.permission_secondary_fullscreen_dialog,
            { it.isLocationPermissionRequested() },
            PersistenceManager::setLocationPermissionRequested
        ),
        /**
         * Same permissions as LOCATION; only the rationale and settings texts differ, so the two
         * groups are granted or denied together.
         */
        EMERGENCY_LOCATION(
            listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
            R.string.location_specialscreen_rational_msg,
            R.string.location_specialscreen_deeplink_msg,
            R.string.location_rationale_title,
            R.string.location_functionality_disabled,
            R.layout.permission_secondary_fullscreen_dialog,
            { it.isLocationPermissionRequested() },
            PersistenceManager::setLocationPermissionRequested
        ),
        CAMERA(
            listOf(Manifest.permission.CAMERA),
            R.string.camera_real_rational_msg,
            R.string.camera_specialscreen_deeplink_msg,
            R.string.camera_rationale_title,
            R.string.camera_functionality_disabled,
            R.layout.permission_secondary_fullscreen_dialog,
            { it.isCameraPermissionRequested() },
            PersistenceManager::setCameraPermissionRequested
        ),
        /**
         * From API 33 this group is empty and always passes the granted check; media reads there
         * go through MEDIA_IMAGES_AND_VIDEO instead.
         */
        READ_STORAGE(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) emptyList() else listOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            R.string.storage_real_rational_msg,
            R.string.storage_specialscreen_deeplink_msg,
            R.string.storage_rationale_title,
            R.string.storage_functionality_disabled,
            R.layout.permission_secondary_fullscreen_dialog,
            { it.isStoragePermissionRequested() },
            PersistenceManager::setStoragePermissionRequested
        ),
        /**
         * Below API 33 this falls back to READ_EXTERNAL_STORAGE, the same list READ_STORAGE has on
         * those versions.
         */
        MEDIA_IMAGES_AND_VIDEO(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
            } else {
                listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            },
            R.string.storage_real_rational_msg,
            R.string.storage_specialscreen_deeplink_msg,
            R.string.storage_rationale_title,
            R.string.storage_functionality_disabled,
            R.layout.permission_secondary_fullscreen_dialog,
            { it.isStoragePermissionRequested() },
            PersistenceManager::setStoragePermissionRequested
        ),
        /**
         * Empty from API 29, so writes only need a grant on older versions.
         */
        WRITE_STORAGE(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) emptyList() else listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            R.string.storage_real_rational_msg,
            R.string.storage_specialscreen_deeplink_msg,
            R.string.storage_rationale_title,
            R.string.storage_functionality_disabled,
            R.layout.permission_secondary_fullscreen_dialog,
            { it.isStoragePermissionRequested() },
            PersistenceManager::setStoragePermissionRequested
        );

        // The full-screen dialogs show the same texts as the small ones.
        @StringRes val secondaryFullScreenRationale: Int = secondaryRationale
        @StringRes val tertiaryFullScreenRationale: Int = tertiaryRationale

        /**
         * Reads through the constant's own getter, so groups sharing a flag answer alike.
         */
        fun isRequested(persistenceManager: PersistenceManager): Boolean = requested(persistenceManager)

        /**
         * Only ever writes true; nothing here clears the flag.
         */
        fun setRequested(persistenceManager: PersistenceManager) = markRequested(persistenceManager, true)
    }

    val notificationPermissions = listOf(PermissionGroup.NOTIFICATION)
    val phonePermissions = listOf(PermissionGroup.PHONE)
    val microphonePermissions = listOf(PermissionGroup.MICROPHONE)
    /**
     * voicemailPermissions and callPermissions hold the same single group as
     * microphonePermissions, so changing one feature's needs means editing its own list.
     */
    val voicemailPermissions = listOf(PermissionGroup.MICROPHONE)
    val callPermissions = listOf(PermissionGroup.MICROPHONE)
    /**
     * Line activation needs four groups granted at once; allGranted over this list is false if any
     * one of them is missing.
     */
    val lineActivationPermissions = listOf(
        PermissionGroup.NOTIFICATION, PermissionGroup.PHONE, PermissionGroup.MICROPHONE, PermissionGroup.CONTACTS
    )
    val locationPermission = listOf(PermissionGroup.LOCATION)
    val emergencyLocationPermission = listOf(PermissionGroup.EMERGENCY_LOCATION)
    val cameraPermissions = listOf(PermissionGroup.CAMERA)
    val readStoragePermissions = listOf(PermissionGroup.READ_STORAGE)
    val readMediaImagesAndVideoPermissions = listOf(PermissionGroup.MEDIA_IMAGES_AND_VIDEO)
    val writeStoragePermissions = listOf(PermissionGroup.WRITE_STORAGE)

    /** Cellular mode reads the SIM's state and number. */
    fun getCmModePermissions(): List<PermissionGroup> = phonePermissions

    /**
     * Returns the version-dependent list from PHONE: two strings on API 26 and later, one before.
     */
    fun getPhonePermissionStrings(): List<String> = PermissionGroup.PHONE.permissions

    fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Uses Kotlin's all, which returns true for an empty list; that is how a group emptied by the
     * SDK level passes.
     */
    fun allGranted(context: Context, permissionGroup: PermissionGroup): Boolean =
        permissionGroup.permissions.all { isGranted(context, it) }

    /**
     * An empty list of groups likewise returns true.
     */
    fun allGranted(context: Context, permissionGroups: List<PermissionGroup>): Boolean =
        permissionGroups.all { allGranted(context, it) }

    fun isNotificationPermissionGranted(context: Context): Boolean = allGranted(context, notificationPermissions)

    /**
     * Checks only READ_PHONE_STATE, so it can be true while the PHONE group as a whole is not
     * granted.
     */
    fun isReadPhoneStatePermissionGranted(context: Context): Boolean =
        isGranted(context, Manifest.permission.READ_PHONE_STATE)

    /**
     * Below API 26 this returns false without asking the system, unlike allGranted, which treats
     * the missing permission as granted.
     */
    fun isReadPhoneNumbersPermissionGranted(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isGranted(context, Manifest.permission.READ_PHONE_NUMBERS)

    /**
     * Needs both coarse and fine location; with only coarse granted, as after an
     * approximate-location choice, it returns false.
     */
    fun isLocationPermissionGranted(context: Context): Boolean = allGranted(context, locationPermission)

    fun isPermissionRequested(persistenceManager: PersistenceManager, permissionGroup: PermissionGroup): Boolean =
        permissionGroup.isRequested(persistenceManager)

    fun setPermissionRequested(persistenceManager: PersistenceManager, permissionGroup: PermissionGroup) =
        permissionGroup.setRequested(persistenceManager)

    /** Marks every group that the given permissions make up as asked for. */
    fun setPermissionRequested(persistenceManager: PersistenceManager, permissions: List<String>) {
        // A group matches only when every one of its permissions is in the given list. For
        // example, on API 26+ [READ_PHONE_STATE] alone marks nothing, since PHONE also needs
        // READ_PHONE_NUMBERS. [ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION] matches both LOCATION
        // and EMERGENCY_LOCATION and sets the shared flag twice. Empty groups are filtered first
        // because containsAll of an empty list is always true and would mark them on every call.
        PermissionGroup.values()
            .filter { it.permissions.isNotEmpty() && permissions.containsAll(it.permissions) }
            .forEach { it.setRequested(persistenceManager) }
    }

    /** True when this app may read the shared content; false for no uri. */
    fun checkReadUriPermission(context: Context, uri: Uri?): Boolean = uri != null &&
        context.checkCallingOrSelfUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION) ==
        PackageManager.PERMISSION_GRANTED

    /** True when every shared item may be read; false for none. */
    fun checkReadUriPermissions(context: Context, uris: List<Uri>?): Boolean =
        !uris.isNullOrEmpty() && uris.all { checkReadUriPermission(context, it) }

    /**
     * Any value other than the two named constants maps to "undefined".
     */
    fun orientationToString(orientation: Int): String = when (orientation) {
        Configuration.ORIENTATION_PORTRAIT -> "portrait"
        Configuration.ORIENTATION_LANDSCAPE -> "landscape"
        else -> "undefined"
    }
}
