/*
 * Coordinates the syncing of conversation threads, messages, call logs, voicemails and greetings
 * between the local database and a remote store, and receives the results of those requests
 * through the DaasSyncResult callbacks. The public entry points check their arguments, start the
 * work on a Dispatchers.IO coroutine and return at once, reporting only whether work was
 * scheduled. Each result callback first sorts the response code: session-recovery codes put the
 * request into failedRequestsList for sendOutFailedRequests to replay later, timeout codes are
 * retried a limited number of times, and anything else goes to FullSyncManager or
 * DeltaSyncManager. initialize() must run before anything else, because it sets the lateinit
 * repositories, subscribes to core, notification and migration events, and builds both
 * sub-managers. The line registration map filled by setLinesRegistrationStatus decides which lines
 * are synced and which lines receive pushed deletions.
 */
package com.norlerel.digits.syncsdk.manager

import com.norlerel.digits.coresdk.daasManager.DaasSyncResult
import com.norlerel.digits.coresdk.daasManager.model.DaasSyncBody
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.daoEntity.ConversationEntity
import com.norlerel.digits.coresdk.database.daoEntity.MStoreDataEntity
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.database.repository.MStoreDataRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.eventbus.impl.CoreEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.migration.MigrationCoreEvents
import com.norlerel.digits.coresdk.migration.MigrationManager
import com.norlerel.digits.coresdk.notificationManager.notifications.NotificationEvents
import com.norlerel.digits.coresdk.voicemail.VoicemailRepository
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.syncsdk.SyncSdk
import com.norlerel.digits.syncsdk.helper.SyncHelper
import com.norlerel.digits.syncsdk.logging.SyncSdkLog
import com.norlerel.digits.syncsdk.util.SyncUtils
import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Headers
import okhttp3.ResponseBody

/**
 * A Kotlin object, so this state is process-wide and shared by every coroutine launched from these
 * methods. Because it implements DaasSyncResult, the network layer hands sync, delete and read
 * responses to the overrides further down.
 */
object SyncManager : DaasSyncResult {

    /**
     * Marks the grouped entry and the single call log with this id as deleted locally. It then
     * removes that grouped entry if it is older than the TTL, purges call logs older than the TTL,
     * and for each registered line pushes the object ids of locally deleted logs to the backend in
     * chunks. Worked example: with now = 1,000,000 and TTL = 100,000 the cutoff is 900,000, so a
     * grouped entry dated 850,000 is removed and one dated 950,000 is kept.
     */
    private suspend fun runDeleteCallLog(callLogId: Int) {
        // The grouped lookup can return null, as the ?.let further down shows. That possibly null
        // value is still passed as-is to updateGroupedCallLogIsDeleted.
        SyncHelper.callLogRepository.getGroupedCallLogById(callLogId).also { groupedCallLog ->
            SyncHelper.callLogRepository.updateGroupedCallLogIsDeleted(groupedCallLog, isDeleted = true)
            // The lookup is nested, so here the grouped entry is flagged before the single log,
            // which is the reverse of the order used in runDeleteCallLogs.
            SyncHelper.callLogRepository.getCallLogById(callLogId).also { callLog ->
                SyncHelper.callLogRepository.updateCallLogIsDeleted(callLog, isDeleted = true)

                // drop the grouped entry itself once it is older than the TTL
                groupedCallLog?.let { cLog ->
                    cLog.date?.let { date ->
                        if (date < System.currentTimeMillis() - mDeviceConfigRepository.getMStoreCalllogTTL()) {
                            SyncHelper.callLogRepository.deleteGroupedCallLog(cLog)
                        }
                    }
                }


            }
        }

    // clear all call logs older than ttl date.
    SyncHelper.callLogRepository.deleteCallLogsOlderThanDate(System.currentTimeMillis() - mDeviceConfigRepository.getMStoreCalllogTTL())

        // delete from backend
        // push delete call logs entries if any
        for (sipAccInfo in getAllRegisteredLines()) {
            // A null list of ids skips that line. chunked splits the ids into lists no larger than
            // the bulk delete limit; for example, 250 ids with a limit of 100 become three
            // requests of 100, 100 and 50. The list passed to a chunked transform is only valid
            // inside that call, so it is copied into a new ArrayList before being handed to
            // deleteCallLogs.
            SyncHelper.callLogRepository.getDeletedCallLogsObjectIds(sipAccInfo)?.let { modifiedCallLogIDs ->
                modifiedCallLogIDs.chunked(mDeviceConfigRepository.getBulkDeleteLimit()) { chunkedData ->
                    SyncApiRepo.deleteCallLogs(ArrayList<String>().apply { addAll(chunkedData) }, sipAccInfo)

                }
            }
        }

}

    /**
     * Batch form of runDeleteCallLog. For each id it flags the single log first and then the
     * grouped entry, but it has no per-entry TTL check that removes the grouped entry. After the
     * loop it runs the same TTL purge and the same chunked backend push.
     */
    private suspend fun runDeleteCallLogs(callLogIds: List<Int>) {
        for (callLogId in callLogIds) {
            SyncHelper.callLogRepository.getCallLogById(callLogId).also { callLog ->
                SyncHelper.callLogRepository.updateCallLogIsDeleted(callLog, isDeleted = true)
                SyncHelper.callLogRepository.getGroupedCallLogById(callLogId).also { groupedCallLog ->
                    SyncHelper.callLogRepository.updateGroupedCallLogIsDeleted(groupedCallLog, isDeleted = true)
                }
            }
        }
        // The cutoff is computed once, after all ids have been flagged, so the purge sees the
        // whole batch as deleted.
        SyncHelper.callLogRepository.deleteCallLogsOlderThanDate(System.currentTimeMillis() - mDeviceConfigRepository.getMStoreCalllogTTL())

        // delete from backend
        // push delete call logs entries if any
        for (sipAccInfo in getAllRegisteredLines()) {
            // The ids come from the database rather than from callLogIds, so logs flagged earlier
            // and still listed by getDeletedCallLogsObjectIds are pushed again together with this
            // batch.
            SyncHelper.callLogRepository.getDeletedCallLogsObjectIds(sipAccInfo)?.let { modifiedCallLogIDs ->
                modifiedCallLogIDs.chunked(mDeviceConfigRepository.getBulkDeleteLimit()) { chunkedData ->
                    SyncApiRepo.deleteCallLogs(ArrayList<String>().apply { addAll(chunkedData) }, sipAccInfo)

                }
            }
        }
    }

