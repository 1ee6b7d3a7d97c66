/*
 * Handles debug broadcasts that edit the stored emergency number list and related flags, or that
 * fake a change of the device's native line. For the emergency-call action, one coroutine on the
 * injected application scope applies each non-empty extra in a fixed order: add a number, remove a
 * number, set the force flag, set the location permission flag, then log the stored config. For
 * the device-line action, the stored line is compared with the given number and replaced only if
 * they differ. Any other action is ignored.
 */
package com.norlerel.digits.digits3x.util

import com.norlerel.digits.digits3x.di.ApplicationScopeQualifier
import android.content.Context
import android.content.Intent
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import com.norlerel.digits.coresdk.database.daoEntity.DeviceConfigEntity
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import android.content.BroadcastReceiver

/**
 * Broadcast receiver for debug-only test actions.
 */

@AndroidEntryPoint(BroadcastReceiver::class)
class DbgBroadcastReceiver : Hilt_DbgBroadcastReceiver() {

    @Inject
    lateinit var persistenceManager: PersistenceManager

    @Inject
    lateinit var deviceConfigRepository: DeviceConfigRepository

    @Inject
    lateinit var digitsNotificationManager: DigitsNotificationManager

    /**
     * The receiver returns as soon as it launches work, so the database and preference writes run
     * later on this scope.
     */
    @Inject
    @field:ApplicationScopeQualifier lateinit var applicationScope: CoroutineScope

    companion object {

        private const val TAG = "DbgBroadcastReceiver"
        private const val EXTRA_MSISDN = "msisdn"
        private const val EXTRA_ADD_EM_NUMBER = "add_number"
        private const val EXTRA_REMOVE_EM_NUMBER = "rm_number"
        private const val EXTRA_SIGNOUT_SHOULD_NOTIFY = "should_notify"
        private const val EXTRA_FORCE_OTT = "force_ott"
        private const val EXTRA_SET_LOC_PERMISSION_FLAG = "set_loc_perm_flag"

        private const val TEST_DEVICE_LINE = "com.valsaro.digits.TEST_DEVICE_LINE"
        private const val TEST_EM_CALL = "com.valsaro.digits.TEST_EM_CALL"
        private const val TEST_SIGNOUT_PNS = "com.valsaro.digits.TEST_SIGNOUT_PNS"
        private const val TEST_CRASH_REPORT = "com.valsaro.digits.TEST_CRASH_REPORT"

        /**
         * Lives in the companion object, so it is shared process-wide and resets to false when the
         * process restarts.
         */
        var forceEmCallOverOtt: Boolean = false
    }

