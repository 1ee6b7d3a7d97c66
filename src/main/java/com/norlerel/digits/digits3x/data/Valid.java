package com.norlerel.digits.digits3x.data;

/**
 * Outcome of checking the create/edit contact form: whether it may be saved and, if not, the
 * message to show.
 */
public class Valid {
    private boolean valid;
    private String errorText;

    public Valid(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getErrorText() {
        return errorText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }
}
