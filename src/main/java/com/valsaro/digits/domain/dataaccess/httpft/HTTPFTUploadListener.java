package com.valsaro.digits.domain.dataaccess.httpft;

public interface HTTPFTUploadListener {

    public void fileTransferStart(String tid);

    public void fileTransferInProgress(String tid, String fileUrl, int percent, String tidTemp, String fileName);

    /**
     * HTTPFTUploadSession passes a null errCode when it reports a completed upload.
     */
    public void fileTransferCompleted(String tid, String fileUri, String linId, FileDetail fileDetail, String errCode);

    public void fileTransferError(String tid, String errCode);

    public void fileTranferStartFail(String tid,String errCode);

}
