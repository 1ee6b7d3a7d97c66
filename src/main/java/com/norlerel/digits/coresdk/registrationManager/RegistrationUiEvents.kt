/*
 * Defines the closed set of registration events, with the enums and per-line records they carry
 * nested inside so they share one namespace.
 */
package com.norlerel.digits.coresdk.registrationManager

/**
 * Only the five data classes that extend this are events; the nested enums,
 * ChangedLineRegistrations and LineErrorStatus are payload types.
 */
sealed interface RegistrationUiEvents{
    data class OnLineRegistrationChanged(val linesChanged: List<ChangedLineRegistrations>): RegistrationUiEvents
    data class OnSocErrorRegistrationFailed(val failedMsisdns: List<String>): RegistrationUiEvents
    data class OnSessionRecoveryStatusChanged(val status: SessionRecoveryStatus): RegistrationUiEvents
    data class OnSessionRecoveryFinalStatus(val status: SessionRecoveryStatus): RegistrationUiEvents

    /**
     * lineErrorStatusList is nullable, so null differs from an empty list.
     */
    data class OnRegistrationApiError(
        val apiExecuted: RegistrationApi,
        val responseCode: Int,
        val responseStatus: String,
        val lineErrorStatusList: List<LineErrorStatus>?): RegistrationUiEvents

    enum class RegistrationApi{
        GET_TOKEN,
        REFRESH_TOKEN,
        MANAGE_SESSION,
        GET_LINES,
        REGISTER,
        SERVICE_STATUS_UPDATE,
        SERVICE_STATUS_QUERY,
        MANAGE_PUSH_TOKEN,
        MANAGE_CONNECTIVITY,
        DEVICE_INSTANCES,
        VERIFY_NUMBER,
        VERIFY_CODE,
        LOGOUT,
        MANAGE_LOCATION_AND_TC,
    }

    enum class SessionRecoveryStatus{
        IN_PROGRESS,
        SUCCESSFUL,
        FAILED
    }

    /**
     * Pairs one line's MSISDN with the direction its registration moved.
     */
    data class ChangedLineRegistrations(val lineMsisdn: String, val changeObserved: ChangedRegistrationStatus)

    enum class ChangedRegistrationStatus{
        CHANGED_TO_NOT_REGISTERED,
        CHANGED_TO_REGISTERED,
    }

    /**
     * Ties an error code string to the line it concerns.
     */
    data class LineErrorStatus(val errorCodeString: String, val lineMsisdn:String)
}
