package com.norlerel.sdk.api.listener;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.profile.profileObjects.ProfileObj;

/**
 * Listener interface for performing Short Code CRUD operations and Call Director API calls.
 */
public interface IProfileListener {
    /**
     * Retrieve Unique Attribute Response
     *
     * @param reqID         request Id.
     * @param accountType   account type received from server.
     * @param accountObject account object received from server.
     * @param isError       status in case of error.
     */
    void onRetrieveAttributeResponse(String reqID, Account accountType, ProfileObj accountObject, boolean isError);

    /**
     * Update Unique Attribute Response
     *
     * @param reqID         request Id.
     * @param accountType   account type received from server.
     * @param accountObject account object received from server.
     * @param isError       status in case of error.
     */
    void onUpdateAttributeResponse(String reqID, Account accountType, ProfileObj accountObject, boolean isError);

    /**
     * Call Director API Response
     *
     * @param reqID         request Id.
     * @param accountType   account type received from server.
     * @param success       success in case of response being successful.
     * @param profileEvents profile event received from server.
     */
    void onCallDirectorApiResponse(String reqID, Account accountType, ProfileObj profileEvents, boolean success);

    /**
     * Get PNB List Response
     *
     * @param reqID         request Id.
     * @param accountType   account type received from server.
     * @param profileEvents profile event received from server.
     * @param isValid       status in case of error.
     */
    void onGetPNBListResponse(String reqID, Account accountType, ProfileObj profileEvents, boolean isValid);

    /**
     * Add To PNB List Response
     *
     * @param reqID         request Id.
     * @param accountType   account type received from server.
     * @param profileEvents profile event received from server.
     * @param isValid       status in case of error.
     */
    void onAddToPNBListResponse(String reqID, Account accountType, ProfileObj profileEvents, boolean isValid);

    /**
     * Delete PNB Number Response
     *
     * @param reqID          request Id.
     * @param accountType    account type received from server.
     * @param accountAddress account address received from server.
     * @param isSuccess      status in case of success.
     */
    void onDeletePNBNumberResponse(String reqID, Account accountType, ProfileObj accountAddress, boolean isSuccess);

    /**
     * Get PNB Transaction Response
     *
     * @param reqID         request Id.
     * @param accountType   account type received from server.
     * @param profileEvents profile event received from server.
     * @param success       true in case of response being successful.
     */
    void onGetPNBTransactionResponse(String reqID, Account accountType, ProfileObj profileEvents, boolean success);

    /**
     * Sync Contact Response
     *
     * @param reqID              request Id.
     * @param accountType        account type received from server.
     * @param accountHttpMessage account Http Message received from server.
     * @param isValid            validity flag of the response
     */
    void onSyncContactResponse(String reqID, Account accountType, ProfileObj accountHttpMessage, boolean isValid);

    /**
     * Method to get auth API response.
     *
     * @param istemID     Received request Id
     * @param description description of api response
     * @param profile       holds codes, errors
     * @param success     holds status
     */
    void onAuthApiResponse(String istemID, String description, ProfileObj profile, boolean success);
}
