/*
 * Holds one recipient's service capabilities and converts them between Gson-parsed network JSON,
 * ParticipantsEntity database rows and yes/no queries. Gson fills contactId, resourceUrl and the
 * serviceCapability list from a response, while toCapabilityModel and defaultCapabilityModel fill
 * the same list from a row or with nothing. Every is*Capable query scans that list, and
 * toParticipantEntity turns those answers back into 1/0 columns. The fill methods change this
 * instance and return it, so the caller gets the same object back and not a copy.
 */
package com.norlerel.digits.messagingsdk.capability

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norlerel.digits.coresdk.database.daoEntity.ParticipantsEntity
import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

class CapabilityModel {

    /**
     * This model and the internal static classes also used for converting the network response to in-memory data model.
     * */
    var number: String? = null
    /**
     * Gson sets this from the "contactId" key, and the private setter leaves no other writer
     * outside the class.
     */
    @Expose
    @SerializedName("contactId")
    var contactId: String? = null
        private set
    /**
     * Filled from the "resourceURL" key or through setResourceURL.
     */
    @Expose
    @SerializedName("resourceURL")
    private var resourceUrl: String? = null
    /**
     * These codes are instance properties, not constants. toParticipantEntity compares against
     * CAPABILITY_FETCHED_ERROR, and the status starts at, and resets to, CAPABILITY_STATUS_NONE.
     */
    val CAPABILITY_STATUS_NONE = 0
    val CAPABILITY_FETCHED = 10
    val CAPABILITY_FETCH_IN_PROGRESS = 11
    val CAPABILITY_FETCHED_ERROR = 12

    private var mCapStatus = CAPABILITY_STATUS_NONE
    /**
     * Zero after construction or clearCapability. defaultCapabilityModel sets it to
     * System.currentTimeMillis(), and toCapabilityModel parses it from the stored string.
     */
    var timestamp: Long = 0
    var capabilityStatus: Int
        get() = mCapStatus
        set(capStatus) {
            mCapStatus = capStatus
        }

    @Expose
    @SerializedName("serviceCapability")
    val serviceCapability: MutableList<ServiceCapability> = mutableListOf()

    /**
     * Resets the list, timestamp and status only; number, contactId and resourceUrl keep their
     * values.
     */
    fun clearCapability() {
        serviceCapability.clear()
        timestamp = 0
        mCapStatus = CAPABILITY_STATUS_NONE
    }

    fun setResourceURL(resourceURL: String?) {
        this.resourceUrl = resourceURL
    }

    /**
     * The list is a val, so its contents are swapped in place instead of assigning a new list.
     */
    private fun setServiceCapabilities(serviceCapability: List<ServiceCapability>) {
        this.serviceCapability.clear()
        this.serviceCapability.addAll(serviceCapability)
    }

    /**
     * Returns the status of the first entry whose type matches, so for [CHAT false, CHAT true] a
     * chat query gives false. An empty list or no match gives false.
     */
    private fun getServiceCapability(serviceCapability: ServiceCapability.CapabilityType): Boolean {
        if (this.serviceCapability != null && !this.serviceCapability.isEmpty()) {
            for (capability in this.serviceCapability) {
                if (capability.capabilityType === serviceCapability) {
                    return capability.capabilityStatus
                }
            }
        }
        return false
    }


    fun isChatCapable(): Boolean {
        return getServiceCapability(ServiceCapability.CapabilityType.TYPE_CHAT)
    }

    fun isFileTransferCapable(): Boolean {
        return getServiceCapability(ServiceCapability.CapabilityType.TYPE_FILE_TRANSFER)
    }

    fun isFileTransferViaHTTPCapable(): Boolean {
        return getServiceCapability(ServiceCapability.CapabilityType.TYPE_FILE_TRANSFER_VIA_HTTP)
    }


    fun isStandaloneMessagingCapable(): Boolean {
        return getServiceCapability(ServiceCapability.CapabilityType.TYPE_STAND_ALONE_MESSAGING)
    }

    fun isGeoLocPushCapable(): Boolean {
        return getServiceCapability(ServiceCapability.CapabilityType.TYPE_GEOLOC_PUSH)
    }

    fun isVoiceCallCapable(): Boolean {
        return getServiceCapability(ServiceCapability.CapabilityType.TYPE_IP_VOICE_CALL)
    }

    fun isVideoCallCapable(): Boolean {
        return getServiceCapability(ServiceCapability.CapabilityType.TYPE_IP_VIDEO_CALL)
    }


