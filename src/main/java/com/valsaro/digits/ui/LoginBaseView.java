package com.valsaro.digits.ui;

/**
 * What the login and registration presenters show on their screen while working.
 */
public interface LoginBaseView {

    void showProgress();

    void hideProgress();

    void showError(String message);
}
