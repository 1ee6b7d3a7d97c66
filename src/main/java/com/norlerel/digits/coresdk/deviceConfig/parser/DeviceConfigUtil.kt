/*
 * Turns server-delivered device configuration into a stored entity and picks a remote log level.
 * decodeConfigMetadata turns Base64 metadata back into UTF-8 text. buildDeviceConfigEntity copies
 * fields from a parsed DeviceConfiguration into a new DeviceConfigEntity, joining repeated values
 * into comma-separated strings. getLoggerData parses a JSON log-level document. It checks each
 * conditional entry against the current user id and then the device id, and falls back to the
 * default level. The object keeps no mutable state, so calls can come in any order.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser

import android.util.Base64
import com.google.gson.Gson
import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.database.daoEntity.DeviceConfigEntity
import com.norlerel.digits.coresdk.deviceConfig.parser.model.DeviceConfiguration
import com.norlerel.digits.coresdk.deviceConfig.parser.model.RemoteLogLevel
import com.norlerel.digits.coresdk.deviceConfig.parser.model.RemoteLogging
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager

object DeviceConfigUtil {
    private val TAG = "DeviceConfigUtil"

    fun decodeConfigMetadata(configMetadata: String) : String{
        SdkLog.d(TAG,"decodeConfigMetadata()!")
        // Flag 0 selects Base64's default mode. Input with bad padding makes Base64.decode throw
        // an IllegalArgumentException, which is not caught here and goes back to the caller.
        val decodedBytes = Base64.decode(configMetadata,0)
        return String(decodedBytes,charset("UTF-8"))
    }
    /**
     * Returns null when configData or its configInfo is null. Every other section (phone2,
     * rcsConfig, splunkConfig, sendLogs) is optional and only fills its own fields.
     */
    fun buildDeviceConfigEntity(configData: DeviceConfiguration?): DeviceConfigEntity? {
        SdkLog.d(TAG,"buildDeviceConfigEntity()!")
        var deviceConfigEntity: DeviceConfigEntity? = null

        if (configData?.configInfo != null) {
                with(configData?.configInfo!!)
                {
                    // Only the version comes from configInfo. Every other argument starts as 0 or
                    // null and is filled in by the sections below. The arguments are positional,
                    // so their order must match the entity constructor exactly.
                    deviceConfigEntity = DeviceConfigEntity(
                        0,
                        version.toString(),
                        null,
                        null,
                        0,
                        null,
                        null,
                        null,
                        null,
                        0,
                        0,
                        null,
                        null,
                        0,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        0,
                        0,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        0,
                        null
                    )
                }
            }

            // All later sections depend on the entity having been built. A payload without
            // configInfo therefore drops phone2, rcsConfig and the rest, even when they are
            // present.
            if (deviceConfigEntity != null)
            {
                if (configData?.phone2 != null)
                {
                    with(configData.phone2!!)
                    {
                        deviceConfigEntity.minVersion = minimumVersion
                        deviceConfigEntity.minVersionText = minVersionText
                        // toBoolean gives 1 only for the text "true" in any letter case. Any other
                        // text, such as "yes" or "1", gives 0.
                        deviceConfigEntity.logout = if(logout.toBoolean()) 1 else 0
                        deviceConfigEntity.recommendedApplicationVersion = recommendedApplicationVersion
                        deviceConfigEntity.recVersionText = recVersionText
                        deviceConfigEntity.appStoreLinks = appStoreLinks?.Android
                        deviceConfigEntity.serverFqdn = mStoreFQDN
                        deviceConfigEntity.customerCarePhoneNumber = errorHandling?.customerCarePhoneNumber
                        deviceConfigEntity.cnsmwWakeupUrl = cnsmw?.wakeup
                        // toBoolean is called on a nullable value here. A missing feedback section
                        // or a missing flag yields false, so the stored value is 0.
                        deviceConfigEntity.feedbackEnable = if(feedback?.feedbackEnabled.toBoolean()) 1 else 0
                        deviceConfigEntity.feedbackUrl = feedback?.url?.uriAttribute
                        deviceConfigEntity.faqText = feedback?.faqText
                        deviceConfigEntity.faqURL = feedback?.faqURL
                        deviceConfigEntity.supportURL = feedback?.supportURL
                        deviceConfigEntity.privacyURL = feedback?.privacyURL
                        deviceConfigEntity.termsandConditionURL = feedback?.tandcURL
                        deviceConfigEntity.privacyCenterURL = feedback?.privacyCenterURL
                        deviceConfigEntity.dnsURL = feedback?.dnsURL
                        deviceConfigEntity.dualNotification = feedback?.dualNotification
                        // A null value stays null. Non-numeric text makes toInt throw a
                        // NumberFormatException, which aborts the whole build.
                        deviceConfigEntity.bulkDeleteLimit = bulkDeleteLimit?.toInt()
                        deviceConfigEntity.cdResponseWait = apiTimeouts?.cdResponseWait?.toInt()
                        deviceConfigEntity.socManagement = wsgErrors?.socManagement
                        // The field starts null on the fresh entity, so the first value is stored
                        // bare and later ones are appended after a comma. For example, codes with
                        // values "911" then "112" give "911,112".
                        emergencyBehavior?.sessionMode?.code?.forEach {
                            deviceConfigEntity.emergencyMessage = if(deviceConfigEntity.emergencyMessage != null) deviceConfigEntity.emergencyMessage + ","+it.value else it.value
                        }
                        emergencyCalls?.code?.forEach {
                            deviceConfigEntity.emergencyCalls= if(deviceConfigEntity.emergencyCalls != null) deviceConfigEntity.emergencyCalls + ","+it.value else it.value
                        }
                    }
                }

                if (configData?.rcsConfig != null)
                {
                    with(configData.rcsConfig!!)
                    {
                        // Each parm is matched by its exact, case-sensitive name, and unrecognised
                        // names are only logged. UP_max_file_size is kept as raw text, while the
                        // other three are parsed with toInt. Non-numeric text in those three
                        // throws.
                        wapProvisioningDoc?.characteristic?.parm?.forEach { rcsConfig ->
                            when(rcsConfig.nameAttribute)
                            {
                                "max_file_size"->{
                                    deviceConfigEntity.maxFileSize = rcsConfig.valueAttribute?.toInt()
                                }
                                "max_adhoc_group_size"->{
                                    deviceConfigEntity.maxAdhocGroupSize = rcsConfig.valueAttribute?.toInt()
                                }
                                "MAX_TEXT_MESSAGE_SIZE"->{
                                    deviceConfigEntity.maxTextMsgSize = rcsConfig.valueAttribute?.toInt()
                                }
                                "UP_max_file_size"->{
                                    deviceConfigEntity.upMaxFileSize = rcsConfig.valueAttribute
                                }
                                else->{
                                    SdkLog.d(TAG,"buildDeviceConfigEntity() == RcsConfig Parm Item Key[${rcsConfig.nameAttribute}] Not Matching!")
                                }
                            }
                        }

                        // The three file-type lists each fill their own field with the same
                        // comma-joining rule. An absent characteristic or list leaves the field
                        // null.
                        wapProvisioningDoc?.characteristic?.supportedLegacyFileTypes?.fileType?.forEach {
                            deviceConfigEntity.supportedLegacyFileTypes = if(deviceConfigEntity.supportedLegacyFileTypes != null) deviceConfigEntity.supportedLegacyFileTypes + ","+it.value else it.value
                        }
                        wapProvisioningDoc?.characteristic?.supportedRcsDeltaFileTypes?.fileType?.forEach {
                            deviceConfigEntity.supportedRCSDeltaFileTypes = if(deviceConfigEntity.supportedRCSDeltaFileTypes != null) deviceConfigEntity.supportedRCSDeltaFileTypes + ","+it.value else it.value
                        }
                        wapProvisioningDoc?.characteristic?.supportedUp1DeltaFileTypes?.fileType?.forEach {
                            deviceConfigEntity.supportedUP1DeltaFileTypes = if(deviceConfigEntity.supportedUP1DeltaFileTypes != null) deviceConfigEntity.supportedUP1DeltaFileTypes + ","+it.value else it.value
                        }

                        // Email short codes are joined the same way. Two codes "A" and "B" are
                        // stored as "A,B".
                        emailShortCode?.shortCode?.forEach {
                            deviceConfigEntity.emailShortCode = if(deviceConfigEntity.emailShortCode != null) deviceConfigEntity.emailShortCode + ","+it.value else it.value
                        }
                    }
                }

                if (configData?.splunkConfig != null)
                {
                    with(configData.splunkConfig!!)
                    {
                        // Both values are copied as-is, and either may be null.
                        deviceConfigEntity.mintHecUrlProd = mintHecUrlProd
                        deviceConfigEntity.mintHecTokenProd = mintHecTokenProd
                    }
                }

                if (configData?.sendLogs != null)
                {
                    with(configData.sendLogs!!)
                    {
                        // A null enable flag counts as false and is stored as 0. Only "true" in
                        // any letter case gives 1.
                        deviceConfigEntity.sendLogsEnable = if(enable?.toBoolean() ?: false) 1 else 0
                        deviceConfigEntity.sendLogsEncryptionKey = encrypt_key
                    }
                }
            }
            // Returns null only when configInfo was missing; otherwise returns the entity, filled
            // as far as the sections allowed.
            return deviceConfigEntity
    }

    // Returns the conditional log level of the first entry matching this user or device,
    // otherwise the default log level when default logging is enabled.
    suspend fun getLoggerData(value: String): String {
        // Fields absent from the JSON come back null from Gson. Malformed JSON throws from
        // fromJson, and that exception reaches the caller.
        return Gson().fromJson(value, RemoteLogLevel::class.java).let {
            SdkLog.d(TAG, "conditionalLogging value : ${it.conditionalLogging}")

            if (!it.conditionalLogging.isNullOrEmpty()) {
                // The return inside the inline forEach and let exits getLoggerData itself. So the
                // first matching entry with a non-null level wins. A matching entry with a null
                // level does not stop the loop. For example, entry A matches the user id but has
                // no level, and entry B matches the device id with level "DEBUG": the result is
                // "DEBUG".
                it.conditionalLogging?.forEach { remoteLogging ->
                    var isValueSame = isUUIDSame(remoteLogging)
                    if (!isValueSame) {
                        isValueSame = isDeviceIdSame(remoteLogging)
                    }
                    SdkLog.d(TAG, "updateLogLevel value : $isValueSame")
                    if (isValueSame) {
                        remoteLogging.conditionalLoggingLevel?.let { level ->
                            return level
                        }
                    }
                }
            }

            // Reached when no conditional entry produced a level. The flag is compared as the
            // exact string "true", so "TRUE" or a missing flag makes the method return an empty
            // string.
            when (it.defaultLoggingEnabled) {
                "true" -> {
                    it.defaultLogLevel ?: ""
                }

                else -> {
                    ""
                }
            }
        }
    }

    /**
     * A null or empty uuid list returns false without asking RegistrationManager for the user id.
     * return@forEach only ends the current lambda call, so the loop still visits every uuid. The
     * result is unaffected because the flag is only ever set to true.
     */
    private suspend fun isUUIDSame(remoteLogging: RemoteLogging): Boolean {
        val uuidList = remoteLogging.uuid ?: return false
        SdkLog.d(TAG, "uuidList value : $uuidList")
        return if (uuidList.isEmpty()) {
            false
        } else {
            val userId = RegistrationManager.getUserId()
            SdkLog.d(TAG, "userId value : $userId")
            var isUUIDSame = false
            uuidList.forEach { uuid ->
                if (userId == uuid) {
                    isUUIDSame = true
                    return@forEach
                }
            }
            isUUIDSame
        }
    }

    /**
     * Follows the same steps as isUUIDSame but compares against CoreSdk.getDeviceId(). It makes no
     * suspending call, so it is an ordinary function. A null or empty list gives false.
     */
    private fun isDeviceIdSame(remoteLogging: RemoteLogging): Boolean {
        val deviceIds = remoteLogging.deviceId ?: return false
        SdkLog.d(TAG, "deviceIds value : $deviceIds")
        return if (deviceIds.isEmpty()) {
            false
        } else {
            val coreSdkDeviceId = CoreSdk.getDeviceId()
            SdkLog.d(TAG, "core sdk device value : $coreSdkDeviceId")
            var isDeviceIdSame = false
            deviceIds.forEach { deviceId ->
                if (coreSdkDeviceId == deviceId) {
                    isDeviceIdSame = true
                    return@forEach
                }
            }
            isDeviceIdSame
        }
    }
}
