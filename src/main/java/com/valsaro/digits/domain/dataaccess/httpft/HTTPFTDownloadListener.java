/*
 * Callbacks through which a download session reports start, progress, completion, errors and CPIM
 * payloads to its caller.
 */
package com.valsaro.digits.domain.dataaccess.httpft;

public interface HTTPFTDownloadListener {
    public void  fileDownloadStart(String messageId);

    public void fileDownloadProgress(String uri, String transactionId,int progress,String tuid, String filePath);

    /**
     * Reports a finished single-file download with its local path, media type, thumbnail URL,
     * validity and file name.
     */
    public void fileDownloadCompleted(String remoteUri, String tuid, String lineId, String filePath, String transactionId,String mediaType, String thumbTempUrl, String strValidity, String fileName, boolean isUpdateLog);

    public void multipartFileDownloadCompleted(String remoteUri, String tuid, String lineId, String transactionId,String downloadUrl,boolean isUpdateLog);

    /**
     * Also receives the thumbnail URL and file type, so the receiver can tell which download
     * failed.
     */
    public void fileDownloadError(String fileUri, String transactionId, String thumbnailFileUrl, String fileType, String errorReason);

    /**
     * Delivers a CPIM part that points to content at a URL; the next callback handles a CPIM part
     * that carries a text payload inline.
     */
    public void cpimResponseHandling(String remoteUri, String tuid, String lineId, String transactionId, String cpim_msgid, String cpim_content_type, String content_url, String filePath, boolean isUpdateLog);

    public void cpimTextResponseHandling(String remoteUri, String tuid, String lineId, String transactionId, String cpim_msgid, String cpim_content_payload, String filePath, boolean isUpdateLog);
}
