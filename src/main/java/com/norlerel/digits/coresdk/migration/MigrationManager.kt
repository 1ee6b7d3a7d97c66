/*
 * Runs the move of an account from the older client onto this SDK. It checks whether migration is
 * supported, upgrades the token against the remote service with retries, falls back to a logout
 * chain on failure, then confirms lines, registers them and tracks per-line data migration for
 * messaging, calls and voicemail. The singleton holds shared mutable state: repositories and
 * preferences, in-progress flags, a per-MSISDN status map, and a mutex that lets only one token
 * migration start. Remote results arrive through the DaasMigrationResult callbacks and are handed
 * to IO coroutines. onApplicationInit (or the test setters) must run first; until then
 * repositories and preferences are null and null-safe calls fall back to defaults.
 */
package com.norlerel.digits.coresdk.migration

import android.annotation.SuppressLint
import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.LineRegistrationStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.LineStatus
import com.norlerel.digits.coresdk.eventbus.impl.CoreEventManager
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.migration.DaasMigrationBody.RequestError
import com.norlerel.digits.coresdk.migration.DaasMigrationBody.UpgradeTokenErrorResponseRoot
import com.norlerel.digits.coresdk.migration.DaasMigrationBody.UpgradeTokenRoot
import com.norlerel.digits.coresdk.migration.MigrationCoreEvents.RegistrationStatusOnMigration
import com.norlerel.digits.coresdk.migration.Preferences.AccountPreferences
import com.norlerel.digits.coresdk.migration.Preferences.LinePreferences
import com.norlerel.digits.coresdk.migration.database.repository.MigrationRepository
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager
import com.norlerel.digits.coresdk.voicemail.VoicemailRepository
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

import io.reactivex.disposables.Disposable
import java.net.HttpURLConnection

import java.util.Base64
import java.util.UUID

import kotlin.Triple

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@SuppressLint("StaticFieldLeak")
object MigrationManager : DaasMigrationResult {

	/**
	 * onUpgradeTokenResponse retries while numOfRepeats + 1 < 3, so failures at repeats 0 and 1
	 * retry and a failure at repeat 2 goes to logout, which gives three attempts in total.
	 */
	private const val REQUEST_RETRY_MAX_NUM = 3L
	private const val REQUEST_RETRY_TIMEOUT_MSEC = 3000L
	private const val APPLICATION_CATEGORY_PROPERTY = "cdigits"
	/**
	 * Sent as the cdrInfo field of every request agent built by
	 * getDaasMigrationRequestAgentConfig.
	 */
	private const val cdrInfo: String = "daasreg"
	/**
	 * Written by handleMigrationSupport or setNodeFqdnMocks and read when the request agent is
	 * built; it stays empty until one of those runs.
	 */
	var daasNodeFqdn: String = ""
	private var migrationEventsSubscriber: Disposable? = null
	internal const val TAG = "MigrationManager"

	var remoteConfigLogLevel: String? = ""

	/**
	 * Set to true under the mutex before a token migration is launched, so later PNS or support
	 * checks do not start a second one; handleMigrationSupport sets it to false when migration is
	 * unsupported.
	 */
	var isMigrationInProgress = false

	/**
	 * Only registrationConfirmation sets this, and nothing shown clears it.
	 */
	private var migrationCompleteThruRegister = false
	fun getMigrationCompleteThruRegister(): Boolean {
		return migrationCompleteThruRegister
	}

	internal val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
	/**
	 * The three data-migration flags are cleared by getNextMigrationType as each stage finishes.
	 */
	internal var msgMigrationInProgress = false
	internal var callMigrationInProgress = false
	internal var vmMigrationInProgress = false
	fun isMsgMigrationInProgress(): Boolean {
		return msgMigrationInProgress
	}

	fun isCallMigrationInProgress(): Boolean {
		return callMigrationInProgress
	}

	fun isVmMigrationInProgress(): Boolean {
		return vmMigrationInProgress
	}

