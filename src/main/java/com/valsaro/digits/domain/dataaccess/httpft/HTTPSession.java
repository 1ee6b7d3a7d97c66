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
    boolean initiateFileDownload(String remoteUri, String lineId, String transactionId, String messageId,
                                 String filePath, String url, String thumbnail, String direction,
                                 String contentEncoding, boolean isSyncedMsg);

    /** Every payload part of a stored multipart message; false when it can't start. */
    boolean initiateFileDownload(String remoteUri, String lineId, String transactionId, String messageId,
                                 List<ObjectList.PayloadParts> parts, String direction, String contentEncoding,
                                 boolean isSyncedMsg);
}
