/*
 * Copies call logs, voicemails and greetings for each phone line from an older calls database,
 * read through CallsRepository, into the SDK's own call log table and the voicemail repository.
 * Each public entry point builds its repositories and launches a coroutine on the IO dispatcher.
 * That coroutine merges registered lines with all known lines into one list and migrates them one
 * at a time. It posts an in-progress status event before each line and a completion event after
 * the loop. Per-row converters turn old entities into CallLog, Voicemail and Greeting objects, and
 * the old-database update calls run only after the target returns a valid id or a SUCCESS status.
 */
package com.norlerel.digits.coresdk.migration

import android.net.Uri
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.model.CallLog
import com.norlerel.digits.coresdk.database.repository.CallLogRepository
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.eventbus.impl.CoreEventManager
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.coresdk.migration.database.daoEntity.CallsEntity
import com.norlerel.digits.coresdk.migration.database.daoEntity.GreetingsEntity
import com.norlerel.digits.coresdk.migration.database.provider.CallsDbProvider
import com.norlerel.digits.coresdk.migration.database.repository.CallsRepository
import com.norlerel.digits.coresdk.migration.database.repository.MigrationRepository
import com.norlerel.digits.coresdk.notificationManager.parser.DateUtils
import com.norlerel.digits.coresdk.notificationManager.parser.PnsParseUtils
import com.norlerel.digits.coresdk.voicemail.VoicemailRepository
import com.valsaro.android.sdk.vvm.data.Greeting
import com.valsaro.android.sdk.vvm.data.Voicemail
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Migratable
import com.valsaro.android.sdk.vvm.models.Status
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

internal object CallLogMigrationManager {

    internal const val TAG = "CallLogMigrationManager"
    /**
     * Prefix that puts a bare line number into tel: form; getMsisdnForVoicemailInProperFormat
     * leaves a value that already contains it unchanged.
     */
    const val MSISDN_FORMAT = "tel:+"

    /**
     * Read at each use, so the voicemail and greeting migrations that run afterwards use whatever
     * instance setVoicemailRepository last stored.
     */
    private var voicemailRepository: VoicemailRepository = VoicemailRepository.getInstance()

    /**
     * Swaps the repository for every later use in this object, including uses inside coroutines
     * that were already launched.
     */
    fun setVoicemailRepository(voicemailRepositoryMock: VoicemailRepository) {
        voicemailRepository = voicemailRepositoryMock
    }

    /**
     * Returns at once; the work runs in a new coroutine scope that is not kept, so callers cannot
     * await or cancel it and learn of completion only from the OnCompleteMigration event.
     */
    fun handleCallLogMigration(db: DataBaseProvider, callsDbProvider: CallsDbProvider) {

        SdkLog.d(TAG, "handleCallLogMigration()")

        val linesRepository = LinesRepository(db)
        val callLogRepository =CallLogRepository(db)
        val callsRepository = CallsRepository(callsDbProvider)
        val migrationRepository = MigrationRepository(db)

        CoroutineScope(Dispatchers.IO).launch {

            // get registered and nonregistered lines
            val linesEntityList: ArrayList<LinesEntity> = ArrayList()
            // Registered lines go first; a null result leaves the list empty before the full line
            // list is added.
            linesRepository.getRegisteredLines()?.let { linesEntityList.addAll(it) }

            // first() takes only the current snapshot of the flow, so the loop works on a fixed
            // list rather than following later changes.
            val nonRegisteredLines = linesRepository.getAllLines().first()
            nonRegisteredLines.forEach {
                // Duplicates are dropped by LinesEntity equality, so a registered line that also
                // appears in getAllLines is migrated once, at its earlier registered position.
                if (!linesEntityList.contains(it)) {
                    linesEntityList.add(it)
                }
            }

            // Lines run strictly one after another; each posts in-progress true here, and
            // handleCallsDataMigration posts the matching false before the status row is written.
            linesEntityList.forEach {
                CoreEventManager.postEvent(
                    MigrationCoreEvents.OnDataMigrationStatus(
                        dataMigrationType = MigrationManager.DataMigrationType.CALL,
                        msisdn = it.msisdn,
                        isInProgress = true
                    )
                )
                //calls table migration
                handleCallsDataMigration(
                    callLogRepository = callLogRepository,
                    callsRepository = callsRepository,
                    lineId = it.msisdn
                )

                // Written once handleCallsDataMigration returns, whatever happened to the
                // individual rows of that line.
                migrationRepository.updateCallMigrationStatus(
                    true,
                    msisdn = it.msisdn
                )
            }
            SdkLog.d(TAG, "call OnCompleteMigration for DataMigrationType.CALL")
            // Posted once after all lines, even when the list is empty, and always with true.
            CoreEventManager.postEvent(
                MigrationCoreEvents.OnCompleteMigration(
                    MigrationManager.DataMigrationType.CALL,
                    true
                )
            )
            // Both entry points end here, so the overall check runs after whichever of the call or
            // voicemail migrations finishes.
            MigrationManager.checkAndPostMigrationCompleteEvent()
        }
    }