	internal var userProfileRepository: UserProfileRepository? = null
	internal var linesRepository: LinesRepository? = null
	internal var migrationRepository: MigrationRepository? = null
	internal var linePreferences: LinePreferences? = null
	internal var accountPreferences: AccountPreferences? = null
	private var db: DataBaseProvider? = null
	internal var coreSdkInstance = CoreSdk
	/**
	 * Keyed by MSISDN; the triple holds the in-progress state for messaging, call and voicemail,
	 * in that order. Entries whose three values are all false are removed, and the getter returns
	 * this live map itself.
	 */
	private val lineDataMigrationMap = HashMap<String, Triple<Boolean, Boolean, Boolean>>()
	fun getLineDataMigrationMap(): HashMap<String, Triple<Boolean, Boolean, Boolean>> {
		return lineDataMigrationMap
	}

	/**
	 * Cached by shouldProcessPns on each call where migration is supported; it stays false if that
	 * branch has never run.
	 */
	private var migrationDoneTillSettings = false
	internal var voicemailRepository: VoicemailRepository = VoicemailRepository.getInstance()
	fun setVoicemailRepository(voicemailRepositoryMock: VoicemailRepository) {
		voicemailRepository = voicemailRepositoryMock
	}

	/**
	 * Creates all three repositories on the one DataBaseProvider instance and forwards every
	 * MigrationCoreEvents item from the core event bus to onApplicationInitHandler.
	 */
	fun onApplicationInit(context: Context) {
		SdkLog.d(TAG, "onApplicationInit()")
		db = DataBaseProvider.getInstance(context)
		db?.let {
			userProfileRepository = UserProfileRepository(it)
		}

		db?.let {
			linesRepository = LinesRepository(it)
		}
		db?.let {
			migrationRepository = MigrationRepository(it)
		}

		accountPreferences = AccountPreferences()
		linePreferences = LinePreferences()

		//observe migration progress events
		migrationEventsSubscriber = CoreEventManager.observeEvents()
			.ofType(MigrationCoreEvents::class.java)
			.subscribe {
				onApplicationInitHandler(it)
			}
	}

	suspend fun isMigrationCompleted(): Boolean {
		SdkLog.d(TAG, "isMigrationCompleted()")
		// Runs the check on the IO dispatcher and suspends until it finishes; isLoginRequired,
		// isUpgradeCase, isMigrationSupported and isDataMigrationDone follow the same pattern.
		return CoroutineScope(Dispatchers.IO).async {
			migrationCompletedCheck()
		}.await()
	}

	/**
	 * When migration is unsupported, PNS is always processed. Otherwise this may first start the
	 * token migration, then decides from cached progress and login state.
	 */
	suspend fun shouldProcessPns(supportedPNS: Boolean): Boolean {
		SdkLog.i(
			TAG,
			"shouldProcessPns() == isMigrationInProgress: $isMigrationInProgress supportedPNS: $supportedPNS"
		)
		val isPnsNeeded: Boolean
		val migrationSupportedResult = isMigrationSupported()
		if (!migrationSupportedResult) {
			// Migration is not supported here
			isPnsNeeded = true
		} else {
			// Calculate migrationDoneTillSettings once per PNS processing
			val migrationRepositoryResult = if (migrationRepository?.isTokenMigrationDone() == false) {
				false
			} else {
				migrationRepository?.isSettingsMigrationDone() ?: false
			}
			migrationDoneTillSettings = migrationRepositoryResult
			val isLoginRequired =
				if (accountPreferences?.isLoginRequired() == true) true else false
			if (isMigrationInProgress) {
				isPnsNeeded = migrationDoneTillSettings || (!isLoginRequired && migrationSupportedResult && supportedPNS)
			} else {
				// The flag is checked again inside the lock, so two concurrent callers cannot both
				// launch a migration. Without a stored session id, a fresh random UUID becomes the
				// matching request id.
				mutex.withLock {
					SdkLog.i(TAG, "shouldProcessPns() == isMigrationInProgress: $isMigrationInProgress")
					if (!isMigrationInProgress && migrationSupportedResult && migrationRepository?.isTokenMigrationDone() == false) {
						isMigrationInProgress = true
						UiEventManager.postEvent(
							MigrationUiEvents.OnPNSMigrationTrigger(
								true
							)
						)
						startTokenMigration(
							accountPreferences?.getSessionId() ?: UUID.randomUUID().toString()
						)
					}
				}
				// migrationSupportedResult is always true here. Example: not done through
				// settings, login not required and supportedPNS true gives true; if login is
				// required, it gives false.
				isPnsNeeded = migrationDoneTillSettings || (!isLoginRequired && migrationSupportedResult && supportedPNS)
			}
		}
		return isPnsNeeded
	}

