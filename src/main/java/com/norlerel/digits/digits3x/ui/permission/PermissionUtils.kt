/*
 * Tracks Android runtime permissions for a fixed set of permission groups and builds the popup
 * content shown while asking for them. Callers name a group by one of the REQUEST_* codes, and
 * each public method switches on that code to do one of three things: check the live grant state,
 * read or write flags kept by mPersistenceManager, or build a PopupData tagged with one of the
 * *_TYPE codes. The "requested" and "setting shown" flags, together with the live grant state,
 * decide which popup comes next, and getSettingPopup sets the "setting shown" flag itself. Two
 * companion Hashtables record which popups are launched until clearAllRequestonProcessComplete
 * empties them. A separate path checks background and notification restrictions and shows a dialog
 * with a never-show checkbox and a shortcut to the app settings.
 */
package com.norlerel.digits.digits3x.ui.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.norlerel.digits.digits3x.BaseApplication
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.esflow.PopupData
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.util.DigitsServiceIntents
import com.norlerel.digits.settingssdk.util.PersistenceManager
import java.util.Hashtable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Injected as a singleton, so the instance fields below are shared by every caller that receives
 * this instance. That includes the dialog reference used to block a second restriction dialog.
 * mContext serves both the grant checks and the loading of popup strings and drawables.
 */
