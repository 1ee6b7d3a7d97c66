/*
 * Holds a file type code, a file path and an image path, all fixed at construction: there are no
 * setters, so changing any value needs a new instance.
 */
package com.valsaro.digits.ui.models;

public class PreviewFileData {
    private int previewFileType;
    private String previewFilePath;
    private String previewImagePath;

    public PreviewFileData(int previewFileType, String previewFilePath, String previewImagePath){
        this.previewFileType = previewFileType;
        this.previewFilePath = previewFilePath;
        this.previewImagePath = previewImagePath;
    }

    public int getPreviewFileType() {
        return previewFileType;
    }

    public String getPreviewFilePath() {
        return previewFilePath;
    }

    public String getPreviewImagePath() {
        return previewImagePath;
    }
}
