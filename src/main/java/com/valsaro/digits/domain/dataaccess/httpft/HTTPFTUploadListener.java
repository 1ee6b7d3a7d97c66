/*
 * Callbacks through which upload sessions report start, progress, completion and failures, each
 * keyed by transaction id.
 */
package com.valsaro.digits.domain.dataaccess.httpft;

public interface HTTPFTUploadListener {

    public void fileTransferStart(String strTransactionId);

    public void fileTransferInProgress(String strTransactionId, String lineId, int progress, String actualSize, String uploadedSize);

    /**
     * HTTPFTUploadSession passes null for imdnTobeSent.
     */
    public void fileTransferCompleted(String remoteUri, String lineId, String strTransactionId, FileDetail fileDetail, String imdnTobeSent);

    public void fileTransferError(String strTransactionId, String errCode);

    public void fileTranferStartFail(String strTransactionId,String errorStatus);

}
