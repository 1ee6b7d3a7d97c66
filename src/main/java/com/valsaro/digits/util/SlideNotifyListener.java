/*
 * Receives the slide offset reported for an item position.
 */
package com.valsaro.digits.util;

public interface SlideNotifyListener {
    public void notifySlideState(int position, int offset);
}
