package com.norlerel.digits.digits3x.ui.dashboard

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo

/**
 * Gives screen readers focus on this view, then sends a focused event for it.
 */
internal fun View.focusAccessibility() {
    // Set the focus to the view
    performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)

    // Send a focus event so the view gains focus
    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
}