    internal const val TAG = "SyncManager"
    /**
     * Holds whatever setLoginStatus stored last; it is null until that first call.
     */
    private var userLoginStatus: CoreStatus.UserLoginStatus? = null
    /**
     * Maps each line MSISDN to its registration status. setLinesRegistrationStatus replaces its
     * contents as a whole. Because it is a ConcurrentHashMap, the getters below can iterate it
     * while another thread writes, getting a weakly consistent view instead of a
     * ConcurrentModificationException.
     */
    val linesRegistrationStatus = ConcurrentHashMap<String, CoreStatus.LineRegistrationStatus>()
    /**
     * Readable from anywhere but only assignable inside this module.
     */
    var refreshTokenStatus: CoreStatus.RefreshTokenStatus? = null
        internal set
    private var networkBearer: CoreStatus.NetworkBearer? = null
    private var internetConnectivityStatus: CoreStatus.InternetConnectivityStatus? = null
    private var webSocketStatus: CoreStatus.WebSocketStatus? = null

    /**
     * This and the other two Disposable fields keep the subscriptions created in initialize().
     */
    private var coreEventsSubscriber: Disposable? = null
    private var notificationEventsSubscriber: Disposable? = null
    /**
     * These three lateinit repositories are set in initialize(); mStoreDataRepository can also be
     * set by setUnitTestingInstances. Reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mStoreDataRepository: MStoreDataRepository
    lateinit var mUserProfileRepository: UserProfileRepository
    lateinit var mDeviceConfigRepository: DeviceConfigRepository
    var isConversationCreatedDuringFullSync: Boolean = false
    /**
     * shouldRetryOnRecovery overwrites this on every call. It therefore reflects the last response
     * code that was checked rather than staying true once set.
     */
    internal var sessionRecoveryInProgress: Boolean = false
    internal var coreSessionRecoveryInProgress = false
    var fullSyncThreadsInProgress: Boolean = false
    internal var freshLogin = false
    internal var triggerOnKillAndLaunch = false
    internal var triggerOnBackgroundToForeGround = false
    /**
     * Set to true by checkFullSyncOnManageSessionSuccess when it has a non-empty list of lines.
     */
    internal var reRegister = false
    /**
     * Wrapped by Collections.synchronizedList, so a single add or contains holds the list's lock.
     * Iterating or copying it needs an explicit synchronized block on the list, as in
     * sendOutFailedRequests.
     */
    internal val failedRequestsList: MutableList<FailedRequest> = Collections.synchronizedList(mutableListOf())
    private var migrationEventsSubscriber: Disposable? = null
    internal var connectionLost: Boolean = false
    /**
     * Starts from getInstance(). initialize() resets it to getInstance(), and
     * setVoicemailRepository replaces it.
     */
    private var voicemailRepository: VoicemailRepository = VoicemailRepository.getInstance()

    fun isSessionRecoveryInProgress(): Boolean {
        return sessionRecoveryInProgress
    }

    /**
     * Returns the live list rather than a copy, so callers see later queueing and clearing.
     * Iterating it needs the same lock that sendOutFailedRequests takes.
     */
    val allFailedRequests: List<FailedRequest>
        get() = failedRequestsList

    /**
     * initialize() overwrites this field with VoicemailRepository.getInstance(), so a replacement
     * set before initialize() does not survive it. It also reaches fullSyncManager only if set
     * before the manager is built.
     */
    fun setVoicemailRepository(voicemailRepositoryMock: VoicemailRepository) {
        this.voicemailRepository = voicemailRepositoryMock
    }

    internal var deltaSyncInProgress = false
    internal var fullSyncAfterMigrationStarted = false
    /**
     * This and deltaSyncManager stay null until initialize(). Calls made through ?. on them before
     * then do nothing and give null or false.
     */
    internal var fullSyncManager: FullSyncManager? = null
    internal var deltaSyncManager: DeltaSyncManager? = null

    /**
     * Repositories are created first because the sub-managers built at the end take them as
     * constructor arguments. The three event subscriptions are set up in between.
     */
    fun initialize() {
        SyncSdkLog.d(TAG, "initialize()")
        mStoreDataRepository =
            MStoreDataRepository(DataBaseProvider.getInstance(SyncSdk.context))
        mUserProfileRepository = UserProfileRepository(
            DataBaseProvider.getInstance(SyncSdk.context)
        )
        mDeviceConfigRepository =
            DeviceConfigRepository(DataBaseProvider.getInstance(SyncSdk.context))
        voicemailRepository = VoicemailRepository.getInstance()

        // ofType keeps only CoreStatus events from the shared stream. With no scheduler given
        // here, the handler runs on whichever thread emits the event.
        coreEventsSubscriber = CoreEventManager.observeEvents()
            .ofType(
                CoreStatus::class.java
            ).subscribe { coreStatus ->
                handleCoreStatus(coreStatus)
            }

        notificationEventsSubscriber = CoreEventManager.observeEvents()
            .ofType(
                NotificationEvents.SyncNotification::class.java
            )
            .subscribe { syncNotification ->
                handleSyncNotification(syncNotification)
            }

        migrationEventsSubscriber = CoreEventManager.observeEvents()
            .ofType(
                MigrationCoreEvents::class.java
            )
            .subscribe { migrationEvent ->
                handleMigrationEvent(migrationEvent)
            }

        // Built after voicemailRepository was refreshed at 151, so it receives the instance from
        // getInstance().
        fullSyncManager = FullSyncManager(
            mStoreDataRepository,
            mUserProfileRepository,
            voicemailRepository
        )
        deltaSyncManager = DeltaSyncManager(
            mStoreDataRepository
        )
    }

    /**
     * Each CoreStatus event is passed to a new CoreEventsSubscriber built with it.
     */
    private fun handleCoreStatus(coreStatus: CoreStatus) {
        CoreEventsSubscriber(coreStatus)
    }

    /**
     * For every line in the registration map, whatever its status, this seeds the "Threads" and
     * "callLog" sync records with the newest local message and call log times and sets
     * fullSyncComplete to 1. The delta sync started afterwards then has a last-synced date for
     * each line. Both startDeltaSync and the contact sync launch their own coroutines, so this
     * returns before either finishes.
     */
    internal suspend fun startDeltaSyncAfterMigration() {
        for (line in getAllLines()) {
            // getAllLines() builds a fresh list on every pass just for this log line.
            SyncSdkLog.d(
                TAG,
                "get All lines " + getAllLines().size
            )
            val msgTime = SyncHelper.getLatestMessageTime(line)
            val callLogTime = SyncHelper.getLatestCallLog(line)

            SyncSdkLog.d(TAG, "After migration: ,msgtime $msgTime  callLogtime $callLogTime")

            // The folder keys "Threads" and "callLog" are the same strings used by
            // isSyncInProgress and by the folder names in the result callbacks.
            val mStoreMessagingData = mStoreDataRepository.getOrCreateMstoreData(
                line,
                "Threads"
            )
            val mStoreDatCallLogs = mStoreDataRepository.getOrCreateMstoreData(
                line,
                "callLog"
            )

            mStoreMessagingData?.let {
                // When there is no local message time, the record's date and fullSyncComplete flag
                // are left as getOrCreateMstoreData returned them and nothing is written back.
                if (msgTime != null) {
                    it.lastSynchedDate = msgTime
                    it.fullSyncComplete = 1
                    mStoreDataRepository.insertOrUpdateMstoreData(it)
                }
            }

            // Same rule for call logs: the record is written only when a newest call log time
            // exists.
            mStoreDatCallLogs?.let {
                if (callLogTime != null) {
                    it.lastSynchedDate = callLogTime
                    it.fullSyncComplete = 1
                    mStoreDataRepository.insertOrUpdateMstoreData(it)
                }
            }
        }

        startDeltaSync()
        syncAllContactsAfterMigration()
    }

