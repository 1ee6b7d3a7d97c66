/*
 * Declares a bind/unBind pair of lifecycle calls, with unBind undoing bind.
 */
package com.valsaro.digits.presenter.uccsdk;

public interface UCCSDKLogsPresenter {

    void bind();

    void unBind();
}
