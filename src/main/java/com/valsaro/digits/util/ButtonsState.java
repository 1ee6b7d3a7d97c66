package com.valsaro.digits.util;

/**
 * Package-private, so only classes in com.valsaro.digits.util can use it.
 */
enum ButtonsState {
    GONE,
    RIGHT_VISIBLE
}