    /**
     * Built either by Gson, which fills capabilityId and status, or by the constructor, which
     * fills mType and mCapabilityStatus. The two getters below hide that difference from callers.
     */
    class ServiceCapability {
        @Expose
        @SerializedName("capabilityId")
        private var capabilityId: String? = null
        @Expose
        @SerializedName("status")
        private var status: String? = null
        /**
         * Nullable because Gson-built instances leave it unset.
         */
        private val mType: CapabilityType?
        private val mCapabilityStatus: Boolean

        constructor(mType: CapabilityType, mCapabilityStatus: Boolean) {
            this.mType = mType
            this.mCapabilityStatus = mCapabilityStatus
        }

        /**
         * Uses the derived getters, so Gson-built entries print their resolved type and status.
         */
        override fun toString(): String {
            return "ServiceCapability{" +
                    "status=" + capabilityStatus +
                    ", type=" + capabilityType +
                    '}'
        }

        enum class CapabilityType constructor(val typeValue: Int) {

            TYPE_NONE(0),
            TYPE_CHAT(1),
            TYPE_STAND_ALONE_MESSAGING(2),
            TYPE_FILE_TRANSFER(3),
            TYPE_CAPABILITY_DISCOVERY_VIA_PRESENCE(4),
            TYPE_FILE_TRANSFER_VIA_HTTP(5),
            TYPE_GEOLOC_PUSH(6),
            TYPE_IP_VIDEO_CALL(7),
            TYPE_IP_VOICE_CALL(8);

            companion object {

                /**
                 * Built once from values(); get returns null for numbers with no entry, e.g.
                 * CapabilityType[5] gives TYPE_FILE_TRANSFER and CapabilityType[9] gives null.
                 */
                private val lookup = HashMap<Int, CapabilityType>()

                init {
                    for (s in CapabilityType.values()) {
                        lookup[s.typeValue] = s
                    }
                }

                operator fun get(capabilityType: Int): CapabilityType? {
                    return lookup[capabilityType]
                }
            }
        }

        // Instances built by Gson have no mType, so the type is derived from capabilityId
        val capabilityType: CapabilityType
            get() {
                if (mType != null) {
                    return mType
                }
                // capabilityId is matched without regard to case, so "chat" or "CHAT" gives
                // TYPE_CHAT. A null or unmatched id falls through to TYPE_NONE, which no
                // is*Capable query asks for.
                var type = CapabilityType.TYPE_NONE
                if (capabilityId.equals("Chat", ignoreCase = true)) {
                    type = CapabilityType.TYPE_CHAT
                } else if (capabilityId.equals(
                        "StandaloneMessaging",
                        ignoreCase = true
                    )
                ) {
                    type = CapabilityType.TYPE_STAND_ALONE_MESSAGING
                } else if (capabilityId.equals(
                        "FileTransfer",
                        ignoreCase = true
                    )
                ) {
                    type = CapabilityType.TYPE_FILE_TRANSFER
                } else if (capabilityId.equals(
                        "CapabilityDiscoveryViaPresence",
                        ignoreCase = true
                    )
                ) {
                    type = CapabilityType.TYPE_CAPABILITY_DISCOVERY_VIA_PRESENCE
                } else if (capabilityId.equals(
                        "FileTransferViaHTTP",
                        ignoreCase = true
                    )
                ) {
                    type = CapabilityType.TYPE_FILE_TRANSFER_VIA_HTTP
                } else if (capabilityId.equals(
                        "GeoLocationPush",
                        ignoreCase = true
                    )
                ) {
                    type = CapabilityType.TYPE_GEOLOC_PUSH
                } else if (capabilityId.equals(
                        "IPVideoCall",
                        ignoreCase = true
                    )
                ) {
                    type = CapabilityType.TYPE_IP_VIDEO_CALL
                } else if (capabilityId.equals(
                        "IPVoiceCall",
                        ignoreCase = true
                    )
                ) {
                    type = CapabilityType.TYPE_IP_VOICE_CALL
                }
                return type
            }

        /**
         * A status string from JSON takes priority and is true only if it equals
         * CapabilityConstants.CAPABILITY_ENABLED, ignoring case; with no string the constructor
         * flag is used.
         */
        val capabilityStatus: Boolean
            get() = if (status == null) mCapabilityStatus else status.equals(
                CapabilityConstants.CAPABILITY_ENABLED,
                ignoreCase = true
            )
    }

