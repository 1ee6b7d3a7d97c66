/*
 * Callback interface with two notifications, for when the emoji keyboard is shown and when it is
 * dismissed.
 */
package com.android.emojikeyboardlibrary.controller.ui.listener;

public interface EmojiKeyboardListener {
    void onEmojiKeyboardShown();
    void onEmojiKeyboardDismissed();
}
