/*
 * Declares the single start entry point that presenters expose.
 */
package com.valsaro.digits.contacts;

public interface BasePresenter {
    void start();
}