@Singleton
class PermissionUtils @Inject constructor(
        private val mPersistenceManager: PersistenceManager,
        private val mContext: Context
) {

    companion object {

        /**
         * Permission group codes accepted by every switch in this class. REQUEST_WRITE_STORAGE (9)
         * is handled only by getPermissionStringArray, so the grant, flag and popup methods treat
         * it like an unknown code.
         */
        const val REQUEST_MICROPHONE: Int = 1
        const val REQUEST_LOCATION: Int = 2
        const val REQUEST_READ_PHONESTATE: Int = 3
        const val REQUEST_READ_CONTACTS: Int = 4
        const val REQUEST_WRITE_CONTACTS: Int = 5
        const val REQUEST_CAMERA: Int = 6
        const val REQUEST_READ_STORAGE: Int = 7
        const val REQUEST_AUDIO_CALL: Int = 8
        const val REQUEST_READ_PHONE_NUMBERS: Int = 10
        const val REQUEST_WRITE_STORAGE: Int = 9
        const val SCREEN_TYPE_DISABLE_FEATURE: Int = 100
        const val SCREEN_TYPE_FULLSCREEN: Int = 1001

        const val BUNDLE_IS_SETTINGPOPUP_PROCESS: String = "key:issettingpopup"
        const val BUNDLE_IS_FULLSCREEN: String = "key:isfullscreen"

        private const val TAG: String = "PermissionUtils"

        /**
         * Type codes passed to the PopupData constructor. getSettingPopup uses only NEVERASK
         * codes, and getRationalePopup mostly uses the plain codes. The DENY codes appear only in
         * getDisablePopupData, for the microphone and location groups.
         */
        const val MICROPHONE_PERMISSION_REQUEST_TYPE: Int = 1000
        const val MICROPHONE_PERMISSION_REQUEST_NEVERASK_TYPE: Int = 1002
        const val LOCATION_PERMISSION_REQUEST_TYPE: Int = 1003
        const val LOCATION_PERMISSION_REQUEST_NEVERASK_TYPE: Int = 1005
        const val READ_PHONESTATE_PERMISSION_REQUEST_TYPE: Int = 1006
        const val READ_CONTACTS_PERMISSION_REQUEST_TYPE: Int = 1007
        const val WRITE_CONTACTS_PERMISSION_REQUEST_TYPE: Int = 1008
        const val CAMERA_PERMISSION_REQUEST_TYPE: Int = 1009
        const val CAMERA_PERMISSION_REQUEST_NEVERASK_TYPE: Int = 1014
        const val STORAGE_READ_PERMISSION_REQUEST_TYPE: Int = 1010
        const val MICROPHONE_PERMISSION_REQUEST_DENY_TYPE: Int = 1001
        const val PHONESTATE_PERMISSION_REQUEST_NEVERASK_TYPE: Int = 1011
        const val LOCATION_PERMISSION_REQUEST_DENY_TYPE: Int = 1004
        const val CONTACTS_PERMISSION_REQUEST_NEVERASK_TYPE: Int = 1012
        const val WRITE_CONTACTS_PERMISSION_REQUEST_NEVERASK_TYPE: Int = 1013
        const val STORAGE_READ_PERMISSION_REQUEST_NEVERASK_TYPE: Int = 1015
        const val CALL_PHONE_PERMISSION_REQUEST_NEVERASK_TYPE: Int = 1016
        const val READ_PHONENUMBER_PERMISSION_REQUEST_TYPE: Int = 1017
        const val PHONENUMBER_PERMISSION_REQUEST_NEVERASK_TYPE: Int = 1018
        const val BLUETOOTH_PERMISSION_REQUEST_NEVERASK_TYPE: Int = 1019
        const val READ_BLUETOOTH_PERMISSION_REQUEST_TYPE: Int = 1020

        var flowComplete: Hashtable<Int, Boolean> = Hashtable()
        /**
         * Companion fields, so these maps are shared by every instance. Keys are REQUEST_* codes
         * and only the presence of a key matters, because the setters below either store true or
         * remove the key. Hashtable's methods are synchronized, so each single put, remove or
         * containsKey call is atomic.
         */
        var popuplaunch: Hashtable<Int, Boolean> = Hashtable()
        var fullScreenpopuplaunch: Hashtable<Int, Boolean> = Hashtable()

        /**
         * Static variant that works with any Context passed in, instead of the injected mContext.
         * It is true only when the result equals PERMISSION_GRANTED.
         */
        fun hasPermission(context: Context, permission: String): Boolean {
            return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)
        }
    }

    var isAlertDialogActive: Boolean = false
    var isFullscreenInProgress: Boolean = false
    var isDisablePopupInProgress: Boolean = false
    /**
     * Holds the restriction dialog created by showPermissionRationaleDialog. While it is non-null
     * and showing, further calls return early. dismissPermissionDialog sets it back to null, which
     * lets the next restriction check show a new dialog.
     */
    private var mNeedPermissionDialog: AlertDialogFragment? = null

    /**
     * Meant for the grant results of a permission request. An empty array returns false, so a
     * request that delivered no results counts as not granted. Example: (0, 0) gives true, while
     * (0, -1) returns false at the second entry, because PERMISSION_GRANTED is 0 and
     * PERMISSION_DENIED is -1.
     */
    fun verifyPermissions(vararg grantResults: Int): Boolean {
        // At least one result must be checked.
        if (grantResults.isEmpty()) {
            return false
        }

        // Verify that each required permission has been granted, otherwise return false.
        grantResults.forEach {
            if (it != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }

        return true
    }

    /**
     * Reads the "asked before" flag for the group from mPersistenceManager. Unknown codes,
     * including REQUEST_WRITE_STORAGE, return false. shouldShowRequestPermissionRationale answers
     * false both before the first request and after the user chose not to be asked again, so this
     * flag is what can tell those two states apart.
     */
    fun isPermissionRequestedEarlier(aRequestType: Int): Boolean {
        when (aRequestType) {
            REQUEST_MICROPHONE -> {
                return mPersistenceManager.isMicrophonePermissionRequested
            }
            REQUEST_LOCATION -> {
                return mPersistenceManager.isLocationPermissionRequested
            }
            REQUEST_READ_PHONESTATE -> {
                return mPersistenceManager.isPhonestatePermissionRequested
            }
            REQUEST_READ_CONTACTS -> {
                return mPersistenceManager.isReadContactsPermissionRequested
            }
            REQUEST_WRITE_CONTACTS -> {
                return mPersistenceManager.isWriteContactsPermissionRequested
            }
            REQUEST_CAMERA -> {
                return mPersistenceManager.isCameraPermissionRequested
            }
            REQUEST_READ_STORAGE -> {
                return mPersistenceManager.isStoragePermissionRequested
            }
            REQUEST_AUDIO_CALL -> {
                return mPersistenceManager.isCallPhonePermissionRequested
            }
            REQUEST_READ_PHONE_NUMBERS -> {
                return mPersistenceManager.isPhonenumberPermissionRequested
            }
            else -> return false
        }
    }

    /**
     * Only ever stores true, and nothing in this class clears these flags. A code with no branch,
     * such as REQUEST_WRITE_STORAGE, is ignored without error.
     */
    fun setPermissionRequested(aRequestType: Int) {
        when (aRequestType) {
            REQUEST_MICROPHONE -> {
                mPersistenceManager.setMicrophonePermissionRequested(true)
            }

            REQUEST_LOCATION -> {
                mPersistenceManager.setLocationPermissionRequested(true)
            }
            REQUEST_READ_PHONESTATE -> {
                mPersistenceManager.setPhonestatePermissionRequested(true)
            }
            REQUEST_READ_CONTACTS -> {
                mPersistenceManager.setReadContactsPermissionRequested(true)
            }
            REQUEST_WRITE_CONTACTS -> {
                mPersistenceManager.setWriteContactsPermissionRequested(true)
            }
            REQUEST_CAMERA -> {
                mPersistenceManager.setCameraPermissionRequested(true)
            }
            REQUEST_READ_STORAGE -> {
                mPersistenceManager.setStoragePermissionRequested(true)
            }
            REQUEST_AUDIO_CALL -> {
                mPersistenceManager.setCallPhonePermissionRequested(true)
            }
            REQUEST_READ_PHONE_NUMBERS -> {
                mPersistenceManager.setPhonenumberPermissionRequested(true)
            }

        }
    }

    /**
     * Location counts as granted only when both fine and coarse location are granted. These are
     * the same two permissions that getPermissionStringArray requests together for
     * REQUEST_LOCATION. ActivityCompat inherits checkSelfPermission from ContextCompat, so both
     * halves run the same check against mContext.
     */
    fun isLocationPermissionGranted(): Boolean {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }


    fun isReadContactsGranted(): Boolean {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
    }

    fun isWriteContactsGranted(): Boolean {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
    }

    fun isReadPhoneStateGranted(): Boolean {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
    }

    fun isCallPhoneGranted(): Boolean {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
    }

    fun isReadPhoneNumbersGranted(): Boolean {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * BLUETOOTH_CONNECT is a runtime permission only from API 31 (S) onward, so older releases
     * report it as granted without checking. No REQUEST_* code maps to this method, so
     * isPermissionGranted never reaches it.
     */
    fun isBluetoothGranted(): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            true
        } else {
            ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
        }
    }

    fun isCameraPermissionGranted(): Boolean {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Checks READ_EXTERNAL_STORAGE only; write access is checked separately by
     * isWriteStoragePermissionGranted.
     */
    fun isStoragePermissionGranted(): Boolean {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    fun isWriteStoragePermissionGranted(): Boolean {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    fun isMicrophonePermissionGranted(): Boolean {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Maps a group code to its live grant check. Any code without a branch, REQUEST_WRITE_STORAGE
     * included, returns false rather than throwing. For example, REQUEST_LOCATION returns true
     * only when both location permissions are granted.
     */
    fun isPermissionGranted(aRequestType: Int): Boolean {
        return when (aRequestType) {
            REQUEST_MICROPHONE -> {
                isMicrophonePermissionGranted()
            }
            REQUEST_LOCATION -> {
                isLocationPermissionGranted()
            }
            REQUEST_READ_PHONESTATE -> {
                isReadPhoneStateGranted()
            }
            REQUEST_READ_CONTACTS -> {
                isReadContactsGranted()
            }
            REQUEST_WRITE_CONTACTS -> {
                isWriteContactsGranted()
            }
            REQUEST_CAMERA -> {
                isCameraPermissionGranted()
            }
            REQUEST_READ_STORAGE -> {
                isStoragePermissionGranted()
            }
            REQUEST_AUDIO_CALL -> {
                isCallPhoneGranted()
            }
            REQUEST_READ_PHONE_NUMBERS -> {
                isReadPhoneNumbersGranted()
            }
            else -> {
                false
            }
        }
    }

    /**
     * Walks the codes in order and stops at the first group that is not granted. Example:
     * [REQUEST_MICROPHONE, REQUEST_CAMERA] with the microphone granted and the camera denied
     * returns false on the second entry. An empty list returns true, unlike verifyPermissions,
     * which returns false for no results.
     */
    fun isAllRequestedPermissionGranted(aRequestOrder: ArrayList<Int>): Boolean {
        for (i in aRequestOrder.indices) {
            if (!isPermissionGranted(aRequestOrder[i])) {
                return false
            }
        }
        return true
    }

    /**
     * Builds the popup that sends the user to the app's system settings. It is tagged with the
     * group's NEVERASK type, uses the button_setting label and has isFullScreen false. Building it
     * also marks the group's settings popup as shown, and that changes the answer of
     * isFullscreenRationaleRequired. isFullScreenPermission affects only the location message.
     */
    fun getSettingPopup(aRequestType: Int, isFullScreenPermission: Boolean = false): PopupData {
        when (aRequestType) {
            REQUEST_MICROPHONE -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(MICROPHONE_PERMISSION_REQUEST_NEVERASK_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_setting)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_microphone)
                    isFullScreen = false
                    msgId = mContext.getString(R.string.microphone_specialscreen_deeplink_msg)
                    titleId = mContext.getString(R.string.microphone_disable_rationale_title)
                    closeId = mContext.getString(R.string.exit)
                }
                // The flag is recorded when the popup is built, not when it is displayed. A popup
                // that is built but never shown still counts as shown until setSettingShown resets
                // it.
                mPersistenceManager.setMicrophoneSettingShown(true)
                return data
            }
            REQUEST_LOCATION -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(LOCATION_PERMISSION_REQUEST_NEVERASK_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_setting)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_location)
                    isFullScreen = false
                    // The special-screen message is picked only when isFullScreenPermission is
                    // true; otherwise the normal-screen deeplink message is used.
                    if (isFullScreenPermission) {
                        msgId = mContext.getString(R.string.location_specialscreen_deeplink_msg)
                    } else {
                        msgId = mContext.getString(R.string.location_normalscreen_deeplink_msg)
                    }

                    titleId = mContext.getString(R.string.location_rationale_title)
                    closeId = mContext.getString(R.string.close)
                    // Only the location, read-contacts, camera and storage settings popups set a
                    // negative button label; the others leave negativeButtonId as PopupData
                    // starts.
                    negativeButtonId = mContext.getString(R.string.cancel)
                }
                mPersistenceManager.setLocationSettingShown(true)
                return data
            }
            REQUEST_READ_PHONESTATE -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(PHONESTATE_PERMISSION_REQUEST_NEVERASK_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_setting)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_microphone)
                    isFullScreen = false
                    msgId = mContext.getString(R.string.phonestate_specialscreen_deeplink_msg)
                    titleId = mContext.getString(R.string.phonestate_rationale_title)
                    closeId = mContext.getString(R.string.close)
                }
                mPersistenceManager.setPhonestateSettingShown(true)
                return data
            }
            REQUEST_READ_CONTACTS -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(CONTACTS_PERMISSION_REQUEST_NEVERASK_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_setting)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_microphone)
                    isFullScreen = false
                    msgId = mContext.getString(R.string.read_contacts_specialscreen_deeplink_msg)
                    titleId = mContext.getString(R.string.read_contacts_rationale_title)
                    closeId = mContext.getString(R.string.close)
                    negativeButtonId = mContext.getString(R.string.cancel)
                }
                mPersistenceManager.setReadContactsSettingShown(true)
                return data
            }
            REQUEST_WRITE_CONTACTS -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(WRITE_CONTACTS_PERMISSION_REQUEST_NEVERASK_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_setting)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_microphone)
                    isFullScreen = false
                    msgId = mContext.getString(R.string.write_contacts_specialscreen_deeplink_msg)
                    titleId = mContext.getString(R.string.write_contacts_rationale_title)
                    closeId = mContext.getString(R.string.close)
                }
                mPersistenceManager.setWriteContactsSettingShown(true)
                return data
            }
            REQUEST_CAMERA -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(CAMERA_PERMISSION_REQUEST_NEVERASK_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_setting)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_microphone)
                    isFullScreen = false
                    msgId = mContext.getString(R.string.camera_specialscreen_deeplink_msg)
                    titleId = mContext.getString(R.string.camera_rationale_title)
                    closeId = mContext.getString(R.string.close)
                    negativeButtonId = mContext.getString(R.string.cancel)
                }
                mPersistenceManager.setCameraSettingShown(true)
                return data
            }
            REQUEST_READ_STORAGE -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(STORAGE_READ_PERMISSION_REQUEST_NEVERASK_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_setting)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_microphone)
                    isFullScreen = false
                    msgId = mContext.getString(R.string.storage_specialscreen_deeplink_msg)
                    titleId = mContext.getString(R.string.storage_rationale_title)
                    closeId = mContext.getString(R.string.close)
                    negativeButtonId = mContext.getString(R.string.cancel)
                }
                mPersistenceManager.setStorageSettingShown(true)
                return data
            }
            REQUEST_AUDIO_CALL -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(CALL_PHONE_PERMISSION_REQUEST_NEVERASK_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_setting)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_microphone)
                    isFullScreen = false
                    msgId = mContext.getString(R.string.phonestate_specialscreen_deeplink_msg)
                    titleId = mContext.getString(R.string.phonestate_rationale_title)
                    closeId = mContext.getString(R.string.close)
                }
                mPersistenceManager.setCallPhoneSettingShown(true)
                return data
            }
            REQUEST_READ_PHONE_NUMBERS -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(PHONENUMBER_PERMISSION_REQUEST_NEVERASK_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_setting)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_microphone)
                    isFullScreen = false
                    msgId = mContext.getString(R.string.phonestate_specialscreen_deeplink_msg)
                    titleId = mContext.getString(R.string.phonenumber_rationale_title)
                    closeId = mContext.getString(R.string.close)
                }
                mPersistenceManager.setPhonenumberSettingShown(true)
                return data
            }
            else -> {
                // An unknown code gets a PopupData of type 0, a value no constant here uses. No
                // text is set on it and no flag is written.
                return PopupData(0)
            }
        }
    }

    /**
     * Reads the same per-group flags that getSettingPopup sets to true and setSettingShown writes.
     * Codes without a branch return false.
     */
    fun isSettingShown(aRequestType: Int): Boolean {
        when (aRequestType) {
            REQUEST_MICROPHONE -> {
                return mPersistenceManager.isMicrophoneSettingShown
            }
            REQUEST_LOCATION -> {
                return mPersistenceManager.isLocationSettingShown
            }
            REQUEST_READ_PHONESTATE -> {
                return mPersistenceManager.isPhonestateSettingShown
            }
            REQUEST_READ_CONTACTS -> {
                return mPersistenceManager.isReadContactsSettingShown
            }
            REQUEST_WRITE_CONTACTS -> {
                return mPersistenceManager.isWriteContactsSettingShown
            }
            REQUEST_CAMERA -> {
                return mPersistenceManager.isCameraSettingShown
            }
            REQUEST_READ_STORAGE -> {
                return mPersistenceManager.isStorageSettingShown
            }
            REQUEST_AUDIO_CALL -> {
                return mPersistenceManager.isCallPhoneSettingShown
            }
            REQUEST_READ_PHONE_NUMBERS -> {
                return mPersistenceManager.isPhonenumberSettingShown
            }
            else -> {
                return false
            }
        }
    }

    /**
     * Builds the full-screen explanation shown before a permission request, with the
     * button_continue label. Unlike getSettingPopup it writes no flags, so callers can build it
     * any number of times without changing what the other methods answer.
     */
    fun getRationalePopup(aRequestType: Int, isFullScreenPermission: Boolean = false): PopupData {
        when (aRequestType) {
            REQUEST_MICROPHONE -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(MICROPHONE_PERMISSION_REQUEST_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_continue)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_microphone)
                    isFullScreen = true
                    msgId = mContext.getString(R.string.microphone_real_rational_msg)
                    titleId = mContext.getString(R.string.microphone_disable_rationale_title)
                    closeId = mContext.getString(R.string.exit)
                }
                return data
            }
            REQUEST_LOCATION -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(LOCATION_PERMISSION_REQUEST_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_continue)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_location)
                    isFullScreen = true
                    // For location only, isFullScreenPermission picks between the special-screen
                    // and the regular rationale message; every other group ignores the flag.
                    if (isFullScreenPermission) {
                        msgId = mContext.getString(R.string.location_specialscreen_rational_msg)
                    } else {
                        msgId = mContext.getString(R.string.location_real_rational_msg)
                    }
                    titleId = mContext.getString(R.string.location_rationale_title)
                    closeId = mContext.getString(R.string.close)
                }
                return data
            }
            REQUEST_READ_PHONESTATE -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(READ_PHONESTATE_PERMISSION_REQUEST_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_continue)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_location)
                    isFullScreen = true
                    msgId = mContext.getString(R.string.phonestate_real_rational_msg)
                    titleId = mContext.getString(R.string.phonestate_rationale_title)
                    closeId = mContext.getString(R.string.close)
                }
                return data
            }
            REQUEST_READ_CONTACTS -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(READ_CONTACTS_PERMISSION_REQUEST_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_continue)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_location)
                    isFullScreen = true
                    msgId = mContext.getString(R.string.read_contacts_real_rational_msg)
                    titleId = mContext.getString(R.string.read_contacts_rationale_title)
                    closeId = mContext.getString(R.string.close)
                }
                return data
            }
            REQUEST_WRITE_CONTACTS -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(WRITE_CONTACTS_PERMISSION_REQUEST_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_continue)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_location)
                    isFullScreen = true
                    msgId = mContext.getString(R.string.write_contacts_real_rational_msg)
                    titleId = mContext.getString(R.string.write_contacts_rationale_title)
                    closeId = mContext.getString(R.string.close)
                }
                return data
            }
            REQUEST_CAMERA -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(CAMERA_PERMISSION_REQUEST_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_continue)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_location)
                    isFullScreen = true
                    msgId = mContext.getString(R.string.camera_real_rational_msg)
                    titleId = mContext.getString(R.string.camera_rationale_title)
                    closeId = mContext.getString(R.string.close)
                }
                return data
            }
            REQUEST_READ_STORAGE -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(STORAGE_READ_PERMISSION_REQUEST_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_continue)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_location)
                    isFullScreen = true
                    msgId = mContext.getString(R.string.storage_real_rational_msg)
                    titleId = mContext.getString(R.string.storage_rationale_title)
                    closeId = mContext.getString(R.string.close)
                }
                return data
            }
            REQUEST_AUDIO_CALL -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(CALL_PHONE_PERMISSION_REQUEST_NEVERASK_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_continue)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_location)
                    isFullScreen = true
                    msgId = mContext.getString(R.string.phonestate_real_rational_msg)
                    titleId = mContext.getString(R.string.phonestate_rationale_title)
                    closeId = mContext.getString(R.string.close)
                }
                return data
            }
            REQUEST_READ_PHONE_NUMBERS -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(READ_PHONENUMBER_PERMISSION_REQUEST_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_continue)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_location)
                    isFullScreen = true
                    msgId = mContext.getString(R.string.phonestate_real_rational_msg)
                    titleId = mContext.getString(R.string.phonenumber_rationale_title)
                    closeId = mContext.getString(R.string.close)
                }
                return data
            }
            else -> {
                // Unknown codes, REQUEST_WRITE_STORAGE included, get an empty PopupData of type 0.
                return PopupData(0)
            }
        }
    }


    /**
     * Returns true only while the group is not granted and its settings popup has not been
     * recorded as shown. Example: the microphone is denied and the flag is false, so the answer is
     * true. After getSettingPopup(REQUEST_MICROPHONE) the flag is true and the answer turns false
     * until setSettingShown(REQUEST_MICROPHONE, false). Granted groups and unknown codes fall
     * through to false.
     */
    fun isFullscreenRationaleRequired(aRequestType: Int): Boolean {

        when (aRequestType) {
            REQUEST_MICROPHONE -> {
                if (!isMicrophonePermissionGranted()
                        && !mPersistenceManager.isMicrophoneSettingShown
                ) {
                    return true
                }
            }
            REQUEST_LOCATION -> {
                if (!isLocationPermissionGranted()
                        && !mPersistenceManager.isLocationSettingShown
                ) {
                    return true
                }
            }

            REQUEST_READ_PHONESTATE -> {
                if (!isReadPhoneStateGranted()
                        && !mPersistenceManager.isPhonestateSettingShown
                ) {
                    return true
                }
            }

            REQUEST_READ_CONTACTS -> {
                if (!isReadContactsGranted()
                        && !mPersistenceManager.isReadContactsSettingShown
                ) {
                    return true
                }
            }

            REQUEST_WRITE_CONTACTS -> {
                if (!isWriteContactsGranted()
                        && !mPersistenceManager.isWriteContactsSettingShown
                ) {
                    return true
                }
            }

            REQUEST_CAMERA -> {
                if (!isCameraPermissionGranted()
                        && !mPersistenceManager.isCameraSettingShown
                ) {
                    return true
                }
            }
            REQUEST_READ_STORAGE -> {
                if (!isStoragePermissionGranted()
                        && !mPersistenceManager.isStorageSettingShown
                ) {
                    return true
                }
            }
            REQUEST_AUDIO_CALL -> {
                if (!isCallPhoneGranted()
                        && !mPersistenceManager.isCallPhoneSettingShown
                ) {
                    return true
                }
            }

            REQUEST_READ_PHONE_NUMBERS -> {
                if (!isReadPhoneNumbersGranted()
                        && !mPersistenceManager.isPhonenumberSettingShown
                ) {
                    return true
                }
            }

        }
        return false
    }

    /**
     * Writes the "setting shown" flag in either direction. Passing false for a group that is still
     * denied makes isFullscreenRationaleRequired return true again. Codes without a branch are
     * ignored.
     */
    fun setSettingShown(aRequestType: Int, value: Boolean) {
        when (aRequestType) {
            REQUEST_MICROPHONE -> {
                mPersistenceManager.setMicrophoneSettingShown(value)
            }
            REQUEST_LOCATION -> {
                mPersistenceManager.setLocationSettingShown(value)
            }
            REQUEST_READ_PHONESTATE -> {
                mPersistenceManager.setPhonestateSettingShown(value)
            }
            REQUEST_READ_CONTACTS -> {
                mPersistenceManager.setReadContactsSettingShown(value)
            }
            REQUEST_WRITE_CONTACTS -> {
                mPersistenceManager.setWriteContactsSettingShown(value)
            }
            REQUEST_CAMERA -> {
                mPersistenceManager.setCameraSettingShown(value)
            }
            REQUEST_READ_STORAGE -> {
                mPersistenceManager.setStorageSettingShown(value)
            }
            REQUEST_AUDIO_CALL -> {
                mPersistenceManager.setCallPhoneSettingShown(value)
            }
            REQUEST_READ_PHONE_NUMBERS -> {
                mPersistenceManager.setPhonenumberSettingShown(value)
            }
        }
    }

    /**
     * Builds the non-full-screen popup telling the user that a feature is unavailable. No flags
     * are written. Microphone and location use their DENY types and the settings label, and they
     * set buttonVisibility to VISIBLE explicitly. The other groups use button_continue and leave
     * buttonVisibility as PopupData starts.
     */
    fun getDisablePopupData(aRequestType: Int): PopupData {
        when (aRequestType) {
            REQUEST_MICROPHONE -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(MICROPHONE_PERMISSION_REQUEST_DENY_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_setting)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_microphone)
                    isFullScreen = false
                    msgId = mContext.getString(R.string.microphone_functionality_disabled)
                    titleId = mContext.getString(R.string.microphone_disable_rationale_title)
                    closeId = mContext.getString(R.string.exit)
                    buttonVisibility = View.VISIBLE
                }
                return data
            }
            REQUEST_LOCATION -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(LOCATION_PERMISSION_REQUEST_DENY_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_setting)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_location)
                    isFullScreen = false
                    msgId = mContext.getString(R.string.location_functionality_disabled)
                    titleId = mContext.getString(R.string.location_rationale_title)
                    closeId = mContext.getString(R.string.close)
                    buttonVisibility = View.VISIBLE
                }
                return data
            }
            REQUEST_READ_PHONESTATE -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(PHONESTATE_PERMISSION_REQUEST_NEVERASK_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_continue)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_location)
                    isFullScreen = false
                    msgId = mContext.getString(R.string.phonestate_functionality_disabled)
                    titleId = mContext.getString(R.string.phonestate_rationale_title)
                    closeId = mContext.getString(R.string.close)
                }
                return data
            }
            REQUEST_READ_CONTACTS -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(CONTACTS_PERMISSION_REQUEST_NEVERASK_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_continue)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_location)
                    isFullScreen = false
                    msgId = mContext.getString(R.string.read_contacts_functionality_disabled)
                    titleId = mContext.getString(R.string.read_contacts_rationale_title)
                    closeId = mContext.getString(R.string.close)
                }
                return data
            }
            REQUEST_WRITE_CONTACTS -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(CONTACTS_PERMISSION_REQUEST_NEVERASK_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_continue)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_location)
                    isFullScreen = false
                    msgId = mContext.getString(R.string.write_contacts_functionality_disabled)
                    titleId = mContext.getString(R.string.write_contacts_rationale_title)
                    closeId = mContext.getString(R.string.close)
                }
                return data
            }
            REQUEST_CAMERA -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(CAMERA_PERMISSION_REQUEST_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_continue)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_location)
                    isFullScreen = false
                    msgId = mContext.getString(R.string.camera_functionality_disabled)
                    titleId = mContext.getString(R.string.camera_rationale_title)
                    closeId = mContext.getString(R.string.close)
                }
                return data
            }
            REQUEST_READ_STORAGE -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(STORAGE_READ_PERMISSION_REQUEST_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_continue)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_location)
                    isFullScreen = false
                    msgId = mContext.getString(R.string.storage_functionality_disabled)
                    titleId = mContext.getString(R.string.storage_rationale_title)
                    closeId = mContext.getString(R.string.close)
                }
                return data
            }
            REQUEST_AUDIO_CALL -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(CALL_PHONE_PERMISSION_REQUEST_NEVERASK_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_continue)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_location)
                    isFullScreen = false
                    msgId = mContext.getString(R.string.phonestate_functionality_disabled)
                    titleId = mContext.getString(R.string.phonestate_rationale_title)
                }
                return data
            }
            REQUEST_READ_PHONE_NUMBERS -> {
                val data = com.norlerel.digits.digits3x.esflow.PopupData(PHONENUMBER_PERMISSION_REQUEST_NEVERASK_TYPE).apply {
                    buttonId = mContext.getString(R.string.button_continue)
                    iconId = mContext.getDrawable(R.drawable.ic_icon_gray_location)
                    isFullScreen = false
                    msgId = mContext.getString(R.string.phonestate_functionality_disabled)
                    titleId = mContext.getString(R.string.phonestate_rationale_title)
                    closeId = mContext.getString(R.string.close)
                }
                return data
            }

            else -> {
                return PopupData(0)
            }
        }
    }

    /**
     * Presence in popuplaunch is the launched state, so false removes the key instead of storing
     * false. Example: after setPopupLaunched(REQUEST_CAMERA, true),
     * isPopupLaunched(REQUEST_CAMERA) is true; after a call with false it is false again.
     */
    fun setPopupLaunched(aRequestType: Int, value: Boolean) {
        if (value) {
            popuplaunch.put(aRequestType, value)
        } else {
            popuplaunch.remove(aRequestType)
        }
    }

    /**
     * True when the key is present. Values are never read, and a code that was never set returns
     * false.
     */
    fun isPopupLaunched(aRequestType: Int): Boolean {
        return popuplaunch.containsKey(aRequestType)
    }


    /**
     * Same add-or-remove rule as setPopupLaunched, but on a separate map. Full-screen and normal
     * popups for the same code are therefore tracked independently.
     */
    fun setFullscreenPopupLaunched(aRequestType: Int, value: Boolean) {
        if (value) {
            fullScreenpopuplaunch.put(aRequestType, value)
        } else {
            fullScreenpopuplaunch.remove(aRequestType)
        }
    }

    /**
     * True only when the code was added through setFullscreenPopupLaunched and not removed since.
     */
    fun isFullScreenPopupLaunched(aRequestType: Int): Boolean {
        return fullScreenpopuplaunch.containsKey(aRequestType)
    }


    /**
     * Empties both launched maps, so the next permission flow starts with no popup marked as
     * launched. flowComplete is left as it is.
     */
    fun clearAllRequestonProcessComplete() {
        fullScreenpopuplaunch.clear()
        popuplaunch.clear()
    }

    /**
     * Returns true as soon as the system would show a rationale for any one of the listed
     * permissions; an empty list returns false. The activity must not be null, because the !!
     * throws before any check is made.
     */
    fun shouldShowRequestPermissionRationale(activity: Activity?, vararg permissions: String): Boolean {
        for(p in  permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, p)) {
                return true
            }
        }
        return false
    }

    /**
     * Entry point of the restriction checks. If the app is restricted in the background and the
     * user has not yet dismissed the background notice, that dialog is shown. Otherwise control
     * moves on to the notification check.
     */
    fun checkForBackgroundRestriction(activity: Activity?, supportFragmentManager: FragmentManager?) {
        if(BaseApplication.getInstance().isAppRestrictedInBg) {
            if(!mPersistenceManager.isUserAwareAboutBgRestriction("is_aware_of_bg_restriction")){
                // Showing the background dialog ends this pass, so the notification check does not
                // run in the same call.
                updateUserAboutRestriction(activity,"is_aware_of_bg_restriction",3030, supportFragmentManager)

            } else {
                checkForNotificationRestriction(activity, supportFragmentManager)
            }
        } else {
            // Clearing the awareness flag while the app is unrestricted means that a later
            // restriction shows the dialog again.
            mPersistenceManager.setBgRestrictionForUser("is_aware_of_bg_restriction", false)
            checkForNotificationRestriction(activity, supportFragmentManager)
        }
    }

    fun checkForNotificationRestriction(activity: Activity?, supportFragmentManager: FragmentManager?){
        // An enabled channel resets the NOTIFICATION_RESTRICTION flag, so a later disable prompts
        // again. A disabled channel shows the dialog only if that flag is still false.
        if(BaseApplication.getInstance().isNotificationChannelEnabled("com.valsaro.digits.CALLS")) {
            mPersistenceManager.setBgRestrictionForUser("NOTIFICATION_RESTRICTION", false)
        } else {
            if (!mPersistenceManager.isUserAwareAboutBgRestriction("NOTIFICATION_RESTRICTION")) {
                updateUserAboutRestriction(activity,"NOTIFICATION_RESTRICTION",3031, supportFragmentManager)
            }
        }
    }

    /**
     * Passes the flag key through as `permission`. The dialog buttons later store the checkbox
     * state under that same key.
     */
    private fun updateUserAboutRestriction(activity: Activity?,permission:String,requestCode: Int,  supportFragmentManager: FragmentManager?) {
        showPermissionRationaleDialog(activity,permission,requestCode,supportFragmentManager)
    }

    // requestCode 3030 shows the background restriction message, any other the notification one
    private fun showPermissionRationaleDialog(activity: Activity?,permission:String,requestCode: Int,  supportFragmentManager: FragmentManager?) {
        // Both the activity and the fragment manager are needed to inflate and show the dialog.
        // Without either one, the method does nothing and writes no flags.
        if (activity == null || supportFragmentManager == null) {
            return
        }

        // A dialog that is already showing blocks a new one, so repeated checks do not stack
        // dialogs. A stored reference whose dialog is no longer showing is simply replaced below.
        if (mNeedPermissionDialog != null && mNeedPermissionDialog?.dialog?.isShowing == true) {
            return
        }
        val view = LayoutInflater.from(activity).inflate(R.layout.permission_redirect_dialog, null)
        val tvMessage = view.findViewById<TextView>(R.id.tv_message)

        // The request code alone picks the message: background restriction for
        // REQUEST_BG_RESTRICTION, the notification message otherwise.
        val message =   if(requestCode == DigitsServiceIntents.REQUEST_BG_RESTRICTION) {
            activity.getString(com.norlerel.digits.digits3x.R.string.bg_restriction_msg)
        } else {
            activity.getString(R.string.notification_restriction_msg)
        }

        tvMessage.text = message

        val checkBox = view.findViewById(R.id.checkBox_neverShow) as CheckBox

        // Every toggle writes the shared never-show preference right away, whichever kind of
        // dialog is open. This is separate from the per-key flag that the buttons store.
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            mPersistenceManager.setNeverShowCheckedForBGRestriction(isChecked)
        }

        val denyButton = view.findViewById<Button>(R.id.bt_deny)
        denyButton.setText(R.string.cancel)
        denyButton.setOnClickListener(View.OnClickListener {
            // Stores the checkbox state under the key passed in. Checked makes the check methods
            // skip this dialog from then on; unchecked stores false, so the dialog appears on the
            // next check.
            mPersistenceManager.setBgRestrictionForUser(permission,checkBox.isChecked)
            dismissPermissionDialog()
        })

        val gotoSettingsButton = view.findViewById<Button>(R.id.bt_goto_settings)
        gotoSettingsButton.setText(R.string.button_setting)
        gotoSettingsButton.setOnClickListener(View.OnClickListener {
            // The settings screen is launched first; then the same flag is stored as for Cancel,
            // and the dialog is dismissed.
            goToSettings(activity)
            mPersistenceManager.setBgRestrictionForUser(permission,checkBox.isChecked)
            dismissPermissionDialog()
        })

        // The fragment is created with an empty DeviceConfigMessagesModel and shown. After that it
        // receives the inflated view, which carries the message and both buttons.
        mNeedPermissionDialog = AlertDialogFragment.newInstance(DeviceConfigMessagesModel())
        if (mNeedPermissionDialog != null) {
            mNeedPermissionDialog?.show(supportFragmentManager,"dialog")
            mNeedPermissionDialog?.setview(view)
        }
    }

    /**
     * Opens this app's details page in system settings through a "package:" URI.
     * startActivityForResult uses REQUEST_APP_SETTINGS, so the return arrives in the activity's
     * onActivityResult under that code.
     */
    private fun goToSettings(activity: Activity) {
        val i = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
        i.addCategory(Intent.CATEGORY_DEFAULT)
        activity.startActivityForResult(i, DigitsServiceIntents.REQUEST_APP_SETTINGS)
    }

    /**
     * Dismisses the fragment only while its dialog is showing and it still has a host activity.
     * The reference is cleared in either case, so the guard in showPermissionRationaleDialog
     * cannot keep blocking later dialogs.
     */
    private fun dismissPermissionDialog() {
        if (mNeedPermissionDialog == null) {
            return
        } else {
            val view = mNeedPermissionDialog?.dialog
            if (view != null && view.isShowing && mNeedPermissionDialog?.activity != null && !(mNeedPermissionDialog?.activity!!.isFinishing && mNeedPermissionDialog?.activity!!.isDestroyed ) ) {
                mNeedPermissionDialog?.dismiss()
            }
            mNeedPermissionDialog =   null
        }
    }

    /**
     * Gives the manifest permission names to request for a group. Location asks for coarse and
     * fine together, matching isLocationPermissionGranted. This is the only method here with a
     * branch for REQUEST_WRITE_STORAGE.
     */
    fun getPermissionStringArray(aRequestType: Int): Array<String>{
        when (aRequestType) {
            REQUEST_MICROPHONE -> {
                return arrayOf(Manifest.permission.RECORD_AUDIO)
            }
            REQUEST_LOCATION -> {
                return arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            }
            REQUEST_READ_PHONESTATE -> {
                return arrayOf(Manifest.permission.READ_PHONE_STATE)
            }
            REQUEST_READ_CONTACTS -> {
                return arrayOf(Manifest.permission.READ_CONTACTS)
            }
            REQUEST_WRITE_CONTACTS -> {
                return arrayOf(Manifest.permission.WRITE_CONTACTS)
            }
            REQUEST_CAMERA -> {
                return arrayOf(Manifest.permission.CAMERA)
            }
            REQUEST_READ_STORAGE -> {
                return arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            REQUEST_AUDIO_CALL -> {
                return arrayOf(Manifest.permission.CALL_PHONE)
            }
            REQUEST_WRITE_STORAGE -> {
                return arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            REQUEST_READ_PHONE_NUMBERS -> {
                return arrayOf(Manifest.permission.READ_PHONE_NUMBERS)
            }

            else -> {
                return arrayOf(Manifest.permission.RECORD_AUDIO)
            }
        }
    }

}
