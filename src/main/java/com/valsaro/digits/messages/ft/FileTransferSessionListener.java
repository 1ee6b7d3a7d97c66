/*
 * Callbacks a transfer session uses to report start, progress, status changes, user cancel,
 * failure and completion of a transfer, each keyed by transaction id.
 */
package com.valsaro.digits.messages.ft;

public interface FileTransferSessionListener {
    void fileTransferStart(String strTransactionId);

    void fileTransferInProgress(String strTransactionId, String lineId, int progress, String actualSize, String uploadedSize);

    void fileTransferStatusUpdate(String strTransactionId, int newStatus);

    void fileTransferCancelByUser(String transactionId);

    void fileTransferFail(String strTransactionId);
    
    void fileTransferIconUploadFail(String strTransactionId);

    void fileTransferDownloadComplete(String strTransactionId);

    void fileUploadComplete(String strTransactionId);

    void fileIconDownloadComplete(String strTransactionId);
}
