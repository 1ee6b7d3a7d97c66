/*
 * Callback with one method that asks an implementer to refresh its messages.
 */
package com.valsaro.digits.messages.messages.ui.fragments;

public interface MessagesView {
    void refreshMessages();
}
