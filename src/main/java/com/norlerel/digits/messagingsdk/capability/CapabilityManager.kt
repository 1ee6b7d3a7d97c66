/*
 * Keeps an in-memory cache of CapabilityModel entries keyed by number, and derives sending rules
 * from them. Callers add, update, remove and look up models by number; a model with no number is
 * ignored. needCapability decides whether a recipient needs a capability check at all.
 * isCapabilityValid treats a model as usable only while its timestamp is younger than the
 * configured refresh timer. The file-type, file-size and text-size queries fall back to defaults
 * unless the model is valid, and otherwise take wider types or limits from the device
 * configuration.
 */
package com.norlerel.digits.messagingsdk.capability

import android.text.TextUtils
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.messagingsdk.logging.MsgSdkLog
import com.norlerel.digits.messagingsdk.message.utils.MsgUtils
import com.norlerel.digits.messagingsdk.messageManager.MessageManager
import com.norlerel.digits.messagingsdk.util.FileUtils
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

object CapabilityManager {
    private val TAG: String = CapabilityManager::class.java.simpleName
    /**
     * Public and mutable, so the configuration source can be replaced after the object is first
     * initialized.
     */
    var deviceConfigRepository: DeviceConfigRepository = MessageManager.getDeviceConfigRepositoryInstance()
    /**
     * Keyed by the model's number, so each number holds one model and a newer put replaces the
     * older one.
     */
    private val capabilityCache = ConcurrentHashMap<String, CapabilityModel>()

    fun addCapabilityModel(model: CapabilityModel) {
        MsgSdkLog.d(TAG, "setCapabilityModel(), model: $model")
        val number = model.number ?: return
        val cachedModel = capabilityCache[number]
        MsgSdkLog.d(TAG, "setCapabilityModel(), cached capModel:$cachedModel")
        // A new model replaces the cached one unless one is already cached and the new model's
        // status equals that entry's fetch-in-progress value.
        if (cachedModel == null || model.capabilityStatus != cachedModel.CAPABILITY_FETCH_IN_PROGRESS) {
            if (model.capabilityStatus > model.CAPABILITY_STATUS_NONE) {
                model.capabilityStatus = model.capabilityStatus
            }
            model.timestamp = model.timestamp
            capabilityCache[number] = model
        }
    }

    fun updateCapabilityModel(model: CapabilityModel) {
        MsgSdkLog.d(TAG, "updateCapabilityModel(), model: $model")
        // updateCapabilityModel, unlike addCapabilityModel, overwrites the cached entry without
        // checking its fetch state.
        model.number?.let {
            capabilityCache[it] = model
        }

    }

    fun removeCapabilityModel(model: CapabilityModel) {
        MsgSdkLog.d(TAG, "removeCapabilityModel $model")
        model.number?.let {
            val cachedModel: CapabilityModel? = capabilityCache[it]
            // Uses the same fetch-in-progress check as addCapabilityModel, so a model with that
            // status leaves an existing entry in place.
            if (cachedModel == null || model.capabilityStatus != cachedModel.CAPABILITY_FETCH_IN_PROGRESS) {
                capabilityCache.remove(it)
            }
        }

    }

    fun getCapabilityModel(number: String?): CapabilityModel? {
        return number?.let { capabilityCache[it] }
    }

