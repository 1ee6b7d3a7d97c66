/*
 * Callbacks that carry profile results to the manager. A generic success/error pair passes the
 * request category, status and message, and each profile operation then has its own response
 * method with a success flag.
 */
package com.norlerel.sdk.profile.listener;

import android.os.Parcelable;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.profile.profileObjects.ProfileObj;
import com.norlerel.sdk.profile.req.HttpJsonObjectRequest;

/**
 * Extends Parcelable so the manager can travel in event bundles under "listener".
 */
public interface ManagerListener extends Parcelable {
    /**
     * Message comes before the status code here, the reverse of HttpConnListener's argument order.
     */
    void onHttpQuerySuccess(HttpJsonObjectRequest.Request requestCategory, String message, int httpStatusCode, Account account, ProfileObj profileObj);

    void onHttpQueryError(HttpJsonObjectRequest.Request requestCategory, String message, int httpStatusCode, Account account, ProfileObj profileObj);

    void onUpdateAttributeResponse(String message, Account account, ProfileObj object, boolean success);

    void onRetrieveAttributeResponse(String message, Account account, ProfileObj object, boolean success);

    void onSyncContactResponse(String message, Account account, ProfileObj object, boolean success);

    void onCallDirectorApiResponse(String message, Account account, ProfileObj object, boolean success);

    /**
     * Carries a reason string where the other responses carry an Account, since sign-in runs
     * before an account exists.
     */
    void onAuthApiResponse(String message, String reason, ProfileObj object, boolean success);

    /**
     * The PNB callbacks get back the ProfileObj built for them, holding the number, entry id or
     * transaction id.
     */
    void onAddToPNBListResponse(String message, Account account, ProfileObj object, boolean success);

    void onDeletePNBNumberResponse(String message, Account account, ProfileObj object, boolean success);

    void onGetPNBListResponse(String message, Account account, ProfileObj object, boolean success);

    void onGetPNBTransactionResponse(String message, Account account, ProfileObj object, boolean success);
}
