/*
 * Pairs the file information for a thumbnail with that of the full file. HTTPFTUploadSession gets
 * one from HTTPFTXmlParser.parseUploadedFileContent and hands it to fileTransferCompleted.
 */
package com.valsaro.digits.domain.dataaccess.httpft;

public class FileDetail {
    private FileInfo mThumbFileInfo;
    private FileInfo mActualFileInfo;

    /**
     * Leaves both entries null until the setters are called.
     */
    FileDetail(){

    }


    FileDetail(FileInfo thumbFileInfo, FileInfo actualFileInfo) {
        this.mThumbFileInfo = thumbFileInfo;
        this.mActualFileInfo = actualFileInfo;
    }

    public void setmThumbFileInfo(FileInfo mThumbFileInfo) {
        this.mThumbFileInfo = mThumbFileInfo;
    }

    public void setmActualFileInfo(FileInfo mActualFileInfo) {
        this.mActualFileInfo = mActualFileInfo;
    }

    public FileInfo getThumbFileInfo() {
        return mThumbFileInfo;
    }


    public FileInfo getActualFileInfo() {
        return mActualFileInfo;
    }



}
