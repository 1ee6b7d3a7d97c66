package com.norlerel.digits.coresdk.eventbus.broadcasts

/**
 *  [CoreStatus] is a sealed interface that represents various statuses related to the Core SDK.
 */
sealed interface CoreStatus {

    /**
     * [InternetConnectivityStatus] is an enum representing the different statuses of internet connectivity.
     */
    enum class InternetConnectivityStatus {
        /**
         * NO_INFO stays separate from NOT_CONNECTED so consumers can tell absent information from
         * a known disconnect.
         */
        NO_INFO, NOT_CONNECTED, CONNECTED
    }

    /**
     * [InternetConnectivityStatusBroadcast] is a data holder carrying the current
     * internet connectivity status and the network bearer type.
     *
     * @property internetConnectivityStatus The current internet connectivity status.
     * @property networkBearer The type of network bearer.
     */
    data class InternetConnectivityStatusBroadcast(
        val internetConnectivityStatus: InternetConnectivityStatus,
        val networkBearer: NetworkBearer,
    ) : CoreStatus

    /**
     * Nested enums are not CoreStatus; only the classes declared with ": CoreStatus" belong to the
     * sealed hierarchy, so an exhaustive when needs one branch per such class.
     */
    enum class CoreSessionRecoveryStatus {
        IN_PROGRESS, SUCCESSFUL, FAILED
    }

    data class OnCoreSessionRecoveryStatusChanged(
        val status: CoreSessionRecoveryStatus
    ) : CoreStatus

    /**
     * [NetworkBearer] is an enum representing different types of network bearers.
     * NetworkBearer is a data used in [InternetConnectivityStatusBroadcast].
     */
    enum class NetworkBearer {
        NO_INFO, WIFI, MOBILE_DATA
    }

    /**
     * [RegistrationStatusBroadcast] is a data class carrying the registration status of lines.
     *
     * @property linesRegistrationStatus A list of [LineStatus] instances, each representing the registration status of a line.
     */
    data class RegistrationStatusBroadcast(
        val linesRegistrationStatus: List<LineStatus>,
        val isAfterAppRestart: Boolean?,
        val isInForeground: Boolean?
    ) : CoreStatus

    data class ManageSessionStatusBroadcast(
        val completedAfterNewBearerConnected: Boolean
    ) : CoreStatus

    data class LoginStatusBroadcast(
        val userLoginStatus: UserLoginStatus
    ) : CoreStatus

    /**
     * [RefreshTokenStatusBroadcast] is a data holder carrying the current
     * refresh token status and other related information.
     *
     * @property oldAccessToken The old access token before the refresh.
     * @property newAccessToken The new access token after the refresh, if any.
     * @property completedSuccessfully Indicates if the process was completed successfully.
     * @property refreshTokenStatus The current status of the refresh token.
     * @property resetPendingRequests Indicates if pending requests should be reset.
     */
    data class RefreshTokenStatusBroadcast(
        val oldAccessToken: String,
        val newAccessToken: String?,
        val completedSuccessfully: Boolean,
        val refreshTokenStatus: RefreshTokenStatus,
        val resetPendingRequests: Boolean
    ) : CoreStatus

    /**
     * Not a CoreStatus, so it is carried only inside RegistrationStatusBroadcast. Its status is a
     * var that still takes part in equals and hashCode, so changing it after the instance is used
     * as a set element or map key breaks lookups.
     */
    data class LineStatus(
        val lineMSISDN: String,
        var lineRegistrationStatus: LineRegistrationStatus
    )

    enum class UserLoginStatus {
        LOGGED_IN,
        LOGGING_OUT,
        LOGGED_OUT
    }

    data class WebSocketStatusBroadcast(
        val webSocketStatus: WebSocketStatus
    ) : CoreStatus

    enum class RefreshTokenStatus {
        IN_PROGRESS, FAILED, SUCCESS
    }

    /**
     * Declaration order fixes ordinal and compareTo, so reordering entries changes both.
     */
    enum class LineRegistrationStatus {
        NOT_REGISTERED, REGISTERING, REGISTERED, DE_REGISTERING, RECOVERING
    }

    enum class WebSocketStatus {
        NOT_OPENED, OPENING, OPENED
    }
}
