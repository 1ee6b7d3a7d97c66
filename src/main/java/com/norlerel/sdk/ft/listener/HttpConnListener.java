/*
 * Callback contract for HTTP outcomes. The Query pair is keyed by a
 * VolleyJsonObjectRequest.Request handle, and the FTQuery pair by a MultipartFTRequest category
 * with a response code and message. UCCASUtils.uploadFileToMStore calls onHttpFTQuerySuccess with
 * the body on HTTP 200, and onHttpFTQueryError with the code, or 0 on a network failure.
 */
package com.norlerel.sdk.ft.listener;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.ft.ftObjects.FTObject;
import com.norlerel.sdk.ft.req.VolleyJsonObjectRequest;
import com.norlerel.sdk.ft.req.MultipartFTRequest;

public interface HttpConnListener {

    void onHttpQuerySuccess(final VolleyJsonObjectRequest.Request handle, int requestHandle, String sessionId, final Account account, final FTObject mFTObject);

    void onHttpQueryError(final VolleyJsonObjectRequest.Request handle, int requestHandle, String sessionId, final Account account, final FTObject mFTObject, String messageStatus);

    void onHttpFTQuerySuccess(final MultipartFTRequest.Request reqCategory, int responseCode, String message, final Account account, final FTObject mFTObject);

    void onHttpFTQueryError(final MultipartFTRequest.Request reqCategory, int responseCode, String message, final Account account, final FTObject mFTObject);

}
