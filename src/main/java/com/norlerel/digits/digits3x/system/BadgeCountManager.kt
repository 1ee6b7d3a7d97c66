/*
 * Four private MutableLiveData start at 0 or false and are exposed read-only; they only change
 * once initBadgeCountVariables or updateBadgeCounters has run. Each update cancels the previous
 * job and starts a parent coroutine in the application scope that resolves the lines once. It then
 * launches four child collectors, one per repository flow, and each posts every emission to its
 * LiveData from a background thread.
 */
package com.norlerel.digits.digits3x.system

import com.norlerel.digits.digits3x.di.ApplicationScopeQualifier
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norlerel.digits.coresdk.database.repository.CallLogRepository
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.MessagesRepository
import com.norlerel.digits.coresdk.voicemail.VoicemailRepository
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.settingssdk.util.PersistenceManager
import com.valsaro.android.sdk.vvm.models.MSISDN
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The dashboard's badges: unread messages, conversations with an unseen failed message, new
 * missed calls and unread voicemails. They count the selected line, or every registered line when
 * no line is selected, and follow the database until the selection changes.
 */
@Singleton
class BadgeCountManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val linesRepository: LinesRepository,
    private val messagesRepository: MessagesRepository,
    private val persistenceManager: PersistenceManager,
    private val callLogRepository: CallLogRepository,
    @ApplicationScopeQualifier private val applicationScope: CoroutineScope,
    private val voicemailRepository: VoicemailRepository
) {
    private val unreadMessageCount = MutableLiveData(0)
    /**
     * Holds true when the error count is above zero; errorMsgSeen exposes this same value.
     */
    private val hasUnseenError = MutableLiveData(false)
    private val unreadMissedCallCount = MutableLiveData(0)
    private val unreadVoicemailCount = MutableLiveData(0)

    val mUnreadMessageCountLive: LiveData<Int> = unreadMessageCount
    val errorMsgSeen: LiveData<Boolean> = hasUnseenError
    val mUnreadMissedCallCount: LiveData<Int> = unreadMissedCallCount
    val mUnreadVoicemailCount: LiveData<Int> = unreadVoicemailCount

    private var countJob: Job? = null

    fun initBadgeCountVariables() {
        AppLog.d(TAG, "initBadgeCountVariables()")
        updateBadgeCounters()
    }

    /** Counts again for the lines now in view; the earlier counting stops. */
    fun updateBadgeCounters() {
        // Cancelling the parent job also cancels its four child collectors, so old line sets stop
        // posting.
        countJob?.cancel()
        countJob = applicationScope.launch {
            // Resolved once per update: a line registered later is not counted until the next
            // call.
            val lines = countedLines()
            AppLog.d(TAG, "updateBadgeCounters() lines=${lines.size}")
            launch {
                messagesRepository.getUnreadMessageCount(lines).collect { unreadMessageCount.postValue(it) }
            }
            launch {
                // A null count is read as 0, giving false.
                messagesRepository.getAllErrorMsgSeen(lines).collect { hasUnseenError.postValue((it ?: 0) > 0) }
            }
            launch {
                callLogRepository.getNewMissedCallLogCountForLine(lines).collect { unreadMissedCallCount.postValue(it) }
            }
            launch {
                // Each emission recounts the full list, so the badge is the number of voicemails
                // with read false at that moment.
                voicemailRepository.getVoicemailsForMsisdns(lines.map { MSISDN(it) })
                    .collect { voicemails -> unreadVoicemailCount.postValue(voicemails.count { !it.read }) }
            }
        }
    }

    /**
     * A null or blank selection falls back to every registered line's msisdn; for example, a blank
     * selected line with two registered lines counts both. With none registered, every flow gets
     * an empty list.
     */
    private suspend fun countedLines(): List<String> =
        persistenceManager.getSelectedLine()?.takeIf { it.isNotBlank() }?.let { listOf(it) }
            ?: linesRepository.getRegisteredLines().map { it.msisdn }

    companion object {
        private const val TAG = "BadgeCountManager"
    }
}
