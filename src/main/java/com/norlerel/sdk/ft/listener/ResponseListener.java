package com.norlerel.sdk.ft.listener;

/**
 * Outcome of one file-transfer HTTP exchange run by FTExecutor or FTDownloadExecutor: the response
 * body (or a short status) on success, the error body or cause on failure.
 */
public interface ResponseListener {
    void onSuccessResponse(String response);

    void onErrorResponse(String responseCode);
}
