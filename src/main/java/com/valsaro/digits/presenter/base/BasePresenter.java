/*
 * Lifecycle hooks a presenter receives from its view, plus a channel for error messages.
 */
package com.valsaro.digits.presenter.base;

public interface BasePresenter {

    public void resume();

    public void create();

    public void pause();

    public void stop();

    public void destroy();

    public void onError(String message);

}
