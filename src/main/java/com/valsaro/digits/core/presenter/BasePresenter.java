package com.valsaro.digits.core.presenter;

/**
 * A screen's presenter, driven by its fragment's lifecycle.
 */
public interface BasePresenter {

    void create();

    void resume();

    void pause();

    void stop();

    void destroy();

    void onError(String message);

    /**
     * An error given as a string resource; a presenter that shows none ignores it.
     */
    default void onError(int resId) {
    }

    /**
     * A notice given as a string resource; a presenter that shows none ignores it.
     */
    default void onInfo(int resId) {
    }
}