    /**
     * Fire-and-forget: the caller gets no result and is not told about failures.
     */
    private fun syncAllContactsAfterMigration() {
        SyncSdkLog.d(TAG, "syncAllContactsAfterMigration()")
        CoroutineScope(Dispatchers.IO).launch {
            runSyncAllContactsAfterMigration()
        }
    }

    private fun handleSyncNotification(syncNotification: NotificationEvents.SyncNotification) {
        NotificationEventsSubscriber(syncNotification)
    }

    private fun handleMigrationEvent(migrationEvent: MigrationCoreEvents) {
        MigrationEventHandler(migrationEvent)
    }

    /**
     * Copies and clears the queue under its lock in one step. Requests queued again while this
     * batch is replayed land in the emptied list and are kept for a later call instead of being
     * sent twice here. The registered lines are read once and given to every replay in this batch.
     */
    internal fun sendOutFailedRequests() {
        val failedRequests = synchronized(failedRequestsList) {
            ArrayList(failedRequestsList).also { failedRequestsList.clear() }
        }
        val allRegisteredLines = getAllRegisteredLines()
        for (failedRequest in failedRequests) {
            failedRequest?.let {
                SyncApiRepo.sendFailedRequest(
                    it.folder,
                    it.primaryData,
                    it.matchingRequestId,
                    it.userInitiated,
                    it.retryCount,
                    it.lineId,
                    it.fullSyncRetry,
                    allRegisteredLines
                )
            }
        }
    }

    /**
     * While a migration runs, this returns early unless the call is the post-migration one. An
     * empty line list also returns early, and in that case reRegister is not set.
     */
    internal fun checkFullSyncOnManageSessionSuccess(
        lines: List<String>,
        fullSyncAfterMigration: Boolean = false
    ) {
        if (fullSyncAfterMigration.not() && MigrationManager.isMigrationInProgress) {
            return
        }
        SyncSdkLog.d(TAG, "checkFullSyncOnManageSessionSuccess()")
        if (lines.isEmpty()) {
            SyncSdkLog.d(TAG, "checkFullSyncOnManageSessionSuccess(), lines empty")
            return
        }
        // Set before the coroutine starts, so the flag is already visible when this method
        // returns.
        reRegister = true
        CoroutineScope(Dispatchers.IO).launch {
            runCheckFullSync(lines)
        }
    }

    /**
     * If syncThreadIds is given, the conversation for its first id is looked up, and that
     * conversation's messageTime becomes the delta start in place of the record's lastSynchedDate.
     * Example: messageTime 1700 and lastSynchedDate 1600 give "1700". Unless onlyDelta is set, a
     * thread sync from the ascending cursor is requested first. The delta request from the
     * descending cursor is sent only when the record has a last-synced date.
     */
    internal suspend fun syncThreadsOnKillandLaunch(
        mstoreDataConversations: MStoreDataEntity?,
        line: String,
        syncThreadIds: List<String>?,
        onlyDelta: Boolean
    ) {
        var conversationEntity: ConversationEntity? = null
        if (!syncThreadIds.isNullOrEmpty()) {
            conversationEntity = MessageManager.getMessagesRepositoryInstance()
                .getConversationBySyncThreadId(syncThreadIds.first())
        }
        if (!onlyDelta) {
            SyncApiRepo.syncThreads(
                mutableListOf(line),
                mstoreDataConversations?.ascendingCursor,
                null,
                null,
                false,
                true
            )
        }
        // After this null check, mstoreDataConversations is smart-cast to non-null inside the
        // block, which is why the next lines need no ?.
        if (mstoreDataConversations?.lastSynchedDate != null) {
            SyncApiRepo.deltaSyncThreads(
                mutableListOf(line),
                conversationEntity?.messageTime?.toString()
                    ?: mstoreDataConversations.lastSynchedDate?.toString(),
                mstoreDataConversations.descendingCursor,
                false
            )
        }
    }

    /**
     * Call-log counterpart of syncThreadsOnKillandLaunch. The non-delta request covers the range
     * from lastSynchedDate (possibly null) to the current time in milliseconds, both as strings.
     * The delta request needs both a record and a last-synced date.
     */
    internal fun syncCallLogsOnKillandLaunch(
        mstoreDataCallLogs: MStoreDataEntity?,
        line: String,
        onlyDelta: Boolean
    ) {
        if (!onlyDelta) {
            SyncApiRepo.syncCallLogs(
                mutableListOf(line),
                mstoreDataCallLogs?.ascendingCursor,
                mstoreDataCallLogs?.lastSynchedDate?.toString(),
                System.currentTimeMillis().toString(),
                false
            )
        }
        if (mstoreDataCallLogs != null && mstoreDataCallLogs.lastSynchedDate != null) {
            SyncApiRepo.deltaSyncCallLogs(
                mutableListOf(line),
                mstoreDataCallLogs.descendingCursor,
                mstoreDataCallLogs.lastSynchedDate?.toString(),
                false
            )
        }
    }

    /**
     * Test hook that swaps only fullSyncManager and mStoreDataRepository. deltaSyncManager and the
     * other repositories keep their current values.
     */
    fun setUnitTestingInstances(
        fullSyncManagerMock: FullSyncManager,
        mstoreDataRepository: MStoreDataRepository
    ) {
        this.fullSyncManager = fullSyncManagerMock
        this.mStoreDataRepository = mstoreDataRepository
    }

    /**
     * Clears the map and then refills it, so lines missing from the new list are dropped. If one
     * MSISDN appears twice, the later status wins.
     */
    fun setLinesRegistrationStatus(linesStatus: List<CoreStatus.LineStatus>) {
        SyncSdkLog.d(TAG, "linesStatus : $linesStatus")
        linesRegistrationStatus.clear()
        if (linesStatus.isNotEmpty()) {
            for (lineStatus in linesStatus) {
                linesRegistrationStatus[lineStatus.lineMSISDN] = lineStatus.lineRegistrationStatus
            }
        }
    }

    /**
     * Collects the keys whose status is REGISTERED. An empty map gives an empty list, and the
     * order follows the ConcurrentHashMap's iteration order, not the input order.
     */
    fun getAllRegisteredLines(): List<String> {
        val validLines: MutableList<String> = mutableListOf()
        if (linesRegistrationStatus.isEmpty()) {
        }
        for (entry in linesRegistrationStatus.entries) {
            val key = entry.key

            val value = entry.value

            if (value == CoreStatus.LineRegistrationStatus.REGISTERED) {
                validLines.add(key)
            }
        }
        return validLines
    }

