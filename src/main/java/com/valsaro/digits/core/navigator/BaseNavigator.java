package com.valsaro.digits.core.navigator;

/**
 * Marks a screen's navigator: the object that opens the screens its presenter leads to.
 */
public interface BaseNavigator {
}