    /**
     * Uses the same line gathering and launch as handleCallLogMigration, but for each line it
     * migrates voicemails and then greetings, and records both statuses.
     */
    fun handleVoiceMailMigration(db: DataBaseProvider, callsDbProvider: CallsDbProvider) {

        SdkLog.d(TAG, "handleVoiceMailMigration()")

        val linesRepository = LinesRepository(db)
        val callsRepository = CallsRepository(callsDbProvider)
        val migrationRepository = MigrationRepository(db)

        CoroutineScope(Dispatchers.IO).launch {

            // get registered and nonregistered lines
            val linesEntityList: ArrayList<LinesEntity> = ArrayList()
            linesRepository.getRegisteredLines()?.let { linesEntityList.addAll(it) }

            val nonRegisteredLines = linesRepository.getAllLines().first()
            nonRegisteredLines.forEach {
                if (!linesEntityList.contains(it)) {
                    linesEntityList.add(it)
                }
            }

            // The VOICEMAIL not-in-progress event is posted by handleGreetingsDataMigration, not
            // handleVoiceMailDataMigration, so running voicemails before greetings is what closes
            // each line's status after both steps.
            linesEntityList.forEach {
                CoreEventManager.postEvent(
                    MigrationCoreEvents.OnDataMigrationStatus(
                        dataMigrationType = MigrationManager.DataMigrationType.VOICEMAIL,
                        msisdn = it.msisdn,
                        isInProgress = true
                    )
                )

                //voicemails table data migration
                handleVoiceMailDataMigration(
                    callsRepository = callsRepository,
                    lineId = it.msisdn
                )

                //greetings table data migration
                handleGreetingsDataMigration(
                    callsRepository = callsRepository,
                    lineId = it.msisdn
                )

                // Both flags are set after the two migrations for the line return, whether or not
                // their migrate results were SUCCESS.
                migrationRepository.updateVoicemailMigrationStatus(
                    true,
                    msisdn = it.msisdn
                )

                migrationRepository.updateGreetingMigrationStatus(
                    true,
                    msisdn = it.msisdn
                )
            }

            SdkLog.d(TAG, "call OnCompleteMigration for DataMigrationType.VOICEMAIL")
            CoreEventManager.postEvent(
                MigrationCoreEvents.OnCompleteMigration(
                    MigrationManager.DataMigrationType.VOICEMAIL,
                    true
                )
            )
            MigrationManager.checkAndPostMigrationCompleteEvent()
        }
    }

    /**
     * Uses the oldest call date already in the new table to update the old rows before reading
     * what is left unmigrated.
     */
    suspend fun handleCallsDataMigration(
                               callLogRepository: CallLogRepository,
                               callsRepository: CallsRepository,
                               lineId: String
    ) {

        val oldestDate = callLogRepository.getOldestCallLogDate(lineId)
        // When the new table has no call for this line the date is null and both updates are
        // skipped.
        oldestDate?.let {
            callsRepository.updateCallLog(it)
            callsRepository.bulkUpdateCallLogs(it)
        }

        // A null result skips the loop; an empty list still reaches the not-in-progress event
        // below.
        val callLogs = callsRepository.getUnMigratedCallLogs(lineId)
        SdkLog.d(TAG, "handleCallsDataMigration() lineId : ${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}, date : $oldestDate, callLogs size : ${callLogs?.size}")
        // Each row stands alone: a -1 from insert only skips updateMigratedData for that row, and
        // the loop continues.
        callLogs?.forEach {
            val callLog = getCallLog(it)
            val callId = callLogRepository.insert(callLog)
            if(callId != -1L) {
                // A row with a null id is still inserted but is never passed to
                // updateMigratedData.
                it.id?.let {id -> callsRepository.updateMigratedData(id) }
            }
        }
        SdkLog.d(TAG, "call OnDataMigrationStatus for calls lineId= ${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}")
        // Closes the in-progress status that handleCallLogMigration opened for this line.
        CoreEventManager.postEvent(
            MigrationCoreEvents.OnDataMigrationStatus(
                dataMigrationType = MigrationManager.DataMigrationType.CALL,
                msisdn = lineId,
                isInProgress = false
            )
        )
    }