    /**
     * Collects keys whose status is NOT_REGISTERED. A line with any other status appears neither
     * here nor in getAllRegisteredLines.
     */
    fun getUnregisteredLines(): List<String> {
        val inValidLines: MutableList<String> = mutableListOf()
        if (linesRegistrationStatus.isEmpty()) {
        }
        for (entry in linesRegistrationStatus.entries) {
            val key = entry.key

            val value = entry.value

            if (value == CoreStatus.LineRegistrationStatus.NOT_REGISTERED) {
                inValidLines.add(key)
            }
        }
        return inValidLines
    }

    /**
     * Collects every key regardless of its status.
     */
    fun getAllLines(): List<String> {
        val allLines: MutableList<String> = mutableListOf()
        if (linesRegistrationStatus.isEmpty()) {
        }
        for (entry in linesRegistrationStatus.entries) {
            val key = entry.key

            val value = entry.value

            allLines.add(key)
        }
        return allLines
    }

    /**
     * Returns null both for a null msisdn and for an msisdn with no entry in the map.
     */
    fun getLineRegStatus(msisdn: String?): CoreStatus.LineRegistrationStatus? {
        if (msisdn != null) {
            return linesRegistrationStatus[msisdn]
        }
        return null
    }

    /**
     * This setter and the getter pairs below only hold the latest reported status. Each getter
     * returns null until its setter has been called.
     */
    fun setInternetConnectivityStatus(internetConnectivityStatus: CoreStatus.InternetConnectivityStatus) {
        this.internetConnectivityStatus = internetConnectivityStatus
    }

    fun getInternetConnectivityStatus(): CoreStatus.InternetConnectivityStatus? {
        return internetConnectivityStatus
    }

    fun setNetworkBearer(networkBearer: CoreStatus.NetworkBearer) {
        this.networkBearer = networkBearer
    }

    fun getNetworkBearer(): CoreStatus.NetworkBearer? {
        return networkBearer
    }

    fun setLoginStatus(userLoginStatus: CoreStatus.UserLoginStatus) {
        this.userLoginStatus = userLoginStatus
    }

    fun getLoginStatus(): CoreStatus.UserLoginStatus? {
        return userLoginStatus
    }

    fun setWebSocketStatus(webSocketStatus: CoreStatus.WebSocketStatus) {
        this.webSocketStatus = webSocketStatus
    }

    fun getWebSocketStatus(): CoreStatus.WebSocketStatus? {
        return webSocketStatus
    }

    /**
     * Uses the same migration guard as checkFullSyncOnManageSessionSuccess and returns before the
     * sync actually runs.
     */
    internal fun startFullSync(fullSyncAfterMigration: Boolean = false) {
        if (fullSyncAfterMigration.not() && MigrationManager.isMigrationInProgress) {
            return
        }
        SyncSdkLog.d(TAG, "startFullSync")
        CoroutineScope(Dispatchers.IO).launch {
            runStartFullSync(fullSyncAfterMigration)
        }
    }

    /**
     * Unlike startFullSync, this has no migration check. It is also called from
     * startDeltaSyncAfterMigration.
     */
    internal fun startDeltaSync() {
        SyncSdkLog.d(TAG, "startDeltaSync")
        CoroutineScope(Dispatchers.IO).launch {
            runStartDeltaSync()
        }
    }

    /**
     * Returns false when a full or delta sync of "Threads" is in progress or when the list is
     * empty. A true result only means the work was scheduled. The list is copied so that changes
     * the caller makes after return do not reach the coroutine.
     */
    fun deltaSyncThreads(linesParam: List<String>): Boolean {
        SyncSdkLog.d(TAG, "deltaSyncThreads")
        if (isSyncInProgress("Threads")) {
            return false
        }
        if (linesParam.isEmpty()) {
            return false
        }
        val linesList = ArrayList(linesParam)
        CoroutineScope(Dispatchers.IO).launch {
            runDeltaSyncThreads(linesList)
        }
        return true
    }

    private suspend fun runDeltaSyncThreads(lines: List<String>) {
        deltaSyncThreadLines(lines.toMutableList())
    }

    /**
     * Checks the "messaging" folder and needs a positive threadId. Only threadId is passed on to
     * the coroutine.
     */
    fun deltaSyncMessages(threadId: Int, lineId: String): Boolean {
        SyncSdkLog.d(TAG, "deltaSyncMessages")
        if (isSyncInProgress("messaging")) {
            return false
        }
        if (threadId <= 0) {
            return false
        }
        CoroutineScope(Dispatchers.IO).launch {
            runDeltaSyncMessages(threadId)
        }
        return true
    }

    private suspend fun runDeltaSyncMessages(threadId: Int) {
        deltaSyncMessagesForThread(threadId)
    }

    /**
     * There is no in-progress check here, and getVoicemailQuota runs on the caller's thread. If
     * initialize() has not run, this still returns true for a non-empty list.
     */
    fun deltaSyncVoicemails(lines: List<String>): Boolean {
        SyncSdkLog.d(TAG, "deltaSyncVoicemails")
        if (lines.isEmpty()) {
            return false
        }

        fullSyncManager?.getVoicemailQuota(lines)

        return true
    }

    /**
     * Same pattern as deltaSyncThreads, guarded by the "callLog" folder.
     */
    fun deltaSyncCallLogs(linesParam: List<String>): Boolean {
        SyncSdkLog.d(TAG, "deltaSyncCallLogs")
        if (isSyncInProgress("callLog")) {
            return false
        }
        if (linesParam.isEmpty()) {
            return false
        }
        val linesList = ArrayList(linesParam)
        CoroutineScope(Dispatchers.IO).launch {
            runDeltaSyncCallLogs(linesList)
        }
        return true
    }

    private suspend fun runDeltaSyncCallLogs(lines: List<String>) {
        deltaSyncCallLogLines(lines.toMutableList())
    }

    /**
     * The line id is masked in the log according to Logger.isDebugBuild(). As with voicemails, the
     * quota call runs synchronously, and true is returned even when fullSyncManager is null.
     */
    fun deltaSyncGreetings(lineId: String): Boolean {
        SyncSdkLog.d(
            TAG,
            "deltaSyncGreetings lineId = " + LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())
        )
        if (lineId.isEmpty()) {
            return false
        }
        fullSyncManager?.getGreetingsQuota(listOf(lineId))

