package com.norlerel.digits.coresdk.registrationManager

import com.norlerel.digits.coresdk.SdkLog
import com.norlerel.digits.coresdk.database.daoEntity.DeviceConfigEntity
import com.norlerel.digits.coresdk.database.daoEntity.TimerRetryEntity
import com.norlerel.digits.coresdk.database.model.DeviceConfig
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.deviceConfig.parser.DeviceConfigUtil
import com.norlerel.digits.coresdk.deviceConfig.parser.DeviceConfigXmlParser
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreUiEvents
import com.norlerel.digits.coresdk.eventbus.impl.UiEventManager

internal object RegistrationManager {

    /**
     * While this is null, every DB step is skipped and parseAndUpdateConfigXML returns false.
     */
    var deviceConfigRepository: DeviceConfigRepository? = null
    private val TAG = RegistrationManager::class.java.simpleName

    /*
     **  parseAndUpdateConfigXML() -- To parse the config and update/create the config to the DB
     **  Return: True/False(In case on Parsing Failure/Empty config, False will be returned)
     */
    private suspend fun parseAndUpdateConfigXML(
        phoneConfig: String,
        isLocalRead: Int
    ): Boolean {
        var isRecAppVersionChanged = false
        val deviceConfigParsed: DeviceConfigEntity
        var deviceConfigUID: Number? = null
        SdkLog.d(TAG, "parseAndUpdateConfigXML()")
        //Get the current DeviceConfig entity from the DB
        val deviceConfigDB: DeviceConfig? = deviceConfigRepository?.getDeviceConfig()
        SdkLog.d(TAG, "parseAndUpdateConfigXML() == deviceConfigDB: $deviceConfigDB")

        // The stored version is passed to the parser. A null result counts as a parse failure and
        // returns false before anything is written.
        val parsedConfig = DeviceConfigXmlParser.parseDeviceConfig(phoneConfig, deviceConfigDB?.deviceConfigEntity?.version) ?: run {
            return false
        }

        parsedConfig.let {
            // When the stored version equals the parsed one, nothing is written and true is
            // returned. This also happens when both versions are null.
            if(deviceConfigDB?.deviceConfigEntity?.version == it.configInfo?.version)
                return true
            deviceConfigParsed = DeviceConfigUtil.buildDeviceConfigEntity(it) ?: run {
                SdkLog.d(TAG,"parseAndUpdateConfigXML() == Return, Empty DeviceConfigEntity!")
                return false
            }
        }
        // This records whether the config was read locally. It is set before the entity is updated
        // or inserted so it is stored with it.
        deviceConfigParsed.localConfig = isLocalRead

        deviceConfigDB?.deviceConfigEntity?.let { deviceConfigEntity ->
            //Check if the "Recommended Application Version" has been updated
            isRecAppVersionChanged = deviceConfigParsed.recommendedApplicationVersion != deviceConfigEntity.recommendedApplicationVersion
            deviceConfigParsed.apply {
                id = deviceConfigEntity.id
                // A null update result falls through to the insert below. A null repository leaves
                // deviceConfigUID null, so the method returns false at the next check.
                deviceConfigUID = deviceConfigRepository?.updateDeviceConfig(deviceConfigParsed)
            }
        }
        // Insert the DeviceConfig to DB only if it's not already present.
        if (deviceConfigUID == null)
            deviceConfigUID = deviceConfigRepository?.insertInDeviceConfig(deviceConfigParsed)

        if (deviceConfigUID == null) {
            SdkLog.d(TAG, "parseAndUpdateConfigXML() == Return, Empty DeviceConfigEntity!")
            return false
        }

        // Get the stored DeviceConfig entity, its id links the inserted entries to it
        val deviceConfigEntityDB = deviceConfigRepository?.getDeviceConfigEntity()
        SdkLog.d(TAG, "parseAndUpdateConfigXML() == isRecAppVersionChanged: $isRecAppVersionChanged")

        // Insert the parsed timerRetry in DB
        /*
         * The stored last refresh time is kept for GET_REG_TIMER, and for recVersionTimer
         * only if the recommended app version has not changed
         */
        parsedConfig.timerRetryList?.forEach { timerRetryParsed ->
            var isUpdated = false
            deviceConfigDB?.timerRetryEntity?.let { timerRetryEntityDBList ->
                //Check if TimerRetryEntity is already present in the DB with same request type. If it's present then update it,
                //otherwise insert it to the DB
                timerRetryEntityDBList.find { it.timerType == timerRetryParsed.timerType }
                        ?.let { timerRetryEntityDB ->
                            timerRetryParsed.apply {
                                // GET_REG_TIMER always keeps its stored lastRefreshTime.
                                // recVersionTimer keeps it only if the recommended version is
                                // unchanged. Every other timer takes the parsed value.
                                if ((!isRecAppVersionChanged && timerType == "recVersionTimer") || timerType == "GET_REG_TIMER") {
                                    lastRefreshTime = timerRetryEntityDB.lastRefreshTime
                                }
                                id = timerRetryEntityDB.id
                                deviceConfigId = timerRetryEntityDB.deviceConfigId
                            }
                            deviceConfigRepository?.updateTimerRetry(timerRetryParsed)
                            (timerRetryEntityDBList as ArrayList<TimerRetryEntity>).remove(timerRetryEntityDB)
                            isUpdated = true
                        }
            }
            if (!isUpdated) {
                // If the stored entity cannot be read, new rows are linked to id 1.
                timerRetryParsed.apply { deviceConfigId = deviceConfigEntityDB?.id ?: 1 }
                deviceConfigRepository?.insertInTimerRetry(timerRetryParsed)
            }
        }

        // Reset lastRefreshTime of recVersionTimer to null if the recommended app version has changed
        if (isRecAppVersionChanged)
            // This only reaches recVersionTimer entries not updated above. Matched ones were
            // removed from the list and already carry the parsed lastRefreshTime.
            deviceConfigDB?.timerRetryEntity?.forEach { timerRetryEntityDB ->
                if (timerRetryEntityDB.timerType == "recVersionTimer") {
                    timerRetryEntityDB.apply { lastRefreshTime = null }
                    deviceConfigRepository?.updateTimerRetry(timerRetryEntityDB)
                }
            }

        // update manage session lastRefreshed time in DeviceConfig if it is not set yet
        deviceConfigRepository?.let {
            // 0L means the manage-session refresh time was never set. An existing value is never
            // overwritten here.
            if (it.getManageSessionLastRefreshTime() == 0L) {
                it.updateManageSessionLastRefreshTime(System.currentTimeMillis())
            }
        }

        // Insert the parsed errorHandling in DB
        parsedConfig.phone2?.errorHandling?.errorHandlingEntityList?.forEach { errorHandlingParsed ->
            var isUpdated = false
            deviceConfigDB?.errorHandlingEntity?.let { errorHandlingEntityDBList ->
                //Check if ErrorHandlingEntity is already present in the DB with same errorId. If it's present then update it,
                //otherwise insert it to the DB
                errorHandlingEntityDBList.find { it.errorId == errorHandlingParsed.errorId }
                        ?.let { errorHandlingEntityDB ->
                            errorHandlingParsed.apply {
                                id = errorHandlingEntityDB.id
                                deviceConfigId = errorHandlingEntityDB.deviceConfigId
                            }
                            val response =
                                deviceConfigRepository?.updateErrorHandling(errorHandlingParsed)
                            // A null update result marks the entry as not updated, so it is
                            // inserted instead.
                            response?.let {
                                isUpdated = true
                            }
                        }
            }
            if (!isUpdated) {
                errorHandlingParsed.apply { deviceConfigId = deviceConfigEntityDB?.id ?: 1 }
                deviceConfigRepository?.insertInErrorHandling(errorHandlingParsed)
            }
        }

        // Insert DMS config entry to DB
        var isUpdated = false
        // The map only holds items with both key and value. It is posted even when empty,
        // including when the config has no DMS section.
        val dmsMap = HashMap<String, String>()
        parsedConfig.dmsConfig?.dmsItemList?.forEach { dmsEntity ->
            dmsEntity.dmsKey?.let { dmsKey ->
                dmsEntity.dmsValue?.let { dmsValue ->
                    dmsMap[dmsKey] = dmsValue
                }
            }
            // This is reset for each item so an earlier match does not suppress an insert.
            isUpdated = false
            deviceConfigDB?.dmsConfigEntity?.let { dmsEntities ->
                //Check if dms config entry is already present in the DB with same dmsKey. If it's present then update it,
                //otherwise insert it to the DB
                dmsEntities.find { it.dmsKey == dmsEntity.dmsKey }
                        ?.let { dmsEntityDB ->
                            dmsEntity.apply {
                                id = dmsEntityDB.id
                                deviceConfigId = dmsEntityDB.deviceConfigId
                            }
                            val response = deviceConfigRepository?.updateDmsConfig(dmsEntity)
                            response?.let {
                                isUpdated = true
                            }
                        }
            }
            if (!isUpdated) {
                dmsEntity.apply { deviceConfigId = deviceConfigEntityDB?.id ?: 1 }
                deviceConfigRepository?.insertInDmsConfig(dmsEntity)
            }
        }

        //Update config change to UI/listener clients for DMS Config
        UiEventManager.postEvent(CoreUiEvents.OnDmsConfigUpdated(dmsMap))

        return true
    }

}
