/*
 * Mutable holder pairing an int image icon with a header string; both stay unset (0 and null)
 * until their setters run.
 */
package com.valsaro.digits.ui.models;

public class AddAlertDialogObject {
    private int imageIcon;

    private String headerText;

    public int getImageIcon() {
        return imageIcon;
    }

    public void setImageIcon(int imageIcon) {
        this.imageIcon = imageIcon;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }
}