    /**
     * Queues each convertible greeting whose type the voicemail repository does not already hold,
     * sends the queue in a single migrate call, and finally posts the VOICEMAIL not-in-progress
     * event for the line even when no greetings were found.
     */
    internal suspend fun handleGreetingsDataMigration(
        callsRepository: CallsRepository,
        lineId: String
    ) {
        val greetings = callsRepository.getUnMigratedGreetings(lineId)
        SdkLog.d(TAG, "handleGreetingsDataMigration() lineId : ${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}, greetings size : ${greetings?.size}")
        greetings?.let { greetingEntities ->
            val greetingList: MutableList<Greeting> = mutableListOf()
            greetingEntities.forEach { greetingEntity ->
                val greeting = getGreeting(greetingEntity)
                // getGreeting returns null when the audio file is missing, so those rows never
                // reach the queue.
                if (greeting != null) {
                    // The msisdn is the tel: form built in getGreeting; take(1) makes collect end
                    // after the first emission instead of waiting for the flow to finish.
                    voicemailRepository.getGreetings(MSISDN(greeting.msisdn))
                        .take(1)
                        .collect {
                        SdkLog.d(TAG, "handleGreetingsDataMigration() == 3x DB Greetings: $it 2x DB Greeting: $greeting")
                        // A greeting counts as new when the repository returned no data or no item
                        // of the same type; with existing types [personal], a name greeting gives
                        // true, and a second personal greeting is dropped.
                        val isNotExist = it.data?.firstOrNull { page -> page.type == greeting.type } == null
                        SdkLog.d(TAG, "handleGreetingsDataMigration() == isNotExist: $isNotExist")
                        if(isNotExist) {
                            greetingList.add(
                                greeting
                            )
                        }
                    }
                }
            }

            SdkLog.d(TAG, "handleGreetingsDataMigration() == To be migrated greetings: $greetingList")

            // migrate runs even when greetingList is empty, and collect waits for its flow to
            // complete, handling every emitted result.
            voicemailRepository.migrate(Migratable.Greetings(greetingList)).collect {
                // updateMigratedGreeting receives only the line id, with no record of which
                // greetings were sent and which were skipped.
                if(it.status == Status.SUCCESS) {
                    // set migrated flag true
                    callsRepository.updateMigratedGreeting(lineId)
                    SdkLog.d(TAG, "Greetings Migration is Success")
                }
                else {
                    SdkLog.d(TAG, "Greetings Migration is Failed")
                }
            }
        }
        CoreEventManager.postEvent(
            MigrationCoreEvents.OnDataMigrationStatus(
                dataMigrationType = MigrationManager.DataMigrationType.VOICEMAIL,
                msisdn = lineId,
                isInProgress = false
            )
        )
    }

