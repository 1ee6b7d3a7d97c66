/*
 * Callback contract for handler-level events: a single string of response or error data, and
 * file-transfer state changes that carry the FTObject, request kind, session id, error code,
 * account and a list of download objects.
 */
package com.norlerel.sdk.ft.listener;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.ft.ftObjects.FTObject;
import com.norlerel.sdk.ft.req.VolleyJsonObjectRequest;

import java.util.ArrayList;

public interface HandlerListener {

    void onRequestResponseData(String errorInfo);

    /**
     * Notifies about a file transfer state change.
     */
    void onFTStateChanged(final FTObject ftObject, final VolleyJsonObjectRequest.Request handle, final String sessionId, int errorCode, final Account account, final ArrayList<FTObject> mDownloadData);
}