	/**
	 * Guards the check-and-set of isMigrationInProgress in shouldProcessPns and
	 * handleMigrationSupport.
	 */
	private var mutex = Mutex()
	/**
	 * The logged preference value is informational only; the returned result comes from
	 * loginRequiredCheck on IO.
	 */
	suspend fun isLoginRequired(): Boolean {
		val isLoginRequired = accountPreferences?.isLoginRequired()
		SdkLog.d(TAG, "isLoginRequired() : $isLoginRequired")
		SdkLog.d(TAG, "line pref : ${linePreferences?.getCount()}")
		return CoroutineScope(Dispatchers.IO).async {
			loginRequiredCheck()
		}.await()
	}

	suspend fun handleMigrationSupport(nodeFqdn: String): Boolean {
		// Stored before the token migration starts, so the request agent built during that
		// migration carries this node.
		daasNodeFqdn = nodeFqdn
		SdkLog.i(TAG, "handleMigrationSupport()")
		if (isMigrationSupported()) {
			mutex.withLock {
				if (!isMigrationInProgress) {
					isMigrationInProgress = true
					// Unlike the PNS path, the USN (or an empty string) is used as the matching
					// request id.
					startTokenMigration(accountPreferences?.getUsn() ?: "")
				}
			}
		} else {
			isMigrationInProgress = false
			startLogout(accountPreferences?.getUsn() ?: "")
		}
		// Returns true if a migration was started now or earlier; after the unsupported branch it
		// is always false.
		return isMigrationInProgress
	}

	/**
	 * It checks whether this is the upgrade case.
	 */
	suspend fun isUpgradeCase(): Boolean {
		SdkLog.d(TAG, "isUpgradeCase()")
		return CoroutineScope(Dispatchers.IO).async {
			upgradeCaseCheck()
		}.await()
	}

	// Check is migration supported
	suspend fun isMigrationSupported(): Boolean {
		SdkLog.d(TAG, "isMigrationSupported()")
		return CoroutineScope(Dispatchers.IO).async {
			migrationSupportedCheck()
		}.await()
	}

