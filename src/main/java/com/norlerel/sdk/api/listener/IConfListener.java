package com.norlerel.sdk.api.listener;

import android.os.Parcelable;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.config.configObjects.SDCConfig;

/**
 * Confirmation callbacks for configuration requests, to be implemented by the application.
 * <p>
 * API shall be implemented to receive confirmations for configuration, de-configuration and logout requests.
 * </p>
 */
public interface IConfListener extends Parcelable {
    
    /**
     * Called on successful completion of configuration request.
     * <p>
     * If configuration for SDC is required and the config has changed internally, {@code aIsNewConfig} will be set.
     * </p>
     *  @param code        contains code received by API
     * @param aIsNewConfig true in case of new configuration
     * @param account       {@link Account} structure containing the details of the registered user
     */
    void onConfigureSuccess(int code, boolean isReconfigure, Account account);

    /**
     * Called on failure of configuration request.
     *
     * @param httpCode     contains http code received from API
     * @param aErrorCode    contains  {@link ErrorCode} received from API
     * @param aIsRetryable flag used to determine if the request can be retried
     * @param response     contains details of the error
     */
    void onConfigureError(int httpCode, int aErrorCode, boolean isReconfigure, String msg);

    /**
     * Called on successful completion of de-configuration request.
     *
     * @param httpCode contains HTTP code received from server
     * @param response contains response received from server
     * @param account   {@link Account} structure containing the details of the registered user
     */
    void onDeConfigureSuccess(int httpCode, String response, Account account);

    /**
     * Called on failure of de-configuration request.
     *
     * @param aHttpCode   contains http code received from API
     * @param aErrorCode    contains  {@link ErrorCode} received from API
     * @param errorMessage contains details of the error
     */
    void onDeConfigureError(int aHttpCode, int aErrorCode, String msg);

    /**
     * Called on failure of line info retrieval.
     *
     * @param httpCode contains http code received from API
     * @param errorCode contains error code received from API
     * @param aRetryable flag used to determine if the request can be retried
     * @param response contains details of the error
     * @see ErrorCode
     */

    void onFetchLineInfoFailure(int httpCode, int errorCode, boolean isReconfigure, String msg);

    /**
     * Called on successful retrieval of line info list.
     * @param aIsDefault    flag that indicates if this lineInfo is set as default or not.
     * @param aLineInfoList contains list of lines.
     * @param httpCode      contains Http Code.
     * @param account        Account object.
     */
    void onFetchLineInfoSuccess(int httpCode, boolean isReconfigure, String responseMsg, Account account);

    /**
     * Called on successful completion of setPushToken request.
     *
     * @param httpCode      contains HTTP code received from server
     * @param isTknRegister flag for set push token
     * @param account        {@link Account} structure containing the details of the registered user
     */
    void onSetPushTokenSuccess(int httpCode, boolean isReconfigure, Account account);

    /**
     * Called on failure of setPushToken  request.
     *
     * @param httpCode     contains http code received from API
     * @param errorCode    contains  {@link ErrorCode} received from API
     * @param isTknRegister flag for set push token
     * @param account       {@link Account} structure containing the details of the registered user
     * @param response     contains details of the error
     */
    void onSetPushTokenError(int httpCode, int errorCode, boolean isReconfigure, Account account, String msg);

    /**
     * Called when session has expired.
     */
    void onSessionExpired();

    /**
     * Notifies that session is not available or has been terminated.
     * <p>
     * The API shall not be used if there are no active sessions.
     *
     * @param shallCreate if true, then the application shall create a new session
     */
    void onSessionNotAvailable(boolean bIsSessionNotAvailable);
    
    /**
     * Notifies that the access token has expired.
     *
     * @param account {@link Account} structure containing the details of the registered user
     */
    void onAccessTokenExpired(Account account);

    /**
     * Notifies that the logout request has been received from Server.
     *
     * @param reason        Response received from Server
     * @param messageId     messageId
     * @param account       {@link Account} structure containing the details of the registered user
     */
    void logout(String reason, String errorDetailsJson, Account account);

    /**
     * Notivies that the account has priority service enable or disable.
     *
     * @param isEnabled If true then enabled else false
     * @param account   {@link Account} structure containing the details of the registered user
     */
    void onPriorityCalling(boolean on, Account account);

    /**
     * Provides SDC config received from server.
     *
     * @param sdcConfig       {@link SDCConfig} containing information about accounts
     * @param isConfigChanged true in case of new configuration
     * @param account          contains account information
     */
    void onDeviceConfigReceived(SDCConfig sdcConfig, boolean isReconfigure, Account account);

    /**
     * Indicates that the connectivity event has failed.
     *
     */
    void onConnectivityEventError(String eventName, String error);

    /**
     * Generates http event response if configuration request fails.
     *
     */
    void onConfigurationRequestFailedHttpEventDetails(String httpEventJson);

    /**
     * Listener for generating an Error message when report configuration API fails to send data to Operator proxy server.
     </p>
     * @param response contains http code received from API
     * <br>- errorType string indicates a type of error
     * <br>- errorMessage string provides description of error.
     */
    void onReportConfigurationAPIErrorDetails(String errorDetailsJson);
}
