package com.valsaro.digits.domain.dataaccess.httpft;

import com.valsaro.digits.messages.messagelog_parser.ObjectList;

import java.util.List;

/**
 * An HTTP file download session as HTTPFTManager uses it (the class named in
 * BuildConfig.HTTP_FT_PACKAGE implements it).
 */
public interface HTTPSession {

    void setFTDownloadListener(HTTPFTDownloadListener ftDownloadListener);

    /** One file (or a CPIM-wrapped stored message) from its URL; false when it can't start. */
    boolean initiateFileDownload(String remoteUri, String tuid, String lineId, String transactionIdTemp,
                                 String filePath, String mediaType, String thumbTempUrl, String strValidity,
                                 String fileName, boolean isEncryption);

    /** Every payload part of a stored multipart message; false when it can't start. */
    boolean initiateFileDownload(String remoteUri, String tuid, String lineId, String transactionIdTemp,
                                 List<ObjectList.PayloadParts> parts, String filePath, String thumbTempUrl,
                                 boolean isEncryption);
}