    /**
     * Updates the old voicemail rows with the server's oldest voicemail time, then migrates every
     * unmigrated voicemail whose file exists in one batch; it posts no status event itself.
     */
    suspend fun handleVoiceMailDataMigration(
                                 callsRepository: CallsRepository,
                                 lineId: String
    ) {
        SdkLog.d(TAG, "handleVoiceMailDataMigration() lineId : ${LoggingMaskUtil.maskMsisdn(lineId, Logger.isDebugBuild())}")

        // The server query needs the tel: form, while the old database is queried below with the
        // raw lineId.
        val msisdn = getMsisdnForVoicemailInProperFormat(lineId)
        voicemailRepository.getOldestVoiceMailTimestamp(MSISDN(msisdn))
            .collect {
                if (it.status == Status.SUCCESS) {
                    SdkLog.d(TAG, "VoiceMail OldestVoiceMailTimestamp api is success oldest date= ${it.data}")
                    // A null timestamp, or one DateUtils cannot parse, returns from this emission
                    // only, so the two updates are skipped and collect carries on.
                    val oldestDate =
                        DateUtils.parseInternetDateTime(it.data ?: return@collect, true)?.time ?: return@collect
                    SdkLog.d(TAG, "VoiceMail OldestVoiceMailTimestamp api is success oldest dateInMillis= $oldestDate")
                    callsRepository.updateVoicemail(oldestDate)
                    callsRepository.bulkUpdateVoicemails(oldestDate)
                } else {
                    SdkLog.e(TAG, "VoiceMail OldestVoiceMailTimestamp api is Failed")
                }
            }

        // Read after the date updates, so any change they made to the rows is visible here.
        val voiceMails = callsRepository.getUnMigratedVoicemails(lineId)
        SdkLog.d(TAG, "handleVoiceMailDataMigration() voicemails size : ${voiceMails?.size}")

        voiceMails?.let {
            val voicemailList: MutableList<Voicemail> = mutableListOf()
            it.forEach {
                SdkLog.d(TAG, "handleVoiceMailDataMigration() voicemails : $it")
                val voicemail = getVoicemail(it)
                if (voicemail != null) {
                    voicemailList.add(voicemail)
                }
            }

            SdkLog.d(TAG, "handleVoiceMailDataMigration() voicemailList : ${voicemailList.size}")

            // All surviving voicemails go in a single migrate call, even an empty list;
            // updateAllMigratedVMForLine then receives only the line id on SUCCESS.
            voicemailRepository.migrate(Migratable.VoiceMail(voicemailList)).collect {
                if(it.status == Status.SUCCESS) {
                    // set migrated flag true
                    callsRepository.updateAllMigratedVMForLine(lineId)
                    SdkLog.d(TAG, "VoiceMail Migration is success")
                } else {
                    SdkLog.d(TAG, "VoiceMail Migration is Failed")
                }
            }
        }

        SdkLog.d(TAG, "call OnDataMigrationStatus for voicemail lineId= $lineId")
    }

    /**
     * For example, lineId 123 becomes tel:+123, and tel:+123 is returned as is.
     */
    private fun getMsisdnForVoicemailInProperFormat(lineId: String): String {
        // Uses contains rather than startsWith, so an id holding the prefix anywhere is returned
        // unchanged.
        return if (lineId.contains(MSISDN_FORMAT)) {
            lineId
        } else {
            "$MSISDN_FORMAT$lineId"
        }
    }

    /**
     * Maps one old calls row to a CallLog by comparing the stored int type with CallType ordinals,
     * so reordering that enum would change how old rows are read.
     */
    private fun getCallLog(callsEntity: CallsEntity): CallLog {
        val direction: String
        val isInComingOrMissed = (callsEntity.type == CallLog.CallType.MISSED.ordinal) || (callsEntity.type == CallLog.CallType.INCOMING.ordinal)

        // Missed and incoming both map to In, outgoing maps to out, and any other type gives an
        // empty direction; type itself is copied unchanged.
        direction = if(isInComingOrMissed) {
            "In"
        } else if (callsEntity.type == CallLog.CallType.OUTGOING.ordinal) {
            "out"
        } else {
            ""
        }

        // Only 1 means video; 0, null or any other value gives audio.
        val mediaType: Int = if(callsEntity.is_video_call == 1) {
            CallLog.CallMediaType.VIDEO.ordinal
        } else {
            CallLog.CallMediaType.AUDIO.ordinal
        }
        return CallLog().apply {
            this.direction = direction
            this.type = callsEntity.type
            this.callMediaType = mediaType
            this.callDuration = callsEntity.duration
            this.date = callsEntity.date
            this.number = callsEntity.number
            this.name = callsEntity.name
            this.cname = callsEntity.server_disp_name
            // The line id goes through PnsParseUtils.extractNumber, whereas the voicemail and
            // greeting converters prefix custom_lineid with tel:+.
            this.lineId = PnsParseUtils.extractNumber(callsEntity.custom_lineid)
            this.resourceUrl = callsEntity.pns_object_Url
            // A null isNew is stored as 0.
            this.isNew = callsEntity.isNew ?: 0
            this.isDeleted = callsEntity.is_deleted
            // objectId stays null when there is no resource URL.
            this.objectId = callsEntity.pns_object_Url?.let { PnsParseUtils.getObjectId(it)}
        }
    }

