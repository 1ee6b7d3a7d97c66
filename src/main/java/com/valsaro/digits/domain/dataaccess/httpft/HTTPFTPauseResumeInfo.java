/*
 * Holds what the server reports about a partial upload: the acknowledged byte range and the URL
 * where the upload continues.
 */
package com.valsaro.digits.domain.dataaccess.httpft;

public class HTTPFTPauseResumeInfo {

    private String fileRangeStart = null;
    /**
     * HTTPFTUploadSession uses this end value as the start offset of the resumed upload.
     */
    private String fileRangeEnd = null;
    private String dataUrl = null;

    public String getFileRangeStart() {
        return fileRangeStart;
    }

    public void setFileRangeStart(String fileRangeStart) {
        this.fileRangeStart = fileRangeStart;
    }

    public String getFileRangeEnd() {
        return fileRangeEnd;
    }

    public void setFileRangeEnd(String fileRangeEnd) {
        this.fileRangeEnd = fileRangeEnd;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }


}