        return true
    }

    /**
     * Ids of zero or less are rejected before any coroutine is started.
     */
    fun deleteMessage(messageId: Int): Boolean {
        SyncSdkLog.d(TAG, "deleteMessage messageId = $messageId")
        if (messageId <= 0) {
            return false
        }
        CoroutineScope(Dispatchers.IO).launch {
            runDeleteMessage(messageId)
        }
        return true
    }

    private suspend fun runDeleteMessage(messageId: Int) {
        DeleteMessageTask(messageId).run()
    }

    /**
     * Copied for the same reason as in deltaSyncThreads; an empty list returns false.
     */
    fun deleteMessages(messageIdsParam: List<Int>): Boolean {
        SyncSdkLog.d(TAG, "deleteMessages() messageIds = $messageIdsParam")
        if (messageIdsParam.isEmpty()) {
            return false
        }
        val messageIdsList = ArrayList(messageIdsParam)
        CoroutineScope(Dispatchers.IO).launch {
            runDeleteMessages(messageIdsList)
        }
        return true
    }

    private suspend fun runDeleteMessages(messageIds: List<Int>) {
        DeleteMessagesRoutine(messageIds.toMutableList()).run()
    }

    /**
     * Rejects ids of zero or less, as deleteMessage does.
     */
    fun deleteConversation(threadId: Int): Boolean {
        SyncSdkLog.d(TAG, "deleteConversation threadId = $threadId")
        if (threadId <= 0) {
            return false
        }
        CoroutineScope(Dispatchers.IO).launch {
            runDeleteConversation(threadId)
        }
        return true
    }

    private suspend fun runDeleteConversation(threadId: Int) {
        DeleteConversationTask(threadId).run()
    }

    /**
     * Copies the list and rejects an empty one, then hands the copy to DeleteConversationsTask.
     */
    fun deleteConversations(threadIdsParam: List<Int>): Boolean {
        SyncSdkLog.d(TAG, "deleteConversations threadIds = $threadIdsParam")
        if (threadIdsParam.isEmpty()) {
            return false
        }
        val threadIdsList = ArrayList(threadIdsParam)
        CoroutineScope(Dispatchers.IO).launch {
            runDeleteConversations(threadIdsList)
        }
        return true
    }

    private suspend fun runDeleteConversations(threadIds: List<Int>) {
        DeleteConversationsTask(threadIds).run()
    }

    /**
     * The actual work is done by runDeleteCallLog at the top of this object; only the id is passed
     * on.
     */
    fun deleteCallLog(callLogId: Int, isMissedCallLog: Boolean): Boolean {
        SyncSdkLog.d(TAG, "deleteCallLog() callLogId = $callLogId")
        if (callLogId <= 0) {
            return false
        }
        CoroutineScope(Dispatchers.IO).launch {
            runDeleteCallLog(callLogId)
        }
        return true
    }

    /**
     * Copies the ids before launching runDeleteCallLogs; an empty list returns false.
     */
    fun deleteCallLogs(callLogIds: List<Int>): Boolean {
        SyncSdkLog.d(TAG, "deleteCallLogs() callLogId = $callLogIds")
        if (callLogIds.isEmpty()) {
            return false
        }
        val callLogIdsList = ArrayList(callLogIds)
        CoroutineScope(Dispatchers.IO).launch {
            runDeleteCallLogs(callLogIdsList)
        }
        return true
    }

    /**
     * Fire-and-forget; DeletePendingLogsRoutine does the work on the IO dispatcher.
     */
    internal fun deletePendingLogs() {
        SyncSdkLog.d(TAG, "deletePendingLogs()")
        CoroutineScope(Dispatchers.IO).launch {
            runDeletePendingLogs()
        }
    }

    private suspend fun runDeletePendingLogs() {
        DeletePendingLogsRoutine().run()
    }

    internal fun readPendingCallLogs() {
        SyncSdkLog.d(TAG, "readPendingCallLogs()")
        CoroutineScope(Dispatchers.IO).launch {
            runReadPendingCallLogs()
        }
    }

    /**
     * The whole line list is masked in the log. An empty list returns false; otherwise a copy is
     * given to runReadCallLogs.
     */
    fun readCallLogs(lineIdsParam: List<String>): Boolean {
        SyncSdkLog.d(
            TAG,
            "readCallLogs() lineIds = ${LoggingMaskUtil.maskText(lineIdsParam.toString(), Logger.isDebugBuild())}"
        )
        if (lineIdsParam.isEmpty()) {
            return false
        }
        val lineIdsList = ArrayList(lineIdsParam)
        CoroutineScope(Dispatchers.IO).launch {
            runReadCallLogs(lineIdsList)
        }
        return true
    }

    /**
     * Splits the object ids into chunks the size of the bulk delete limit; for example, 5 ids with
     * a limit of 2 give chunks of 2, 2 and 1. Each chunk is handed to readCallLogChunk in order,
     * and is only valid during that call.
     */
    internal suspend fun sendReadCallLogRequest(
        callLogObjectIds: List<String>,
        lineId: String
    ) {
        SyncSdkLog.d(
            TAG,
            "sendReadCallLogRequest() callLogObjectIds.size=${callLogObjectIds.size}, lineId=$lineId"
        )

        val chunkSize = mDeviceConfigRepository.getBulkDeleteLimit().toInt()
        callLogObjectIds.chunked(chunkSize) { chunk ->
            readCallLogChunk(lineId, chunk)
        }
    }

    private fun readCallLogChunk(lineId: String, chunk: List<String>) {
    }

    /**
     * A failed response is only logged and dropped, with no recovery queueing or retry. A
     * successful one is processed on an IO coroutine.
     */
    override fun onGetMessageObjectByIMDNIDResult(
        isSuccessful: Boolean,
        responseBody: ResponseBody?,
        responseCode: Int,
        responseMessage: String?,
        responseHeaders: Headers?,
        matchingRequestId: Int
    ) {
        SyncSdkLog.i(
            TAG,
            "onGetMessageObjectByIMDNIDResult()" +
                    "isSuccessful: $isSuccessful, responseCode: $responseCode, responseBody: $responseBody, matchingRequestId: $matchingRequestId"
        )
        if (isSuccessful.not()) {
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            runMessageObjectByIMDNID(responseBody, matchingRequestId)
        }
    }

    /**
     * coroutineScope suspends until the block and any coroutines it starts have finished.
     */
    private suspend fun runMessageObjectByIMDNID(
        responseBody: ResponseBody?,
        matchingRequestId: Int
    ) {
        coroutineScope { getMessageObjectByIMDNIDResult(responseBody, matchingRequestId) }
    }

    /**
     * The checks run in a fixed order: recovery codes queue the request and stop; timeout codes
     * are retried while retries remain; everything else is forwarded to fullSyncManager unchanged.
     * Example: a 504 with retryCount 2 makes retryOnError return false, so the failure reaches
     * fullSyncManager. For threads, matchingRequestId also serves as the lineId.
     */
    override fun onSyncThreadsResult(
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasSyncBody.SyncThreadsResult?,
        errorResponse: DaasSyncBody.SyncErrorResponseRoot?,
        matchingRequestId: String,
        requestBody: String?,
        userInitiated: Boolean,
        retryCount: Int,
        fullSyncRetry: Boolean
    ) {
        SyncSdkLog.d(
            TAG,
            "onSyncThreadsResult isSuccessful $isSuccessful responseCode ${responseCode}responseBody : $responseBody errorResponse : $errorResponse matchingRequestId : $matchingRequestId retryCount $retryCount"
        )
        if (shouldRetryOnRecovery(responseCode)) {
            queueFailedRequests(
                "Threads",
                requestBody,
                matchingRequestId,
                userInitiated,
                retryCount,
                matchingRequestId,
                fullSyncRetry
            )
            return
        }
        if (shouldRetryOnError(responseCode)) {
            if (retryOnError(
                    "Threads",
                    requestBody,
                    matchingRequestId,
                    userInitiated,
                    retryCount,
                    matchingRequestId,
                    fullSyncRetry
                )
            ) {
                return
            }
        }
        fullSyncManager?.onSyncThreadsResult(
            isSuccessful,
            responseCode,
            responseBody,
            errorResponse,
            matchingRequestId,
            userInitiated,
            fullSyncRetry
        )
    }

    /**
     * Here the lineId is derived from matchingRequestId through getLineIdFromSyncThreadId and
     * extractNumber; orEmpty turns a null result into a string so the non-null parameter can be
     * filled. After the retry checks, the delta flag decides whether the full or the delta manager
     * gets the result.
     */
    override fun onSyncMessagesResult(
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasSyncBody.SyncMessagesResult?,
        errorResponse: DaasSyncBody.SyncErrorResponseRoot?,
        matchingRequestId: String,
        requestBody: String?,
        userInitiated: Boolean,
        delta: Boolean,
        retryCount: Int,
        fullSyncRetry: Boolean
    ) {
        SyncSdkLog.d(
            TAG,
            "onSyncMessagesResult isSuccessful $isSuccessful responseCode ${responseCode}responseBody : $responseBody errorResponse : $errorResponse matchingRequestId : $matchingRequestId retryCount $retryCount"
        )
        if (shouldRetryOnRecovery(responseCode)) {
            queueFailedRequests(
                "messaging",
                requestBody,
                matchingRequestId,
                userInitiated,
                retryCount,
                MsgUtils.extractNumber(SyncUtils.getLineIdFromSyncThreadId(matchingRequestId)).orEmpty(),
                fullSyncRetry
            )
            return
        }
        if (shouldRetryOnError(responseCode)) {
            if (retryOnError(
                    "messaging",
                    requestBody,
                    matchingRequestId,
                    userInitiated,
                    retryCount,
                    MsgUtils.extractNumber(SyncUtils.getLineIdFromSyncThreadId(matchingRequestId)).orEmpty(),
                    fullSyncRetry
                )
            ) {
                return
            }
        }

        if (delta.not()) {
            fullSyncManager?.onSyncMessagesResult(
                isSuccessful,
                responseCode,
                responseBody,
                errorResponse,
                matchingRequestId,
                userInitiated,
                fullSyncRetry
            )
        } else {
            deltaSyncManager?.onDeltaSyncMessagesResult(
                isSuccessful,
                responseCode,
                responseBody,
                errorResponse,
                matchingRequestId,
                userInitiated
            )
        }
    }

    /**
     * Queued and retried under "deltaSyncThreads" with fullSyncRetry false. The result goes to
     * deltaSyncManager only.
     */
    override fun onDeltaSyncThreadsResult(
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasSyncBody.SyncThreadsResult?,
        errorResponse: DaasSyncBody.SyncErrorResponseRoot?,
        matchingRequestId: String,
        requestBody: String?,
        userInitiated: Boolean,
        retryCount: Int
    ) {
        SyncSdkLog.d(
            TAG,
            "onDeltaSyncThreadsResult isSuccessful $isSuccessful responseCode ${responseCode}responseBody : $responseBody errorResponse : $errorResponse matchingRequestId : $matchingRequestId retryCount $retryCount"
        )
        if (shouldRetryOnRecovery(responseCode)) {
            queueFailedRequests(
                "deltaSyncThreads",
                requestBody,
                matchingRequestId,
                userInitiated,
                retryCount,
                matchingRequestId,
                false
            )
            return
        }
        if (shouldRetryOnError(responseCode)) {
            if (retryOnError(
                    "deltaSyncThreads",
                    requestBody,
                    matchingRequestId,
                    userInitiated,
                    retryCount,
                    matchingRequestId
                )
            ) {
                return
            }
        }
        deltaSyncManager?.onDeltaSyncThreadsResult(
            isSuccessful,
            responseCode,
            responseBody,
            errorResponse,
            matchingRequestId,
            userInitiated
        )
    }

    /**
     * Derives the lineId the same way as onSyncMessagesResult but uses the "deltaSyncMessaging"
     * folder.
     */
    override fun onDeltaSyncMessagesResult(
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasSyncBody.SyncMessagesResult?,
        errorResponse: DaasSyncBody.SyncErrorResponseRoot?,
        matchingRequestId: String,
        requestBody: String?,
        userInitiated: Boolean,
        retryCount: Int
    ) {
        SyncSdkLog.d(
            TAG,
            "onDeltaSyncMessagesResult isSuccessful $isSuccessful responseCode ${responseCode}responseBody : $responseBody errorResponse : $errorResponse matchingRequestId : $matchingRequestId retryCount $retryCount"
        )
        if (shouldRetryOnRecovery(responseCode)) {
            queueFailedRequests(
                "deltaSyncMessaging",
                requestBody,
                matchingRequestId,
                userInitiated,
                retryCount,
                MsgUtils.extractNumber(SyncUtils.getLineIdFromSyncThreadId(matchingRequestId)).orEmpty(),
                false
            )
            return
        }
        if (shouldRetryOnError(responseCode)) {
            if (retryOnError(
                    "deltaSyncMessaging",
                    requestBody,
                    matchingRequestId,
                    userInitiated,
                    retryCount,
                    MsgUtils.extractNumber(SyncUtils.getLineIdFromSyncThreadId(matchingRequestId)).orEmpty()
                )
            ) {
                return
            }
        }
        deltaSyncManager?.onDeltaSyncMessagesResult(
            isSuccessful,
            responseCode,
            responseBody,
            errorResponse,
            matchingRequestId,
            userInitiated
        )
    }

    /**
     * Has no recovery or retry handling; every response is passed straight to fullSyncManager.
     */
    override fun onGetLatestSyncThreadResult(
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasSyncBody.SyncThreadsResult?,
        errorResponse: DaasSyncBody.SyncErrorResponseRoot?,
        matchingRequestId: String,
        retryCount: Int
    ) {
        SyncSdkLog.d(
            TAG,
            "onGetLatestSyncThreadResult isSuccessful $isSuccessful responseCode ${responseCode}responseBody : $responseBody errorResponse : $errorResponse matchingRequestId : $matchingRequestId retryCount $retryCount"
        )
        fullSyncManager?.onGetLatestSyncThreadResult(
            isSuccessful,
            responseCode,
            responseBody,
            errorResponse,
            matchingRequestId
        )
    }

    /**
     * isDeltaSyncCallLog picks both the folder name used for queueing and retry ("callLog" or
     * "deltaSyncCallLog") and which manager receives the result.
     */
    override fun onCallLogSyncResult(
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasSyncBody.SyncCallLogResult?,
        errorResponse: DaasSyncBody.SyncErrorResponseRoot?,
        matchingRequestId: String,
        isDeltaSyncCallLog: Boolean,
        requestBody: String?,
        userInitiated: Boolean,
        retryCount: Int
    ) {
        SyncSdkLog.d(
            TAG,
            "onCallLogSyncResult isSuccessful $isSuccessful responseCode ${responseCode}responseBody : $responseBody errorResponse : $errorResponse matchingRequestId : $matchingRequestId retryCount $retryCount"
        )
        if (isDeltaSyncCallLog.not()) {
            if (shouldRetryOnRecovery(responseCode)) {
                queueFailedRequests(
                    "callLog",
                    requestBody,
                    matchingRequestId,
                    userInitiated,
                    retryCount,
                    matchingRequestId,
                    false
                )
                return
            }
            if (shouldRetryOnError(responseCode)) {
                if (retryOnError(
                        "callLog",
                        requestBody,
                        matchingRequestId,
                        userInitiated,
                        retryCount,
                        matchingRequestId
                    )
                ) {
                    return
                }
            }
            fullSyncManager?.onCallLogSyncResult(
                isSuccessful,
                responseCode,
                responseBody,
                errorResponse,
                matchingRequestId,
                userInitiated
            )
        } else {
            if (shouldRetryOnRecovery(responseCode)) {
                queueFailedRequests(
                    "deltaSyncCallLog",
                    requestBody,
                    matchingRequestId,
                    userInitiated,
                    retryCount,
                    matchingRequestId,
                    false
                )
                return
            }
            if (shouldRetryOnError(responseCode)) {
                if (retryOnError(
                        "deltaSyncCallLog",
                        requestBody,
                        matchingRequestId,
                        userInitiated,
                        retryCount,
                        matchingRequestId
                    )
                ) {
                    return
                }
            }
            deltaSyncManager?.onDeltaCallLogSyncResult(
                isSuccessful,
                responseCode,
                responseBody,
                errorResponse,
                matchingRequestId,
                userInitiated
            )
        }
    }

    /**
     * The folder picks the branch, and any value other than the three listed does nothing. Delete
     * requests are queued and retried with userInitiated false, under folder names prefixed with
     * "deleteSync".
     */
    override fun onDeleteLogsResult(
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasSyncBody.DeleteResponseRoot?,
        errorResponse: DaasSyncBody.SyncErrorResponseRoot?,
        matchingRequestId: String,
        requestBody: String?,
        folder: String,
        retryCount: Int
    ) {
        SyncSdkLog.d(TAG, "onDeleteLogsResult folder: $folder  retryCount $retryCount")
        when (folder) {
            "callLog" -> {
                if (shouldRetryOnRecovery(responseCode)) {
                    queueFailedRequests(
                        "deleteSyncCallLog",
                        requestBody,
                        matchingRequestId,
                        false,
                        retryCount,
                        matchingRequestId,
                        false
                    )
                    return
                }
                if (shouldRetryOnError(responseCode)) {
                    if (retryOnError(
                            "deleteSyncCallLog",
                            requestBody,
                            matchingRequestId,
                            false,
                            retryCount,
                            matchingRequestId
                        )
                    ) {
                        return
                    }
                }

                onDeleteCallLogsResult(
                    isSuccessful,
                    responseCode,
                    responseBody,
                    errorResponse,
                    matchingRequestId,
                    requestBody
                )
            }

            "Threads" -> {
                if (shouldRetryOnRecovery(responseCode)) {
                    queueFailedRequests(
                        "deleteSyncThreads",
                        requestBody,
                        matchingRequestId,
                        false,
                        retryCount,
                        matchingRequestId,
                        false
                    )
                    return
                }
                if (shouldRetryOnError(responseCode)) {
                    if (retryOnError(
                            "deleteSyncThreads",
                            requestBody,
                            matchingRequestId,
                            false,
                            retryCount,
                            matchingRequestId
                        )
                    ) {
                        return
                    }
                }
                onDeleteConversationsResult(
                    isSuccessful,
                    responseCode,
                    responseBody,
                    errorResponse,
                    matchingRequestId,
                    requestBody
                )
            }

            "messaging" -> {
                if (shouldRetryOnRecovery(responseCode)) {
                    queueFailedRequests(
                        "deleteSyncMessaging",
                        requestBody,
                        matchingRequestId,
                        false,
                        retryCount,
                        matchingRequestId,
                        false
                    )
                    return
                }
                if (shouldRetryOnError(responseCode)) {
                    if (retryOnError(
                            "deleteSyncMessaging",
                            requestBody,
                            matchingRequestId,
                            false,
                            retryCount,
                            matchingRequestId
                        )
                    ) {
                        return
                    }
                }
                onDeleteMessagesResult(
                    isSuccessful,
                    responseCode,
                    responseBody,
                    errorResponse,
                    matchingRequestId,
                    requestBody
                )
            }
        }
    }

    /**
     * errorResponse and matchingRequestId are only logged; only the body, code and request body
     * reach the coroutine.
     */
    private fun onDeleteConversationsResult(
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasSyncBody.DeleteResponseRoot?,
        errorResponse: DaasSyncBody.SyncErrorResponseRoot?,
        matchingRequestId: String,
        requestBody: String?
    ) {
        SyncSdkLog.d(
            TAG,
            "onDeleteConversationsResult() isSuccessful=$isSuccessful, responseCode=$responseCode, matchingRequestId=$matchingRequestId, responseBody=$responseBody, errorResponse=$errorResponse, requestBody=$requestBody"
        )
        CoroutineScope(Dispatchers.IO).launch {
            runDeleteConversationsResult(responseBody, responseCode, requestBody)
        }
    }

    private suspend fun runDeleteConversationsResult(
        responseBody: DaasSyncBody.DeleteResponseRoot?,
        responseCode: Int,
        requestBody: String?
    ) {
        coroutineScope { deleteConversationsResult(responseBody, responseCode, requestBody) }
    }

    /**
     * Same shape as onDeleteConversationsResult, routed to deleteMessagesResult.
     */
    private fun onDeleteMessagesResult(
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasSyncBody.DeleteResponseRoot?,
        errorResponse: DaasSyncBody.SyncErrorResponseRoot?,
        matchingRequestId: String,
        requestBody: String?
    ) {
        SyncSdkLog.d(
            TAG,
            "onDeleteMessagesResult() isSuccessful=$isSuccessful, responseCode=$responseCode, matchingRequestId=$matchingRequestId, responseBody=$responseBody, errorResponse=$errorResponse, requestBody=$requestBody"
        )
        CoroutineScope(Dispatchers.IO).launch {
            runDeleteMessagesResult(responseBody, responseCode, requestBody)
        }
    }

    private suspend fun runDeleteMessagesResult(
        responseBody: DaasSyncBody.DeleteResponseRoot?,
        responseCode: Int,
        requestBody: String?
    ) {
        coroutineScope { deleteMessagesResult(responseBody, responseCode, requestBody) }
    }

    /**
     * Same shape again, for call logs.
     */
    private fun onDeleteCallLogsResult(
        isSuccessful: Boolean,
        responseCode: Int,
        responseBody: DaasSyncBody.DeleteResponseRoot?,
        errorResponse: DaasSyncBody.SyncErrorResponseRoot?,
        matchingRequestId: String,
        requestBody: String?
    ) {
        SyncSdkLog.d(
            TAG,
            "onDeleteCallLogsResult isSuccessful $isSuccessful responseCode ${responseCode}responseBody : $responseBody errorResponse : $errorResponse matchingRequestId : $matchingRequestId"
        )
        CoroutineScope(Dispatchers.IO).launch {
            runDeleteCallLogsResult(responseBody, responseCode, requestBody)
        }
    }

    /**
     * Unlike the two sibling wrappers, this calls its handler directly without a coroutineScope
     * block.
     */
    private suspend fun runDeleteCallLogsResult(
        responseBody: DaasSyncBody.DeleteResponseRoot?,
        responseCode: Int,
        requestBody: String?
    ) {
        handleDeleteCallLogsResult(responseBody, responseCode, requestBody)
    }

    /**
     * On success, matchingRequestId is passed to markAsRemoteRead as the object id string. On
     * failure, recovery codes queue the request under "readCallLog", and timeout codes are
     * retried. The result of retryOnError is not needed because nothing runs after it.
     */
    override fun onReadCallLogsResult(
        isSuccessful: Boolean,
        responseCode: Int,
        errorResponse: DaasSyncBody.SyncErrorResponseRoot?,
        requestBody: String?,
        matchingRequestId: String,
        lineId: String,
        retryCount: Int
    ) {
        SyncSdkLog.d(
            TAG,
            "onReadCallLogsResult isSuccessful $isSuccessful responseCode ${responseCode}errorResponse : $errorResponse matchingRequestId : $matchingRequestId retryCount $retryCount"
        )
        if (isSuccessful) {
            markAsRemoteRead(matchingRequestId)
        } else {
            if (shouldRetryOnRecovery(responseCode)) {
                queueFailedRequests(
                    "readCallLog",
                    requestBody,
                    matchingRequestId,
                    false,
                    retryCount,
                    lineId,
                    false
                )
                return
            }
            if (shouldRetryOnError(responseCode)) {
                retryOnError(
                    "readCallLog",
                    requestBody,
                    matchingRequestId,
                    false,
                    retryCount,
                    lineId
                )
            }
        }
    }

    /**
     * Launches the marking on an IO coroutine so the network callback returns at once.
     */
    private fun markAsRemoteRead(objectIds: String) {
        CoroutineScope(Dispatchers.IO).launch {
            runMarkAsRemoteRead(objectIds)
        }
    }

    private suspend fun runMarkAsRemoteRead(objectIds: String) {
        markObjectIdsAsRemoteRead(objectIds)
    }

    /**
     * A null fullSyncManager makes this false.
     */
    internal fun isFullSyncInProgress(folder: String): Boolean {
        return fullSyncManager?.isFullSyncInProgress(folder) == true
    }

    /**
     * True when either sub-manager reports the folder as busy; while both managers are null it
     * gives false.
     */
    private fun isSyncInProgress(folder: String): Boolean {
        return (fullSyncManager?.isFullSyncInProgress(folder) == true) || (deltaSyncManager?.isDeltaSyncInProgress(
            folder
        ) == true)
    }

    /**
     * Fire-and-forget launch of runStartDeltaSyncForMigration on the IO dispatcher.
     */
    fun startDeltaSyncForMigration() {
        CoroutineScope(Dispatchers.IO).launch {
            runStartDeltaSyncForMigration()
        }
    }

    /**
     * contains relies on FailedRequest's equals to skip a request that is already queued.
     */
    private fun queueFailedRequests(
        folder: String, primaryData: String?,
        matchingRequestId: String, userInitiated: Boolean,
        retryCount: Int,
        lineId: String,
        fullSyncRetry: Boolean
    ) {
        val failedRequest = FailedRequest(
            folder,
            primaryData,
            matchingRequestId,
            userInitiated,
            retryCount,
            lineId,
            fullSyncRetry
        )
        if (failedRequestsList.contains(failedRequest).not()) {
            failedRequestsList.add(failedRequest)
        }
    }

    // Timeouts (408, 504) and -1 are retried directly
    private fun shouldRetryOnError(responseCode: Int): Boolean {
        return responseCode == 408 || responseCode == 504 || responseCode == -1
    }

    /**
     * Retries while retryCount is 0 or 1. At 2 or more it returns false so the caller forwards the
     * failure to the sub-manager. It returns true as soon as the coroutine is launched, before the
     * retry has been sent, and runRetryOnError receives retryCount unchanged.
     */
    private fun retryOnError(
        requestType: String,
        requestBody: String?,
        matchingRequestId: String,
        userInitiated: Boolean,
        retryCount: Int,
        lineId: String,
        fullSyncRetry: Boolean = false
    ): Boolean {
        if (retryCount < 2) {
            CoroutineScope(Dispatchers.IO).launch {
                runRetryOnError(
                    requestType,
                    requestBody,
                    matchingRequestId,
                    userInitiated,
                    retryCount,
                    lineId,
                    fullSyncRetry
                )
            }
            return true
        }
        return false
    }

    // 403, 222 and 604 flag a session recovery; 401 is queued without flagging it
    private fun shouldRetryOnRecovery(responseCode: Int): Boolean {
        // Besides its result, this resets the shared flag on every call. For example: 403 sets it
        // true and returns true; 401 sets it false and returns true; 200 sets it false and returns
        // false.
        sessionRecoveryInProgress =
            responseCode == 403 || responseCode == 222 || responseCode == 604
        return responseCode == 401 || sessionRecoveryInProgress
    }

    /**
     * Goes through the registered lines in turn, adding the voicemail prefix to each. collect
     * suspends until that line's flow completes, so the next line is reached only after the
     * previous flow has finished.
     */
    suspend fun checkAndUpdateVoicemailOffset() {
        val allNonAbcriptLines = getAllRegisteredLines()
        for (line in allNonAbcriptLines) {
            val msisdn = SyncUtils.getVoicemailLineWithPrefix(line)
            voicemailRepository.getVoicemailsForMsisdns(listOf(MSISDN(msisdn)))
                .collect { voicemails ->
                    updateVoicemailOffset(msisdn, voicemails)
                }
        }
    }

    private suspend fun updateVoicemailOffset(msisdn: String, voicemails: List<Voicemail>) {
    }
}