    /**
     * Returns null when the audio file is missing so the caller drops that row; otherwise builds a
     * Voicemail with tel: numbers and an internet-format date.
     */
    private fun getVoicemail(callsEntity: CallsEntity): Voicemail? {

        //create file
        val file = File(callsEntity.voicemail_uri)
        //check file exist?
        if (!file.exists()) {
            //skip this currance file and continue to next
            SdkLog.d(TAG,"getVoicemail return null as file don't exists, uri: ${callsEntity.voicemail_uri}")
            return null
        }

        val uri = Uri.fromFile(file)
        SdkLog.d(TAG, "uri= $uri")

        // Content type comes from the file extension: /vm/1.amr gives amr, and so audio/amr.
        val mimeType: String? = callsEntity.voicemail_uri?.substringAfterLast(".")
        val date: String = DateUtils.getInternetDateTime(callsEntity.date)
        // Only an explicit 0 means Seen, while 1 or null gives Recent; a null duration becomes 0
        // and a null message_uri becomes an empty object.
        val flag: String = if (callsEntity.isNew == 0) "Seen" else "Recent"

        // MSISDN and return number are set in proper tel: format
        return Voicemail.Builder()
            .setMsisdn("${MSISDN_FORMAT}${callsEntity.custom_lineid}")
            .setAudioFileUri(uri)
            .setDate(date)
            .setContentType("audio/$mimeType")
            .setFlag(flag)
            .setDuration(callsEntity.duration ?: 0)
            .setObject(callsEntity.message_uri ?: "")
            .setReturnNumber( "$MSISDN_FORMAT${callsEntity.number}" )
            .build()

    }

    /**
     * Uses the same missing-file rule as getVoicemail, and gives missing fields fallbacks so the
     * builder always gets a title and an object id.
     */
    private fun getGreeting(greeting: GreetingsEntity): Greeting? {

        val file = File(greeting.file_path)

        if (!file.exists()) {
            SdkLog.d(TAG, "getGreeting return null as greetings file don't exists, uri: ${greeting.file_path}")
            return null
        }

        val uri: Uri = Uri.fromFile(file)
        val date = DateUtils.getInternetDateTime(greeting.date)
        SdkLog.d(TAG, "getGreeting() == 2x greeting ==>> objectid: ${greeting.custom_objectid} is active: ${greeting.is_active} type: ${greeting.type} content type: ${greeting.payload_type} msisdn: ${LoggingMaskUtil.maskMsisdn(greeting.custom_lineid ?: "", Logger.isDebugBuild())}")

        // The title falls back from a non-blank stored name to the file name, then to greeting_
        // followed by the current millis.
        val name = (greeting.name.orEmpty().ifBlank { null } ?: file.name.ifBlank {
            "greeting_${System.currentTimeMillis()}"
        })

        // A blank or null object id is replaced by a random UUID, so each conversion of such a row
        // yields a different id.
        val objectId = greeting.custom_objectid.orEmpty().ifBlank {
            UUID.randomUUID().toString()
        }

        // Content type defaults to audio/amr, and the flag is CNS-Greeting-On only when is_active
        // is 1, otherwise SEEN.
        return Greeting.Builder()
            .setAudioFilePath(uri)
            .setDate(date)
            .setObject(objectId)
            .setDuration(greeting.duration ?: 0)
            .setTitle(name)
            .setType(when {
                // A null type gives an empty type, normal-greeting gives personal, and any other
                // value gives name; this mapped type is what handleGreetingsDataMigration compares
                // against existing greetings.
                greeting.type == null -> ""
                greeting.type.equals("normal-greeting") -> "personal"
                else -> "name" })
            .setContentType(greeting.payload_type ?: "audio/amr")
            .setMsisdn("${MSISDN_FORMAT}${greeting.custom_lineid}")
            .setFlag(if(greeting.is_active == 1) "CNS-Greeting-On" else "SEEN")
            .build()
    }
}