    override fun onReceive(context: Context?, intent: Intent) {
        // The Hilt base class injects the fields in this call, so it must run before any lateinit
        // field is read.
        super.onReceive(context, intent)
        AppLog.d(TAG, "onReceive() intent=" + intent)
        if (TEST_EM_CALL == intent.action) {
            applicationScope.launch {
                var numbers: MutableList<String>
                var addNumber = intent.getStringExtra(EXTRA_ADD_EM_NUMBER) ?: ""
                if (!addNumber.isEmpty()) {
                    AppLog.d(TAG, "onReceive() TEST_EM_CALL addNumber=" +
                            LoggingMaskUtil.maskMsisdn(addNumber, Logger.isDebugBuild()))
                    // The early return ends the whole coroutine, so the remove, force and location
                    // extras sent in the same intent are skipped. A leading plus sign also counts
                    // as a non-digit.
                    if (!TextUtils.isDigitsOnly(addNumber)) {
                        AppLog.e(TAG, "onReceive() add_number must contain only digits.")
                        return@launch
                    }
                    var deviceConfigEntity = deviceConfigRepository.getDeviceConfigEntity()
                    deviceConfigEntity?.let {
                        AppLog.d(TAG, "onReceive() TEST_EM_CALL deviceConfigEntity " +
                                "emergencyCalls=" + it.emergencyCalls)
                        // The numbers are stored as one comma-joined string, and null becomes an
                        // empty list. For example, "911,112" plus "5551234" is saved as
                        // "911,112,5551234".
                        numbers = it.emergencyCalls?.split(",")?.toMutableList() ?: mutableListOf()
                        // A number that is already listed causes no write.
                        if (!numbers.contains(addNumber)) {
                            numbers.add(addNumber)
                            it.emergencyCalls = numbers.joinToString(",")
                            deviceConfigRepository.updateDeviceConfig(it)
                        }
                    } ?: let {
                        AppLog.d(TAG, "onReceive() TEST_EM_CALL deviceConfigEntity is null." +
                                "  Inserting new deviceConfigEntity")
                        // When no config row exists, a new row is inserted that holds only the
                        // added number.
                        deviceConfigEntity = DeviceConfigEntity(0, "0")
                        deviceConfigEntity?.emergencyCalls = addNumber
                        deviceConfigRepository.insertInDeviceConfig(deviceConfigEntity!!)
                    }
                }
                var removeNumber = intent.getStringExtra(EXTRA_REMOVE_EM_NUMBER) ?: ""
                if (!removeNumber.isEmpty()) {
                    AppLog.d(TAG, "onReceive() TEST_EM_CALL removeNumber=" + removeNumber)
                    // These three numbers are never removed, even if asked.
                    if (removeNumber == "911" || removeNumber == "912" || removeNumber == "112") {
                        // don't delete default emergency numbers
                    } else {
                        var deviceConfigEntity = deviceConfigRepository.getDeviceConfigEntity()
                        // With no stored row, a remove does nothing. Otherwise the row is
                        // rewritten even if the number was absent, and a null list is saved as an
                        // empty string.
                        deviceConfigEntity?.let {
                            AppLog.d(TAG, "onReceive() TEST_EM_CALL deviceConfigEntity " +
                                    "emergencyCalls=" + it.emergencyCalls)
                            numbers = it.emergencyCalls?.split(",")?.toMutableList() ?: mutableListOf()
                            numbers.remove(removeNumber)
                            it.emergencyCalls = numbers.joinToString(",")
                            deviceConfigRepository.updateDeviceConfig(it)
                        }
                    }
                }
                val forceOtt = intent.getStringExtra(EXTRA_FORCE_OTT) ?: ""
                if (!forceOtt.isEmpty()) {
                    // A value of "true" in any letter case sets the flag. Any other non-empty
                    // value clears it.
                    forceEmCallOverOtt = "true".equals(forceOtt.lowercase())
                }
                val setLocPermissionFlag = intent.getStringExtra(EXTRA_SET_LOC_PERMISSION_FLAG) ?: ""
                if (!setLocPermissionFlag.isEmpty()) {
                    // Uses the same case-insensitive "true" rule as the force flag.
                    persistenceManager.setEmergencyCallLocationPermission(
                        "true".equals(setLocPermissionFlag.lowercase()))
                }
                // The row is read again so the log shows what was actually stored after the edits.
                AppLog.i(TAG, "onReceive() TEST_EM_CALL updated deviceConfigEntity=" +
                        deviceConfigRepository.getDeviceConfigEntity())
            }
        } else if (TEST_DEVICE_LINE == intent.action) {
            // Fake device line number for testing
            intent.getStringExtra(EXTRA_MSISDN)?.let { msisdn ->
                applicationScope.launch {
                    val devLine = Utils.getNativeLine()
                    AppLog.d(TAG, "onReceive() TEST_DEVICE_LINE: existing device line: $devLine")
                    // The comparison is loose, so numbers that differ only in formatting can count
                    // as equal and leave the line unchanged.
                    if (!PhoneNumberUtils.compare(devLine, msisdn)) {
                        // The formatted form is stored, not the raw extra.
                        val fullNum = Utils.get11DigitFormattedNumber(msisdn)
                        Utils.updateNativeLine(fullNum)
                        // Marks a SIM line change only when the stored line was actually replaced.
                        digitsNotificationManager.setDeviceSIMLineChange(true)
                    }
                }
            }
        }
    }
}
