/*
 * Deletes the contact avatar directory and logs whether the deletion succeeded.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import android.content.Context
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.FileUtils
import kotlinx.coroutines.CoroutineScope

class ClearAvatarCacheTask(private val context: Context) {

    companion object {
        private const val TAG = "ContactsViewModel"
    }

    suspend operator fun invoke(scope: CoroutineScope) {
        // The boolean is only logged; a failed deletion neither throws here nor changes any state.
        val isDeleted = FileUtils.deleteContactAvatarDir(context)
        AppLog.d(TAG, "avatar cache deleted: $isDeleted")
    }
}
