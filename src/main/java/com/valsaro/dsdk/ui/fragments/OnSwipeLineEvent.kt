package com.valsaro.dsdk.ui.fragments

import com.valsaro.dsdk.sdk.model.response.ExplicitPermission

/**
 * A screen's answer to a line row swiped away in its list (LineListSwipeController).
 */
interface OnSwipeLineEvent {
    fun onSwipedLineItem(line: ExplicitPermission)
}
