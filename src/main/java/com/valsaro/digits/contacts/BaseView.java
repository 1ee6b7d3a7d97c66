package com.valsaro.digits.contacts;

/**
 * View contract tied to the presenter type that setPresenter hands it.
 */
public interface BaseView<T extends BasePresenter> {
    /**
     * Setter interface to set {presenter} implementing class to {T}
     * @param presenter
     */
    void setPresenter(T presenter);
}
