/*
 * Asks the user whether to share logs, using a dialog that cannot be cancelled. On the positive
 * button it checks the Digits log file on an IO coroutine and passes the file's URI to Apptentive
 * as an attachment. If the file fails a check, it shows a toast and logs the first failing check
 * instead. Both buttons end by finishing the activity; the positive path finishes on the main
 * thread. While resumed and until destroyed, the activity is registered as Apptentive's activity
 * provider.
 */
package com.norlerel.digits.digits3x.ui.settings

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import apptentive.com.android.feedback.Apptentive
import apptentive.com.android.feedback.ApptentiveActivityInfo
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.esflow.DeviceConfigMessagesModel
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogFragment
import com.norlerel.digits.digits3x.ui.dialog.AlertDialogInterface
import com.valsaro.kahuna.logging.LoggingSDK
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint(AppCompatActivity::class)
class ShareLogsDialogActivity : Hilt_ShareLogsDialogActivity(), ApptentiveActivityInfo {

    companion object {
        private const val TAG = "ShareLogsDialogActivity"
        /**
         * 15 MiB, which is 15,728,640 bytes. A log file longer than this is rejected, not sent.
         */
        private const val MAX_FILE_SIZE = 15 * 1024 * 1024
        /**
         * This 1 MiB is taken off free heap in apptentiveAvailableMemory to leave headroom.
         */
        private const val BYTES_BUFFER = 1 * 1024 * 1024
        private const val ONE_MB = 1024 * 1024
    }

    @Inject
    lateinit var deviceConfig: DeviceConfigRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLog.i(TAG, "onCreate()")
        super.onCreate(savedInstanceState)
        (supportFragmentManager.findFragmentByTag("dialog") as? AlertDialogFragment)?.dismiss()
        showShareLogsDialog()
    }

    override fun onResume() {
        AppLog.i(TAG, "onResume()")
        super.onResume()
        Apptentive.registerApptentiveActivityInfoCallback(this)
    }

    override fun onDestroy() {
        AppLog.i(TAG, "onDestroy()")
        Apptentive.unregisterApptentiveActivityInfoCallback()
        super.onDestroy()
    }

    fun showShareLogsDialog() {
        AppLog.i(TAG, "showShareLogsDialog()")
        // The view is inflated with a null parent, so layout params on the root of
        // share_logs_dialog are not applied.
        val itemView = layoutInflater.inflate(R.layout.share_logs_dialog, null)
        val dialog = DeviceConfigMessagesModel()
        dialog.cright = resources.getString(R.string.share_logs_positive_btn)
        dialog.cleft = resources.getString(R.string.share_logs_negative_btn)
        val dialogFragment = AlertDialogFragment.newInstance(dialog)
        dialogFragment.show(supportFragmentManager, "dialog")
        // Back and outside taps cannot dismiss the dialog, so the user must pick a button, and
        // both buttons finish the activity.
        dialogFragment.isCancelable = false
        dialogFragment.setview(itemView)
        dialogFragment.setDialogClickListener(object : AlertDialogInterface {
            override fun onPositiveButtonClicked() {
                AppLog.i(TAG, "showShareLogsDialog onPositiveButtonClicked()")
                // The coroutine is tied to lifecycleScope, so it is cancelled if the activity is
                // destroyed first. Dispatchers.IO keeps the file checks off the main thread.
                lifecycleScope.launch(Dispatchers.IO) {
                    val digitsLogFile = LoggingSDK.getDigitsLogFile()
                    // The null test comes first, so the later calls run on a real file. The size
                    // limit is inclusive: a file of exactly 15,728,640 bytes passes.
                    val isDigitsLogFileOk = (digitsLogFile != null) &&
                            digitsLogFile.exists() &&
                            digitsLogFile.isFile() &&
                            digitsLogFile.canRead() &&
                            digitsLogFile.length() <= MAX_FILE_SIZE
                    if (isDigitsLogFileOk) {
                        // This memory check only warns. If the file is longer than free heap minus
                        // 1 MiB, System.gc() is requested and the new figure is logged, but the
                        // file is still sent.
                        val availableMemory = apptentiveAvailableMemory()
                        if (digitsLogFile!!.length() > availableMemory) {
                            AppLog.w(
                                TAG, "showShareLogsDialog() Digits log file " +
                                        "is too large. file length=${digitsLogFile.length()}, " +
                                        "available memory=$availableMemory. Running System.gc() to free up memory"
                            )
                            System.gc()
                            AppLog.w(TAG, "showShareLogsDialog() available memory after gc: ${apptentiveAvailableMemory()}")
                        }
                        AppLog.i(TAG, "showShareLogsDialog() calling Apptentive.sendAttachmentFile()")
                        Apptentive.sendAttachmentFile(digitsLogFile!!.toURI().toString())
                    } else {
                        // The else-if chain repeats the checks in the same order and logs only the
                        // first one that fails. The final else covers a file that passed every
                        // check this second time.
                        showToast()
                        if (digitsLogFile == null) {
                            AppLog.e(TAG, "showShareLogsDialog() Digits log file is null")
                        } else if (!digitsLogFile!!.exists()) {
                            AppLog.e(TAG, "showShareLogsDialog() Digits log file does not exist")
                        } else if (!digitsLogFile!!.isFile()) {
                            AppLog.e(TAG, "showShareLogsDialog() Digits log file is not a normal file")
                        } else if (!digitsLogFile!!.canRead()) {
                            AppLog.e(TAG, "showShareLogsDialog() Digits log file is not readable")
                        } else if (digitsLogFile!!.length() > MAX_FILE_SIZE) {
                            AppLog.e(
                                TAG, "showShareLogsDialog() Digits log file is too large. " +
                                        "file length=${digitsLogFile!!.length()}, MAX_FILE_SIZE=$MAX_FILE_SIZE"
                            )
                        } else {
                            AppLog.e(TAG, "showShareLogsDialog() problem with Digits log file. Not sent.")
                        }
                    }

                    // Both branches reach this step, and finish() is called on the main thread.
                    withContext(Dispatchers.Main) {
                        AppLog.i(TAG, "showShareLogsDialog() finishing")
                        finish()
                    }
                }
            }
            override fun onNegativeButtonClicked() {
                AppLog.i(TAG, "onNegativeButtonClicked()")
                finish()
            }
            // The result is freeMemory() minus BYTES_BUFFER. For example, 5 MiB free gives 4 MiB.
            // It is negative when less than 1 MiB is free. freeMemory() counts only unused space
            // in the heap already allocated.
            private fun apptentiveAvailableMemory(): Long {
                val runtime = Runtime.getRuntime()
                val availableToHeap = runtime.freeMemory()
                val availableMemory = availableToHeap - BYTES_BUFFER // keep some memory around
                return availableMemory
            }
        })
    }

    /**
     * It is a suspend function so the IO coroutine can call it. The toast itself is built and
     * shown on the main thread.
     */
    suspend fun showToast() {
        withContext(Dispatchers.Main) {
            Toast.makeText(
                this@ShareLogsDialogActivity,
                getString(R.string.traces_not_exists),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Apptentive gets this Activity from here while the callback is registered.
     */
    override fun getApptentiveActivityInfo(): Activity {
        AppLog.i(TAG, "getApptentiveActivityInfo()")
        return this
    }
}