	private fun startTokenMigration(matchingRequestId: String, numOfRepeats: Int = 0) {
		SdkLog.i(
			TAG,
			"Migration start: <${
				LoggingMaskUtil.maskText(
					coreSdkInstance.getDeviceId(),
					Logger.isDebugBuild()
				)
			}> matchingRequestId: $matchingRequestId, numOfRepeats: $numOfRepeats"
		)
		// The launch returns at once. numOfRepeats counts the attempts already failed and travels
		// with the request, so the response callback can decide whether to retry.
		CoroutineScope(Dispatchers.IO).launch {
			startTokenMigrationAfterDelay(numOfRepeats, matchingRequestId)
		}
	}


	override fun onUpgradeTokenResponse(
		isSuccessful: Boolean,
		responseCode: Int,
		responseBody: UpgradeTokenRoot?,
		errorResponse: UpgradeTokenErrorResponseRoot?,
		matchingRequestId: String,
		numOfRepeats: Int
	) {
		SdkLog.i(
			TAG,
			"onUpgradeTokenResponse numOfRepeats $numOfRepeats isSuccessful $isSuccessful responseCode $responseCode errorResponse : ${errorResponse} matchingRequestId : $matchingRequestId"
		)
		SdkLog.d(TAG, "onUpgradeTokenResponse numOfRepeats responseBody : $responseBody")

		// Only 200 and 201 count as success; isSuccessful is logged but does not affect this
		// choice. Example: a 500 at repeat 1 retries with repeat 2, and a 500 at repeat 2 logs
		// out.
		if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_CREATED) {
			// Check if number of repeats exceeded the maximum
			if (numOfRepeats + 1 < REQUEST_RETRY_MAX_NUM) {
				startTokenMigration(matchingRequestId, numOfRepeats + 1)
			} else {
				// Call WRG logout method.
				startLogout(matchingRequestId)
			}
		} else {

			//success response handle.
			CoroutineScope(Dispatchers.IO).launch {

				// The response body and matching id go to upgradeTokenResponseJob on IO, so the
				// callback thread is not blocked.
				upgradeTokenResponseJob(responseBody, matchingRequestId)

			}

		}
	}

	internal fun startLogout(matchingRequestId: String) {
		// Runs on IO and returns without waiting, with the same matching id passed along the
		// logout chain.
		CoroutineScope(Dispatchers.IO).launch {
			startLogoutRequest(matchingRequestId)
		}
	}

	override fun onWRGLogout(
		isSuccessful: Boolean,
		responseCode: Int,
		errorResponse: RequestError?,
		matchingRequestId: String
	) {

		SdkLog.i(
			TAG,
			"onWRGLogout isSuccessful $isSuccessful responseCode $responseCode" + "errorResponse : $errorResponse matchingRequestId : $matchingRequestId"
		)

		// Continues with wrgLogoutRequest whatever the outcome; isSuccessful, responseCode and
		// errorResponse are only logged.
		CoroutineScope(Dispatchers.IO).launch {
			wrgLogoutRequest(matchingRequestId)
		}
	}

	/**
	 * [isSuccessful] Boolean flag representing success of response
	 * [responseCode] Response Code of Rest API
	 */

	override fun onSESLogout(
		isSuccessful: Boolean,
		responseCode: Int,
		matchingRequestId: String
	): Job {

		SdkLog.i(
			TAG,
			"onSESLogout isSuccessful $isSuccessful responseCode $responseCode matchingRequestId : $matchingRequestId"
		)

		// Returns the launched Job so callers can wait on it; only isSuccessful reaches
		// sesLogoutJob.
		return CoroutineScope(Dispatchers.IO).launch {
			sesLogoutJob(isSuccessful)
		}
	}

	fun updateLoginStatus(isLoginRequired: Boolean) {
		SdkLog.i(TAG, "updateLoginStatus() == updateLoginStatus: $isLoginRequired")
		accountPreferences?.setLoginRequired(isLoginRequired)
	}

	suspend fun reset2xBuildVersion() {
		SdkLog.i(TAG, "reset2xBuildVersion()")
		// Clears the stored old build version by setting it to an empty string.
		accountPreferences?.oldBuildVersion = ""
	}

	fun getLinesConfirmation(success: Boolean) {
		SdkLog.i(TAG, "getLinesConfirmation() == success: $success")
		// A failed confirmation is only logged; nothing else runs.
		if (success) {
			CoroutineScope(Dispatchers.IO).launch {
				GetLinesConfirmation()()
			}
		}
	}

	suspend fun startRegistration(lineEntities: List<LinesEntity>) {
		SdkLog.i(TAG, "startRegistration()")
		SdkLog.d(TAG, "startRegistration() == lineEntities: $lineEntities")
		// Missing preferences give an empty MSISDN and false mode flags; the fourth and sixth
		// arguments to registerLines are fixed at false and true.
		val msisdn = accountPreferences?.getMSISDN() ?: ""
		val cmMode = accountPreferences?.getCmMode() ?: false
		val cmFallback = accountPreferences?.getCmFallback() ?: false
		RegistrationManager.registerLines(
			lineEntities,
			msisdn,
			cmMode,
			false,
			cmFallback,
			true
		)
	}

	/**
	 * The also block runs right after launch, so the completion flag is set and OnRegister is
	 * posted without waiting for registrationConfirmationJob. success and registeredLinesEmpty are
	 * used only for that UI event.
	 */
	fun registrationConfirmation(success: Boolean, registeredLinesEmpty: Boolean) =
		CoroutineScope(Dispatchers.IO).launch {
			registrationConfirmationJob()
		}.also {
			SdkLog.i(TAG,
				"Migration complete: <${LoggingMaskUtil.maskText(coreSdkInstance.getDeviceId(),Logger.isDebugBuild())}>"
			)
			migrationCompleteThruRegister = true
			UiEventManager.postEvent(MigrationUiEvents.OnRegister(success, registeredLinesEmpty))
		}

	/**
	 * Built fresh from current state on each call; the USN is empty while preferences are unset.
	 */
	fun getDaasMigrationRequestAgentConfig(): DaasMigrationRequestAgent {
		val deviceId = coreSdkInstance.getDeviceId()
		val userAgent = DaasManager.userAgent
		val usn = accountPreferences?.getUsn() ?: ""
		val clientVersion = DaasManager.clientVersion

		return DaasMigrationRequestAgent(daasNodeFqdn, userAgent, usn, deviceId, cdrInfo, clientVersion)
	}

	fun setNodeFqdnMocks(nodeFqdnMock: String) {
		daasNodeFqdn = nodeFqdnMock
	}

	fun setPrefsAndRepos(
		linePreferencesMock: LinePreferences,
		accountPreferencesMock: AccountPreferences,
		userProfileRepositoryMock: UserProfileRepository,
		linesRepositoryMock: LinesRepository,
		migrationRepositoryMock: MigrationRepository
	) {
		linePreferences = linePreferencesMock
		accountPreferences = accountPreferencesMock
		userProfileRepository = userProfileRepositoryMock
		linesRepository = linesRepositoryMock
		migrationRepository = migrationRepositoryMock
	}


	fun setCoreSdkTestInstance(coreSdk: CoreSdk) {
		coreSdkInstance = coreSdk
	}

	internal fun getBase64Encoded(encoded: String): String {
		// Encodes the string's UTF-8 bytes with standard Base64; for example, "abc" becomes
		// "YWJj".
		return Base64.getEncoder().encodeToString(encoded.toByteArray())
	}

	fun updateSyncMigrationFlag() =
		CoroutineScope(Dispatchers.IO).launch {
			syncMigrationFlag()
		}

	/**
	 * Changes only the slot for the given type and keeps the other two; a missing entry starts
	 * from all false. Example: MESSAGING true gives (true,false,false), then CALL true gives
	 * (true,true,false), then both set false gives (false,false,false), which is removed, and
	 * false is posted.
	 */
	fun handleDataMigrationStatus(
		dataMigrationType: DataMigrationType,
		msisdn: String,
		isInProgress: Boolean
	) {
		SdkLog.d(
			TAG,
			"handleDataMigrationStatus() == Type: $dataMigrationType msisdn: ${
				LoggingMaskUtil.maskText(
					msisdn,
					Logger.isDebugBuild()
				)
			} isInProgress:$isInProgress"
		)
		var statusTriple: Triple<Boolean, Boolean, Boolean>?

		when (dataMigrationType) {
			DataMigrationType.MESSAGING -> {
				statusTriple = lineDataMigrationMap[msisdn]
				lineDataMigrationMap[msisdn] = statusTriple?.let {
					Triple(isInProgress, it.second, it.third)
				} ?: run {
					Triple(isInProgress, false, false)
				}
			}

			DataMigrationType.CALL -> {
				statusTriple = lineDataMigrationMap[msisdn]
				lineDataMigrationMap[msisdn] = statusTriple?.let {
					Triple(it.first, isInProgress, it.third)
				} ?: run {
					Triple(false, isInProgress, false)
				}
			}

			DataMigrationType.VOICEMAIL -> {
				statusTriple = lineDataMigrationMap[msisdn]
				lineDataMigrationMap[msisdn] = statusTriple?.let {
					Triple(it.first, it.second, isInProgress)
				} ?: run {
					Triple(false, false, isInProgress)
				}
			}

			// The map is left unchanged, but if an entry already exists, its current status is
			// still posted below.
			DataMigrationType.UNKNOWN -> {
				SdkLog.d(
					TAG,
					"handleDataMigrationStatus() == $dataMigrationType type is not meant to handle here!"
				)
			}
		}
		SdkLog.d(
			TAG,
			"handleDataMigrationStatus() == Status Triple: ${lineDataMigrationMap[msisdn]}"
		)

		// If all migration status are false, remove the map entry for the given MSISDN
		statusTriple = lineDataMigrationMap[msisdn]
		statusTriple?.let {
			val isAnyStatusTrue = it.first || it.second || it.third
			if (!isAnyStatusTrue) {
				lineDataMigrationMap.remove(msisdn)
			}
			UiEventManager.postEvent(
				MigrationUiEvents.OnLineDataMigrationStatus(
					msisdn,
					isAnyStatusTrue
				)
			)
		}
	}

	/**
	 * Starts the data migration based on the given [DataMigrationType].
	 * @param dataMigrationType The type of data to be migrated: messaging, call, or voicemail.
	 */
	fun handleDataMigration(dataMigrationType: DataMigrationType): Job {

		SdkLog.d(TAG, "handleDataMigration() == Type: $dataMigrationType")
		// Returns the Job so callers can wait for or cancel the whole stage.
		return CoroutineScope(Dispatchers.IO).launch {
			HandleDataMigration(dataMigrationType)()
		}
	}

	suspend fun isDataMigrationDone(dataMigrationType: DataMigrationType): Boolean {
		SdkLog.d(TAG, "isDataMigrationDone() == dataMigrationType: $dataMigrationType")
		return CoroutineScope(Dispatchers.IO).async {
			dataMigrationType.dataMigrationDoneCheck()
		}.await()
	}

	fun checkAndPostMigrationCompleteEvent() {
		CoroutineScope(Dispatchers.IO).launch {
			CheckAndPostMigrationCompleteEvent()()
		}
	}

	/**
	 * Steps through MESSAGING, CALL, VOICEMAIL, then UNKNOWN, clearing the finished stage's
	 * in-progress flag; UNKNOWN as input returns UNKNOWN and changes no flag.
	 */
	fun getNextMigrationType(dataMigrationType: DataMigrationType): DataMigrationType {
		SdkLog.d(
			TAG,
			"getNextMigrationType() == Completed $dataMigrationType migration!"
		)
		return when (dataMigrationType) {
			DataMigrationType.MESSAGING -> {
				msgMigrationInProgress = false // Reset the msg data migration flag
				DataMigrationType.CALL
			}

			DataMigrationType.CALL -> {
				callMigrationInProgress = false // Reset the call data migration flag
				DataMigrationType.VOICEMAIL
			}

			DataMigrationType.VOICEMAIL -> {
				vmMigrationInProgress = false // Reset the vm data migration flag
				DataMigrationType.UNKNOWN
			}

			else -> {
				DataMigrationType.UNKNOWN
			}
		}
	}

	fun isMigrationDoneTillSettings(): Boolean {
		return migrationDoneTillSettings
	}

	internal fun handleMessageMigration(context: Context) {
		// A new MessageMigrationManager is created on every call and receives the repositories as
		// they currently stand, which are null before initialization.
		MessageMigrationManager().startDataMigration(context, migrationRepository, linesRepository)
	}

	enum class DataMigrationType {
		MESSAGING, CALL, VOICEMAIL, UNKNOWN
	}


	data class LineData(
		val lineId: String?,
		val permissionChangeTrigger: Int?,
		val dndState: Int?,
		val serviceInstanceId: String?
	)

	/**
	 * Takes the first emission of the lines flow as a snapshot. isLineRegistered equal to 1 maps
	 * to REGISTERED and any other value to NOT_REGISTERED. The event is posted even with an empty
	 * list, including when there is no repository or no emission.
	 */
	internal suspend fun sendRegStatusDuringMigration() {
		val preLineStateList = mutableListOf<CoreStatus.LineStatus>()
		val prevLineEntities = linesRepository?.getAllLines()?.firstOrNull()
		prevLineEntities?.forEach {
			if (it.isLineRegistered == 1) {
				preLineStateList.add(
					LineStatus(
						it.msisdn,
						LineRegistrationStatus.REGISTERED,
					)
				)
			} else {
				preLineStateList.add(
					LineStatus(
						it.msisdn,
						LineRegistrationStatus.NOT_REGISTERED,
					)
				)

			}
		}
		val startEvent = RegistrationStatusOnMigration(preLineStateList)
		CoreEventManager.postEvent(startEvent)
	}

}
