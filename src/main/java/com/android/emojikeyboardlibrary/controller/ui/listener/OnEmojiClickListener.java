/*
 * Single callback. FragmentEmojiTab passes it the emoji string of each tapped grid cell.
 */
package com.android.emojikeyboardlibrary.controller.ui.listener;

public interface OnEmojiClickListener {
    void onEmojiClicked(String emoji);
}