    /**
     * Rebuilds this model from a stored row: number always, timestamp only when the stored string
     * is non-empty. Each flag equal to exactly 1 adds an entry with status true. Any other value
     * adds nothing, so the matching query returns false. capabilityStatus is left unchanged.
     */
    fun toCapabilityModel(participantEntity: ParticipantsEntity): CapabilityModel {
        this.number = participantEntity.recipientNumber
        if (participantEntity.capabilityCheckTimestamp.isNullOrEmpty().not())
            // toLong throws NumberFormatException if the stored text is not a whole number.
            this.timestamp = participantEntity.capabilityCheckTimestamp?.toLong() ?: 0L
        val list: MutableList<ServiceCapability> = mutableListOf()
        if (participantEntity.chatCapability == 1) {
            list.add(ServiceCapability(ServiceCapability.CapabilityType.TYPE_CHAT, true))
        }
        if (participantEntity.standaloneMsgCapability == 1) {
            list.add(
                ServiceCapability(
                    ServiceCapability.CapabilityType.TYPE_STAND_ALONE_MESSAGING,
                    true
                )
            )
        }
        if (participantEntity.fileTransferCapability == 1) {
            list.add(ServiceCapability(ServiceCapability.CapabilityType.TYPE_FILE_TRANSFER, true))
        }
        if (participantEntity.fileTransferHttpCapability == 1) {
            list.add(
                ServiceCapability(
                    ServiceCapability.CapabilityType.TYPE_FILE_TRANSFER_VIA_HTTP,
                    true
                )
            )
        }
        if (participantEntity.geoLocationCapability == 1) {
            list.add(ServiceCapability(ServiceCapability.CapabilityType.TYPE_GEOLOC_PUSH, true))
        }
        if (participantEntity.voiceCallCapability == 1) {
            list.add(ServiceCapability(ServiceCapability.CapabilityType.TYPE_IP_VOICE_CALL, true))
        }
        // The video-call entry comes from the vcCapabilityStatus column, the counterpart of the
        // write in toParticipantEntity.
        if (participantEntity.vcCapabilityStatus == 1) {
            list.add(ServiceCapability(ServiceCapability.CapabilityType.TYPE_IP_VIDEO_CALL, true))
        }
        // Replaces any entries already present, including ones parsed from JSON.
        this.setServiceCapabilities(list)
        return this
    }

    /**
     * Reads every flag from the capabilityModel parameter, not from this. The error code compared
     * is the same on any instance, so the result depends only on the argument. The passed row is
     * changed in place and returned.
     */
    @Suppress("LocalVariableName")
    fun toParticipantEntity(
        capabilityModel: CapabilityModel,
        dbParticipantsEntity: ParticipantsEntity
    ): ParticipantsEntity {
        // A cleared model writes "0", which toCapabilityModel later reads back as 0.
        dbParticipantsEntity.capabilityCheckTimestamp = capabilityModel.timestamp.toString()
        dbParticipantsEntity.chatCapability =
            if (capabilityModel.isChatCapable()) 1 else 0
        dbParticipantsEntity.standaloneMsgCapability =
            if (capabilityModel.isStandaloneMessagingCapable()) 1 else 0
        dbParticipantsEntity.fileTransferCapability =
            if (capabilityModel.isFileTransferCapable()) 1 else 0
        dbParticipantsEntity.fileTransferHttpCapability =
            if (capabilityModel.isFileTransferViaHTTPCapable()) 1 else 0
        dbParticipantsEntity.geoLocationCapability =
            if (capabilityModel.isGeoLocPushCapable()) 1 else 0
        dbParticipantsEntity.voiceCallCapability =
            if (capabilityModel.isVoiceCallCapable()) 1 else 0
        dbParticipantsEntity.vcCapabilityStatus =
            if (capabilityModel.isVideoCallCapable()) 1 else 0
        // Only CAPABILITY_FETCHED_ERROR (12) marks an error; NONE, FETCHED and IN_PROGRESS all
        // store 0.
        dbParticipantsEntity.capabilityError =
            if (capabilityModel.capabilityStatus == CAPABILITY_FETCHED_ERROR) 1
            else 0
        return dbParticipantsEntity
    }

    /**
     * Initial creation of capability model.
     */
    fun defaultCapabilityModel(recipientNumber: String): CapabilityModel {
        // Leaves the list empty, so every is*Capable query returns false until real data arrives.
        // The timestamp records when this default was made, and capabilityStatus is not touched.
        this.number = recipientNumber
        this.timestamp = System.currentTimeMillis()
        val list: MutableList<ServiceCapability> = mutableListOf()
        this.setServiceCapabilities(list)
        return this
    }

    /**
     * The number goes through LoggingMaskUtil.maskMsisdn with the debug-build flag, and a null
     * number is passed as an empty string.
     */
    override fun toString(): String {
        return (
                "CapabilityModel{"
                        + "number='" + LoggingMaskUtil.maskMsisdn(this.number.orEmpty(), Logger.isDebugBuild())
                        + "', mCapStatus='" + mCapStatus
                        + "', contactId='" + contactId
                        + "', serviceCapability=" + serviceCapability
                        + ", timeStamp=" + timestamp
                        + '}'
                )
    }

}
