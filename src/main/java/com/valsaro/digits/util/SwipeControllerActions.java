/*
 * Empty default handlers for a left or right click at a position; subclasses override either.
 */
package com.valsaro.digits.util;

public abstract class SwipeControllerActions {
    public void onLeftClicked(int position) {
    }

    public void onRightClicked(int position) {
    }
}