    suspend fun needCapability(recipient: String?): Boolean {
        // The empty check short-circuits first, so the non-null assertion runs only when recipient
        // holds text.
        if (!CapabilityConstants.CAPABILITY_ENABLED_ONE_TO_ONE || TextUtils.isEmpty(recipient) || MsgUtils.isGroup(
                recipient!!
            ) || MsgUtils.isEmailAddress(recipient.orEmpty()) || MsgUtils.isEmergencyMessagingNumber(
                recipient
            )
        ) {
            MsgSdkLog.d(
                TAG,
                "No need of capability check for ${
                    LoggingMaskUtil.maskMsisdn(
                        recipient, Logger.isDebugBuild()
                    )
                }"
            )
            return false
        }
        MsgSdkLog.d(
            TAG,
            "Need capability check for ${
                LoggingMaskUtil.maskMsisdn(
                    recipient, Logger.isDebugBuild()
                )
            }"
        )
        return true
    }

    suspend fun isCapabilityValid(capModel: CapabilityModel): Boolean {
        MsgSdkLog.d(TAG, "isCapabilityValid $capModel")
        val lastUpdatedTime = capModel.timestamp
        // A zero timestamp means the model was never stamped, so it counts as stale.
        if (lastUpdatedTime == 0L) {
            return false
        }
        val elapsedTime = System.currentTimeMillis() - lastUpdatedTime
        // Valid only while strictly younger than the timer. For example, with timestamp 1,000, now
        // 61,000 and a timer of 60,000, the elapsed time equals the timer, so this returns false.
        return elapsedTime < deviceConfigRepository.getCDRefreshTimer()
    }

    //This API is usefull to check filetypes for outgoing file transfers.
    suspend fun isFileTypeSupported(capModel: CapabilityModel, fileUrl: String?): Boolean {
        val filetypes: MutableList<String> =
            deviceConfigRepository.getSupportedFileTypes().toMutableList()
        // A stale model gets only the base type list. A valid HTTP-capable model gets the UP1 and
        // RCS delta lists, and a model that is only transfer-capable gets the RCS delta list.
        if (isCapabilityValid(capModel)) {
            if (capModel.isFileTransferViaHTTPCapable()) {
                val upFileTypes = deviceConfigRepository.getSupportedUP1DeltaFileTypes()
                if (upFileTypes != null && !upFileTypes.isEmpty()) {
                    filetypes.addAll(upFileTypes)
                }
                val rcsFileTypes = deviceConfigRepository.getSupportedRcsDeltaFileTypes()
                if (!rcsFileTypes.isEmpty()) {
                    filetypes.addAll(rcsFileTypes)
                }
            } else if (capModel.isFileTransferCapable()) {
                val rcsFileTypes = deviceConfigRepository.getSupportedRcsDeltaFileTypes()
                if (!rcsFileTypes.isEmpty()) {
                    filetypes.addAll(rcsFileTypes)
                }
            }
        }

        var fileExtension = FileUtils.getExtensionFromFileUrl(fileUrl.orEmpty())
        // A null or empty URL becomes an empty string, gives no extension, and returns false.
        if (fileExtension == null || TextUtils.isEmpty(fileExtension)) {
            return false
        }
        MsgSdkLog.d(
            TAG,
            " isFileTypeSupported Model: $capModel fileURl $fileUrl Supported Filetypes : $filetypes"
        )
        // Only the extension is lowercased, so a list entry matches only if it is stored in the
        // same lowercase form.
        fileExtension = fileExtension.lowercase(Locale.getDefault())
        return filetypes.contains(fileExtension)
    }

    suspend fun getFileSizeLimit(capModel: CapabilityModel?): Int {
        var fileSizeLimit: Int = CapabilityConstants.FILE_SIZE_LIMIT_LEGACY
        // A null or stale model keeps the legacy limit, and the HTTP capability takes precedence
        // over plain file transfer.
        if (capModel != null && isCapabilityValid(capModel)) {
            if (capModel.isFileTransferViaHTTPCapable()) {
                fileSizeLimit = deviceConfigRepository.getMaxUPFileSizeLimit().toInt()
            } else if (capModel.isFileTransferCapable()) {
                fileSizeLimit = deviceConfigRepository.getMaxFileSize().toInt()
            }
        }
        MsgSdkLog.d(
            TAG,
            "getFileSizeLimit Model: $capModel \n fileSizeLimit: $fileSizeLimit"
        )
        return fileSizeLimit
    }

    suspend fun getTextSizeLimit(capModel: CapabilityModel?): Int {
        var textSizeLimit: Int = CapabilityConstants.PAGE_MODE_BYTE_LIMIT
        // Any valid model raises the limit from the page-mode default to the configured maximum,
        // whatever its transfer capabilities.
        if (capModel != null && isCapabilityValid(capModel)) {
            textSizeLimit = deviceConfigRepository.getMaxTextSize().toInt()
        }
        MsgSdkLog.d(
            TAG,
            "getTextSizeLimit Model: $capModel \n textSizeLimit: $textSizeLimit"
        )
        return textSizeLimit
    }
}
