package com.norlerel.sdk.api.listener;

import android.os.Parcelable;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.reg.regObjects.RegisteredDevice;

import java.util.List;

/**
 * Confirmation and indication callbacks for registration requests, to be implemented by the application.
 * <p>
 * API allows application to receive information about registered devices ({@link RegisteredDevice})
 * along with registration confirmations.
 * </p>
 */
public interface IRegListener extends Parcelable {

    /**
     * Called on successful registration request.
     * <p>
     * Upon receiving this callback, the application can be sure that registration to the RP or SDC server
     * has been successfully established. Application can send messages, make calls or perform other functions
     * according to the capabilities of the DRA.
     * </p>
     *
     * @param httpCode contains HTTP code received from server
     * @param status used to determine reserve message
     * @param account   {@link Account} structure containing the details of the registered user
     */
    void onRegistrationSuccess(int httpCode, String response, Account account);

    /**
     * Called on failure of registration request.
     *
     * @param httpCode         contains http code received from API
     * @param errorCode        contains  {@link ErrorCode} received from API
     * @param errorDescription indicates failure text
     */
    void onRegistrationError(int httpCode, int errorCode, String response);

    /**
     * Called on successful re-registration request.
     *
     * @param httpCode contains HTTP code received from server
     * @param account   {@link Account} structure containing the details of the registered user
     */
    void onReRegistrationSuccess(int httpCode, String response, Account account);

    /**
     * Called on failure of re-registration request.
     *
     * @param httpCode   contains HTTP code received from server
     * @param ErrorCode contains  {@link ErrorCode} received from API
     * @param message contains details of the error
     */
    void onReRegistrationError(int httpCode, int ErrorCode, String response);

    /**
     * Called on successful de-registration request
     *
     * @param httpCode Contains http code received from API
     * @param account  {@link Account} structure containing the details of the registered user
     */
    void onDeRegistrationSuccess(int httpCode, String response, Account account);

    /**
     * Called on failure of de-registration request.
     *
     * @param httpCode   contains HTTP code received from server
     * @param ErrorCode contains  {@link ErrorCode} received from API
     * @param message contains details of the error
     */
    void onDeRegistrationError(int httpCode, int ErrorCode, String response);


    /**
     * Called when pending registration RCI information is available.
     * <p>
     * Upon receiving RCI info, application shall perform updation of the following as per DRA specification:
     * <br>- User ID
     * <br>- User Password
     * <br>- RCS Profile Id
     * <br>- Friendly Name
     */
    void onRegistrationRecoveryPending(Account account);

    /**
     * This method will check regsitration information action and reported to the operator proxy server.
     *
     * @param response    Reason for list of registration information.
     */
    void onRegistrationInformationAction(String action);

    /**
     * This interface will generate registration event response failed if the http request is fail.
     *
     * @param response Http code received from server.
     */
    void onRegistrationRequestFailedHttpEventDetails(String httpEvent);

    /**
     * Called when retrieving list of registered instances.
     *
     * @param deviceSum List of the RegisteredDevice : name with value pair.
     */
    void onRegisteredDevices(List<RegisteredDevice> list);


    /**
     * Called on successful fetching of registered devices.
     *
     * @param httpCode contains HTTP code received from server
     * @param deviceSum   ArrayList contain list device name with value pair.
     * @param message   Device registration info message
     * @param account        {@link Account} structure containing the details of the registered user
     */
    void onFetchRegisteredDevicesSuccess(int httpCode, List<RegisteredDevice> list, String response, Account account);

    /**
     * Called when fetching of registered devices fails.
     *
     * @param httpCode   contains http code received from API
     * @param ErrorCode contains  {@link ErrorCode} received from API
     */
    void onFetchRegisteredDevicesError(int httpCode, int ErrorCode, Account account);

    /**
     * Called on successful fetching of BYOD token for WRG
     *
     * @param httpCode contains HTTP code received from server
     * @param tkn     token Id
     * @param token   contains token details
     * @param account   {@link Account} structure containing the details of the registered user
     */
    void onFetchWRGTokenSuccess(int httpCode, String expiryTime, String response, Account account);

    /**
     * Called  on failure of fetching of BYOD token for WRG
     *
     * @param httpCode   contains http code received from API
     * @param errorCode contains  {@link ErrorCode} received from API
     * @param account        {@link Account} structure containing the details of the registered user
     */
    void onFetchWRGTokenError(int httpCode, int errorCode, Account account);

    /**
     * Message is used to report the failures from Registration API to Operator Proxy Server.
     */
    void onReportRegistrationAPIErrorDetails(String errorDetailsJson);

}
