/*
 * Mutable holder for a line's id, title, subtitle and assigned flag. copy gives a separate Line
 * with the same values, so changing the copy through its setters leaves the original as it was.
 */
package com.valsaro.digits.voicemail.model;

public class Line {

    private String mLineId;
    private String mTitle;
    private String mSubtitle;
    private boolean mAssigned;

    public String getLineId() {
        return mLineId;
    }

    public void setLineId(String lineId) {
        this.mLineId = lineId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public void setSubtitle(String subtitle) {
        this.mSubtitle = subtitle;
    }

    public boolean isAssigned() {
        return mAssigned;
    }

    public void setAssigned(boolean isAssigned) {
        this.mAssigned = isAssigned;
    }

    /**
     * Fields are copied one by one; the strings are shared, which is harmless because Java strings
     * cannot change.
     */
    public Line copy() {
        Line line = new Line();
        line.mLineId = this.mLineId;
        line.mTitle = this.mTitle;
        line.mSubtitle = this.mSubtitle;
        line.mAssigned = this.mAssigned;
        return line;
    }

    @Override
    public String toString() {
        return "Line{" +
                "mLineId='" + mLineId + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mSubtitle='" + mSubtitle + '\'' +
                ", mAssigned=" + mAssigned +
                '}';
    }
}
