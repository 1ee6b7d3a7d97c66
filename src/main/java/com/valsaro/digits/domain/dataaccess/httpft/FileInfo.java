/*
 * Holds the attributes of one transferred file as plain strings, with no parsing or checks. Size
 * and validity are kept as text too, so any caller that needs numbers or times has to convert them
 * itself.
 */
package com.valsaro.digits.domain.dataaccess.httpft;

public class FileInfo {
    private String mFileType;
    private String mFileName;
    private String mFileContentType;
    /**
     * Stored as text rather than a number, so a missing or malformed size only shows up when a
     * caller parses it.
     */
    private String mFileSize;
    private String mFileURI;
    private String mFileValidity;

    public String getFileType() {
        return mFileType;
    }

    public void setFileType(String mFileType) {
        this.mFileType = mFileType;
    }

    public String getFileContentType() {
        return mFileContentType;
    }

    public void setFileContentType(String mFileContentType) {
        this.mFileContentType = mFileContentType;
    }

    public String getFileSize() {
        return mFileSize;
    }

    public void setFileSize(String mFileSize) {
        this.mFileSize = mFileSize;
    }

    public String getFileURI() {
        return mFileURI;
    }

    public void setFileURI(String mFileURI) {
        this.mFileURI = mFileURI;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public String getFileValidity() {
        return mFileValidity;
    }

    public void setFileValidity(String mFileValidity) {
        this.mFileValidity = mFileValidity;
    }
}
